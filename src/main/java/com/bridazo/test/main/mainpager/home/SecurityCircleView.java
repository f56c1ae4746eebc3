/*
 * Draws a square scanning widget: a translucent disc with a rotating pie sector, a diagonal shadow
 * band, a gradient rim, a pulsing ring, a centred icon with title and subtitle, and a press
 * ripple. onMeasure makes the view square, and onSizeChanged derives the disc radius and bounds
 * that onDraw and the animators read. startScanAnimation runs a one-second cycle that repeats
 * until requestStop; after that a final full sweep plays and the scan listener is told the scan
 * ended. Touch handling plays a short ripple and calls the click listener only once both the
 * finger is lifted and the ripple is done. stopAnimations cancels every scan animator without
 * letting their end callbacks fire.
 */
package com.bridazo.test.main.mainpager.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drabevik.max.security.pro.BezierInterpolators;
import com.drabevik.max.security.pro.DimenUtils;
import com.drabevik.max.security.pro.R;

/**
 * Animator callbacks write the fields below and onDraw reads them on a later frame, so a field
 * change shows only once something calls invalidate.
 */
public class SecurityCircleView extends View {

    /**
     * The repeating scan cycle, rebuilt on each startScanAnimation call and restarted from its own
     * end callback until stopRequested is set.
     */
    private AnimatorSet mainAnimatorSet;
    private ValueAnimator sweepProgressAnimator;
    /**
     * Final full-circle sweep played once after a stop request; its end is what calls
     * ScanListener.onScanEnd.
     */
    private ValueAnimator finishAnimator;

    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    private ValueAnimator resetAnimator;
    private ValueAnimator dragAnimator;
    private ValueAnimator fadeAnimator;
    private ValueAnimator touchRippleAnimator;
    private ValueAnimator expandAnimator;
    private ValueAnimator shrinkAnimator;
    /**
     * Horizontal offset in pixels applied to both the icon and its shadow band in onDraw;
     * ACTION_DOWN zeroes it when it cancels a running press animator.
     */
    private float offsetX;

    /**
     * Disc radius, 75.3% of half the view side; for a 400 px view that is 200 * 0.753 = 150.6 px.
     * It also sets sweepBounds and the starting size of the pulse ring.
     */
    private float radius;
    private int viewSize, viewHeight;
    private Paint circlePaint;

    /**
     * Sector geometry in degrees for Canvas.drawArc, where 0 is three o'clock and angles grow
     * clockwise, so -90 starts at twelve o'clock; a sweep of 0 draws nothing and 360 draws the
     * whole disc.
     */
    private float sweepAngle;
    private float startAngle;
    private RectF sweepBounds;
    private Paint sweepPaint;
    /**
     * DST_OUT removes the layer wherever this paint draws, so it clears a 6 px ring of radius
     * innerRadius.
     */
    private Paint eraserPaint;

    private Bitmap iconBitmap;
    /**
     * Translucent dark band that, with SRC_ATOP, darkens only pixels already drawn in its layer,
     * so it shades the disc and sector but never the background.
     */
    private ShapeDrawable shadowDrawable;

    private float touchX, touchY;
    /**
     * Grows from 0 to the icon diagonal during the 150 ms press ripple, centred on touchX and
     * touchY.
     */
    private float rippleRadius;
    private Paint ripplePaint;

    private Paint titlePaint, subtitlePaint;
    private String title, subtitle;
    /**
     * Title opacity from 0 to 255, reapplied to titlePaint on every draw so it overrides the alpha
     * of the colour given to setTextColor.
     */
    private int titleAlpha;

    private Paint strokePaint;
    private RectF innerBounds;
    private LinearGradient gradient;
    private Paint gradientPaint;

    /**
     * Stroke widths are set on the pulse and outer ring paints right before each ring is drawn.
     */
    private float pulseStrokeWidth, outerStrokeWidth;
    private float ringStep;
    private Paint pulsePaint, outerRingPaint;
    private RectF pulseBounds, outerRingBounds;

    /**
     * Read only when a scan cycle ends, so requestStop takes effect at the end of the running
     * one-second cycle, not immediately.
     */
    private boolean stopRequested;

    private boolean mainSectorRunning;
    /**
     * Radius of the ring erased by eraserPaint; stopAnimations sets it to 0.
     */
    private float innerRadius;
    private ScanListener scanListener;

    private ClickListener viewListener;

