/*
 * A boost screen shown over the lock screen that runs a FastBoostView animation while apps are
 * scanned and then cleaned. The intent's boost type chooses both the tip string and the scan: type
 * 2 scans app usage, and every other value scans memory. A successful scan sets result text on the
 * view and passes the found apps to cleanApps; a failed scan sets an empty result. The activity
 * finishes when the boost finishes, or when the ad closes, in which case it first notifies
 * observers of the intent's content URI.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.WindowManager;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.AppUsageScanner;
import com.drabevik.max.security.pro.MemoryUsageProvider;
import com.drabevik.max.security.pro.DeviceStateChecker;
import com.drabevik.max.security.pro.AppMemoryFilter;
import com.drabevik.max.security.pro.ByteSizeFormatter;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmartLockerBoostActivity extends ExternalAppCompatActivity {

    private FastBoostView boostView;
    /**
     * Read once from the intent in onCreate, defaulting to 1 when the extra is absent.
     */
    private int boostType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        boostView = new FastBoostView(this);
        boostView.setAdListener(new FastBoostView.AdListener() {
            @Override
            public void onAdClosed() {
                // The intent must carry EXTRA_KEY_CONTENT_URI, since Uri.parse throws on a null
                // string.
                getContentResolver().notifyChange(Uri.parse(getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI")), null);
                finish();
            }
        });
        setContentView(boostView);

        boostType = getIntent().getIntExtra("EXTRA_KEY_BOOST_TYPE", 1);
        String title = getString(R.string.a46);
        String tips;
        // Tips map as follows: type 2 uses zp, type 3 uses zr, and any other value, including the
        // default 1, uses z3.
        switch (boostType) {
            case 2:
                tips = getString(R.string.zp);
                break;
            case 3:
                tips = getString(R.string.zr);
                break;
            default:
                tips = getString(R.string.z3);
                break;
        }
        // The animation starts before loadBoostData launches the scan, so it runs while scanning.
        // Its onFinished may close the screen before the scan callbacks arrive.
        boostView.startBoost("SmartLock_Tips", tips, title, new FastBoostView.BoostListener() {
            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onStarted() {
            }
        });

        loadBoostData(boostType);
    }

    /**
     * Java matches case 2 even though default is written first, so only type 2 takes the usage
     * scan. Types 1, 3 or any other value, such as 7, take the memory scan.
     */
    private void loadBoostData(final int boostType) {
        switch (boostType) {
            default:
                AppMemoryManager.getInstance().setScanFilter(AppMemoryFilter.createMemoryFilter(false));
                AppMemoryManager.getInstance().startScan(new AppMemoryManager.MemoryScanListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgressUpdated(int processedCount, int totalCount, HSAppMemory appMemory) {
                    }

                    @Override
                    public void onFailed(int phase, String title) {
                        boostView.setResultText("");
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> appList, long totalSize) {
                        // The title stays empty for types other than 1 and 3, so those types show
                        // a blank result.
                        Object title = "";
                        if (boostType == 1) {
                            ByteSizeFormatter byteSizeFormatter = new ByteSizeFormatter(totalSize);
                            String s = byteSizeFormatter.formattedSize;
                            SpannableString spannableString = new SpannableString(s + getString(R.string.am0));
                            // Bold covers only the formatted size, from index 0 to s.length(); the
                            // appended resource text stays plain.
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            title = spannableString;
                        } else if (boostType == 3) {
                            String batteryPercent = "";
                            // A recent clean gives a fixed string. Otherwise the format gets a
                            // memory percentage, a state label, and a number from 50 to 69
                            // (nextInt(20) yields 0 to 19, plus 50).
                            if (DeviceStateChecker.isRecentlyCleaned()) {
                                batteryPercent = getString(R.string.aly);
                            } else {
                                boolean isCharging = SettingProvider.isCharging(SmartLockerBoostActivity.this);
                                int memoryPercent = MemoryUsageProvider.getInstance().getUsagePercent(true);
                                if (isCharging) {
                                    batteryPercent = getString(R.string.alr, memoryPercent, getString(R.string.aog), new Random().nextInt(20) + 50);
                                } else {
                                    // When the device is not charging, the percentage is scaled by
                                    // 1.8 and rounded; for example, 40 becomes 72.
                                    batteryPercent = getString(R.string.alr, Math.round(memoryPercent * 1.8f), getString(R.string.aoh), new Random().nextInt(20) + 50);
                                }
                            }
                            title = batteryPercent;
                        }

                        boostView.setResultText((CharSequence) title);
                        cleanApps(appList);
                    }
                });
                break;
            case 2:
                AppUsageScanner.getInstance().setScanFilter(AppMemoryFilter.createUsageFilter(false));
                AppUsageScanner.getInstance().startScan(new AppUsageScanner.AppUsageCallback() {
                    @Override
                    public void onFailed(int reason, String error) {
                        boostView.setResultText("");
                    }

                    @Override
                    public void onSucceeded(List<HSAppUsageInfo> appUsageInfoList) {
                        // Only package names are carried over, wrapped as HSAppMemory, so
                        // cleanApps receives the same type the memory path passes.
                        List<HSAppMemory> appList = new ArrayList<>();
                        long time = 0;
                        for (HSAppUsageInfo appUsageInfo : appUsageInfoList) {
                            time += appUsageInfo.e();
                            HSAppMemory hsAppMemory = new HSAppMemory(appUsageInfo.getPackageName());
                            appList.add(hsAppMemory);
                        }
                        // The summed total is split into hour = time / 60 and minute = time % 60.
                        // For example, 135 gives 2 and 15 and uses alu; 120 gives 2 and 0 and uses
                        // alt; 45 gives 0 and 45 and uses als.
                        long hour = time / 60;
                        long minute = time % 60;
                        String title;
                        if (hour > 0) {
                            if (minute > 0) {
                                title = getString(R.string.alu, hour, minute);
                            } else {
                                title = getString(R.string.alt, hour);
                            }
                        } else {
                            title = getString(R.string.als, minute);
                        }
                        boostView.setResultText(title);
                        cleanApps(appList);
                    }
                });
                break;
        }
    }

    /**
     * Every clean callback is empty, so the result is ignored and nothing on screen waits for
     * cleaning to finish.
     */
    private void cleanApps(final List<HSAppMemory> appList) {
        AppMemoryManager.getInstance().clean(appList, new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int processedCount, int totalCount, HSAppMemory appMemory) {
            }

            @Override
            public void onFailed(int phase, String title) {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> appsList, long totalSize) {

            }
        });
    }

    @Override
    public int getThemeResId() {
        return R.style.n_;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // boostView is always assigned in onCreate, so it is non-null here. Releasing it after
        // super ties its lifetime to this activity.
        boostView.release();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {

    }
}
