package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The cloud shape at the bottom of the charging lock screen that the bubbles rise from. */
public class ChargingCloudView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChargingCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33ffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        canvas.drawCircle(w * 0.2f, h, h * 0.6f, paint);
        canvas.drawCircle(w * 0.5f, h, h * 0.8f, paint);
        canvas.drawCircle(w * 0.8f, h, h * 0.6f, paint);
    }
}
