package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.max.security.pro.TipBuilder;

/**
 * One tip bubble shown by ToolTipRelativeLayout.
 */
public class ToolTipView extends TextView {

    public ToolTipView(Context context, TipBuilder builder) {
        super(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText(builder.getText());
        setTextColor(builder.getTextColor());
        setBackgroundColor(builder.getBackgroundColor());
    }

    /** Takes the tip off the screen. */
    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
