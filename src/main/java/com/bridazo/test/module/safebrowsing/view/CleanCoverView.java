/*
 * Plays a six-step sweep over five equal horizontal bands: two bitmaps made from drawables are
 * drawn in alternating bands, then revealed or covered by animated rectangles. startCleanAnimation
 * chains six ValueAnimators, each starting the next from its end callback and setting a stage flag
 * that makes onDraw add that band's pass. Every update rewrites shared Rect fields and
 * invalidates. onSizeChanged must run first, since it sets the band geometry, the width and height
 * the animator ranges come from, and the bitmaps onDraw draws. When the sixth step ends, the
 * listener is notified and all flags are cleared.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.drabevik.max.security.pro.BezierInterpolators;

public class CleanCoverView extends View {

    /**
     * Band images sized width by height/5; the first is drawn in bands 1, 3 and 5, the second in
     * bands 2 and 4.
     */
    private Bitmap firstBitmap, secondBitmap;
    private Paint bitmapPaint, overlayPaint;

    /**
     * Destination rects for the five bands, each height/5 tall; with height 503, integer division
     * gives 0-100, 100-200, 200-300, 300-400 and 400-503, so the fifth band takes the remainder.
     */
    private Rect firstRowBounds, secondRowBounds, thirdRowBounds, fourthRowBounds, fifthRowBounds;
    /**
     * Regions erased from the layer with the CLEAR mode, one per band; they start empty, so
     * nothing is erased until an animator first updates them.
     */
    private Rect clearRect1, clearRect2, clearRect3, clearRect4, clearRect5;
    /**
     * Regions filled with overlayPaint that cover the band above, each reaching 53 pixels past
     * that band's lower edge into the next band.
     */
    private Rect overlayRect2, overlayRect3, overlayRect4, overlayRect5;
    /**
     * Painted with overlayPaint, not erased, to cover the fifth band in the last step.
     */
    private Rect clearRect6;

    /**
     * Source rect equal to the bitmaps' size, so each bitmap maps 1:1 onto a band.
     */
    private Rect fullBounds;

    private PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Each flag enables one draw pass in onDraw; stage N is set when the animator for clearRect
     * N+1 starts, and all are cleared together at the end.
     */
    private boolean stage1Running, stage2Running, stage3Running, stage4Running, stage5Running;

    /**
     * Zero until onSizeChanged runs.
     */
    private int viewWidth, viewHeight;

    private CleanOverListener cleanOverListener;

    public CleanCoverView(final Context context) {
        super(context);
        initPaintsAndRects();
    }

    public CleanCoverView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaintsAndRects();
    }


    public CleanCoverView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintsAndRects();
    }

    private void initPaintsAndRects() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 230 of 255 leaves the bitmaps slightly translucent; the same paint is reused for the
        // CLEAR passes.
        bitmapPaint.setAlpha(230);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(getResources().getColor(R.color.ky));


        fullBounds = new Rect();

        firstRowBounds = new Rect();
        secondRowBounds = new Rect();
        thirdRowBounds = new Rect();
        fourthRowBounds = new Rect();
        fifthRowBounds = new Rect();

        clearRect1 = new Rect();
        clearRect2 = new Rect();
        clearRect3 = new Rect();
        clearRect4 = new Rect();
        clearRect5 = new Rect();

        overlayRect2 = new Rect();
        overlayRect3 = new Rect();
        overlayRect4 = new Rect();
        overlayRect5 = new Rect();

        clearRect6 = new Rect();
    }

    /**
     * Ranges are captured from viewWidth at call time, so calling before layout animates 0 to 0
     * and the steps draw nothing while still running their durations. Animators 2 to 6 are
     * configured after animator 1 starts; this works because start only schedules frames, so their
     * listeners are set before animator 1 can end. Durations shrink 300, 220, 160, 120, then 100
     * after a 40 ms delay, then 80 ms, about 1020 ms in all.
     */
    public void startCleanAnimation() {
        final ValueAnimator clearRect1Animator = ValueAnimator.ofFloat(0, viewWidth);
        final ValueAnimator clearRect2Animator = ValueAnimator.ofFloat(viewWidth, 0);
        final ValueAnimator clearRect3Animator = ValueAnimator.ofFloat(0, viewWidth);
        final ValueAnimator clearRect4Animator = ValueAnimator.ofFloat(viewWidth, 0);
        final ValueAnimator clearRect5Animator = ValueAnimator.ofFloat(0, viewWidth);
        final ValueAnimator clearRect6Animator = ValueAnimator.ofFloat(viewWidth, 0);

        clearRect1Animator.setDuration(300);
        clearRect1Animator.setInterpolator(BezierInterpolators.create(0.4f, 0.0f, 0.2f, 1.0f));
        clearRect1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                final float animatedValue = (float) valueAnimator.getAnimatedValue();
                // The left edge moves from 0 to width, so the erased part of band 1 shrinks and
                // the bitmap appears left to right; on the first update the whole band is erased.
                clearRect1.set((int) animatedValue, 0, viewWidth, viewHeight / 5);
                invalidate();
            }
        });
        clearRect1Animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                clearRect2Animator.start();
            }

        });
        clearRect1Animator.start();


        clearRect2Animator.setDuration(220);
        clearRect2Animator.setInterpolator(BezierInterpolators.create(0.4f, 0.0f, 0.2f, 1.0f));
        clearRect2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                final float animatedValue = (float) valueAnimator.getAnimatedValue();
                // Runs width to 0: band 2 appears from right to left, while overlayRect2 grows
                // leftward over band 1 and 53 pixels into band 2.
                clearRect2.set(0, viewHeight / 5, (int) animatedValue, viewHeight / 5 * 2);
                overlayRect2.set((int) animatedValue, 0, viewWidth, viewHeight / 5 + 53);
                invalidate();
            }
        });
        clearRect2Animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                clearRect3Animator.start();
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                // Setting the flag here keeps band 2 undrawn until its own sweep begins.
                stage1Running = true;
            }
        });


        clearRect3Animator.setDuration(160);
        clearRect3Animator.setInterpolator(BezierInterpolators.create(0.4f, 0.0f, 0.2f, 1.0f));
        clearRect3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float animatedValue = (float) valueAnimator.getAnimatedValue();
                // Band 3 appears left to right again, and overlayRect3 grows from the left over
                // band 2, so directions alternate band by band.
                clearRect3.set((int) animatedValue, viewHeight / 5 * 2, viewWidth, viewHeight / 5 * 3);
                overlayRect3.set(0, viewHeight / 5, (int) animatedValue, viewHeight / 5 * 2 + 53);
                invalidate();
            }
        });

        clearRect3Animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                clearRect4Animator.start();
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                stage2Running = true;
            }
        });

        clearRect4Animator.setDuration(120);
        clearRect4Animator.setInterpolator(BezierInterpolators.create(0.4f, 0.0f, 0.2f, 1.0f));
        clearRect4Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float animatedValue = (float) valueAnimator.getAnimatedValue();
                // Band 4 appears right to left, and overlayRect4 covers band 3 from the right.
                clearRect4.set(0, viewHeight / 5 * 3, (int) animatedValue, viewHeight / 5 * 4);
                overlayRect4.set((int) animatedValue, viewHeight / 5 * 2, viewWidth, viewHeight / 5 * 3 + 53);
                invalidate();
            }
        });
        clearRect4Animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                clearRect5Animator.start();
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                stage3Running = true;
            }
        });

        clearRect5Animator.setDuration(100);
        // Only this step waits 40 ms after the previous one ends.
        clearRect5Animator.setStartDelay(40);
        clearRect5Animator.setInterpolator(BezierInterpolators.create(0.4f, 0.0f, 0.2f, 1.0f));
        clearRect5Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float animatedValue = (float) valueAnimator.getAnimatedValue();
                // Band 5 appears left to right, and overlayRect5 covers band 4 from the left.
                clearRect5.set((int) animatedValue, viewHeight / 5 * 4, viewWidth, viewHeight);
                overlayRect5.set(0, viewHeight / 5 * 3, (int) animatedValue, viewHeight / 5 * 4 + 53);
                invalidate();
            }
        });
        clearRect5Animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                clearRect6Animator.start();
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                stage4Running = true;
            }
        });

        clearRect6Animator.setDuration(80);
        clearRect6Animator.setInterpolator(BezierInterpolators.create(0.4f, 0.0f, 0.2f, 1.0f));
        clearRect6Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float animatedValue = (float) valueAnimator.getAnimatedValue();
                // onDraw paints clearRect6 with overlayPaint, so this step covers band 5 from the
                // right edge leftward instead of erasing it.
                clearRect6.set((int) animatedValue, viewHeight / 5 * 4, viewWidth, viewHeight);
                invalidate();
            }
        });

        clearRect6Animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The listener runs before the flags reset, and no invalidate follows; on any
                // later redraw only the band 1 pass runs.
                if (cleanOverListener != null) {
                    cleanOverListener.onCleanOver();
                }
                stage1Running = false;
                stage2Running = false;
                stage3Running = false;
                stage4Running = false;
                stage5Running = false;
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                stage5Running = true;
            }
        });

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Drawing into an offscreen layer makes CLEAR erase only what this layer holds, not the
        // window behind; the layer is composited back with overlayPaint, so that paint's alpha
        // applies to the whole result.
        final int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), overlayPaint, Canvas.ALL_SAVE_FLAG);

        // Band 1 is drawn on every frame, even when idle, so firstBitmap must already exist from
        // onSizeChanged.
        canvas.drawBitmap(firstBitmap, fullBounds, firstRowBounds, bitmapPaint);
        bitmapPaint.setXfermode(clearXfermode);
        canvas.drawRect(clearRect1, bitmapPaint);
        // Resetting the xfermode keeps the next bitmap draw from erasing instead of painting.
        bitmapPaint.setXfermode(null);

        // Each pass draws its bitmap, erases its clear rect, then paints its overlay, so the
        // overlay lies over both the band above and the top 53 pixels of this band.
        if (stage1Running) {
            canvas.drawBitmap(secondBitmap, fullBounds, secondRowBounds, bitmapPaint);
            bitmapPaint.setXfermode(clearXfermode);
            canvas.drawRect(clearRect2, bitmapPaint);
            bitmapPaint.setXfermode(null);

            canvas.drawRect(overlayRect2, overlayPaint);
        }

        if (stage2Running) {
            canvas.drawBitmap(firstBitmap, fullBounds, thirdRowBounds, bitmapPaint);
            bitmapPaint.setXfermode(clearXfermode);
            canvas.drawRect(clearRect3, bitmapPaint);
            bitmapPaint.setXfermode(null);

            canvas.drawRect(overlayRect3, overlayPaint);
        }

        if (stage3Running) {
            canvas.drawBitmap(secondBitmap, fullBounds, fourthRowBounds, bitmapPaint);
            bitmapPaint.setXfermode(clearXfermode);
            canvas.drawRect(clearRect4, bitmapPaint);
            bitmapPaint.setXfermode(null);

            canvas.drawRect(overlayRect4, overlayPaint);
        }
        if (stage4Running) {
            canvas.drawBitmap(firstBitmap, fullBounds, fifthRowBounds, bitmapPaint);
            bitmapPaint.setXfermode(clearXfermode);
            canvas.drawRect(clearRect5, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.drawRect(overlayRect5, overlayPaint);
        }
        if (stage5Running) {
            // Uses overlayPaint, not the CLEAR mode.
            canvas.drawRect(clearRect6, overlayPaint);
        }

        // Restoring composites the layer onto the view's canvas.
        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for startCleanAnimation, which builds its animator ranges from these.
        viewWidth = w;
        viewHeight = h;
        firstRowBounds.set(0, 0, viewWidth, viewHeight / 5);
        secondRowBounds.set(0, viewHeight / 5, viewWidth, viewHeight / 5 * 2);
        thirdRowBounds.set(0, viewHeight / 5 * 2, viewWidth, viewHeight / 5 * 3);
        fourthRowBounds.set(0, viewHeight / 5 * 3, viewWidth, viewHeight / 5 * 4);
        fifthRowBounds.set(0, viewHeight / 5 * 4, viewWidth, viewHeight);
        // Matches the size of the bitmaps created below.
        fullBounds.set(0, 0, viewWidth, viewHeight / 5);

        // Bitmaps are built only on the first size change; later changes keep them at that size
        // while the band rects follow the new size.
        if (firstBitmap == null) {
            firstBitmap = SafeBrowsingHelper.drawableToBitmap(getResources().getDrawable(R.drawable.pr), viewWidth, viewHeight / 5);
        }
        if (secondBitmap == null) {
            secondBitmap = SafeBrowsingHelper.drawableToBitmap(getResources().getDrawable(R.drawable.ps), viewWidth, viewHeight / 5);
        }
    }

    public void setCleanOverListener(final CleanOverListener cleanOverListener) {
        this.cleanOverListener = cleanOverListener;
    }

    /**
     * Called when the sixth step ends; with no listener set, the end goes unreported.
     */
    public interface CleanOverListener {
         void onCleanOver();
    }

}
