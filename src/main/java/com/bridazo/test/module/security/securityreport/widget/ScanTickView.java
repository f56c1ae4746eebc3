/*
 * Draws a check-mark stroke that grows from its left end to its right tip while an animation runs.
 * A linear ValueAnimator, set up at construction, moves progress from 0 to 1 over 480 ms and
 * requests a redraw on each frame. onDraw builds the two-leg polyline from fractions of the
 * measured size and strokes only the first progress share of its length. startAnimation ends any
 * running pass, gives onDraw a fresh output path and starts the animator again, so each call draws
 * the tick again from nothing.
 */
package com.bridazo.test.module.security.securityreport.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.R;

public class ScanTickView extends View {

    private int viewWidth;
    private int viewHeight;

    private PathMeasure pathMeasure;

    private Paint paint;
    private Path tickPath;
    private Path segmentPath;

    private ValueAnimator animator;
    private float progress;

    public ScanTickView(Context context) {
        super(context);
        init(context);
    }

    public ScanTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        segmentPath = new Path();
        tickPath = new Path();
        pathMeasure = new PathMeasure();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceCompat.getColor(context, R.color.qg));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.ra));

        // Values from 0 to 1 map directly onto the fraction of the tick's length to draw; with the
        // linear interpolator, the frame at 240 ms gives progress 0.5.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(480).setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    public void stopAnimation() {
        if (animator != null) {
            // end() moves a running animator to its final value, so the last update sets progress
            // to 1 and the whole tick is drawn.
            animator.end();
        }
    }

    public void startAnimation(AnimatorListenerAdapter listener) {
        stopAnimation();
        segmentPath = new Path();
        if (animator != null) {
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertex positions are fractions of width and height: on a 200 x 200 view, the tick runs
        // from (54, 90.96) down to (90.82, 126.12) and up to (150, 64.8).
        float x1 = 0.27f, y1 = 0.4548f,
              x2 = 0.4541f, y2 = 0.6306f,
              x3 = 0.75f, y3 = 0.324f;

        tickPath.moveTo(viewWidth * x1, viewHeight * y1);
        tickPath.lineTo(viewWidth * x2, viewHeight * y2);
        tickPath.lineTo(viewWidth * x3, viewHeight * y3);

        pathMeasure.setPath(tickPath, false);
        // Copies the polyline from its start up to progress times its total length, so the stroke
        // grows along the first leg and then the second; true makes the copied segment begin with
        // a moveTo.
        pathMeasure.getSegment(0, progress * pathMeasure.getLength(), segmentPath, true);
        segmentPath.rLineTo(0, 0);

        canvas.drawPath(segmentPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the raw spec sizes as the view size, so the tick scales with whatever width and
        // height the parent offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
