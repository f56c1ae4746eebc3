package com.bridazo.test.module.batterysaver.view;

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
 * The battery scan: a battery whose charge level sweeps up and down until the scan is marked
 * done; the round then ends (onScanDone) and the level fills up (onAnimationEnd).
 */
public class BatteryScanView extends View {
    private static final long ROUND = 1500;

    public interface ScanAnimationListener {
        void onScanDone();

        void onAnimationEnd();
    }

    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint level = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ScanAnimationListener listener;
    private ValueAnimator scanAnimator;
    private boolean scanDone;
    private float fraction;

    public BatteryScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(6);
        outline.setColor(0xffffffff);
        level.setColor(0xb3ffffff);
    }

    public void setListener(ScanAnimationListener listener) {
        this.listener = listener;
    }

    public void setIsScanDone(boolean done) {
        scanDone = done;
    }

    public void startScan() {
        stopScan();
        scanAnimator = ValueAnimator.ofFloat(0, 1, 0);
        scanAnimator.setDuration(ROUND);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (scanDone) {
                    animation.removeAllListeners();
                    animation.cancel();
                    finishScan();
                }
            }
        });
        scanAnimator.start();
    }

    public void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    private void finishScan() {
        if (listener != null) {
            listener.onScanDone();
        }
        ValueAnimator fill = ValueAnimator.ofFloat(0, 1);
        fill.setDuration(500);
        fill.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fill.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        fill.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() * 0.4f;
        float h = getHeight() * 0.8f;
        rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawRoundRect(rect, 12, 12, outline);
        canvas.drawRect(rect.left + 8, rect.bottom - 8 - (h - 16) * fraction, rect.right - 8, rect.bottom - 8, level);
    }
}
