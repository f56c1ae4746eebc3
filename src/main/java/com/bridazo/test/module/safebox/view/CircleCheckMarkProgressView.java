/*
 * Draws a circular progress ring that finishes with an animated checkmark. startAnimation begins a
 * looping chain of short animations that moves circleProgress toward 0.9 without reaching it.
 * endAnimation lets the current step end, then sweeps the ring to 1, draws the two checkmark
 * strokes one after the other and calls the listener. Each animator writes a progress field and
 * calls invalidate, and onDraw turns those fields into shapes using the size cached in
 * onSizeChanged.
 */
package com.bridazo.test.module.safebox.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.R;

public class CircleCheckMarkProgressView extends View {
    /**
     * Used by both paints and as the inset of the ring bounds.
     */
    private static final int strokeWidth = BitmapUtils.dpToPx(3);

    private Paint progressPaint;
    private Paint trackPaint;
    private RectF bounds;

    private Path firstTickPath;
    private Path secondTickPath;

    private float firstTickProgress;
    private float secondTickProgress;
    /**
     * Fraction of the ring swept; onDraw treats exactly 1 as finished and only then draws the
     * checkmark.
     */
    private float circleProgress;

    private ValueAnimator fakeProgressAnimator;

    /**
     * Set by endAnimation while a step runs, and read when that step ends to leave the loop.
     */
    private boolean endRequested;
    private AnimationFinishListener listener;

    private int width;
    private int height;

    public interface AnimationFinishListener {
        void onFinished();
    }

    public CircleCheckMarkProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleCheckMarkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleCheckMarkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        //progress ring and checkmark paint
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(context.getResources().getColor(R.color.l2));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        //track paint for the ring behind the progress
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(context.getResources().getColor(R.color.cr));
        trackPaint.setStrokeWidth(strokeWidth);

        bounds = new RectF();

        firstTickPath = new Path();
        secondTickPath = new Path();
    }


    /**
     * Starts from the current value so the ring continues from where the loop left it, e.g. 0.7875
     * to 1 in 500 ms; ending exactly on 1f is what lets onDraw switch to the checkmark.
     */
    private void animateCircleToFull() {
        //Animate circle full progress
        ValueAnimator animator = ValueAnimator.ofFloat(circleProgress, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                //Animating checkmark
                animateCheckMark();
            }
        });
        animator.start();

    }


    private void animateFakeProgress() {
        // Each step moves halfway from the current value to 0.9: from 0 to 0.45, then 0.675, then
        // 0.7875, so the ring keeps creeping but never completes on its own. The field is
        // reassigned each step so stopAnimation cancels the step now running.
        fakeProgressAnimator = ValueAnimator.ofFloat(circleProgress, (0.9f + circleProgress) / 2);
        fakeProgressAnimator.setDuration(500);
        fakeProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fakeProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The loop ends only here, after the running step finishes.
                if (endRequested) {
                    animateCircleToFull();
                } else {
                    animateFakeProgress();
                }

            }
        });
        fakeProgressAnimator.start();
    }

    /**
     * The second 250 ms animator is created only when the first ends, so the second stroke appears
     * only after the first is complete.
     */
    private void animateCheckMark() {
        // Animate the first line of checkmark view
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstTickProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                //Animate the second line of checkmark view
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
                animator.setDuration(250);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        secondTickProgress = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (listener != null)
                            listener.onFinished();
                    }
                });
                animator.start();
            }
        });
        animator.start();
    }

    public void startAnimation() {
        // Calls while a chain exists are ignored, so only one loop runs at a time.
        if (fakeProgressAnimator == null) {
            Logger.log("LGLog", "startAnimation  startFakeAnimation");
            animateFakeProgress();

        }
    }

    public void stopAnimation() {
        Logger.log("LGLog", "stopAnimation " + fakeProgressAnimator);
        if (fakeProgressAnimator != null) {
            // Listeners go first because cancel also calls onAnimationEnd, which would otherwise
            // start the next step or the completion sweep.
            fakeProgressAnimator.removeAllListeners();
            fakeProgressAnimator.cancel();
            fakeProgressAnimator = null;
        }

    }

    public void endAnimation() {
        Logger.log("DevLog", "endAnimation");
        // With no step running, for example before startAnimation, the ring sweeps to full right
        // away.
        if (fakeProgressAnimator != null && fakeProgressAnimator.isRunning()) {
            endRequested = true;
        } else {
            animateCircleToFull();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The exact comparison works because the completion animator ends on 1f and the looping
        // steps stay below 0.9.
        if (circleProgress == 1) {
            // Draw the first line of checkmark
            firstTickPath.reset();
            // The first stroke runs from (30%, 50%) to (45%, 65%) of the view; at progress 0.5 it
            // reaches (37.5%, 57.5%).
            firstTickPath.moveTo(width * .30f, height * .5f);
            firstTickPath.lineTo(width * (.30f + .15f * firstTickProgress), height * (.5f + .15f * firstTickProgress));
            canvas.drawPath(firstTickPath, progressPaint);

            // Draw the second line of checkmark
            if (firstTickProgress == 1) {
                secondTickPath.reset();
                // Starts where the first stroke ended and runs up-right to (75%, 35%).
                secondTickPath.moveTo(width * .45f, height * .65f);
                secondTickPath.lineTo(width * (.45f + .30f * secondTickProgress), height * (.65f - .30f * secondTickProgress));
                canvas.drawPath(secondTickPath, progressPaint);
            }

            // Draw the track first and then draw the progress ring
            canvas.drawArc(bounds, 0, 360, false, trackPaint);
            canvas.drawArc(bounds, 0, 360, false, progressPaint);
        } else {
            // Draw the track first and then draw the progress ring
            canvas.drawArc(bounds, 0, 360, false, trackPaint);
            // The sweep starts at -90 degrees, the top, and grows clockwise; progress 0.45 gives
            // 162 degrees.
            canvas.drawArc(bounds, -90, 360 * circleProgress, false, progressPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = getHeight();
        width = getWidth();
        // The stroke is centred on the bounds, so insetting by the full stroke width keeps the
        // ring inside the view.
        bounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
    }

    public void setListener(AnimationFinishListener listener) {
        this.listener = listener;
    }
}
