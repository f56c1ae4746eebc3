package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The memory boost circle. The scan sweep turns until the scan result is known, then ends the
 * round it is in: with apps found the listener's onScanFinished follows, else onNothingToBoost.
 * The boost animation draws rings spreading out for the given time, then onBoostFinished.
 */
public class NormalBoostCircle extends View {
    private static final long SCAN_ROUND = 1200;

    public interface Listener {
        void onScanFinished();

        void onBoostFinished();

        void onNothingToBoost();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Listener listener;
    private Boolean scanResult;
    private float sweep;
    private float ringProgress = -1;
    private int ringCount;

    public NormalBoostCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The scan is over: true when it found apps to stop. */
    public void setScanResult(boolean hasApps) {
        scanResult = hasApps;
    }

    public void startScanAnimation() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(SCAN_ROUND);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (scanResult != null) {
                    animation.removeAllListeners();
                    animation.end();
                    sweep = 0;
                    invalidate();
                    if (listener == null) {
                        return;
                    }
                    if (scanResult) {
                        listener.onScanFinished();
                    } else {
                        listener.onNothingToBoost();
                    }
                }
            }
        });
        animator.start();
    }

    public void startBoostAnimation(long duration, int rings) {
        ringCount = rings;
        ValueAnimator animator = ValueAnimator.ofFloat(0, rings);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ringProgress = -1;
                invalidate();
                if (listener != null) {
                    listener.onBoostFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 20);
        paint.setAlpha(80);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setAlpha(255);
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(bounds, sweep - 90, 60, false, paint);
        if (ringProgress >= 0) {
            // Each ring grows from the circle outwards and fades as it goes.
            for (int i = 0; i < ringCount; i++) {
                float phase = (ringProgress - i) % 1f;
                if (ringProgress - i < 0) {
                    continue;
                }
                paint.setAlpha((int) (255 * (1 - phase)));
                canvas.drawCircle(cx, cy, radius * (1 + phase * 0.25f), paint);
            }
            paint.setAlpha(255);
        }
    }
}
