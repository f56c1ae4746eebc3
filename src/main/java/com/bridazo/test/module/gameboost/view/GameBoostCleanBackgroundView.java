package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The glow behind the game boost ball, faded out while it cleans and in again after. */
public class GameBoostCleanBackgroundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x661e88e5);
    }

    public Animator createFadeOutAnimator(long duration) {
        return ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(duration);
    }

    public Animator createFadeInAnimator(long duration) {
        return ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
