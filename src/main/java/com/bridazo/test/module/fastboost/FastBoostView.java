package com.bridazo.test.module.fastboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-tap boost shown over the lock screen or the app lock: a ring turns while the tips show,
 * then the result text that the caller set shows for a moment and the boost finishes. Tapping the
 * view once the result shows closes it.
 */
public class FastBoostView extends FrameLayout {
    private static final long BOOST_DURATION = 2000;
    private static final long RESULT_DURATION = 1500;

    /** The boost's progress. Callers override the names they know; each hands on to its twin. */
    public interface BoostListener {
        default void onStarted() {
        }

        default void onFinished() {
            onBoostFinished();
        }

        default void onBoostFinished() {
        }

        default void onBoostCancelled() {
        }
    }

    public interface AdListener {
        void onAdClosed();
    }

    private final TextView titleView;
    private final TextView textView;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float sweep;
    private CharSequence resultText = "";
    private ValueAnimator animator;
    private AdListener adListener;
    private BoostListener boostListener;
    private boolean resultShown;

    public FastBoostView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xcc000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xff4fc3f7);
        ringPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(20);
        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        texts.addView(titleView);
        texts.addView(textView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultShown && adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The text shown once the boost animation ends, e.g. the memory freed. */
    public void setResultText(CharSequence text) {
        resultText = text == null ? "" : text;
        if (resultShown) {
            textView.setText(resultText);
        }
    }

    public void startBoost(String placement, String tips, String title, final BoostListener listener) {
        boostListener = listener;
        resultShown = false;
        titleView.setText(title);
        textView.setText(tips);
        animator = ValueAnimator.ofFloat(0, 720);
        animator.setDuration(BOOST_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultShown = true;
                textView.setText(resultText);
                postDelayed(finishRunnable, RESULT_DURATION);
            }
        });
        listener.onStarted();
        animator.start();
    }

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (boostListener != null) {
                boostListener.onFinished();
            }
        }
    };

    /** Stops the boost; a boost still running counts as cancelled. */
    public void release() {
        removeCallbacks(finishRunnable);
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
            if (boostListener != null) {
                boostListener.onBoostCancelled();
            }
        }
        boostListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        ring.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        canvas.drawArc(ring, sweep - 90, 270, false, ringPaint);
    }
}
