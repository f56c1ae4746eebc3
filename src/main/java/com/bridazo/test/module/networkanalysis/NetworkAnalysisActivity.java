/*
 * Shows the current network's total download and upload speed and a list of apps with their
 * network usage, and lets the user stop one app. The list is rebuilt whenever NetworkSpeedMonitor
 * reports new usage through a registered listener. A stop click checks the accessibility and
 * float-window permissions and may show permission dialogs, asking at most twice. stopNetworkApp
 * then either force stops the package behind a float window or cleans its memory while an in-page
 * overlay animates. The finish animation waits for both a one-second delay and the stop result,
 * may show an interstitial ad, and ends by fading the overlay and clearing stopping.
 */
package com.bridazo.test.module.networkanalysis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ihs.device.clean.memory.HSAppMemory;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.AccessibilityChecker;
import com.drabevik.max.security.pro.AdError;
import com.drabevik.max.security.pro.AlertManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.ByteSpeedFormatter;
import com.drabevik.max.security.pro.DeviceStateChecker;
import com.drabevik.max.security.pro.EventLogger;
import com.drabevik.max.security.pro.ImageLoader;
import com.drabevik.max.security.pro.InterstitialAdManagerWrapper;
import com.drabevik.max.security.pro.InterstitialAdWrapper;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.NetworkAnalysisFloatWindow;
import com.drabevik.max.security.pro.NetworkAppItem;
import com.drabevik.max.security.pro.NetworkSpeedMonitor;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.ForceStopManager;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SessionUtils;
import com.drabevik.max.security.pro.SpacingItemDecoration;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.networkanalysis.data.NetworkAnalysisContentProvider;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity that lists per-app network usage and runs the stop flow; fields set in initViews must
 * exist before any usage update or stop click arrives.
 */
public class NetworkAnalysisActivity extends HSAppCompatActivity {
    private TextView primaryUsageView;
    private TextView secondaryUsageView;
    private ItemAdapter<NetworkAppItem> adapter;
    private TextView networkNameView;
    /**
     * Each usage update refreshes the network name and replaces the adapter items via
     * buildItemList, which also refreshes the header totals and drops stopped packages. It is
     * registered at the end of initViews and unregistered in onDestroy.
     */
    private NetworkSpeedMonitor.UsageListener usageListener = new NetworkSpeedMonitor.UsageListener() {

        @Override
        public void onUsageChanged(List<NetworkUsageInfo> usageInfoList) {
            networkNameView.setText(getNetworkName());
            adapter.setItems(buildItemList(usageInfoList));
        }

    };
    /**
     * Packages stopped during this activity instance. buildItemList skips them, so a stopped app
     * stays hidden even if later updates still report it; nothing here removes entries.
     */
    private List<String> stoppedPackages = new ArrayList<>();
    private InterstitialAdWrapper interstitialAd;
    private Handler handler = new Handler();
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator rotateAnimator;
    private AnimatorSet animatorSet;
    /**
     * Float window used by the force-stop path. It calls back isReady to try an ad and onHidden to
     * end the stopping state.
     */
    private NetworkAnalysisFloatWindow stopController;
    /**
     * True from the start of a stop until the overlay fade ends or the float window is hidden.
     * While set, back presses and further stop clicks are ignored.
     */
    private boolean stopping;
    /**
     * Cleared by the stop or clean callback once a result arrives, on success or failure alike.
     */
    private boolean stopInProgress;
    /**
     * Set by the one-second delayed runnable; together with stopInProgress it lets whichever of
     * the two finishes last start the finish animation.
     */
    private boolean delayElapsed;
    /**
     * Set once an interstitial is shown; onResume plays the overlay fade only while this is set
     * and clears it.
     */
    private boolean pendingStopAnimation;

