package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;

/**
 * One row of a scan list: an icon and a title, the item being scanned, a progress bar, and a
 * result mark (safe or not) that pops in when the progress reaches 100; the end of that pop-in is
 * reported to the tip listener.
 */
public class CustomScanItemView extends LinearLayout {

    public interface TipAnimationListener {
        void onTipAnimationEnd();
    }

    private final LinearLayout contentView;
    private final TextView packageTextView;
    private final ProgressBar progressView;
    private final TextView tipView;
    private TipAnimationListener tipAnimationListener;
    private ValueAnimator progressAnimator;
    private ObjectAnimator tipAnimator;

    public CustomScanItemView(Context context, String title, Drawable icon) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        contentView.addView(iconView);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setPadding(padding, 0, padding, 0);
        contentView.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tipView = new TextView(context);
        tipView.setTextSize(18);
        contentView.addView(tipView);
        addView(contentView);

        packageTextView = new TextView(context);
        packageTextView.setTextSize(12);
        packageTextView.setSingleLine(true);
        addView(packageTextView);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setMax(100);
        addView(progressView);
        reset();
    }

    /** Animates the progress to the value over the duration; at 100 the result mark pops in. */
    public void animateProgress(final int progress, final boolean safe, long duration) {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(progressView.getProgress(), progress);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressView.setProgress((int) animation.getAnimatedValue());
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (progress >= 100) {
                    showTip(safe);
                }
            }
        });
        progressAnimator.start();
    }

    private void showTip(boolean safe) {
        tipView.setText(safe ? "\u2713" : "!");
        tipView.setTextColor(ContextCompat.getColor(getContext(), safe ? R.color.security_status_safe : R.color.security_status_danger));
        tipView.setVisibility(VISIBLE);
        tipAnimator = ObjectAnimator.ofPropertyValuesHolder(tipView,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f), PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        tipAnimator.setDuration(300);
        tipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipAnimationListener != null) {
                    tipAnimationListener.onTipAnimationEnd();
                }
            }
        });
        tipAnimator.start();
    }

    public void setPackageTextView(String text) {
        packageTextView.setText(text);
        packageTextView.setVisibility(VISIBLE);
    }

    public void setTipViewAnimationListener(TipAnimationListener listener) {
        tipAnimationListener = listener;
    }

    public void setContentViewAlpha(float alpha) {
        contentView.setAlpha(alpha);
    }

    public void setProgressViewAlpha(float alpha) {
        progressView.setAlpha(alpha);
    }

    /** Readies the row for a scan: no progress, no mark. */
    public void onScanStart() {
        reset();
    }

    /** Stops the animations and clears the progress, the scanned item and the mark. */
    public void reset() {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (tipAnimator != null) {
            tipAnimator.removeAllListeners();
            tipAnimator.cancel();
        }
        progressView.setProgress(0);
        packageTextView.setVisibility(GONE);
        tipView.setVisibility(INVISIBLE);
    }
}
