/*
 * Draws a semicircular progress gauge as two stroked, round-capped arcs that share one bounding
 * box. The first is a grey-style track across the full top half of a circle. The second is a
 * progress arc whose sweep is the progress percentage of 180 degrees. Both paints are set up once
 * at construction. onDraw works out the radius and bounds again from the current size and stroke
 * width on every pass.
 */
package com.bridazo.test.module.protectionlevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.BitmapUtils;

public class SemicircleProcessBar extends View {

    private final static String TAG = "CircleProcessBar";
    /**
     * Lowest progress ever stored, so a short stub of progress stays visible even at zero.
     */
    private final static int MIN_PROGRESS = 5;

    private RectF arcBounds = new RectF();
    private Paint progressPaint;
    private Paint trackPaint;
    private float progress = MIN_PROGRESS;
    private float strokeWidth;
    private float radius;

    public SemicircleProcessBar(Context context) {
        super(context);
        initPaints();
    }

    public SemicircleProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SemicircleProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        Logger.debug(TAG, "init");
        int trackColor = getResources().getColor(R.color.qj);
        int progressColor = getResources().getColor(R.color.qg);
        strokeWidth = BitmapUtils.dpToPx(10);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The width is given in dp and stored in pixels. onDraw reassigns radius from the view size on
     * every pass.
     */
    public void setStrokeWidth(float dp) {
        radius += strokeWidth;
        strokeWidth = BitmapUtils.dpToPx(dp);
        radius -= BitmapUtils.dpToPx(dp);
        invalidate();
    }

    /**
     * Keeps progress within 5 to 100. For example, setProgress(2) and setProgress(-10) store 5,
     * and setProgress(150) stores 100. A NaN fails the >= test and also becomes 5.
     */
    public void setProgress(float progress) {
        if (progress >= MIN_PROGRESS) {
            this.progress = progress > 100 ? 100 : progress;
            invalidate();
        } else {
            this.progress = MIN_PROGRESS;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits whichever side is tighter, minus the stroke. For a 200x80 view, 100 < 80
        // is false, so radius = 80 - stroke. For 200x300, radius = 100 - stroke.
        radius = getWidth() / 2.0f < getHeight() ? getWidth() / 2.0f - strokeWidth : getHeight() - strokeWidth;
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        // The circle is centred horizontally at y = height - stroke/2. The lower half of the
        // stroke along the arc's ends therefore ends exactly at the bottom edge, and only the
        // upper half-circle lies inside the view.
        arcBounds.set(getWidth() / 2.0f - radius, getHeight() - radius - strokeWidth / 2.0f, getWidth() / 2.0f + radius, getHeight() + radius - strokeWidth / 2.0f);
        // A start of -180 degrees is the left (9 o'clock) point. A sweep of 180 goes clockwise
        // over the top to the right point.
        canvas.drawArc(arcBounds, -180.0f, 180.0f, false, trackPaint);
        // For example, progress 50 gives a 90-degree sweep, ending at the top of the arc. Progress
        // 100 covers the whole track.
        float sweepAngle = (progress / 100) * 180.0f;
        canvas.drawArc(arcBounds, -180.0f, sweepAngle, false, progressPaint);
    }
}
