/*
 * Custom view that draws a radar-style scanner: a translucent circle, a rotating pie wedge, a
 * centred icon, and a count with a plural label below it. Each round is an AnimatorSet lasting
 * 1360 ms, during which the wedge start angle makes one full turn while its span grows to 126
 * degrees and shrinks back to 0. At the end of each round a new round starts, unless requestStop
 * was called, in which case the ScanOverListener is notified once. stopScan cancels silently, and
 * setScannedAppCount updates the text shown.
 */
package com.bridazo.test.module.wifi.wifiboost.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.BezierInterpolators;

public class WifiBoostScanView extends View {

    private Paint backgroundPaint;
    private Paint sweepPaint;
    private Paint countPaint;
    private Paint labelPaint;

    /**
     * Inset 3 px on each side, matching the background circle radius of width / 2 - 3.
     */
    private RectF sweepBounds;
    /**
     * In degrees, where Canvas 0 is three o'clock and angles grow clockwise, so -90 starts the
     * wedge at twelve o'clock.
     */
    private float sweepStartAngle;
    private float sweepAngle;
    private int width;
    private int height;
    private Bitmap iconBitmap;
    private int iconWidth;
    private int iconHeight;

    private String countText;
    private String labelText;

    private ScanOverListener scanOverListener;
    private AnimatorSet scanAnimator;

    /**
     * Set by requestStop and read only at the end of a round; it is never reset.
     */
    private boolean scanStopping;

    public interface ScanOverListener {
        void onScanOver();
    }

    public WifiBoostScanView(Context context) {
        super(context);
        initPaints(context);
    }

    public WifiBoostScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public WifiBoostScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#32FFFFFF"));

        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(Color.parseColor("#32FFFFFF"));
        sweepBounds = new RectF();

        countPaint = new Paint();
        countPaint.setAntiAlias(true);
        countPaint.setColor(Color.WHITE);
        countPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        countPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.tn));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        labelPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.to));

        // Starts at a count of 0, with the plural label chosen for 0.
        countText = String.valueOf(0);
        labelText = getResources().getQuantityText(R.plurals.ar, 0).toString();
    }

    private void startScanAnimation() {
        // Main scan
        ValueAnimator mainAnimator = ValueAnimator.ofFloat(0f, 1f);
        mainAnimator.setDuration(1360);
        mainAnimator.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                // Rate 0.5 gives -90 + 180 = 90, so the wedge starts at six o'clock halfway
                // through the round.
                sweepStartAngle = -90 + rate * 360;
                invalidate();
            }
        });
        // Growing angle
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(0f, 0.35f);
        expandAnimator.setDuration(575);
        expandAnimator.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                // At its peak the span is 0.35 * 360 = 126 degrees.
                sweepAngle = rate * 360;
                invalidate();
            }
        });
        // Shrinking angle
        ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(0.35f, 0f);
        // The delay equals the growth duration, so shrinking starts as growth ends, and 575 + 785
        // = 1360 makes it end together with the rotation.
        shrinkAnimator.setStartDelay(575);
        shrinkAnimator.setDuration(785);
        shrinkAnimator.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                sweepAngle = rate * 360;
                invalidate();
            }
        });

        scanAnimator = new AnimatorSet();
        scanAnimator.play(mainAnimator).with(expandAnimator).with(shrinkAnimator);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Because the flag is checked only here, a requestStop arriving mid-round lets the
                // current rotation finish before the listener runs.
                if (scanStopping) {
                    // Last round
                    if(scanOverListener != null) {
                        scanOverListener.onScanOver();
                    }
                } else {
                    // Each round builds a new set and stores it in scanAnimator, so stopScan
                    // always cancels the round that is running.
                    startScanAnimation();
                }
            }
        });

        scanAnimator.start();
    }

    public void startScan() {
        startScanAnimation();
    }

    public void stopScan() {
        if (scanAnimator != null) {
            // Listeners are removed first, because cancel() calls onAnimationEnd, which would
            // otherwise start another round or report the scan as over.
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
    }

    public void requestStop() {
        scanStopping = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background circle
        canvas.drawCircle(width / 2, height / 2, width / 2 - 3, backgroundPaint);

        // Draw sweep
        canvas.drawArc(sweepBounds, sweepStartAngle, sweepAngle, true, sweepPaint);

        // Draw icon
        canvas.drawBitmap(iconBitmap, (width - iconWidth) / 2, height / 2 - iconHeight * 0.887f, null);

        // Draw scanned app count and label
        float countWidth = countPaint.measureText(countText);
        float labelWidth = labelPaint.measureText(labelText);
        float gaps = 6;
        // Count and label are centred as a single run with a 6 px gap; with width 300, count 40
        // and label 100, the run is 146 wide, so the count is drawn at x 77 and the label at 123.
        float zoneWidth = labelWidth + countWidth + gaps;
        canvas.drawText(countText, (width - zoneWidth) / 2, height * 0.83f, countPaint);
        canvas.drawText(labelText, countWidth + (width - zoneWidth) / 2 + gaps, height * 0.82f, labelPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getWidth();
        height = getHeight();
        sweepBounds.set(3, 3, width - 3, height - 3);
        // The icon is a square 40% of the view height, rasterised again on every size change.
        iconWidth =  iconHeight = (int) (height * 0.4f);
        iconBitmap = BitmapUtils.drawableToBitmap(VectorDrawableCompat.create(getResources(), R.drawable.a63, null),
                iconWidth, iconHeight);
    }

    public void setScanOverAnimationListener(ScanOverListener scanOverListener) {
        this.scanOverListener = scanOverListener;
    }

    public void setScannedAppCount(int count) {
        countText = String.valueOf(count);
        // The plural form follows the count, so the label agrees with the number drawn beside it.
        labelText = getResources().getQuantityText(R.plurals.ar, count).toString();
        invalidate();
    }
}