    /**
     * Returns null and finishes the activity when the monitor has no list. Otherwise it builds one
     * item per package not in stoppedPackages and sorts them by NetworkAppItem's ordering; if
     * sorting throws, the list keeps arrival order. As a side effect it writes the total download
     * and upload speed, taken from the content provider rather than from the passed list, into the
     * two header views.
     */
    private List<NetworkAppItem> buildItemList(List<NetworkUsageInfo> usageInfoList) {
        List<NetworkAppItem> itemList = null;
        if (usageInfoList == null) {
            finish();
        } else {
            itemList = new ArrayList<>();
            // One listener is shared by every item built in this call.
            NetworkAppItem.Listener itemListener = new NetworkAppItem.Listener() {

                @Override
                public void onStopClicked(final NetworkUsageInfo usageInfo) {
                    // Ignores clicks while another stop is running.
                    if (!stopping) {
                        // With both permissions already granted, the float-window force stop runs
                        // right away with no dialog.
                        if (AccessUtils.isAccessibilityGranted() && AccessibilityChecker.hasFloatPermission()) {
                            stopNetworkApp(true, usageInfo);
                        } else {
                            PrefsHelper prefs = PrefsHelper.getInstance(NetworkAnalysisActivity.this, "optimizer_network_analysis");
                            int pref = prefs.getInt("PREF_KEY_NETWORK_PERMISSION_ASK_COUNT", 0);
                            // The permission guide is offered at most twice, after that apps are stopped without it
                            if (pref >= 2) {
                                stopNetworkApp(false, usageInfo);
                            } else {
                                // The counter is raised before the dialog is shown, so a dismissed
                                // dialog still counts. Example: count 0 becomes 1 and a dialog
                                // shows; 1 becomes 2 and a dialog shows; at 2 the memory-clean
                                // path runs directly.
                                prefs.putInt("PREF_KEY_NETWORK_PERMISSION_ASK_COUNT", prefs.getInt("PREF_KEY_NETWORK_PERMISSION_ASK_COUNT", 0) + 1);
                                // Used whenever the user declines a permission: falls back to the
                                // in-page memory-clean path.
                                final Runnable denyRunnable = new Runnable() {

                                    @Override public void run() {
                                        stopNetworkApp(false, usageInfo);
                                    }

                                };
                                final Runnable floatGrantRunnable = new Runnable() {

                                    @Override public void run() {
                                        // CLEAR_TOP with SINGLE_TOP brings the existing instance
                                        // back to the front instead of stacking a new one, since
                                        // granting the permission took the user to another screen.
                                        Intent intent = new Intent(NetworkAnalysisActivity.this, NetworkAnalysisActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        Analytics.logEvent("Acc_Float_Permission_Grant_Success", new String[]{"which", "float", "FeatureName", "NetworkAnalysis"});

                                        EventLogger.log("topic-1540977353033-830", "float_permission_grant_succeed");
                                        stopNetworkApp(true, usageInfo);
                                    }

                                };
                                // Accessibility alone is not enough for the float path, so after
                                // it is granted the float permission is checked and its dialog
                                // chained if still missing, reusing the same grant and deny
                                // runnables.
                                Runnable accGrantRunnable = new Runnable() {

                                    @Override public void run() {
                                        Intent intent = new Intent(NetworkAnalysisActivity.this, NetworkAnalysisActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        Analytics.logEvent("Acc_Float_Permission_Grant_Success", new String[]{"which", "acc", "FeatureName", "NetworkAnalysis"});
                                        EventLogger.log("topic-1540977353033-830", "acc_permission_grant_succeed");
                                        if (AccessibilityChecker.hasFloatPermission()) {
                                            stopNetworkApp(true, usageInfo);
                                        } else {
                                            AlertManager.getInstance().showFloatPermissionDialog(NetworkAnalysisActivity.this, floatGrantRunnable, denyRunnable, "NetworkAnalysis");
                                        }
                                    }

                                };
                                // Whichever permission is missing decides the first dialog:
                                // accessibility first, otherwise only the float-window permission.
                                if (!AccessUtils.isAccessibilityGranted()) {
                                    AlertManager.getInstance().showAccessibilityPermissionDialog(NetworkAnalysisActivity.this, accGrantRunnable, denyRunnable, new SpannableString(getString(R.string.a0f, getString(R.string.a0i), getString(R.string.db))), "NetworkAnalysis");
                                } else {
                                    AlertManager.getInstance().showFloatPermissionDialog(NetworkAnalysisActivity.this, floatGrantRunnable, denyRunnable, "NetworkAnalysis");
                                }
                            }
                        }
                    }
                }

            };
            for (NetworkUsageInfo usageInfo : usageInfoList) {
                if (stoppedPackages.contains(usageInfo.getPackageName2())) {
                    continue;
                }
                itemList.add(new NetworkAppItem(NetworkAnalysisActivity.this, usageInfo, itemListener));
            }
            NetworkUsageInfo sumUsageInfo = NetworkAnalysisContentProvider.getSumUsageInfo(NetworkAnalysisActivity.this);
            try {
                Collections.sort(itemList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Totals come from the provider's summed usage, so they do not drop when a stopped
            // package is filtered from the list.
            primaryUsageView.setText(new ByteSpeedFormatter(sumUsageInfo.getDownloadSpeed()).displayText);
            secondaryUsageView.setText(new ByteSpeedFormatter(sumUsageInfo.getUploadSpeed()).displayText);
        }
        return itemList;
    }

    /**
     * Prepares the in-page overlay for a memory-clean stop: makes it fully visible, resets the
     * Lottie view to its first frame, loads the package icon into the dt image view and starts an
     * endless spin. It assigns rotateAnimator, which playFinishAnimation requires, so the finish
     * animation only runs after this.
     */
    private void startScanAnimation(String packageName) {
        findViewById(R.id.aj5).setVisibility(View.VISIBLE);
        findViewById(R.id.aj1).setVisibility(View.GONE);
        findViewById(R.id.dt).setVisibility(View.VISIBLE);
        findViewById(R.id.dt).setAlpha(1f);
        ((LottieAnimationView) findViewById(R.id.aj3)).setProgress(0f);
        findViewById(R.id.aiu).setVisibility(View.VISIBLE);
        findViewById(R.id.aiu).setAlpha(1f);
        ImageLoader.with(this).load(packageName).into((ImageView) findViewById(R.id.dt));
        findViewById(R.id.aj0).setVisibility(View.INVISIBLE);
        findViewById(R.id.aj4).setVisibility(View.VISIBLE);

        // Goes from 720 to 0 degrees each second, two turns per cycle, restarting until
        // playFinishAnimation or onDestroy cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(findViewById(R.id.aj5), "rotation", 720f, 0f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();
    }

    /**
     * With viaFloatWindow, the package is force stopped through ForceStopManager behind the float
     * window. Otherwise its memory is cleaned while the in-page overlay animates. The list is
     * rebuilt without the package before the stop begins.
     */
    private void stopNetworkApp(boolean viaFloatWindow, NetworkUsageInfo usageInfo) {
        // Records the session id of the latest stop click in the same preferences file as the
        // permission ask counter.
        PrefsHelper.getInstance(NetworkAnalysisActivity.this, "optimizer_network_analysis").putInt("PREF_KEY_LAST_STOP_CLICK_SESSION", SessionUtils.getSessionId());
        // The package is added to stoppedPackages before the rebuild, so its row disappears at
        // once, before the stop itself has a result.
        usageInfo.reset();
        stoppedPackages.add(usageInfo.getPackageName2());
        adapter.setItems(buildItemList(NetworkSpeedMonitor.getInstance().getAllUsageList()));

        Analytics.logEvent("NetAnalysis_StopAnimation_Started");
        // All three flags are reset for this stop, so values left by an earlier stop cannot
        // trigger the finish animation early.
        stopping = true;
        stopInProgress = true;
        delayElapsed = false;
        // The finish animation waits for both the minimum delay and the stop result
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: if the clean reports back after 300 ms, the callback finds delayElapsed
                // false and waits, and this runnable plays the animation at 1000 ms. If the result
                // takes 2500 ms, this runnable does nothing and the callback plays it.
                delayElapsed = true;
                if (!stopInProgress) {
                    if (viaFloatWindow) {
                        stopController.playStopAnimation();
                    } else {
                        playFinishAnimation();
                    }
                }
            }
        }, 1000);
        EventLogger.log("topic-1540977353033-830", "stop_animation_started");
        if (viaFloatWindow) {
            // The float window is shown first so it covers the screen while the force stop runs.
            stopController.show(this, usageInfo);
            List<String> packageList = new ArrayList<>(1);
            packageList.add(usageInfo.getPackageName2());
            // Settings is opened to force stop the app, so it must not be locked meanwhile
            AppLockProvider.addIgnoredPackage("com.android.settings");
            // Keeps the session alive for 10 seconds, renewed on each progress report and cut to
            // one second once a result arrives.
            SessionUtils.keepSessionAlive(10000);
            ForceStopManager.getInstance().forceStop(packageList, new ForceStopManager.StopListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress, int total, String name) {
                    SessionUtils.keepSessionAlive(10000);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    SessionUtils.keepSessionAlive(1000);
                    // Failure ends the same way as success: the activity is brought back to the
                    // front, the stop animation plays once the delay has passed, and the settings
                    // exemption is lifted.
                    Intent intent = new Intent(NetworkAnalysisActivity.this, NetworkAnalysisActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    stopInProgress = false;
                    if (delayElapsed) {
                        stopController.playStopAnimation();
                    }
                    AppLockProvider.removeIgnoredPackage("com.android.settings");
                }

                @Override
                public void onSucceeded() {
                    SessionUtils.keepSessionAlive(1000);
                    Intent intent = new Intent(NetworkAnalysisActivity.this, NetworkAnalysisActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    stopInProgress = false;
                    EventLogger.log("topic-1540977353033-830", "stopping_succeed");
                    if (delayElapsed) {
                        stopController.playStopAnimation();
                    }
                    AppLockProvider.removeIgnoredPackage("com.android.settings");
                }
            });
        } else {
            // Without the permissions, the in-page overlay animates while the package's memory is
            // cleaned through AppMemoryManager.
            startScanAnimation(usageInfo.getPackageName2());
            List<HSAppMemory> appMemoryList = new ArrayList<>(1);
            appMemoryList.add(new HSAppMemory(usageInfo.getPackageName2()));
            AppMemoryManager.getInstance().cleanMemory(appMemoryList, new AppMemoryManager.MemoryScanListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress, int total, HSAppMemory currentProcessName) {
                }

                @Override
                public void onFailed(int reason, String msg) {
                    // A failed clean still ends the animation, so the overlay never stays up
                    // waiting for a result.
                    stopInProgress = false;
                    if (delayElapsed) {
                        playFinishAnimation();
                    }
                }

                @Override
                public void onSucceeded(List<HSAppMemory> list, long bytes) {
                    stopInProgress = false;
                    EventLogger.log("topic-1540977353033-830", "stopping_succeed");
                    if (delayElapsed) {
                        playFinishAnimation();
                    }
                }

            });
        }
    }

    /**
     * Back is ignored while a stop animation runs, so the user cannot leave before it finishes.
     */
    @Override
    public void onBackPressed() {
        if (!stopping) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck);

        initViews();

        // A missing or empty entrance extra is logged as an empty string.
        String entrance = getIntent().getStringExtra("EXTRA_KEY_ENTRANCE");
        if (TextUtils.isEmpty(entrance)) {
            entrance = "";
        }
        EventLogger.log("topic-1540977353033-830", "netanalysis_viewed");
        Analytics.logEvent("NetAnalysis_Page_Viewed", new String[]{"Entrance", entrance});
        // Records an ad chance for this feature each time the page is created.
        InterstitialAdManagerWrapper.recordFrontChance("NetworkAnalysis");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables (the one-second stop delay, the float-window dismiss and
        // the post-animation ad attempt) so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (fadeAnimator != null) {
            // Listeners are removed before cancel because cancelling an animator also fires
            // onAnimationEnd, whose handlers touch views and flags.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (interstitialAd != null) {
            interstitialAd.release2();
            interstitialAd = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        // Releases the float window and stops usage updates, which would otherwise keep calling
        // into this destroyed activity.
        stopController.release();
        NetworkSpeedMonitor.getInstance().unregisterListener(usageListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the overlay fade when the activity returns after an interstitial was shown,
        // clearing stopping when the fade ends.
        if (pendingStopAnimation) {
            pendingStopAnimation = false;
            fadeAnimator = ObjectAnimator.ofFloat(findViewById(R.id.aiu), "alpha", 1.0f, 0.0f);
            fadeAnimator.setStartDelay(500);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    stopping = false;
                    findViewById(R.id.aiu).setVisibility(View.GONE);
                    EventLogger.log("topic-1540977353033-830", "stop_animation_finished");
                    Analytics.logEvent("NetAnalysis_StopAnimation_Finished");
                }
            });
            fadeAnimator.start();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header views must be found before the first buildItemList call below, because it
        // writes the speed totals into them.
        primaryUsageView = (TextView) findViewById(R.id.yy);
        secondaryUsageView = (TextView) findViewById(R.id.bgs);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.aiy);
        networkNameView = (TextView) findViewById(R.id.tl);
        networkNameView.setText(getNetworkName());
        // The first list is built synchronously from the monitor's current data; later updates
        // come through usageListener.
        adapter = new ItemAdapter<>(buildItemList(NetworkSpeedMonitor.getInstance().getAllUsageList()));

        recyclerView.setLayoutManager(new LinearLayoutManager(NetworkAnalysisActivity.this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(BitmapUtils.dpToPx(2), BitmapUtils.dpToPx(2), false));
        // isReady tries to show an ad with checkPageVisible set and returns whether one was shown;
        // onHidden ends the stopping state when the float window goes away.
        stopController = new NetworkAnalysisFloatWindow(new NetworkAnalysisFloatWindow.Callback() {
            @Override
            public boolean isReady() {
                return showInterstitialAd(true);
            }

            @Override
            public void onHidden() {
                stopping = false;
            }
        });
        recyclerView.setAdapter(adapter);
        // Registered last, so no update can reach the adapter or the header views before they are
        // set up.
        NetworkSpeedMonitor.getInstance().registerListener(usageListener);
    }


    /**
     * Fetches one ad for this feature and returns false when none is available, so the caller ends
     * the animation itself. A previous ad is released before being replaced. On a successful show
     * it sets pendingStopAnimation, dismisses the float window after 100 ms and returns true; if
     * show throws, it returns false.
     */
    private boolean showInterstitialAd(final boolean checkPageVisible) {
        InterstitialAdManagerWrapper.recordChance("NetworkAnalysis");
        List<InterstitialAdWrapper> adnexusInterstitialList = InterstitialAdManagerWrapper.fetchOne2("NetworkAnalysis");
        if (adnexusInterstitialList.isEmpty()) {
            return false;
        }

        if (interstitialAd != null) {
            interstitialAd.release2();
        }
        interstitialAd = adnexusInterstitialList.get(0);

        try {
            interstitialAd.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdWrapperListener() {
                @Override
                public void onAdDisplayed2() {
                    Analytics.logEvent("NetAnalysis_InterstitialAd_Viewed");
                    EventLogger.log("topic-1540977353033-830", "interstitial_ad_viewed");
                    // Set only when called from the float-window path, where the in-page overlay
                    // was never shown. It is switched straight to its finished state, Lottie at
                    // its last frame, so that state sits behind the ad.
                    if (checkPageVisible) {
                        findViewById(R.id.aiu).setVisibility(View.VISIBLE);
                        findViewById(R.id.aiu).setAlpha(1f);
                        ((LottieAnimationView) findViewById(R.id.aj3)).setProgress(1f);
                        findViewById(R.id.aj3).setAlpha(1f);
                        findViewById(R.id.aj5).setVisibility(View.GONE);
                        findViewById(R.id.aj1).setVisibility(View.GONE);
                        findViewById(R.id.aj4).setVisibility(View.INVISIBLE);
                        findViewById(R.id.aj0).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdDisplayFailed2(AdError error) {}

                @Override
                public void onAdClicked2() {
                    Logger.log("NetworkAnalysisActivity", "InterstitialAd AdClicked");
                    EventLogger.log("topic-1540977353033-830", "interstitial_ad_clicked");
                    Analytics.logEvent("NetAnalysis_InterstitialAd_Clicked");
                }

                @Override
                public void onAdClosed2() {
                    // Closing the ad starts the overlay fade directly, clearing the flag that
                    // onResume would otherwise act on.
                    pendingStopAnimation = false;
                    fadeAnimator = ObjectAnimator.ofFloat(findViewById(R.id.aiu), "alpha", 1.0f, 0.0f);
                    fadeAnimator.setStartDelay(500);
                    fadeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            stopping = false;
                            findViewById(R.id.aiu).setVisibility(View.GONE);
                            EventLogger.log("topic-1540977353033-830", "stop_animation_finished");
                            Analytics.logEvent("NetAnalysis_StopAnimation_Finished");
                        }
                    });
                    fadeAnimator.start();
                }
            });
        } catch (RemoteException e) {
            // A failure to attach the listener is only logged; the ad is still shown, just without
            // these callbacks.
            e.printStackTrace();
        }
        try {
            interstitialAd.show2();
            pendingStopAnimation = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopController.dismiss(false);
                }
            }, 100);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the default string a0d unless a network is connected. On Wi-Fi it shows the icon and
     * returns the SSID. On mobile it hides the icon and maps the network generation to a string;
     * generations other than 2, 3 or 4 keep the default.
     */
    private String getNetworkName() {
        String networkName = getString(R.string.a0d);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        ImageView wifiIconImage = (ImageView) findViewById(R.id.bj2);
        if (connectivityManager == null) {
            wifiIconImage.setVisibility(View.GONE);
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if ((activeNetwork != null) && (activeNetwork.isConnected())) {
                if (activeNetwork.getState() != NetworkInfo.State.CONNECTED) {
                    wifiIconImage.setVisibility(View.GONE);
                } else {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo.isConnected()) {
                        wifiIconImage.setVisibility(View.VISIBLE);
                        WifiInfo wifiInfo = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo();
                        if (wifiInfo != null) {
                            networkName = wifiInfo.getSSID();
                        } else {
                            networkName = getString(R.string.a3v);
                        }
                        // Quotes are stripped from the SSID, so "\"Home\"" becomes Home. The
                        // placeholder "<unknown ssid>" is replaced by the a3v string, the same one
                        // used when no WifiInfo is returned.
                        networkName = TextUtils.equals("<unknown ssid>", networkName) ? getString(R.string.a3v) : networkName.replace("\"", "");
                    } else {
                        wifiIconImage.setVisibility(View.GONE);
                        switch (DeviceStateChecker.getMobileNetworkGeneration(this)) {
                            case 2:
                                networkName = getString(R.string.a03);
                                break;
                            case 3:
                                networkName = getString(R.string.a04);
                                break;
                            case 4:
                                networkName = getString(R.string.a05);
                                break;
                        }
                    }
                }
            } else {
                wifiIconImage.setVisibility(View.GONE);
            }
        }
        return networkName;
    }

    /**
     * Returns at once if startScanAnimation never ran. Otherwise it stops the spin, fades the
     * Lottie view in from 0.378 while the icon fades out, and then plays the Lottie animation.
     * After 1.5 seconds it tries an ad without the page setup; if none is shown, it fades the
     * overlay after 0.5 seconds and clears stopping.
     */
    private void playFinishAnimation() {
        if (rotateAnimator == null) {
            return;
        }
        rotateAnimator.cancel();
        findViewById(R.id.aj5).setVisibility(View.GONE);

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(findViewById(R.id.aj3), "alpha", 0.378f, 1.0f);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(findViewById(R.id.dt), "alpha", 1.0f, 0.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInAnimator, fadeOutAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((LottieAnimationView) findViewById(R.id.aj3)).playAnimation();
                findViewById(R.id.aj0).setVisibility(View.VISIBLE);
                findViewById(R.id.aj4).setVisibility(View.INVISIBLE);
                findViewById(R.id.aj1).setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When an ad is shown, the overlay fade is left to onAdClosed2 or onResume
                        // instead.
                        if (!showInterstitialAd(false)) {
                            fadeAnimator = ObjectAnimator.ofFloat(findViewById(R.id.aiu), "alpha", 1.0f, 0.0f);
                            fadeAnimator.setStartDelay(500);
                            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    stopping = false;
                                    findViewById(R.id.aiu).setVisibility(View.INVISIBLE);
                                    EventLogger.log("topic-1540977353033-830", "stop_animation_finished");
                                    Analytics.logEvent("NetAnalysis_StopAnimation_Finished");
                                }
                            });
                            fadeAnimator.start();
                        }
                    }
                }, 1500);
            }
        });
        animatorSet.start();
    }

}
