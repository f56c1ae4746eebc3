package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that draws attention with a band of light sweeping across it, repeated a set number
 * of times.
 */
public class FlashButton extends AppCompatButton {
    private static final long SWEEP_DURATION = 1200;

    private final Paint flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int repeatCount;
    private ValueAnimator animator;
    /** Where the band is, from 0 (left of the button) to 1 (right of it); negative when none. */
    private float flashProgress = -1;

    public FlashButton(Context context) {
        super(context);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** How many sweeps follow the first one. */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void startFlash() {
        stopFlash();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setRepeatCount(repeatCount);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                flashProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flashProgress = -1;
                invalidate();
            }
        });
        animator.start();
    }

    public void stopFlash() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        flashProgress = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlash();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flashProgress < 0 || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        float left = -band + (getWidth() + band) * flashProgress;
        flashPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), flashPaint);
    }
}
