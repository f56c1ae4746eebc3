package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.EntranceController;
import com.drabevik.max.security.pro.EntranceListener;

/**
 * Done page entrance: a circle whose tick is drawn stroke by stroke, with the label title and
 * subtitle under it. The exit lifts the whole header out of sight.
 */
public class EntranceDrawTickView implements EntranceController {
    private static final long ENTRANCE_MS = 800;
    private static final long EXIT_MS = 400;

    private final LinearLayout rootView;
    private final MarkView markView;
    private final TextView titleView;
    private final TextView subtitleView;
    private EntranceListener listener;
    private ValueAnimator animator;

    public EntranceDrawTickView(Context context) {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        markView = new MarkView(context);
        rootView.addView(markView, new LinearLayout.LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        titleView.setGravity(Gravity.CENTER);
        rootView.addView(titleView);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTextSize(14);
        subtitleView.setGravity(Gravity.CENTER);
        rootView.addView(subtitleView);
    }

    /** Draws the mark for a progress from 0 to 1. */
    protected void drawMark(Canvas canvas, Paint paint, float width, float height, float progress) {
        canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2 - paint.getStrokeWidth(), paint);
        Path tick = new Path();
        float startX = width * 0.28f;
        float startY = height * 0.52f;
        float midX = width * 0.44f;
        float midY = height * 0.68f;
        float endX = width * 0.74f;
        float endY = height * 0.36f;
        tick.moveTo(startX, startY);
        if (progress < 0.5f) {
            float part = progress * 2;
            tick.lineTo(startX + (midX - startX) * part, startY + (midY - startY) * part);
        } else {
            float part = (progress - 0.5f) * 2;
            tick.lineTo(midX, midY);
            tick.lineTo(midX + (endX - midX) * part, midY + (endY - midY) * part);
        }
        canvas.drawPath(tick, paint);
    }

    @Override
    public View getEntranceView() {
        return rootView;
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    @Override
    public void setEntranceListener(EntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public void startEntranceAnimation() {
        play(0f, 1f, ENTRANCE_MS, true);
    }

    @Override
    public void startExitAnimation() {
        play(0f, 1f, EXIT_MS, false);
    }

    private void play(float from, float to, long duration, final boolean entrance) {
        release();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (entrance) {
                    markView.progress = value;
                    markView.invalidate();
                    titleView.setAlpha(value);
                    subtitleView.setAlpha(value);
                } else {
                    rootView.setTranslationY(-rootView.getHeight() * value);
                    rootView.setAlpha(1 - value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || listener == null) {
                    return;
                }
                if (entrance) {
                    listener.onEntranceAnimationEnd();
                } else {
                    listener.onExitAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private class MarkView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float progress;

        MarkView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawMark(canvas, paint, getWidth(), getHeight(), progress);
        }
    }
}
