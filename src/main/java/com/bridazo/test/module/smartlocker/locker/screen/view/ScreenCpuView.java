package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The lock screen's CPU gauge: a chip outline with the temperature text in it. */
public class ScreenCpuView extends View {
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String temperature = "";

    public ScreenCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4);
        outline.setColor(0xffffffff);
        text.setColor(0xffffffff);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.min(getWidth(), getHeight()) / 6f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outline);
        text.setTextSize(Math.min(getWidth(), getHeight()) / 5f);
        canvas.drawText(temperature, getWidth() / 2f, getHeight() / 2f + text.getTextSize() / 3, text);
    }
}
