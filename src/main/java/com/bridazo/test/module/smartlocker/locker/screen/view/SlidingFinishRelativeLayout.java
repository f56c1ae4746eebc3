package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout that follows a horizontal swipe and, when it is released past a third of the width,
 * reports the direction (1 to the right, -1 to the left); a shorter swipe springs back.
 */
public class SlidingFinishRelativeLayout extends RelativeLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean sliding;
    private OnSlidingFinishListener listener;

    public SlidingFinishRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlidingFinishListener(OnSlidingFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    sliding = true;
                }
                break;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f && listener != null) {
                    listener.onSlidingFinish(dx > 0 ? 1 : -1);
                } else {
                    animate().translationX(0).setDuration(200).start();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSlidingFinishListener {
        void onSlidingFinish(int swipeDirection);
    }
}
