/*
 * Clips an image view to a rectangle with 6 dp rounded corners before the image is drawn.
 * onSizeChanged caches the size and onDraw rebuilds the outline from it on each draw, so the clip
 * follows size changes.
 */
package com.bridazo.test.module.safebox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.drabevik.max.security.pro.BitmapUtils;

public class RoundCornerImageView extends AppCompatImageView {
    private int viewWidth;
    private int viewHeight;

    private final int cornerRadius = BitmapUtils.dpToPx(6);
    private Path clipPath;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        clipPath = new Path();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Each corner is a quadratic curve whose control point is the corner itself, starting and
        // ending cornerRadius along the two edges; the top edge runs from 6 dp to width minus 6
        // dp.
        clipPath.reset();
        clipPath.moveTo(cornerRadius, 0);
        clipPath.lineTo(viewWidth - cornerRadius, 0);
        clipPath.quadTo(viewWidth, 0, viewWidth, cornerRadius);
        clipPath.lineTo(viewWidth, viewHeight - cornerRadius);
        clipPath.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
        clipPath.lineTo(cornerRadius, viewHeight);
        clipPath.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
        clipPath.lineTo(0, cornerRadius);
        clipPath.quadTo(0, 0, cornerRadius, 0);

        // Clipping before super.onDraw keeps the image inside the rounded outline.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
