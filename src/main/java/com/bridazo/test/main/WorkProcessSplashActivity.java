/*
 * Acts as a splash screen that stands between an external entry point and one of five features
 * named by a launch extra. onCreate checks the extra, fetches a "Splash" interstitial ad and, if
 * one exists, shows it after a configured delay; the feature opens when the ad closes or fails, or
 * at once when no ad is fetched. openFunction starts the feature and finishes this screen. The
 * adLoaded flag and the shared handler tie the lifecycle together: whenever no ad is pending at
 * resume, the screen moves to MainActivity after one second.
 */
package com.bridazo.test.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.InterstitialAdManagerWrapper;
import com.drabevik.max.security.pro.InterstitialAdWrapper;
import com.drabevik.max.security.pro.SecurityPageLauncher;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.FeatureLauncher;
import com.drabevik.max.security.pro.AdError;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;

import java.util.List;

public class WorkProcessSplashActivity extends HSAppCompatActivity {
    private Handler handler = new Handler();
    private InterstitialAdWrapper interstitialAd;
    /**
     * True only between a successful ad fetch and the next pause; while it is true, onResume does
     * not schedule the fallback jump to MainActivity.
     */
    private boolean adLoaded;

    @Override
    public int getThemeResId() {
        return R.style.eo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e7);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.b81);
        adLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            final String functionName = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
            // A null or unknown feature name fails every equals check, so the extra is dropped and
            // onCreate returns with adLoaded false, leaving onResume to route to MainActivity.
            if (!"EXTRA_VALUE_CLEAN_WHATS_APP".equals(functionName) && !"EXTRA_VALUE_SECURITY".equals(functionName) && !"EXTRA_VALUE_CLIPBOARD_MANAGER".equals(functionName) && !"EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL".equals(functionName) && !"EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE".equals(functionName)) {
                intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
                return;
            }
            // Events for the security feature are logged under the clipboard value, so the two
            // features share one analytics label here and in the other OpenScreenAd events below.
            if ("EXTRA_VALUE_SECURITY".equals(functionName)) {
                Analytics.logEvent("OpenScreenAd", new String[]{"SplashViewed", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
            } else {
                Analytics.logEvent("OpenScreenAd", new String[]{"SplashViewed", functionName});
            }
            // Only the first fetched ad is used; a null or empty list skips the ad and opens the
            // feature directly.
            List<InterstitialAdWrapper> ads = InterstitialAdManagerWrapper.fetchOne2("Splash");
            if (ads == null || ads.isEmpty()) {
                openFunction(functionName);
            } else {
                if ("EXTRA_VALUE_SECURITY".equals(functionName)) {
                    Analytics.logEvent("OpenScreenAd", new String[]{"FetchSuccess", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
                } else {
                    Analytics.logEvent("OpenScreenAd", new String[]{"FetchSuccess", functionName});
                }
                // Set before the listener and delayed show are attached, so the first onResume
                // after this creation skips the MainActivity fallback.
                adLoaded = true;
                interstitialAd = ads.get(0);
                // The wrapper calls can throw RemoteException. A failure to attach the listener is
                // printed and the feature opens at once without showing the ad.
                try {
                    interstitialAd.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdWrapperListener() {
                        @Override
                        public void onAdDisplayed2() {
                            switch (functionName) {
                                case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                case "EXTRA_VALUE_SECURITY":
                                    TopicTracker.trackEvent("topic-1535115067092-615", "clipboard_interstitial_viewed");
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "clipboard"});
                                    break;
                                case "EXTRA_VALUE_CLEAN_WHATS_APP":
                                    TopicTracker.trackEvent("topic-1535115067092-615", "whatsapp_interstitial_viewed");
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "whatsapp"});
                                    break;
                                case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                    TopicTracker.trackEvent("topic-1535115067092-615", "notiorganizer_interstitial_viewed");
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "notiorganizer"});
                                    break;
                                case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                                    TopicTracker.trackEvent("topic-1535115067092-615", "noticenter_private_interstitial_viewed");
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Viewed", new String[]{"whichfunc", "noticenter_private"});
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onAdDisplayFailed2(AdError adError) {
                            if ("EXTRA_VALUE_SECURITY".equals(functionName)) {
                                Analytics.logEvent("OpenScreenAd", new String[]{"DisplayFailed", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
                            } else {
                                Analytics.logEvent("OpenScreenAd", new String[]{"DisplayFailed", functionName});
                            }
                            openFunction(functionName);
                        }

                        @Override
                        public void onAdClicked2() {
                            switch (functionName) {
                                case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                case "EXTRA_VALUE_SECURITY":
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "clipboard"});
                                    break;
                                case "EXTRA_VALUE_CLEAN_WHATS_APP":
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "whatsapp"});
                                    break;
                                case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "noticenter"});
                                    break;
                                case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                                    Analytics.logEvent("ExternalPush_InterstitialAd_Clicked", new String[]{"whichfunc", "noticenter_private"});
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Once an ad was fetched, closing it opens the requested feature, as does
                        // a failure to display or show it.
                        @Override
                        public void onAdClosed2() {
                            openFunction(functionName);
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                    openFunction(functionName);
                    return;
                }
                // The show waits SplashDuration milliseconds, 500 by default; onPause removes this
                // pending runnable, so leaving the screen first cancels the show.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If show2 throws, the feature opens and finishes the screen, but the
                            // PendingToShow event below is still logged.
                            interstitialAd.show2();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            openFunction(functionName);
                        }
                        if ("EXTRA_VALUE_SECURITY".equals(functionName)) {
                            Analytics.logEvent("OpenScreenAd", new String[]{"PendingToShow", "EXTRA_VALUE_CLIPBOARD_MANAGER"});
                        } else {
                            Analytics.logEvent("OpenScreenAd", new String[]{"PendingToShow", functionName});
                        }
                    }
                }, (long) RemoteConfig.getConfigValue(500, new String[]{"Application", "OpenScreenAd", "SplashDuration"}));
            }
            // Removing the extra keeps the feature request from being read again from this intent
            // object.
            intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        }
    }

    /**
     * Each known name starts its own screen; an unknown name starts nothing but still finishes
     * this activity.
     */
    private void openFunction(String functionName) {
        try {
            switch (functionName) {
                case "EXTRA_VALUE_SECURITY":
                    SecurityPageLauncher.launchSecurityPage(this);
                    break;
                case "EXTRA_VALUE_CLEAN_WHATS_APP":
                    FeatureLauncher.openWhatsAppClean(this);
                    break;
                case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                    Intent clipboardIntent = new Intent(this, ClipboardManagerActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a clipboard screen already in the task
                    // instead of stacking a second one.
                    clipboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(clipboardIntent);
                    break;
                case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                    Intent organizerIntent = new Intent(this, OrganizerBlockedActivity.class);
                    organizerIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                    // The origin name is forwarded from the launch intent, so the organizer screen
                    // learns where the user came from.
                    organizerIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                    startActivity(organizerIntent);
                    break;
                case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                    Intent darlingIntent = new Intent(this, PrivateMessageActivity.class);
                    darlingIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                    startActivity(darlingIntent);
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        // Runs after the try block even when launching threw, because the catch ignores every
        // exception; the zero animations remove the exit transition.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set when an ad was fetched, so release2 runs just for a screen that held an ad.
        if (interstitialAd != null) {
            interstitialAd.release2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing, for example while the ad covers this screen, clears the flag and drops any
        // pending delayed show or fallback, so the next resume schedules the MainActivity jump.
        adLoaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the handler first ensures at most one fallback runnable is pending at a time.
        if (!adLoaded) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The extra tells MainActivity it was opened from this entry screen; this
                    // screen finishes after starting it so back does not return here.
                    Intent intent = new Intent(WorkProcessSplashActivity.this, MainActivity.class);
                    intent.putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.a8, R.anim.z);
                    finish();
                }
            }, 1000);
        }
    }
}
