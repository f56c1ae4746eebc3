package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Done page entrance whose mark is a burst of lines growing out from the centre.
 */
public class EntranceLineFireworkView extends EntranceDrawTickView {
    private static final int LINES = 12;

    public EntranceLineFireworkView(Context context) {
        super(context);
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float width, float height, float progress) {
        float centerX = width / 2;
        float centerY = height / 2;
        float outer = Math.min(width, height) / 2 * progress;
        float inner = outer * 0.4f;
        for (int i = 0; i < LINES; i++) {
            double angle = 2 * Math.PI * i / LINES;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(centerX + inner * cos, centerY + inner * sin, centerX + outer * cos, centerY + outer * sin, paint);
        }
    }
}
