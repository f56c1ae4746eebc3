package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Bubbles that rise from the bottom while the phone charges; they pop up only while the flag is on. */
public class ChargingBubbleView extends View {
    private static final int BUBBLES = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public ChargingBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x88ffffff);
    }

    public void setPopupBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** True starts the bubbles rising, false stops them. */
    public void setPopupBubbleFlag(boolean popup) {
        if (popup && animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else if (!popup && animator != null) {
            animator.cancel();
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        float radius = getWidth() / 40f + 4;
        for (int i = 0; i < BUBBLES; i++) {
            float progress = (phase + i / (float) BUBBLES) % 1f;
            float x = getWidth() * (i + 0.5f) / BUBBLES;
            canvas.drawCircle(x, getHeight() * (1 - progress), radius * (1 - progress / 2), paint);
        }
    }
}
