/*
 * onSizeChanged derives the outer radius, the wedge's bounding rectangle and its sweep gradient
 * from the view size, and onDraw relies on all three, so it expects a size pass first. startScan
 * runs a looping ValueAnimator whose updates store an angle and call invalidate. onDraw rotates
 * the canvas by that angle before drawing the pointer line, the gradient wedge and the center
 * disc. An optional ScanListener is told when the animation starts and when a cancel ends it.
 */
package com.bridazo.test.module.whatsappclean.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.BitmapUtils;

/**
 * A radar-style scan: three concentric rings with a 60-degree gradient wedge that turns once every
 * 800 ms and repeats until stopScan is called.
 */
public class WhatsAppCircleScanView extends View {
    /**
     * Holds at most one running scan, because startScan cancels the previous animator before
     * creating a new one.
     */
    private ValueAnimator animator;

    private Paint fillPaint;

    /**
     * Applied to the canvas in onDraw, so every shape drawn gets anti-aliasing and bitmap
     * filtering even when its paint lacks those flags.
     */
    private PaintFlagsDrawFilter drawFilter;

    /**
     * Inset by ringInset plus half the stroke, so the wedge reaches the middle ring rather than
     * the outer one; both it and sweepShader are rebuilt on each size change.
     */
    private RectF arcRect;
    private Shader sweepShader;

    /**
     * Half of this width is subtracted from the radius so the outer ring's stroke is not clipped
     * at the view edge.
     */
    private static final int strokeWidth = BitmapUtils.dpToPx(2);

    private int radius;

    /**
     * The middle and inner rings sit this far and innerRingInset inside radius. With a 300 px
     * square view and a 4 px stroke, radius is 148, and insets of 48 and 100 px give rings of 100
     * and 48 px.
     */
    private static final int ringInset = BitmapUtils.dpToPx(24);

    private static final int innerRingInset = BitmapUtils.dpToPx(50);

    private int startColor;
    private int endColor;

    /**
     * Current rotation in degrees, from 0 up to 360 within each 800 ms cycle, written by the
     * animator and read by onDraw.
     */
    private float sweepAngle;

    private Paint strokePaint;

    public WhatsAppCircleScanView(Context context) {
        super(context);

        initPaints();
    }

    public WhatsAppCircleScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public WhatsAppCircleScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    /**
     * strokePaint is shared by every outline, the line, the wedge and the center disc, and onDraw
     * changes its style, color and shader between them. fillPaint only gets a new color for each
     * filled disc.
     */
    private void initPaints() {
        int strokeColor = getResources().getColor(R.color.l2);

        startColor = getResources().getColor(R.color.hp);
        endColor = getResources().getColor(R.color.hk);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void startScan() {
        // Cancelling an earlier run first fires its end callback, so a listener sees onScanStopped
        // for the old scan before onScanStarted for the new one.
        stopScan();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                // Linear mapping of the animated fraction to degrees; for example 0.25 gives 90,
                // one quarter turn clockwise.
                sweepAngle = percent * 360f;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // With infinite repeats the animation never ends by itself. onScanStopped arrives only
            // after stopScan cancels it.
            @Override public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onScanStopped();
                }
            }

            @Override public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onScanStarted();
                }
            }
        });
        animator.setDuration(800);
        // RESTART with INFINITE repeats jumps back to 0 after each 800 ms pass. The sweep
        // therefore turns continuously until stopScan cancels it.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopScan() {
        // Does nothing if no scan was ever started, and can be called repeatedly.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // The filled discs go from largest to smallest, so each smaller one covers the middle of
        // the previous and leaves three colored bands.
        fillPaint.setColor(getResources().getColor(R.color.hm));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        fillPaint.setColor(getResources().getColor(R.color.hl));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - ringInset, fillPaint);
        fillPaint.setColor(getResources().getColor(R.color.hn));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - innerRingInset, fillPaint);

        // The style is reset here because the previous onDraw left strokePaint as FILL_AND_STROKE
        // for the center disc.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.hr));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
        strokePaint.setColor(getResources().getColor(R.color.hq));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - ringInset, strokePaint);
        strokePaint.setColor(getResources().getColor(R.color.hs));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - innerRingInset, strokePaint);

        // Everything drawn after this turns with sweepAngle around the view center, including the
        // shader, which is applied in the rotated coordinates.
        canvas.rotate(sweepAngle, getWidth() / 2, getHeight() / 2);
        strokePaint.setColor(getResources().getColor(R.color.l2));
        // The end point is offset (radius - ringInset) * sin(60°) to the right and half of (radius
        // - ringInset) upward from y = radius. With radius 148 and ringInset 48, that runs from
        // (cx, 148) to (cx + 86.6, 98).
        canvas.drawLine(getWidth() / 2, radius, getWidth() / 2 + (float) ((radius - ringInset) * Math.sin(Math.PI / 3)), radius - (radius - ringInset) / 2, strokePaint);

        strokePaint.setShader(sweepShader);
        strokePaint.setStyle(Paint.Style.FILL);
        // A pie slice starting at 12 o'clock (-90) and sweeping 60 degrees clockwise, filled with
        // the sweep gradient. The shader is cleared right after so the center disc gets a plain
        // color.
        canvas.drawArc(arcRect, -90, 60, true, strokePaint);
        strokePaint.setShader(null);

        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Center disc with half the middle ring's radius less 4 dp; with radius 148 and ringInset
        // 48 that is 50 px minus 4 dp.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (radius - ringInset) / 2 - BitmapUtils.dpToPx(4), strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int arcInset = strokeWidth / 2;
        radius = Math.min(w, h) / 2 - arcInset;

        arcRect = new RectF(ringInset + arcInset, ringInset + arcInset, w - arcInset - ringInset, h - arcInset - ringInset);
        // SweepGradient measures angles clockwise from 3 o'clock, so position 0.75 is 12 o'clock.
        // The wedge spans positions 0.75 to about 0.917 and fades from startColor at its leading
        // edge toward endColor, without reaching it.
        sweepShader = new SweepGradient(w / 2, h / 2, new int[] { startColor, endColor }, new float[] { 0.75f, 1f });
    }

    /**
     * Callbacks run on the animator's thread: onScanStarted when the animation starts and
     * onScanStopped when a cancel ends it.
     */
    public interface ScanListener {
        void onScanStarted();
        void onScanStopped();
    }

    private ScanListener listener;

    /**
     * The field is read each time a callback fires, so it can be set or replaced at any time; null
     * silences both callbacks.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }
}
