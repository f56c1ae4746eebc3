package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.max.security.pro.TipBuilder;

/**
 * A layer over the screen that shows tips next to their anchor views: above the anchor for
 * position 1, below it for position 2.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipView showToolTip(TipBuilder builder, View anchor) {
        final ToolTipView tipView = new ToolTipView(getContext(), builder);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int[] anchorLocation = new int[2];
        int[] ownLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        getLocationOnScreen(ownLocation);
        final float x = anchorLocation[0] - ownLocation[0];
        final float anchorTop = anchorLocation[1] - ownLocation[1];
        final float anchorBottom = anchorTop + anchor.getHeight();
        final int position = builder.getPosition();
        tipView.setX(x);
        tipView.post(new Runnable() {
            @Override
            public void run() {
                tipView.setY(position == 1 ? anchorTop - tipView.getHeight() : anchorBottom);
            }
        });
        return tipView;
    }
}
