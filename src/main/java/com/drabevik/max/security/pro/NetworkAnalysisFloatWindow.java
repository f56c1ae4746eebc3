/*
 * Shows a system overlay above other apps while a network analysis runs, and plays its closing
 * animation. show inflates the layout, loads the analysed app's icon and starts an endless
 * spinner. playStopAnimation stops the spinner, cross-fades to a Lottie view and, unless the
 * Callback reports ready, fades the window out with dismiss(true). dismiss removes the view at
 * once or after a fade; only the faded path calls onHidden and logs the finish events. release
 * drops the callback, pending delayed tasks and the spinner animator, but does not remove the
 * view.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;

public class NetworkAnalysisFloatWindow {

    private WindowManager windowManager;
    private View contentView;
    private Callback callback;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the object must be created
     * on a thread that has one; delayed tasks run there.
     */
    private Handler handler = new Handler();
    /**
     * Created in show and cancelled in playStopAnimation and release.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * isReady is polled once, 1500 ms after the stop fade ends; onHidden fires after the animated
     * dismiss.
     */
    public interface Callback {
        boolean isReady();
        void onHidden();
    }

    public NetworkAnalysisFloatWindow(Callback cb) {
        windowManager = (WindowManager) HSApplication.c().getSystemService(Context.WINDOW_SERVICE);
        callback = cb;
    }

    public void playStopAnimation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Before show, or after dismiss has set contentView to null, the method stops the spinner
        // and does nothing else.
        if (contentView != null) {
            contentView.findViewById(R.id.aj5).setVisibility(View.GONE);
            // The Lottie view fades from 0.378 to full opacity while the icon fades out, both over
            // the default animator duration.
            ObjectAnimator animatorAlphaIn = ObjectAnimator.ofFloat(contentView.findViewById(R.id.aj3), "alpha", 0.378f, 1.f);
            ObjectAnimator animatorAlphaOut = ObjectAnimator.ofFloat(contentView.findViewById(R.id.dt), "alpha", 1.0f, 0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorAlphaIn, animatorAlphaOut);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Checked again because dismiss(false) may have removed the view while the
                    // fade ran.
                    if (contentView != null) {
                        LottieAnimationView lottieAnimationView = contentView.findViewById(R.id.aj3);
                        lottieAnimationView.playAnimation();
                        contentView.findViewById(R.id.aj0).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.aj4).setVisibility(View.INVISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When the callback is gone or not ready, the window closes 500 ms
                                // later, 2000 ms after the fade ended; when it is ready, this path
                                // leaves the window showing.
                                if (callback == null || !callback.isReady()) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss(true);
                                        }
                                    }, 500);
                                }
                            }
                        }, 1500);
                    }
                }
            });
            animatorSet.start();
        }
    }

    public void show(Context context, NetworkUsageInfo usageInfo) {
        contentView = LayoutInflater.from(context).inflate(R.layout.n5, null);
        try {
            ImageView icon = contentView.findViewById(R.id.dt);
            // Icon loading errors are printed and ignored, so the window still appears.
            ImageLoader.with(context).load(usageInfo.getPackageName2()).into(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentView.findViewById(R.id.aj0).setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.aj4).setVisibility(View.VISIBLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // On Android O and later, app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is
        // used below O.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the view go to the
        // windows behind.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowManager.addView(contentView, layoutParams);

        // Turns from 720 to 0 degrees every 1000 ms, two backward turns per second, until
        // cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.aj5) , "rotation", 720f, 0f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.start();
    }

    public void dismiss(boolean animation) {
        if (windowManager != null && contentView != null) {
            // Immediate removal skips onHidden and the tracking events.
            if (!animation) {
                windowManager.removeViewImmediate(contentView);
                // Clearing the handler also drops the delayed check and dismiss posted by
                // playStopAnimation.
                handler.removeCallbacksAndMessages(null);
                contentView = null;
            } else {
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 1.f, 0.f);
                animatorAlpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Checked again because the view may have been removed during the fade;
                        // onHidden and the events below still run in that case.
                        if (windowManager != null && contentView != null) {
                            windowManager.removeViewImmediate(contentView);
                            handler.removeCallbacksAndMessages(null);
                            contentView = null;
                        }
                        if (callback != null) {
                            callback.onHidden();
                        }
                        String ctCf = "topic-1540977353033-830";
                        String ciCf = "stop_animation_finished";
                        TopicTracker.track(ctCf, ciCf);
                        Analytics.logEvent("NetAnalysis_StopAnimation_Finished");

                        String ctCf2 = "topic-1540977353033-830";
                        String ciCf2 = "netanalysis_viewed";
                        TopicTracker.track(ctCf2, ciCf2);
                    }
                });
                animatorAlpha.start();
            }
        }
    }

    public void release() {
        // With the callback null, a pending isReady poll would lead to a dismiss; removing the
        // handler callbacks next stops that poll from running.
        callback = null;
        handler.removeCallbacksAndMessages(null);
        if (rotationAnimator != null) {
            // Listeners are removed before cancel, so none of them is told about the cancellation.
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
        }
    }

}