    /**
     * iconScale scales the icon layer and moves and sizes the shadow band; canvasScale scales all
     * three layers and is what the press ripple shrinks to 0.9.
     */
    private float iconScaleX = 1f;
    private float iconScaleY = 1f;
    private float canvasScaleX = 1f;
    private float canvasScaleY = 1f;

    /**
     * False while a press ripple runs, so a second ACTION_DOWN is ignored until the ripple ends.
     */
    private boolean touchable = true;
    private int activeCircleColor = Color.parseColor("#32FFFFFF");
    private int idleCircleColor = Color.parseColor("#20FFFFFF");

    private Handler handler = new Handler();
    /**
     * When false, presses still animate but never reach ClickListener.onRelease.
     */
    private boolean touchableWhenDragCircle = true;
    private int iconWidth;
    private int iconHeight;

    /**
     * Renders a drawable into a new bitmap of the given size; a drawable that reports itself
     * opaque gets the smaller RGB_565 format because it needs no alpha channel.
     */
    private Bitmap createBitmapFromDrawable(Drawable drawable, int width, int height) {
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE)
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // Bitmap.createBitmap throws for a zero or negative size, which occurs when this runs
        // before measurement; clamping yields a 1 by 1 bitmap instead.
        if (width <= 0) width = 1;
        if (height <= 0) height = 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Creates every paint and bounds object and installs the touch handler. Each constructor calls
     * it because onDraw and onSizeChanged use these objects without null checks.
     */
    private void initPaints() {
        shadowDrawable = new ShapeDrawable(new RectShape());
        shadowDrawable.getPaint().setColor(Color.parseColor("#30000000"));
        PorterDuffXfermode srcAtop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        shadowDrawable.getPaint().setXfermode(srcAtop);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(idleCircleColor);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimenUtils.dpToPx(2));
        strokePaint.setColor(Color.parseColor("#24ffffff"));
        innerBounds = new RectF(0, 0, 0, 0);

        gradientPaint = new Paint();
        // SRC_IN keeps the gradient only where the rim stroke is already drawn in the layer, so
        // the rim fades from top to bottom instead of the gradient filling a square.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        gradientPaint.setAntiAlias(true);

