package com.bridazo.test.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The recycle bin's grid view: a RecyclerView that layouts can name. */
public class TouchableRecycleView extends RecyclerView {

    public TouchableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
