/*
 * Runs the Wi-Fi boost scanning screen. It starts a looping sweep animation, checks connectivity
 * and, when connected, first queries per-app Wi-Fi usage and then scans app memory. Memory results
 * are matched to the usage list by package name to build boost items. Connected or not, the chain
 * ends by asking the scan view to stop after its current round. When that round ends the view
 * fades out, and the activity then opens the detail page with the sorted items and totals, or the
 * done page when offline or nothing matched. If the activity is paused at that moment, navigation
 * waits until onResume.
 */
package com.bridazo.test.module.wifi.wifiboost.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ihs.device.clean.memory.HSAppMemory;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.WifiUsageTracker;
import com.drabevik.max.security.pro.WifiUsageInfo;
import com.drabevik.max.security.pro.ConnectivityChecker;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppMemoryFilter;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.ThemeUtils;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostDetailActivity;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiBoostScanActivity extends HSAppCompatActivity {

    private ConnectivityChecker scanManager;
    private AppMemoryManager.MemoryScanListener memoryListener;

    private WifiBoostScanView scanView;
    private View animatedView;
    private Runnable startScanRunnable;

    /**
     * True only between onResume and onPause, so the scan-over callback navigates only while the
     * screen is in the foreground.
     */
    private boolean resumed;

    /**
     * Set once the fade-out finishes; onResume reads it to navigate when the scan ended while the
     * activity was paused.
     */
    private boolean scanCompleted;

    /**
     * Written by the connectivity result and read at navigation time to choose between the detail
     * page and the done page.
     */
    private boolean wifiConnected;
    /**
     * Snapshot from the usage listener; it must be filled before the memory scan, because
     * onAppScanned matches packages against it.
     */
    private List<WifiUsageInfo> scannedApps = new ArrayList<>();
    private long totalSpeed;
    private long totalUsage;
    /**
     * Declared as ArrayList because putParcelableArrayListExtra requires that type; each entry
     * pairs a scanned app's memory with the speed of its matching usage entry.
     */
    private ArrayList<WifiBoostItemData> boostItems = new ArrayList<>();

    @Override
    protected void applyToolbarColor() {
        StatusBarUtils.setStatusBarColor(this, ThemeUtils.getPrimaryColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pn);

        // Clears the window background, so only the layout is drawn behind the content.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(R.string.vu);
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.j4, null);
        // VectorDrawableCompat.create can return null, so tinting is skipped and a null icon is
        // passed on.
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(navigationIcon);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textHint = (TextView) findViewById(R.id.blw);
        textHint.setText(R.string.vx);

        animatedView = findViewById(R.id.r2);
        scanView = (WifiBoostScanView) findViewById(R.id.blx);
        // The scan view calls this only at the end of a round that follows requestStop, so the
        // fade and navigation never start mid-sweep.
        scanView.setScanOverAnimationListener(new WifiBoostScanView.ScanOverListener() {
            @Override
            public void onScanOver() {
                fadeOutScanView(new Runnable() {
                    @Override
                    public void run() {
                        scanCompleted = true;
                        // When paused, only the flag is left set, and onResume performs the same
                        // choice later.
                        if (resumed) {
                            if (wifiConnected) {
                                showDetailPage();
                            } else {
                                showDonePage();
                            }
                        }
                    }
                });
            }
        });
        startScanRunnable = new Runnable() {
            @Override
            public void run() {
                scanView.startScan();
            }
        };
        // The runnable is kept in a field so onDestroy can cancel the delayed start if the
        // activity dies within the 300 ms.
        scanView.postDelayed(startScanRunnable, 300);

        scanManager = new ConnectivityChecker();
        scanManager.setListener(new ConnectivityChecker.Listener() {
            @Override
            public void onResult(boolean connected) {
                wifiConnected = connected;
                if (connected) {
                    // Usage is queried before the memory scan, because the memory callbacks need
                    // scannedApps to already hold the usage list.
                    scanApps(new Runnable() {
                        @Override
                        public void run() {
                            scanAppMemory(new Runnable() {
                                @Override
                                public void run() {
                                    // Show finding result after at least one scan animation.
                                    scanView.requestStop();
                                }
                            });
                        }
                    });
                } else {
                    // Show done after at least one scan animation.
                    scanView.requestStop();
                }
            }
        });
        scanManager.start();

        DoneActivityLauncher.onModuleStart("WifiBoost");
        Analytics.logEvent("WiFiBoost_ScanningPage_Viewed");
    }

    @Override
    protected void onDestroy() {
        // Teardown cancels the pending start, stops the animation without firing its end listener,
        // stops the checker and detaches every listener registered here, so no callback reaches a
        // destroyed activity.
        scanView.removeCallbacks(startScanRunnable);
        scanView.stopScan();
        scanManager.stop();
        if (memoryListener != null) {
            AppMemoryManager.getInstance().removeListener(memoryListener);
        }
        WifiUsageTracker.getInstance().setStateListener(null);
        WifiUsageTracker.getInstance().setUsageListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home also finishes the activity, but the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // Catches a scan that finished while the activity was paused; both pages finish this
        // activity after navigating.
        if (scanCompleted) {
            if (wifiConnected) {
                showDetailPage();
            } else {
                showDonePage();
            }
        }

    }

    /**
     * Registers the usage listener before calling queryValidUsage. Each delivery replaces the
     * snapshot and totals, then runs completeRunnable.
     */
    private void scanApps(final Runnable completeRunnable) {
        WifiUsageTracker.getInstance().setUsageListener(new WifiUsageTracker.UsageListener() {
            @Override
            public void onUsageReady(List<WifiUsageInfo> usages, long totalSpeed, long totalData) {
                scannedApps.clear();
                scannedApps.addAll(usages);
                WifiBoostScanActivity.this.totalSpeed = totalSpeed;
                WifiBoostScanActivity.this.totalUsage = totalData;
                if (completeRunnable != null) {
                    completeRunnable.run();
                }
            }
        });
        WifiUsageTracker.getInstance().queryValidUsage();
    }

    private void scanAppMemory(final Runnable completeRunnable) {
        AppMemoryManager.getInstance().setFilter(AppMemoryFilter.create(false));
        // The listener is kept in memoryListener so onDestroy can remove it from the shared
        // manager.
        AppMemoryManager.getInstance().addListener(memoryListener = new AppMemoryManager.MemoryScanListener() {

            @Override
            public void onScanStart() {

            }

            @Override
            public void onAppScanned(int index, int total, HSAppMemory appMemory) {
                // Linear search over the usage list: the first entry with the same package makes
                // one item carrying that entry's speed, and the view count is updated; apps
                // without Wi-Fi usage are ignored.
                for (WifiUsageInfo usage : scannedApps) {
                    if (appMemory.getPackageName().equals(usage.getPackageName())) {
                        WifiBoostItemData itemData = new WifiBoostItemData(appMemory, usage.getSpeed());
                        boostItems.add(itemData);
                        scanView.setScannedAppCount(boostItems.size());
                        break;
                    }
                }
            }

            @Override
            public void onScanError(int code, String msg) {
                // An error still runs the completion, so the animation stops and navigation goes
                // ahead with whatever items were collected before the error.
                if (completeRunnable != null) {
                    completeRunnable.run();
                }
            }

            @Override
            public void onScanFinished(List<HSAppMemory> results, long totalSize) {
                // Runs only on a finished scan. onScanError runs the same runnable, so requestStop
                // is reached either way.
                if (completeRunnable != null) {
                    completeRunnable.run();
                }
            }

        });
    }

    private void fadeOutScanView(final Runnable runnable) {
        // Fades the container from opaque to transparent in 150 ms; the follow-up runs from
        // onAnimationEnd, so navigation starts only after the fade.
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(animatedView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(150);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        alphaAnimator.start();
    }

    private void showDetailPage() {
        // An empty item list, such as when no scanned app used Wi-Fi, goes to the done page even
        // though the device is connected.
        if (boostItems.isEmpty()) {
            showDonePage();
        } else {
            Collections.sort(boostItems, new Comparator<WifiBoostItemData>() {
                @Override
                public int compare(WifiBoostItemData o1, WifiBoostItemData o2) {
                    // Sorts in descending order of data size, for example sizes 5, 12 and 8 become
                    // 12, 8 and 5. Equal sizes compare as 0.
                    return o1.getDataSize() > o2.getDataSize() ? -1 : (o1.getDataSize() < o2.getDataSize() ? 1 : 0);
                }
            });
            Intent intent = new Intent(this, WifiBoostDetailActivity.class);
            intent.putParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST", boostItems);
            intent.putExtra("EXTRA_WIFI_TOTAL_SPEED", totalSpeed);
            intent.putExtra("EXTRA_WIFI_TOTAL_USAGE", totalUsage);
            startActivity(intent);
            // The same animation is used for both enter and exit. finish() follows so that back
            // does not return to the scan.
            overridePendingTransition(R.anim.a9, R.anim.a9);
            finish();
        }
    }

    private void showDonePage() {
        // Reached both when offline and when no items matched; the event is logged before
        // launching the shared done page for this module.
        Analytics.logEvent("WiFiBoost_DonePage_GoDirectly");
        DoneActivityLauncher.launch(this, "WifiBoost",
                getString(R.string.vu),
                getString(R.string.at2), "");
        finish();
    }
}