        pulsePaint = new Paint();
        pulsePaint.setAntiAlias(true);
        pulsePaint.setStyle(Paint.Style.STROKE);
        pulseBounds = new RectF(0, 0, 0, 0);

        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingBounds = new RectF(0, 0, 0, 0);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        // Transparent until setTextColor supplies a colour, so the title is invisible by default.
        titlePaint.setColor(Color.TRANSPARENT);
        title = getResources().getString(R.string.yi);
        titleAlpha = 255;

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lv));
        subtitlePaint.setColor(Color.parseColor("#757575"));
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        subtitle = getResources().getString(R.string.yq);

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setColor(Color.parseColor("#14000000"));
        // SRC_ATOP limits the ripple to icon pixels already drawn in that layer, so it tints the
        // icon rather than painting a full grey circle.
        ripplePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        setOnTouchListener(new OnTouchListener() {
            // Per-gesture state: pendingClick comes from an in-circle ACTION_DOWN, released
            // records the lift, and animationEnded records the ripple finishing; whichever of lift
            // or ripple end comes second fires onRelease.
            boolean pendingClick;
            boolean released;
            boolean animationEnded;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!touchable) break;
                        // Only presses inside the circle start the press effect
                        double distance = Math.sqrt(Math.pow(event.getX() - viewSize / 2, 2) + Math.pow(event.getY() - viewHeight / 2, 2));
                        boolean outOfBounds = distance > radius;
                        if (!outOfBounds) {
                            pendingClick = true;
                            released = false;
                            animationEnded = false;
                            // Blocks new presses until the ripple's end callback enables touch
                            // again.
                            setTouchable(false);
                            // Listeners are removed before each cancel so the cancelled animator's
                            // end callback cannot run and overwrite the reset state below.
                            if (pressAnimator != null && pressAnimator.isRunning()) {
                                pressAnimator.removeAllListeners();
                                pressAnimator.cancel();
                                offsetX = 0f;
                                invalidate();
                            }
                            if (releaseAnimator != null && releaseAnimator.isRunning()) {
                                releaseAnimator.removeAllListeners();
                                releaseAnimator.cancel();
                            }
                            if (resetAnimator != null && resetAnimator.isRunning()) {
                                resetAnimator.removeAllListeners();
                                resetAnimator.cancel();
                            }
                            if (dragAnimator != null && dragAnimator.isRunning()) {
                                dragAnimator.removeAllListeners();
                                dragAnimator.cancel();
                            }
                            if (expandAnimator != null && expandAnimator.isRunning()) {
                                expandAnimator.removeAllListeners();
                                expandAnimator.cancel();
                            }
                            if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
                                shrinkAnimator.removeAllListeners();
                                shrinkAnimator.cancel();
                            }
                            // Restores the resting icon scale and disc size so the press starts
                            // from known geometry, whatever animation was interrupted.
                            iconScaleY = iconScaleX = 1f;
                            radius = (float) (viewSize / 2) * 0.753f;
                            sweepBounds.set(-radius, -radius, radius, radius);
                            invalidate();
                            // A ripple still running from an earlier press is dropped without its
                            // end callback, so it neither enables touch nor fires a click for this
                            // gesture.
                            if (touchRippleAnimator != null && touchRippleAnimator.isRunning()) {
                                touchRippleAnimator.removeAllListeners();
                                touchRippleAnimator.cancel();
                                iconScaleY = iconScaleX = 1f;
                                radius = (float) (viewSize / 2) * 0.753f;
                                sweepBounds.set(-radius, -radius, radius, radius);
                                invalidate();
                            }
                            touchX = event.getX();
                            touchY = event.getY();
                            ValueAnimator rippleAnimator = ValueAnimator.ofFloat(0, 1);
                            rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                // The ripple's end size is the icon diagonal, computed once when
                                // the listener is built; for a 188 by 210 icon that is about 281.9
                                // px.
                                float maxRadius = (float) Math.sqrt(Math.pow(iconWidth, 2) + Math.pow(iconHeight, 2));

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float animatedValue = (Float) animation.getAnimatedValue();
                                    rippleRadius = maxRadius * animatedValue;
                                    // Shrinks all layers from 100% to 90% as the ripple grows;
                                    // ACTION_UP leaves the shrink in place, while ACTION_CANCEL
                                    // and setTouchableWhenDragCircle reset it.
                                    canvasScaleX = 1f - 0.1f * animatedValue;
                                    canvasScaleY = 1f - 0.1f * animatedValue;
                                    invalidate();
                                }
                            });
                            rippleAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    setTouchable(true);
                                    // Covers a finger lifted before the 150 ms ripple finished:
                                    // the click fires here instead of on ACTION_UP.
                                    if (released && pendingClick && viewListener != null && touchableWhenDragCircle) {
                                        viewListener.onRelease();
                                        pendingClick = false;
                                    }
                                    animationEnded = true;
                                }
                            });
                            rippleAnimator.setDuration(150);
                            rippleAnimator.start();
                            break;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        released = true;
                        // Covers the ripple finishing first; pendingClick is cleared after firing
                        // so the other path cannot call onRelease a second time. A lift with no
                        // in-circle press does nothing.
                        if (pendingClick && animationEnded && viewListener != null && touchableWhenDragCircle) {
                            viewListener.onRelease();
                            pendingClick = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // A cancelled gesture drops the pending click and undoes the shrink; the
                        // ripple still ends and enables touch again.
                        canvasScaleX = 1f;
                        canvasScaleY = 1f;
                        released = true;
                        pendingClick = false;
                        break;
                    }
                    default:
                        break;
                }
                // Returning true for every event, including presses outside the circle, keeps this
                // view receiving the rest of the gesture.
                return true;
            }
        });

        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(Color.parseColor("#32ffffff"));

        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(6f);
        PorterDuffXfermode dstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        eraserPaint.setXfermode(dstOut);

        sweepBounds = new RectF(0, 0, 0, 0);
    }

    /**
     * Returns the disc and text to their normal, fully visible state, cancelling any fade first so
     * the fade cannot overwrite the values set here.
     */
    public void resetState() {
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        circlePaint.setColor(activeCircleColor);
        titleAlpha = 255;
        subtitlePaint.setAlpha(255);
    }

    /**
     * The pre-draw listener runs once before the next frame to hide the text and enlarge and lower
     * the view; the scan starts one second later.
     */
    public void playEntrance() {
        outerRingPaint.setColor(Color.parseColor("#19FFFFFF"));
        pulsePaint.setColor(Color.parseColor("#19FFFFFF"));
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                titleAlpha = 0;
                subtitlePaint.setAlpha(0);
                setScaleX(1.18f);
                setScaleY(1.18f);
                // Lowers the view by 13% of its height; for a 400 px view that is 52 px.
                setTranslationY((float) (viewHeight * 0.13));
                // Removing itself makes the listener one-shot, and returning false cancels the
                // frame about to be drawn so the unscaled state is never shown.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanAnimation();
            }
        }, 1000L);
    }

    /**
     * Builds and starts one scan cycle of four animators running together for 1000 ms, then
     * prepares the finish sweep; calling it again replaces the previous set and finish animator.
     */
    public void startScanAnimation() {
        // Clears an earlier stop request; the next line restores the sector colour whose alpha
        // stopAnimations set to 0.
        stopRequested = false;
        sweepPaint.setColor(Color.parseColor("#32ffffff"));

        ValueAnimator startAnim = ValueAnimator.ofFloat(0f, 1f);
        startAnim.setDuration(1000L);
        startAnim.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        startAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                // Turns the sector start one full turn from twelve o'clock; at val 0.5 it is -90 +
                // 180 = 90, the six o'clock position.
                startAngle = -90f + val * 360f;
                // Snaps the last degree so the cycle ends at exactly 270, the same direction as
                // -90.
                if (startAngle > 269f) {
                    startAngle = 270f;
                }
                // Only this animator in the set invalidates; the sector width and pulse animators
                // run in step with it and are shown by this redraw.
                invalidate();
            }
        });

        // sweepIn widens the sector to 0.35 of a turn, 126 degrees, in 363 ms; sweepOut waits
        // those 363 ms and narrows it again over 637 ms, so together they span the same 1000 ms as
        // the rotation.
        ValueAnimator sweepIn = ValueAnimator.ofFloat(0f, 0.35f);
        sweepIn.setDuration(363L);
        sweepIn.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        sweepIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                sweepAngle = val * 360f;
            }
        });

        ValueAnimator sweepOut = ValueAnimator.ofFloat(0.35f, 0f);
        sweepOut.setStartDelay(363L);
        sweepOut.setDuration(637L);
        sweepOut.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        sweepOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                sweepAngle = val * 360f;
            }
        });

        sweepProgressAnimator = ValueAnimator.ofFloat(0f, 100f);
        sweepProgressAnimator.setDuration(1000L);
        // Pulse stroke unit, 1.3% of the view side, read once when the cycle is built; 5.2 px for
        // a 400 px view.
        final float pulseUnit = viewSize * 0.013f;
        sweepProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float left, top, right, bottom;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = ((Float) animation.getAnimatedValue()) / 100f;
                // Pulse ring grows during the first 30% and fades out afterwards
                if (progress <= 0.3) {
                    // At the 0.3 switch both branches meet: 0.3 * 3.3 = 0.99 units with alpha 30 +
                    // 84.9 = 114, against 0.7 * 1.43 = 1.001 units with alpha 115, so the ring
                    // does not jump; the second branch reaches 0 at progress 1.
                    pulseStrokeWidth = progress * pulseUnit * 3.3f;
                    pulsePaint.setAlpha((int) (30f + progress * 283f));
                } else if (progress > 0.3f) {
                    pulseStrokeWidth = (1f - progress) * pulseUnit * 1.43f;
                    pulsePaint.setAlpha((int) (115f * (1f - progress) * 1.43f));
                }
                // Grows the ring from the disc edge at progress 0 to the view edge at 1; with
                // radius 150.6 in a 400 px view, progress 0.5 gives a half-width of 150.6 + 49.4 *
                // 0.5 = 175.3.
                left = -radius - (viewSize / 2 - radius) * progress;
                top = -radius - (viewHeight / 2 - radius) * progress;
                right = radius + (viewSize / 2 - radius) * progress;
                bottom = radius + (viewHeight / 2 - radius) * progress;
                pulseBounds.set(left, top, right, bottom);
            }
        });

        mainAnimatorSet = new AnimatorSet();
        // play().with() starts all four animators together, so the set ends when the longest
        // finishes, at 1000 ms including sweepOut's delay.
        mainAnimatorSet.play(startAnim).with(sweepIn).with(sweepOut).with(sweepProgressAnimator);
        mainAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the sector to an empty slice at twelve o'clock before either restarting
                // or finishing.
                sweepAngle = 0f;
                startAngle = -90f;
                if (!stopRequested) {
                    // The 100 ms start delay leaves a short pause between cycles; because the set
                    // restarts from its own end callback, looping stops only through this flag or
                    // by removing the listener.
                    mainAnimatorSet.setStartDelay(100L);
                    mainAnimatorSet.start();
                } else {
                    // finishAnimator is assigned just after the set's first start below, but this
                    // callback runs only after a 1000 ms cycle, so the field is set by then;
                    // removing listeners before cancel keeps this callback from running again.
                    finishAnimator.start();
                    mainAnimatorSet.removeAllListeners();
                    mainAnimatorSet.cancel();
                }
            }
        });
        mainAnimatorSet.start();

        // Widens the sector from 0 to a full 360 degrees over 1040 ms, starting from the top; it
        // runs only after a stop request.
        finishAnimator = ValueAnimator.ofFloat(0f, 1f);
        finishAnimator.setDuration(1040L);
        finishAnimator.setInterpolator(BezierInterpolators.create(0.33f, 0f, 0.67f, 1f));
        finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                sweepAngle = val * 360f;
                invalidate();
            }
        });
        finishAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scanListener != null) {
                    scanListener.onScanEnd();
                }
            }
        });
    }

    /**
     * Stops the scan at once and shows the idle look: invisible sector at full sweep, collapsed
     * pulse and no erased ring. Listeners are removed before each cancel, so no end callback
     * restarts the cycle, starts the finish sweep or calls onScanEnd.
     */
    public void stopAnimations() {
        resetState();
        sweepPaint.setAlpha(0);
        if (mainAnimatorSet != null) {
            mainAnimatorSet.removeAllListeners();
            mainAnimatorSet.cancel();
        }
        if (sweepProgressAnimator != null) {
            sweepProgressAnimator.removeAllListeners();
            sweepProgressAnimator.cancel();
            pulseBounds.set(0f, 0f, 0f, 0f);
        }
        if (finishAnimator != null) {
            finishAnimator.removeAllListeners();
            finishAnimator.cancel();
        }
        startAngle = -90f;
        sweepAngle = 360f;
        innerRadius = 0f;
        invalidate();
    }

    /**
     * Lets the current cycle finish, then plays the finish sweep and reports onScanEnd; the next
     * startScanAnimation clears the flag.
     */
    public void requestStop() {
        stopRequested = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon bitmap is made on the first draw from the measured size and then kept, 188 by
        // 210 px for a 400 px view; a later size change does not rebuild it.
        if (iconBitmap == null) {
            iconWidth = (int) ((float) viewSize * 0.47f);
            iconHeight = (int) ((float) iconWidth * 1.12f);
            iconBitmap = createBitmapFromDrawable(getResources().getDrawable(R.drawable.ahh), iconWidth, iconHeight);
        }

        // First layer: the disc, sector and shadow band share one offscreen layer, so the band's
        // SRC_ATOP blend sees only them.
        int saveCount = canvas.saveLayer(0, 0, viewSize, viewHeight, null, 31);
        // Moves the origin to the view centre so the shapes below use centred coordinates.
        canvas.translate(viewSize / 2, viewHeight / 2);
        canvas.scale(canvasScaleX, canvasScaleY);
        canvas.drawCircle(0, 0, radius, circlePaint);

        canvas.drawArc(sweepBounds, startAngle, sweepAngle, true, sweepPaint);

        // Moves to a point right of and above the icon centre, following the icon offset and
        // scale, then rotates 45 degrees so the 1920 px long band cuts diagonally across the disc.
        canvas.translate((iconWidth / 2 - DimenUtils.dpToPx(1) + (float) offsetX) * iconScaleX, 0f - ((float) (iconHeight / 2) - (float) (iconHeight) * 0.17f - (float) viewHeight * 0.022f) * canvasScaleY * iconScaleY);
        canvas.rotate(45f);
        shadowDrawable.setBounds(0, 0, 1920, (int) (1.07f * iconScaleX * (float) iconWidth));
        shadowDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);

        // Second layer: the rim is masked by the gradient and cut by the eraser here, so these
        // blend modes do not reach the first layer.
        saveCount = canvas.saveLayer(0, 0, viewSize, viewHeight, null, 31);
        canvas.translate(viewSize / 2, viewHeight / 2);
        canvas.scale(canvasScaleX, canvasScaleY);
        // Inset by 1 dp so the stroke's outer half stays inside the disc edge.
        innerBounds.set(-radius + (float) DimenUtils.dpToPx(1),
                -radius + (float) DimenUtils.dpToPx(1),
                radius - (float) DimenUtils.dpToPx(1),
                radius - (float) DimenUtils.dpToPx(1));
        canvas.drawArc(innerBounds, 0f, 360f, true, strokePaint);

        // Built once from the radius at the first draw and reused on later draws.
        if (gradient == null) {
            gradient = new LinearGradient(0, -radius, 0, radius, Color.parseColor("#24ffffff"), Color.parseColor("#00ffffff"), Shader.TileMode.MIRROR);
        }
        gradientPaint.setShader(gradient);
        canvas.drawRect(-radius, -radius, radius, radius, gradientPaint);
        canvas.drawCircle(0, 0, innerRadius, eraserPaint);
        pulsePaint.setStrokeWidth(pulseStrokeWidth);
        canvas.drawArc(pulseBounds, 0f, 360f, true, pulsePaint);
        outerRingPaint.setStrokeWidth(outerStrokeWidth);
        canvas.drawArc(outerRingBounds, 0f, 360f, true, outerRingPaint);
        canvas.restoreToCount(saveCount);

        // Third layer: icon, ripple and text, drawn with both press and icon scale and centred
        // 2.2% of the height below the view centre.
        saveCount = canvas.saveLayer(0, 0, viewSize, viewHeight, null, 31);
        canvas.translate(viewSize / 2 + (float) offsetX, (float) (viewHeight / 2) + (float) viewHeight * 0.022f);
        canvas.scale(canvasScaleX * iconScaleX, canvasScaleY * iconScaleY);
        canvas.drawBitmap(iconBitmap, -iconWidth / 2, -iconHeight / 2, null);
        // Converts the touch point to the centred coordinates used here.
        canvas.drawCircle(touchX - viewSize / 2, touchY - viewHeight / 2, rippleRadius, ripplePaint);
        // The title baseline sits 1.22% of the height below the layer centre; the origin then
        // moves up 1.46% and the subtitle is drawn 24 dp below it.
        canvas.translate(0f, (float) viewHeight * 0.0122f);
        titlePaint.setAlpha(titleAlpha);
        canvas.drawText(title, 0f, 0f, titlePaint);
        canvas.translate(0f, -((float) viewHeight) * 0.0146f);
        canvas.drawText(subtitle, 0f, (float) DimenUtils.dpToPx(24), subtitlePaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller offered size for both sides, so the view is always square; offers of
        // 1080 by 600 give 600 by 600.
        viewSize = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec) ?
                MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = viewSize;
        setMeasuredDimension(viewSize, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses viewSize from onMeasure rather than w; the title size is a resource fraction of the
        // side.
        titlePaint.setTextSize((float) viewSize * getResources().getFraction(R.fraction.an, 1, 1));
        // Sets the disc radius and sector bounds for the new size; ACTION_DOWN recomputes the same
        // values.
        radius = (float) (viewSize / 2) * 0.753f;
        ringStep = 0.0324f * (float) viewSize;
        sweepBounds.set(-radius, -radius, radius, radius);
    }

    /**
     * Puts the sector at rest: true gives an empty slice at twelve o'clock, false a full disc; the
     * flag is only stored, and no animator is started or stopped.
     */
    public void setRunMainSectorAnimation(boolean flag) {
        mainSectorRunning = flag;
        startAngle = -90f;
        if (flag) {
            sweepAngle = 0f;
        } else {
            sweepAngle = 360f;
        }
        invalidate();
    }

    public void setSecurityCircleScanListener(SecurityCircleView.ScanListener listener) {
        scanListener = listener;
    }

    public void setSecurityCircleViewListener(ClickListener listener) {
        viewListener = listener;
    }

    /**
     * Sets the title colour, reloading the typeface from assets as well.
     */
    public void setTextColor(int color) {
        titlePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        titlePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
        titlePaint.setColor(color);
        invalidate();
    }

    public void setTouchable(boolean flag) {
        touchable = flag;
    }

    /**
     * Enables or disables click delivery; when no press ripple is running it also clears the
     * shrink and the ripple.
     */
    public void setTouchableWhenDragCircle(boolean flag) {
        touchableWhenDragCircle = flag;
        if (touchable) {
            canvasScaleX = 1f;
            canvasScaleY = 1f;
            rippleRadius = 0f;
            invalidate();
        }
    }

    /**
     * Called when the finish sweep that follows requestStop completes.
     */
    public interface ScanListener {
        void onScanEnd();
    }

    /**
     * Called once per press that starts inside the circle, unless the gesture is cancelled or
     * setTouchableWhenDragCircle(false) blocks it.
     */
    public interface ClickListener {
        void onRelease();
    }

    public SecurityCircleView(Context context) {
        super(context);
        initPaints();
    }

    public SecurityCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SecurityCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
