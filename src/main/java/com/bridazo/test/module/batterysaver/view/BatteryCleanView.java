package com.bridazo.test.module.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery that the bubbles fly into: a background in the screen's colour above a battery
 * strip of BOTTOM_HEIGHT pixels at the bottom, whose shadow fades in with the ratio given.
 */
public class BatteryCleanView extends View {
    public static final float BOTTOM_HEIGHT = 120;

    private final Paint backgroundPaint = new Paint();
    private final Paint batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BatteryCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        batteryPaint.setColor(0xffffffff);
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeWidth(6);
        shadowPaint.setColor(0xff000000);
    }

    public void setBackgroundPaintColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /** 0 hides the battery's shadow, 1 shows it fully. */
    public void setShadowAlphaRatio(float ratio) {
        shadowPaint.setAlpha((int) (60 * Math.max(0, Math.min(1, ratio))));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        float top = getHeight() - BOTTOM_HEIGHT;
        float width = getWidth() / 3f;
        rect.set(width, top + BOTTOM_HEIGHT / 6, 2 * width, getHeight() - BOTTOM_HEIGHT / 6);
        canvas.drawRoundRect(rect.left + 6, rect.top + 6, rect.right + 6, rect.bottom + 6, 12, 12, shadowPaint);
        canvas.drawRoundRect(rect, 12, 12, batteryPaint);
    }
}
