/*
 * Shows a system overlay popup with four predicted apps and runs its lifecycle through a small
 * state machine. refreshPopupData asks SmartDockManager for predictions and keeps valid,
 * launchable packages. When four are found and no popup is up, it fills the slots and calls
 * showPopup. showPopup adds the view to the WindowManager, animates it in after the first layout
 * and registers receivers. After the entrance, an auto-dismiss timer is armed; the timer, the home
 * key, a settings change or the view's own listener then call dismissPopup, which unregisters
 * everything, animates out by position and removes the view. popupView, layoutParams, state and
 * dockedPackages are shared by all of these steps.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.smartdock.data.models.PredictionResult;
import com.bridazo.test.module.smartdock.popup.SmartDockPopupView;

import java.util.ArrayList;
import java.util.List;

public class SmartDockPopupManager {
    /**
     * Built with the no-arg constructor, so it uses the looper of the thread that creates the
     * manager. Auto-dismiss runnables are posted here and cleared in unregisterReceivers.
     */
    private Handler handler = new Handler();

    /**
     * Stays null until the first result with four apps, then is reused for every later popup.
     */
    private SmartDockPopupView popupView;
    /**
     * Rebuilt by each showPopup and changed in place by every entrance and exit animator.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver homeKeyReceiver;
    private ContentObserver settingsObserver;
    /**
     * Packages currently shown in the four slots; the package-removed receiver compares against
     * these.
     */
    private String[] dockedPackages = new String[4];

    private static final int STATE_DISMISSED = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_DISMISSING = 2;
    private static final int STATE_REMOVED = 3;
    /**
     * Flow is DISMISSED or REMOVED, then SHOWING in showPopup, then DISMISSING in dismissPopup,
     * then REMOVED in removePopup. Only DISMISSED and REMOVED allow a new popup to be shown.
     */
    private int state = STATE_DISMISSED;

    private static final int POPUP_LOCATION_BOTTOM = 3;
    private static final int POPUP_LOCATION_MID = 2;
    private static final int POPUP_LOCATION_TOP = 1;
    /**
     * Replaced from remote config on each showPopup. dismissPopup reads it so the exit animation
     * matches the side the popup came in from.
     */
    private int popupPosition = POPUP_LOCATION_MID;

    /**
     * Passed as the prediction type; SmartDockManager only runs the predictor for type 1.
     */
    private static final int ALLOW_LEVEL = 1;

    public SmartDockPopupManager() {
        windowManager = (WindowManager) HSApplication.c().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Each branch animates a fraction from 0 to 1. It fades the view in while sliding
     * layoutParams.y to its resting offset, and schedules the auto-dismiss when the animation
     * ends.
     */
    private void showWithAnimation(int location) {
        switch (location) {
            case POPUP_LOCATION_TOP: {
                layoutParams.gravity = Gravity.TOP;

                ValueAnimator va = ValueAnimator.ofFloat(0, 1);
                va.setDuration(500);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // If a dismissal began mid-animation, the animator detaches and cancels
                        // itself so it stops writing layoutParams. cancel still fires
                        // onAnimationEnd, but scheduleAutoDismiss then sees a state other than
                        // SHOWING and does nothing.
                        if (state != STATE_SHOWING && animator.isStarted() && animator.isRunning()) {
                            animator.removeAllUpdateListeners();
                            animator.cancel();
                            return;
                        }

                        float value = animator.getAnimatedFraction();
                        popupView.setAlpha(value);
                        // y runs from the R.dimen.o7 offset minus the full view height at fraction
                        // 0 to that offset at fraction 1. With the overshoot interpolator the
                        // fraction can briefly exceed 1, pushing y slightly past the offset before
                        // it settles.
                        layoutParams.y = (int) (HSApplication.c().getResources().getDimension(R.dimen.o7) - (1 - value) * popupView.getHeight());
                        windowManager.updateViewLayout(popupView, layoutParams);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scheduleAutoDismiss();
                    }
                });
                va.setInterpolator(new OvershootInterpolator(1));
                va.start();
                break;
            }

            case POPUP_LOCATION_MID: {
                layoutParams.gravity = Gravity.CENTER;

                ValueAnimator va = ValueAnimator.ofFloat(0, 1);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (state != STATE_SHOWING && animator.isStarted() && animator.isRunning()) {
                            animator.removeAllUpdateListeners();
                            animator.cancel();
                            return;
                        }

                        float alpha = animator.getAnimatedFraction();
                        popupView.setAlpha(alpha);
                        // With CENTER gravity, y starts at half the view height and ends at 0; for
                        // example, a 400 px view starts 200 px off center.
                        layoutParams.y = (int) ((1 - alpha) * popupView.getHeight() / 2);
                        windowManager.updateViewLayout(popupView, layoutParams);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scheduleAutoDismiss();
                    }
                });
                va.setInterpolator(new SmoothInterpolator());
                va.start();
                break;
            }

            case POPUP_LOCATION_BOTTOM: {
                layoutParams.gravity = Gravity.BOTTOM;

                ValueAnimator va = ValueAnimator.ofFloat(0, 1);
                va.setDuration(500);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (state != STATE_SHOWING && animator.isStarted() && animator.isRunning()) {
                            animator.removeAllUpdateListeners();
                            animator.cancel();
                            return;
                        }

                        float value = animator.getAnimatedFraction();
                        popupView.setAlpha(value);
                        // With BOTTOM gravity, y is measured up from the bottom edge and rests at
                        // one sixth of the display height. For example, a 1920 px display gives
                        // 320 px, and y starts at 320 minus the view height.
                        layoutParams.y = (int) (windowManager.getDefaultDisplay().getHeight() / 6 - (1 - value) * popupView.getHeight());
                        windowManager.updateViewLayout(popupView, layoutParams);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scheduleAutoDismiss();
                    }
                });
                va.setInterpolator(new OvershootInterpolator(1));
                va.start();
                break;
            }
        }
    }

    /**
     * Expects popupView to be created and filled already. Any exception is only logged; if it
     * happens before addView, state is left as it was so a later refresh can try again.
     */
    private void showPopup() {
        try {
            layoutParams = new WindowManager.LayoutParams();
            // Window type by API level: toast windows on 19 to 23, application overlay from 26,
            // and phone type otherwise, which means below 19 and on 24 to 25.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams.format = PixelFormat.RGBA_8888;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            // NOT_TOUCH_MODAL lets touches outside the popup reach the windows behind it.
            // LAYOUT_NO_LIMITS lets the slide animations move the popup partly off screen.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            popupView.setListener(new SmartDockPopupView.DismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopup();
                }
            });

            // Read on each show, so a config change applies to the next popup; the default is the
            // middle position, 2.
            popupPosition = (int) AutopilotConfig.getDouble(
                    "topic-1526103646429-256", "smart_dock_popup_position", POPUP_LOCATION_MID);

            windowManager.addView(popupView, layoutParams);
            // Set right after addView, because the entrance animators cancel themselves unless the
            // state is SHOWING.
            state = STATE_SHOWING;

            EventLogger.logEvent("topic-1526103646429-256", "smart_dock_popup_viewed");

            // Animate in once the view has been measured
            popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout, so the entrance runs only
                    // once. popupView.getHeight, which every animation uses, is known only after
                    // measuring. API 15 and below use the older method name.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        popupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    showWithAnimation(popupPosition);
                }
            });

            // Registered only after the view is added. The null checks inside stop a second
            // registration, and dismissPopup undoes all of it.
            registerReceivers();
        } catch (Exception e) {
            Logger.info(e.toString());
        }
    }

    private void removePopup() {
        try {
            // The shown-time record is written before removal, whether or not removal then
            // succeeds.
            SmartDockSettings.setPopupLastShownTime(System.currentTimeMillis());

            // removeViewImmediate detaches at once, so state becomes REMOVED only after the view
            // is gone. If removal fails, state stays DISMISSING.
            windowManager.removeViewImmediate(popupView);
            state = STATE_REMOVED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissPopup() {
        // Only the first caller while SHOWING gets through. The timer, home key, settings observer
        // and view listener may all fire, and the rest return here.
        if (state != STATE_SHOWING) {
            return;
        }

        state = STATE_DISMISSING;

        // Unregistering first, which also clears pending handler callbacks, stops the timer and
        // receivers from re-entering during the exit animation.
        unregisterReceivers();

        switch (popupPosition) {
            case POPUP_LOCATION_TOP:
                ValueAnimator topAnimator = ValueAnimator.ofFloat(0, 1);
                topAnimator.setDuration(DateUtils.SECOND_IN_MILLIS / 5);
                topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        // The top exit moves y from the o7 offset to minus the view height, taking
                        // the whole view above the top edge; for example, an offset of 48 and a
                        // height of 300 end at -300.
                        layoutParams.y = (int) (HSApplication.c().getResources().getDimension(R.dimen.o7) -
                                value * (popupView.getHeight() + HSApplication.c().getResources().getDimension(R.dimen.o7)));
                        windowManager.updateViewLayout(popupView, layoutParams);
                    }
                });
                topAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removePopup();
                    }
                });
                topAnimator.setInterpolator(new EaseOutInterpolator());
                topAnimator.start();
                break;

            case POPUP_LOCATION_MID:
                // The fly-out animation is only played once per configured interval; otherwise remove at once
                if (System.currentTimeMillis() - SmartDockSettings.getPopupLastDisappearAnimTime() >
                        AutopilotConfig.getDouble("topic-1526103646429-256", "smart_dock_mid_popup_off_animation_intervals_minute", 360) * DateUtils.MINUTE_IN_MILLIS) {
                    // With the default of 360 minutes: if the last fly-out was 7 hours ago, it
                    // plays now and the new time is stored. A dismissal an hour later then removes
                    // the view at once.
                    SmartDockSettings.setPopupLastDisappearAnimTime(System.currentTimeMillis());

                    ValueAnimator midAnimator = ValueAnimator.ofFloat(0, 1);
                    midAnimator.setDuration(2 * DateUtils.SECOND_IN_MILLIS / 5);
                    midAnimator.setInterpolator(new EaseOutInterpolator());
                    // Half the display height, the distance from the screen center to the top
                    // edge.
                    final float informationDensity = windowManager.getDefaultDisplay().getHeight() / 2;
                    midAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = animation.getAnimatedFraction();
                            // The target lifts the view by half the screen plus its own height, so
                            // it ends fully above the top edge.
                            float finalY = -informationDensity - popupView.getHeight();
                            float realY = value * finalY;
                            layoutParams.y = (int) realY;
                            windowManager.updateViewLayout(popupView, layoutParams);

                            // Fading starts when the view's top edge reaches the screen top, and
                            // alpha hits 0 when its bottom edge gets there. For example, with half
                            // screen 960 and height 400, alpha is 1 at -760, 0.5 at -960 and 0 at
                            // -1160.
                            if (realY < popupView.getHeight() / 2 - informationDensity) {
                                float alpha = (realY + informationDensity + popupView.getHeight() / 2) / popupView.getHeight();
                                popupView.setAlpha(alpha);
                            }
                        }
                    });
                    midAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            removePopup();
                        }
                    });
                    midAnimator.start();
                } else {
                    removePopup();
                }

                break;

            case POPUP_LOCATION_BOTTOM:
                ValueAnimator bottomAnimator = ValueAnimator.ofFloat(0, 1);
                bottomAnimator.setDuration(DateUtils.SECOND_IN_MILLIS / 5);
                bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        // The bottom exit mirrors the top: y goes from one sixth of the display
                        // height to minus the view height, below the bottom edge.
                        layoutParams.y = (int) (windowManager.getDefaultDisplay().getHeight() / 6 -
                                value * (popupView.getHeight() + windowManager.getDefaultDisplay().getHeight() / 6));
                        windowManager.updateViewLayout(popupView, layoutParams);
                    }
                });
                bottomAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removePopup();
                    }
                });
                bottomAnimator.setInterpolator(new EaseOutInterpolator());
                bottomAnimator.start();
                break;
        }
    }

    /**
     * The timer is armed only while SHOWING, so a cancelled entrance arms none. The countdown
     * comes from config and defaults to 3 seconds.
     */
    private void scheduleAutoDismiss() {
        if (state == STATE_SHOWING) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPopup();
                }
            }, (long) (AutopilotConfig.getDouble("topic-1526103646429-256", "smart_dock_popup_off_countdown_second", 3) * DateUtils.SECOND_IN_MILLIS));
        }
    }

    private void registerReceivers() {
        if (packageReceiver == null) {
            packageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Relies on the broadcast carrying a package URI, as the package data-scheme
                    // filter ensures for PACKAGE_REMOVED.
                    String pkgName = intent.getData().getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(pkgName)) {
                        // There is no break, so a package sitting in two slots would request one
                        // refresh per match.
                        for (int i = 0; i < dockedPackages.length; i++) {
                            if (TextUtils.equals(dockedPackages[i], pkgName)) {
                                // A refresh while SHOWING that finds fewer than four valid apps
                                // clears the removed app's slot. With four or more, the visible
                                // popup is left untouched.
                                refreshPopupData();
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            HSApplication.c().registerReceiver(packageReceiver, intentFilter);
        }

        if (homeKeyReceiver == null) {
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        String reason = intent.getStringExtra("reason");
                        // Only the homekey reason dismisses; other close-dialog broadcasts are
                        // ignored.
                        if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
                            dismissPopup();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            HSApplication.c().registerReceiver(homeKeyReceiver, intentFilter);
        }

        if (settingsObserver == null) {
            // new Handler() ties onChange delivery to the looper of the thread that calls
            // registerReceivers.
            settingsObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    dismissPopup();
                }
            };
            SmartDockSettings.registerSmartDockPopupObserver(settingsObserver);
        }
    }

    private void unregisterReceivers() {
        if (packageReceiver != null) {
            HSApplication.c().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        if (homeKeyReceiver != null) {
            HSApplication.c().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }

        if (handler != null) {
            // Passing null removes every pending runnable on this handler, including the
            // auto-dismiss timer.
            handler.removeCallbacksAndMessages(null);
        }

        if (settingsObserver != null) {
            SmartDockSettings.unregisterSmartDockObserver(settingsObserver);
            settingsObserver = null;
        }
    }

    public void refreshPopupData() {
        // Requesting up to 10 predictions leaves room to drop invalid or non-launchable packages
        // before four are picked.
        SmartDockManager.getInstance().requestPrediction(ALLOW_LEVEL, System.currentTimeMillis(), 10, new SmartDockManager.PredictionListener() {
            @Override
            public void onPredictionResult(List<PredictionResult> resultList) {
                if (resultList != null && !resultList.isEmpty()) {
                    List<String> pkgList = new ArrayList<>();
                    for (PredictionResult result : resultList) {
                        // Stops after four accepted apps. A package check that throws just skips
                        // that prediction.
                        if (pkgList.size() >= 4) {
                            break;
                        }

                        try {
                            if (AppFilter.isValidPackage(result.packageName) && AppFilter.isLaunchable(result.packageName)) {
                                pkgList.add(result.packageName);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    if (pkgList.size() < 4) {
                        // Not enough apps: clear the remaining slots of a visible popup
                        if (state == STATE_SHOWING) {
                            // Slots below the new count take the new apps. Slots beyond it are
                            // cleared.
                            for (int i = 0; i < 4; i++) {
                                String pkg = i < pkgList.size() ? pkgList.get(i) : null;
                                popupView.setAppSlot(i, pkg);
                                dockedPackages[i] = pkg;
                            }
                        }
                    } else {
                        // Created the first time four apps are available, and kept for later
                        // popups.
                        if (popupView == null) {
                            popupView = new SmartDockPopupView(HSApplication.c());
                        }

                        // While SHOWING or DISMISSING, a full result is ignored, so a visible
                        // popup is never refilled with a new set of four.
                        if (state == STATE_DISMISSED || state == STATE_REMOVED) {
                            for (int i = 0; i < 4; i++) {
                                popupView.setAppSlot(i, pkgList.get(i));
                                // dockedPackages follows the apps written to the view, so
                                // removal checks use the apps actually displayed.
                                dockedPackages[i] = pkgList.get(i);
                            }

                            showPopup();
                        }
                    }
                } else {
                    // A null or empty result dismisses a visible popup; in any other state
                    // dismissPopup returns at once.
                    dismissPopup();
                }
            }
        });
    }
}
