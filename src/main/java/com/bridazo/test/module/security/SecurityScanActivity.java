/*
 * Drives a security scan screen that combines an engine scan of installed apps with four local
 * checks, each shown as a row in a scrolling list. onCreate calls setupToolbar,
 * registerLanguageObserver and resetScanState in that order, because each later step reads views
 * or the listener that an earlier one assigned. The engine callbacks supply up to 88 progress
 * points and each of the first four rows adds 3. The jump to 100 and the end color wait for both
 * the last row and the engine's finish, whichever comes second. When the circle view reports the
 * end, the scan views are hidden, the scan is stopped and ScanResultActivity opens, at once if the
 * activity is resumed or else from onResume.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppFilter;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.EngineUpdateManager;
import com.drabevik.max.security.pro.SecurityStatus;
import com.drabevik.max.security.pro.SecurityNotifier;
import com.drabevik.max.security.pro.ThreatChecker;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.mainpager.home.SecurityCircleView;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.bridazo.test.module.security.view.SecurityScanBottomView;
import com.bridazo.test.view.CustomScanItemView;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanActivity extends HSAppCompatActivity {
    /**
     * Boolean intent extra, default false. When true, extra analytics events are logged at scan
     * start and end, and the result screen receives EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN_RESULT.
     */
    private static final String EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN = "EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN";

    /**
     * Values for scanResultState. 0 means no scan is in progress, both before resetScanState and
     * after stopScan. Any value other than RUNNING lets the last list row apply the end visuals.
     */
    private static final int SCAN_RESULT_STATE_RUNNING = 1;
    private static final int SCAN_RESULT_STATE_FINISHED_SAFE = 2;
    private static final int SCAN_RESULT_STATE_FINISHED_THREAT = 3;

    /**
     * Key in SecurityStatus prefs, set by the first startScan, so the scan badge appears only on
     * the first scan ever.
     */
    private static final String PREF_KEY_HAS_SCANNED = "PREF_KEY_HAS_SCANNED";

    /**
     * Created with the activity on the main thread. It delays the badge animations and brings the
     * browsing history result back to the main thread; onDestroy drops its pending posts.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds at scan start. stopScan sets it to 0 after logging, so its duration event is
     * sent at most once per start.
     */
    private long scanStartTime;
    /**
     * Target progress in percent. The engine adds up to 88 and each local check adds 3; onScanEnd
     * sets 100 to tell onResume to open the result screen.
     */
    private int scanProgress;
    /**
     * Value currently shown in progressTextView, kept in step by the progress animator, so a new
     * animation starts where the last one stopped.
     */
    private int displayedProgress;
    /**
     * Engine index reached at the previous progress callback, so that only the progress made since
     * then is added.
     */
    private int lastProgressIndex;
    /**
     * Count of failed local checks, summed with virusCount and privacyIssueCount into the summary
     * text.
     */
    private int systemIssueCount;
    private int browsingHistoryCount;
    private int virusCount;
    private int privacyIssueCount;
    /**
     * Color last applied to the header and texts; animateColorTo starts from it.
     */
    private int currentColor;
    private int scanResultState = 0;

    /**
     * Set in onResume and cleared in onPause. onScanEnd opens the result screen only while it is
     * true.
     */
    private boolean isResumed;
    /**
     * Set when the list reaches its last row, and cleared by resetScanState and stopScan. Until it
     * is set, progress stays below 100, the engine finish callbacks skip the end visuals and the
     * top row gets no per-app updates.
     */
    private boolean isAnimationRequested;

    private ValueAnimator progressAnimator;
    private ValueAnimator colorAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator fadeOutAnimator;

    private TextView progressTextView;
    private TextView subTitleTextView;
    private TextView summaryTextView;
    private TextView scanBadgeView;
    private View topBackgroundView;
    private SecurityCircleView securityCircleView;
    private SecurityScanBottomView scanBottomView;
    private EngineUpdateManager.ScanListener scanListener;

    /**
     * Animates the number in progressTextView from displayedProgress to progress over 300 ms. A
     * target of 100 or more is ignored until isAnimationRequested is set, so the number cannot
     * reach 100 before the last row. Any running animator is cancelled first so two animations do
     * not write the text at once. For example, with 40 shown and a target of 52, the text runs 40
     * through 52 even if an earlier animation toward 46 was still going.
     */
    private void animateProgressTo(final int progress) {
        if (progress < 100 || isAnimationRequested) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator.removeAllUpdateListeners();
            }
            progressAnimator = ValueAnimator.ofInt(displayedProgress, progress);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    displayedProgress = (int) valueAnimator.getAnimatedValue();
                    progressTextView.setText(String.valueOf(displayedProgress));
                }
            });
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.setDuration(300).start();
        }
    }

    /**
     * Blends the header, progress and subtitle color from currentColor to the color SecurityStatus
     * gives for the score in, over 700 ms. Callers pass 20 when an issue is found and 0 when the
     * scan ends safe. Nothing starts when the two colors match. currentColor follows every frame,
     * so a later call continues from the blended value.
     */
    private void animateColorTo(int in) {
        final int from = currentColor;
        final int to = SecurityStatus.getStatusColor(in, this);
        if (from != to) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    topBackgroundView.setBackgroundColor(value);
                    currentColor = value;
                    progressTextView.setTextColor(value);
                    subTitleTextView.setTextColor(value);
                }
            });
            colorAnimator.setDuration(700).start();
        }
    }

    /**
     * Binds the progress, subtitle and summary views and colors them from the stored security
     * score. It then builds the five list rows and the list and engine listeners, and starts the
     * entrance and list animations. It reads topBackgroundView and securityCircleView, so
     * setupToolbar must run first; resetScanState needs the scanListener and text views assigned
     * here.
     */
    private void registerLanguageObserver() {
        progressTextView = (TextView) findViewById(R.id.amv);
        subTitleTextView = (TextView) findViewById(R.id.amy);
        currentColor = SecurityStatus.getStatusColor(SecurityStatus.getSecurityScore(), this);
        topBackgroundView.setBackgroundColor(currentColor);
        progressTextView.setTextColor(currentColor);
        subTitleTextView.setTextColor(currentColor);

        summaryTextView = (TextView) findViewById(R.id.ayz);
        summaryTextView.setVisibility(View.VISIBLE);
        // Shows the zero-issue summary before any result arrives; resetScanState sets the same
        // text again.
        summaryTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.ad, 1, 0)));

        scanBottomView = (SecurityScanBottomView) findViewById(R.id.b22);
        scanBottomView.setVisibility(View.VISIBLE);

        // The order of these rows fixes the indexes handled in onTopItemChanged: rows 0 to 3 run
        // the local checks, and row 4 receives per-app engine progress.
        CustomScanItemView customView0 = new CustomScanItemView(this, getString(R.string.acr), VectorDrawableCompat.create(getResources(), R.drawable.a8y, null));
        CustomScanItemView customView1 = new CustomScanItemView(this, getString(R.string.acn), VectorDrawableCompat.create(getResources(), R.drawable.a8v, null));

        CustomScanItemView customView2 = new CustomScanItemView(this, getString(R.string.aco), VectorDrawableCompat.create(getResources(), R.drawable.a8x, null));
        CustomScanItemView customView3 = new CustomScanItemView(this, getString(R.string.acm), VectorDrawableCompat.create(getResources(), R.drawable.a8u, null));
        CustomScanItemView customView4 = new CustomScanItemView(this, getString(R.string.acw), VectorDrawableCompat.create(getResources(), R.drawable.a8z, null));

        List<CustomScanItemView> customScanItemViewList = new ArrayList<>();

        customScanItemViewList.add(customView0);
        customScanItemViewList.add(customView1);
        customScanItemViewList.add(customView2);
        customScanItemViewList.add(customView3);
        customScanItemViewList.add(customView4);

        scanBottomView.setCustomScanItemViewList(customScanItemViewList);
        scanBottomView.setListItemListener(new SecurityScanBottomView.ScrollListener() {
            // When the last row finishes, the circle view is asked to stop; the end of the scan is
            // then handled in its onScanEnd listener.
            @Override
            public void onLastItemDone() {
                securityCircleView.requestStop();
            }

            // Each change of the top row runs its check and adds 3 points, so the four checks add
            // 12 in all on top of the engine's share. Row 4 sets isAnimationRequested. If the
            // engine has already finished, row 4 also applies the end color, the final 100 and the
            // row's final state that the engine callbacks skipped.
            @Override
            public void onTopItemChanged(int top) {
                if (top == 0) {
                    handleRealTimeProtectionCheck();
                    scanProgress += 3;
                    animateProgressTo(scanProgress);
                } else if (top == 1) {
                    checkBrowsingHistory();

                    scanProgress += 3;
                    animateProgressTo(scanProgress);
                } else if (top == 2) {
                    checkClipboard();

                    scanProgress += 3;
                    animateProgressTo(scanProgress);
                } else if (top == 3) {
                    checkAppLock();

                    scanProgress += 3;
                    animateProgressTo(scanProgress);
                } else if (top == 4) {
                    isAnimationRequested = true;
                    if (scanResultState != SCAN_RESULT_STATE_RUNNING) {
                        if (isSafe()) {
                            animateColorTo(0);
                        }
                        animateProgressTo(100);

                        if (scanResultState == SCAN_RESULT_STATE_FINISHED_SAFE) {
                            scanBottomView.getCurrentTopItemView().animateProgress(100, true, 300);
                        } else if (scanResultState == SCAN_RESULT_STATE_FINISHED_THREAT) {
                            scanBottomView.getCurrentTopItemView().animateProgress(100, false, 300);
                        }
                    }
                }
            }
        });

        // The engine listener keeps its own app count and threat flag, and updates the activity's
        // counters and views from its callbacks.
        scanListener = new EngineUpdateManager.ScanListener() {
            // Number of apps to scan, set by onScanStarted and used to scale progress.
            private int totalCount = 0;
            // Becomes true at the first threat and stays true; it decides between the threat and
            // safe end states.
            private boolean hasThreat;
            private PrefsHelper prefs = PrefsHelper.getInstance(SecurityScanActivity.this, "optimizer_security_scan_listener");

            // Maps a duration in seconds to the label of the first bound it falls under: 45 gives
            // "60", 350 gives "400", and 500 or more gives "600+".
            private String bucketOf(long time) {
                return time < 30 ? "30" :
                        time < 60 ? "60" :
                                time < 90 ? "90" :
                                        time < 120 ? "120" :
                                                time < 150 ? "150" :
                                                        time < 180 ? "180" :
                                                                time < 210 ? "210" :
                                                                        time < 240 ? "240" :
                                                                                time < 270 ? "270" :
                                                                                        time < 300 ? "300" :
                                                                                                time < 400 ? "400" :
                                                                                                        time < 500 ? "500" : "600+";
            }

            // Logs the scan duration, using a separate event for the first report ever, as kept by
            // a flag in the same prefs, and then logs the number of viruses found. The start time
            // is whatever onScanStarted last stored. If none was stored, the default 0 makes the
            // duration the seconds since the epoch, which falls in "600+".
            private void reportScanTime() {
                long startTime = prefs.getLong("MMKV_KEY_SECURITY_SCAN_START_TIME", 0L);
                long time = (System.currentTimeMillis() - startTime) / 1000;
                if (prefs.getBoolean("MMKV_KEY_SECURITY_SCAN_TIME_REPORTED", false)) {
                    Analytics.logEvent("Security_Not_First_Scan_Duration", new String[] {"time", bucketOf(time)});
                } else {
                    Analytics.logEvent("Security_First_Scan_Duration", new String[] {"time", bucketOf(time)});
                    prefs.putBoolean("MMKV_KEY_SECURITY_SCAN_TIME_REPORTED", true);
                }
                Analytics.logEvent("Virus_Detected", new String[] {"virusIssuesCount", "" + virusCount});
            }

            @Override
            public void onScanStarted(int count) {
                // The start time stored below is what reportScanTime later subtracts from.
                totalCount = count;
                //统计Fast Scan时间开始
                prefs.putLong("MMKV_KEY_SECURITY_SCAN_START_TIME", System.currentTimeMillis());
            }

            @Override
            public void onScanProgress(int index, HSSecurityInfo result) {
                // On the first threat, the stored virus packages are cleared before adding, so the
                // stored list holds only this scan's packages. Each threat is also handed to
                // SecurityNotifier, which startScan cleared.
                if (ThreatChecker.isThreat(result)) {
                    if (!hasThreat) {
                        SecurityProvider.clearVirusPackages(HSApplication.c());
                    }
                    hasThreat = true;
                    ++virusCount;
                    SecurityStatus.setLastScanTime(System.currentTimeMillis());
                    SecurityProvider.addVirusPackage(HSApplication.c(), result.getPackageName());
                    SecurityNotifier.getInstance().addThreat(result);
                    // The color shifts to the issue color only on the first virus; later ones only
                    // refresh the summary count.
                    if (virusCount == 1) {
                        updateIssueCount();
                    }
                    summaryTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.ad,
                            systemIssueCount + virusCount + privacyIssueCount,
                            (systemIssueCount + virusCount + privacyIssueCount))));
                }

                // Progress is the share of apps scanned since the last callback, scaled to 88
                // points. For example, with 50 apps and the index moving from 10 to 15, 88 * 5 /
                // 50 = 8.8 is added. The compound assignment to the int field truncates the sum,
                // so fractions are lost at each step.
                if (index < totalCount) {
                    scanProgress += 88f * (index - lastProgressIndex) / totalCount;
                    lastProgressIndex = index;
                    if (scanProgress < 100) {
                        animateProgressTo(scanProgress);
                    }

                    // Until the last row is on top, the top row belongs to a local check, so
                    // per-app text and percent are written only after isAnimationRequested. For
                    // example, 15 of 50 apps gives 15 * 100 / 50 = 30.
                    if (isAnimationRequested) {
                        scanBottomView.getCurrentTopItemView().setPackageTextView(result.getAppName() + ": " + result.getPackageName());
                        scanBottomView.getCurrentTopItemView().animateProgress(index * 100 / totalCount, hasThreat, 300);
                    }
                }
            }

            // resetScanState also calls this directly when the engine is not ready, which ends the
            // scan as safe unless a threat was seen. A failure still sets a finished state, so the
            // last row can apply the end visuals if it arrives later.
            @Override
            public void onScanFailed(int progress, String errorMsg) {
                if (hasThreat) {
                    scanResultState = SCAN_RESULT_STATE_FINISHED_THREAT;
                } else {
                    scanResultState = SCAN_RESULT_STATE_FINISHED_SAFE;
                    SecurityProvider.clearVirusPackages(HSApplication.c());
                }

                // If the last row is already on top, the end visuals are applied here; otherwise
                // the row 4 branch of onTopItemChanged applies them.
                if (isAnimationRequested) {
                    if (isSafe()) {
                        animateColorTo(0);
                    }
                    animateProgressTo(100);

                    if (scanResultState == SCAN_RESULT_STATE_FINISHED_SAFE) {
                        scanBottomView.getCurrentTopItemView().animateProgress(100, true, 300);
                    } else if (scanResultState == SCAN_RESULT_STATE_FINISHED_THREAT) {
                        scanBottomView.getCurrentTopItemView().animateProgress(100, false, 300);
                    }
                }

                //统计Fast Scan时间和次数结束
                reportScanTime();
            }

            // Same end handling as onScanFailed; in addition, it records that a scan completed and
            // how many apps it covered.
            @Override
            public void onScanSucceeded(List<HSSecurityInfo> list) {
                if (hasThreat) {
                    scanResultState = SCAN_RESULT_STATE_FINISHED_THREAT;
                } else {
                    scanResultState = SCAN_RESULT_STATE_FINISHED_SAFE;
                    SecurityProvider.clearVirusPackages(HSApplication.c());
                }

                SecurityStatus.setLastScanTime(System.currentTimeMillis());

                SecurityProvider.setScanCompleted(SecurityScanActivity.this, true);
                SecurityProvider.setScannedAppCount(HSApplication.c(), totalCount);

                if (isAnimationRequested) {
                    if (isSafe()) {
                        animateColorTo(0);
                    }
                    animateProgressTo(100);

                    if (scanResultState == SCAN_RESULT_STATE_FINISHED_SAFE) {
                        scanBottomView.getCurrentTopItemView().animateProgress(100, true, 300);
                    } else if (scanResultState == SCAN_RESULT_STATE_FINISHED_THREAT) {
                        scanBottomView.getCurrentTopItemView().animateProgress(100, false, 300);
                    }
                }

                //统计Fast Scan时间和次数结束
                reportScanTime();
            }
        };

        // Timer read by stopScan's analytics; resetScanState sets it again right after.
        scanStartTime = System.currentTimeMillis();
        securityCircleView.playEntrance();
        scanBottomView.startScanAnimation();
        // Bound here so it exists before startScan's delayed showScanBadge runs.
        scanBadgeView = (TextView) findViewById(R.id.bej);
    }

    /**
     * Shows the circle background and indicator, pads the header below the status bar, and sets
     * the toolbar title and back button. It also wires the circle's end listener and logs the page
     * view events. It assigns topBackgroundView and securityCircleView, which
     * registerLanguageObserver reads.
     */
    private void setupToolbar() {
        View circleBg = findViewById(R.id.amx);
        circleBg.setVisibility(View.VISIBLE);

        View circleIndicator = findViewById(R.id.li);
        circleIndicator.setVisibility(View.VISIBLE);


        topBackgroundView = findViewById(R.id.b10);
        // Top padding equal to the status bar height keeps the header content below the status bar
        // styled in applyToolbarColor.
        topBackgroundView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.az5);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitleTextColor(getResources().getColor(R.color.r2));
        toolbar.setTitle(getString(R.string.aef));
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.j6, null);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        securityCircleView = (SecurityCircleView) findViewById(R.id.b0w);
        securityCircleView.setTouchable(false);
        securityCircleView.setSecurityCircleScanListener(new SecurityCircleView.ScanListener() {
            // Hides the scan views and stops the engine scan. It then opens the result screen now
            // if the activity is resumed; otherwise scanProgress is set to 100 so the next
            // onResume opens it.
            @Override
            public void onScanEnd() {
                hideScanViews();

                securityCircleView.setAlpha(0);

                if (isResumed) {
                    goToScanResult();
                } else {
                    scanProgress = 100;
                }


                if (getIntent().getBooleanExtra(EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN, false)) {
                    Analytics.logEvent("WordsWarning_ScanDone_FirstMainShow");
                }
            }
        });

        // Remote config flag with default false; the logo is shown only when it is on.
        if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
            View logo_link = findViewById(R.id.app);
            logo_link.setVisibility(View.VISIBLE);
        }

        TopicTracker.logEvent("topic-7705zbeha", "scanningpage_viewed");
        TopicTracker.logEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", new String[] {"Location", "ScanningPage"});
    }

    /**
     * Clears scan notifications, keeps the screen on until stopScan, and resets every counter and
     * the displayed texts. It then starts the engine, or ends at once through onScanFailed if the
     * engine is not ready. The counters must be zero before startScan, since its callbacks add to
     * them.
     */
    private void resetScanState() {
        cancelScanNotifications();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        scanResultState = SCAN_RESULT_STATE_RUNNING;
        isAnimationRequested = false;
        scanStartTime = System.currentTimeMillis();

        scanProgress = 0;
        displayedProgress = 0;
        lastProgressIndex = 0;
        systemIssueCount = 0;
        browsingHistoryCount = 0;
        virusCount = 0;
        privacyIssueCount = 0;

        summaryTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.ad, 1, 0)));
        progressTextView.setText("0");

        if (EngineUpdateManager.getInstance().isEngineReady()) {
            startScan();
        } else {
            scanListener.onScanFailed(1, "Virus not ready, scan abandon");
        }
    }

    /**
     * Clears pending threats in SecurityNotifier, applies the app filter and starts the scan with
     * scanListener. On the first scan ever, the badge fades in after 1 second and fades out 2
     * seconds later.
     */
    private void startScan() {
        // 清除未处理的安全通知
        SecurityNotifier.getInstance().clear();

        // 开始病毒扫描
        EngineUpdateManager.getInstance().setScanFilter(new HSAppFilter().a());
        EngineUpdateManager.getInstance().scan(scanListener);

        if (!SecurityStatus.getPrefs().getBoolean(PREF_KEY_HAS_SCANNED, false)) {
            SecurityStatus.getPrefs().putBoolean(PREF_KEY_HAS_SCANNED, true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScanBadge();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideScanBadge();
                        }
                    }, 2000);
                }
            }, 1000);
        }
    }

    /**
     * Stores the system and privacy counts for the result screen, opens it and finishes this
     * activity. The first-scan extra is true when SecurityProvider reports that no result screen
     * has been shown yet.
     */
    private void goToScanResult() {

        SecurityProvider.setSystemIssueCount(HSApplication.c(), systemIssueCount);
        SecurityProvider.setPrivacyIssueCount(HSApplication.c(), privacyIssueCount);

        SecurityStatus.setLastScanTime(System.currentTimeMillis());

        Intent intent = new Intent(SecurityScanActivity.this, ScanResultActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.isScanResultShown(HSApplication.c()));
        if (this.getIntent().getBooleanExtra(EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN, false)) {
            intent.putExtra("EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN_RESULT", true);
        }
        startActivity(intent);
        finish();
        // Called after startActivity and finish, with the same animation for entering and leaving.
        overridePendingTransition(R.anim.a9, R.anim.a9);
    }

    /**
     * 在进入scan result状态时隐藏scan期间的view们
     */
    private void hideScanViews() {
        securityCircleView.setVisibility(View.GONE);
        summaryTextView.setVisibility(View.GONE);

        progressTextView.setVisibility(View.GONE);
        subTitleTextView.setVisibility(View.GONE);
        scanBottomView.setVisibility(View.GONE);

        // Stopping here cancels the engine scan and logs the animation event as the result
        // appears.
        stopScan();
    }

    /**
     * The system count comes from the field of this activity for the current scan. The privacy
     * count comes from what SecurityProvider has stored.
     */
    private boolean isSafe() {
        // The result picks the safe color at the end and the Safe or Danger label in stopScan.
        return virusCount == 0 && systemIssueCount <= 0 && SecurityProvider.getPrivacyIssueCount(HSApplication.c()) <= 0;
    }

    /**
     * Shows the total of system, virus and privacy issues, used both as the plural quantity and as
     * the format argument; with 1, 2 and 0 it formats 3. It also starts the shift to the color for
     * score 20.
     */
    private void updateIssueCount() {
        summaryTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.ad,
                systemIssueCount + virusCount + privacyIssueCount,
                (systemIssueCount + virusCount + privacyIssueCount))));
        animateColorTo(20);
    }

    private void handleRealTimeProtectionCheck() {
        // The check passes when real-time protection is on or when this issue type is turned off
        // in SecurityStatus.
        boolean safe = SecurityProvider.isRealTimeProtectionEnabled(SecurityScanActivity.this) || !SecurityStatus.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
        if (!safe) {
            ++systemIssueCount;
            updateIssueCount();
        }

        // The count is stored, with a fresh last scan time, only once it is above zero;
        // goToScanResult stores the final value either way.
        if (systemIssueCount > 0) {
            SecurityProvider.setSystemIssueCount(HSApplication.c(), systemIssueCount);
            SecurityStatus.setLastScanTime(System.currentTimeMillis());
        }

        // Marks the current top row finished with the check's result.
        scanBottomView.getCurrentTopItemView().animateProgress(100, safe, 300);
    }

    private void checkBrowsingHistory() {
        // The history count is read on a new thread and the result is posted through handler, so
        // the counter, stored values and views change only on the main thread. When the issue type
        // is off, the count keeps the 0 set by resetScanState.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SecurityStatus.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                    browsingHistoryCount = SecurityStatus.getBrowsingHistoryCount();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SecurityProvider.setBrowsingHistoryCount(HSApplication.c(), browsingHistoryCount);

                        if (browsingHistoryCount > 0) {
                            ++systemIssueCount;
                            updateIssueCount();
                        }

                        if (systemIssueCount > 0) {
                            SecurityProvider.setSystemIssueCount(HSApplication.c(), systemIssueCount);
                            SecurityStatus.setLastScanTime(System.currentTimeMillis());
                        }

                        scanBottomView.getCurrentTopItemView().animateProgress(100, browsingHistoryCount <= 0, 300);
                    }
                });
            }
        }).start();
    }

    private void checkClipboard() {
        // Passes when the clipboard is empty or the clipboard issue type is turned off.
        boolean safe = SecurityStatus.isClipboardEmpty() || !SecurityStatus.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CLIPBOARD");
        if (!safe) {
            ++systemIssueCount;
            updateIssueCount();
        }

        if (systemIssueCount > 0) {
            SecurityProvider.setSystemIssueCount(HSApplication.c(), systemIssueCount);
            SecurityStatus.setLastScanTime(System.currentTimeMillis());
        }

        scanBottomView.getCurrentTopItemView().animateProgress(100, safe, 300);
    }

    private void checkAppLock() {
        // Remote flag with default true; the check passes when the flag is off or SecurityStatus
        // reports that app lock is not needed.
        boolean safe = !AutopilotConfig.getBoolean("topic-1527841156493-291", "with_applock", true) || !SecurityStatus.needsAppLock();
        if (!safe) {
            ++systemIssueCount;
            updateIssueCount();
        }

        if (systemIssueCount > 0) {
            SecurityProvider.setSystemIssueCount(HSApplication.c(), systemIssueCount);
            SecurityStatus.setLastScanTime(System.currentTimeMillis());
        }

        scanBottomView.getCurrentTopItemView().animateProgress(100, safe, 300);
    }

    /**
     * Fades the badge in over 150 ms. At the start, the badge is made visible and its background
     * corners are set to half its smaller side, giving a pill shape; for example, 40 by 120 pixels
     * gives a radius of 20.
     */
    private void showScanBadge() {
        fadeInAnimator = ObjectAnimator.ofFloat(scanBadgeView, "alpha", 0, 1);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanBadgeView.setVisibility(View.VISIBLE);
                GradientDrawable drawable = (GradientDrawable) scanBadgeView.getBackground();
                drawable.setCornerRadius(Math.min(scanBadgeView.getWidth(),
                        scanBadgeView.getHeight()) / 2);
            }
        });
        fadeInAnimator.setDuration(150).start();
    }

    /**
     * Fades the badge out over 150 ms and sets it to GONE at the end, so it no longer takes part
     * in layout.
     */
    private void hideScanBadge() {
        fadeOutAnimator = ObjectAnimator.ofFloat(scanBadgeView, "alpha", 1, 0);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scanBadgeView.setVisibility(View.GONE);
            }
        });
        fadeOutAnimator.setDuration(150).start();
    }

    /**
     * Cancel all scan related notifications.
     */
    private void cancelScanNotifications() {
        // Runs first in resetScanState, so these notifications are removed when a new scan begins.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(803012);
        nm.cancel(803014);
        nm.cancel(803013);
    }

    /**
     * Called from hideScanViews and onDestroy, so it can run twice. The scanStartTime check lets
     * only the first call log the animation event, with the duration in whole seconds; for
     * example, 12.7 s gives "12". It also cancels the engine scan, drops the keep-screen-on flag
     * and sets scanResultState to 0.
     */
    private void stopScan() {

        EngineUpdateManager.getInstance().cancelScan(scanListener);

        isAnimationRequested = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        securityCircleView.stopAnimations();
        scanBottomView.reset();

        scanResultState = 0;

        if (scanStartTime > 0) {
            Long animationTimeLength = (System.currentTimeMillis() - scanStartTime) / 1000;
            scanStartTime = 0;
            String scanningResult = isSafe() ? "Safe" : "Danger";

            Analytics.logEvent("Security_ScanningAnimation_Finished",
                    new String[] {"ScanningResult", scanningResult, "AnimationTimeLength", animationTimeLength.toString()});
        }
    }

    /**
     * On KitKat and later, styles the status bar and sets its alpha to 44; older versions keep the
     * default.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.applyStatusBarStyle(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
        }
    }

    /**
     * Logs an extra event when the MMKV_KEY_FIRST_DOWNLOAD_SUCCESS flag is not set in that store,
     * and turns off the leaving animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optmizer_virus_update");
        if (!prefs.getBoolean("MMKV_KEY_FIRST_DOWNLOAD_SUCCESS", false)) {
            Analytics.logEvent("Scanning_Prompt_Brarilia_Download_Failed_Back");
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.is);

        getWindow().setBackgroundDrawable(null);

        // 设置开始扫描时间
        SecurityProvider.setScanStartTime(HSApplication.c(), System.currentTimeMillis());

        // Order matters: setupToolbar assigns views that registerLanguageObserver reads, and
        // resetScanState uses the listener built there and may call it at once.
        setupToolbar();
        registerLanguageObserver();
        resetScanState();

        Analytics.logEvent("Security_Scan_Started");

        if (getIntent().getBooleanExtra(EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN, false)) {
            Analytics.logEvent("WordsWarning_ScanStart_FirstMainShow");
        }

        IntentFilter engineFilter = new IntentFilter();
        engineFilter.addAction("com.ihs.device.clean.security.ENGINE_UPDATE_DONE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending badge and browsing history posts are removed first, so none of them run against
        // the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        stopScan();

        // Listeners are removed before cancel, since cancel would otherwise call them, as with
        // hideScanBadge's end listener.
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (colorAnimator != null) {
            colorAnimator.removeAllUpdateListeners();
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }

        if (fadeInAnimator != null) {
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;


        // If onScanEnd ran while the activity was paused, scanProgress is 100, and the result
        // screen opens now.
        if (scanProgress >= 100) {
            goToScanResult();
        }
    }
}
