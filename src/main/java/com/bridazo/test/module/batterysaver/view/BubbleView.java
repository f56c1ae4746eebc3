package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One bubble of colour drained from an app icon into the battery. It sits at its offset from the
 * icon's centre, then flies down to the battery, leaning by its angle, and fades as it lands.
 */
public class BubbleView extends View {

    public interface OnFlyEndListener {
        void onFlyEnd();
    }

    /** Where a bubble starts (relative to the icon's centre), its size and colour. */
    public static class BubbleParams {
        public final float offsetX;
        public final float offsetY;
        public final float scale;
        public final int color;
        float angle;

        public BubbleParams(float offsetX, float offsetY, float scale, int color) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.scale = scale;
            this.color = color;
        }

        /** Degrees the flight leans to the side. */
        public void setAngle(float angle) {
            this.angle = angle;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BubbleParams params;

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(BubbleParams params) {
        this.params = params;
        paint.setColor(params.color);
        setTranslationX(params.offsetX);
        setTranslationY(params.offsetY);
        setScaleX(params.scale);
        setScaleY(params.scale);
        setAlpha(1f);
        invalidate();
    }

    /**
     * How far from the battery's bottom strip this bubble's flight ends (negative: above it). A
     * bigger bubble stops higher, by its share of the icon's half height.
     */
    public float calcEndOffsetY(float startOffsetY, float iconHalfHeight) {
        return params == null ? 0 : -iconHalfHeight * params.scale;
    }

    public void startFlyAnimation(float startOffsetY, final float endOffsetY, long duration, float iconHalfHeight,
                                  final OnFlyEndListener listener) {
        if (params == null) {
            listener.onFlyEnd();
            return;
        }
        final float fromX = params.offsetX;
        final float fromY = params.offsetY;
        final float toY = startOffsetY + endOffsetY;
        final float lean = (float) Math.tan(Math.toRadians(params.angle)) * (toY - fromY);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setTranslationX(fromX * (1 - f) + lean * f * (1 - f));
                setTranslationY(fromY + (toY - fromY) * f * f);
                setAlpha(1 - f * f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFlyEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (params != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
