package com.bridazo.test.module.safebox;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for the zoomable photo pages. A pinch on a PhotoView can leave the pager with a pointer
 * index that no longer exists; such an event is dropped instead of crashing the screen.
 */
public class SafeBoxViewPager extends ViewPager {

    public SafeBoxViewPager(Context context) {
        super(context);
    }

    public SafeBoxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
