package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Done page entrance whose mark is a face that draws its smile.
 */
public class EntranceSmileAnimationView extends EntranceDrawTickView {

    public EntranceSmileAnimationView(Context context) {
        super(context);
    }

    @Override
    protected void drawMark(Canvas canvas, Paint paint, float width, float height, float progress) {
        float radius = Math.min(width, height) / 2 - paint.getStrokeWidth();
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        canvas.drawPoint(width * 0.38f, height * 0.4f, paint);
        canvas.drawPoint(width * 0.62f, height * 0.4f, paint);
        RectF mouth = new RectF(width * 0.3f, height * 0.3f, width * 0.7f, height * 0.7f);
        canvas.drawArc(mouth, 20, 140 * progress, false, paint);
    }
}
