/*
 * Bottom navigation tab that inflates a title and an icon into this RelativeLayout and switches
 * them between a normal and a selected look. setTabContent loads both icons, so it has to run
 * before select or deselect.
 */
package com.bridazo.test.main.mainpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;

public class BottomTabView extends RelativeLayout {
    private TextView titleView;
    private ImageView iconView;
    private Drawable selectedIcon;
    private Drawable normalIcon;

    public BottomTabView(Context context) {
        super(context);
        initView(context);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, inflate returns this view itself, so the lookups search
        // the inflated children through it.
        View v = LayoutInflater.from(context).inflate(R.layout.pz, BottomTabView.this, true);
        titleView = (TextView) v.findViewById(R.id.ll);
        iconView = (ImageView) v.findViewById(R.id.lj);
    }

    //选中
    public void select() {
        iconView.setImageDrawable(selectedIcon);
        // The selected look is the selected icon plus colour lf; deselect restores the normal icon
        // and colour cp.
        titleView.setTextColor(getResources().getColor(R.color.lf));
    }

    /**
     * Loads both icons as compat vector drawables and shows the normal one at once; the title
     * colour is set only by select or deselect.
     */
    public void setTabContent(int nameId, int norId, int selId) {
        titleView.setText(nameId);
        normalIcon = VectorDrawableCompat.create(getContext().getResources(), norId, null);
        if (normalIcon != null) {
            // Alpha 77 of 255 is about 30% opacity, so an unselected icon appears faded.
            normalIcon.setAlpha(77);
        }
        iconView.setImageDrawable(normalIcon);
        selectedIcon = VectorDrawableCompat.create(getContext().getResources(), selId, null);
    }

    //未选中
    public void deselect() {
        iconView.setImageDrawable(normalIcon);
        titleView.setTextColor(getResources().getColor(R.color.cp));
    }
}
