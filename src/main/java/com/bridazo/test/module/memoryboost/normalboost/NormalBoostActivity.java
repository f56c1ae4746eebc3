/*
 * Runs the memory boost screen: a scan of running apps, a timed cleaning animation and a hand-off
 * to the shared done screen. applyToolbarColor calls registerLanguageObserver, which wires the
 * views and the NormalBoostCircle listener, then starts the scan animation and startScan 600 ms
 * later. The scan fills runningApps and reports a result to the circle. The circle's callbacks
 * then start cleaning (startBoost) and the count, size, color and icon animations
 * (startAnimation), or go straight to the ending. Delayed Handler callbacks call finishBoost if
 * the activity is resumed; otherwise they set animationFinished so onResume can launch the done
 * screen, and onDestroy cancels any callbacks still pending.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ihs.device.clean.memory.HSAppMemory;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.ImageLoader;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.AppColors;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppMemoryFilter;
import com.drabevik.max.security.pro.ByteSizeFormatter;
import com.drabevik.max.security.pro.MemoryInfo;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.view.NormalBoostCircle;

import java.util.ArrayList;
import java.util.List;

public class NormalBoostActivity extends HSAppCompatActivity {
    /**
     * Scan results shared by startBoost, startAnimation and doneTitle; only the scan callbacks in
     * startScan replace them.
     */
    private List<HSAppMemory> runningApps = new ArrayList<>();
    /**
     * Posts the delayed scan start and the ending steps; onDestroy clears every queued callback.
     */
    private Handler handler = new Handler();
    private NormalBoostCircle circle;
    private TextView sizeText;
    private TextView unitText;
    private TextView countText;
    private ViewGroup boostAnimLayout;
    private ViewGroup contentLayout;
    /**
     * True between onResume and onPause; the delayed ending checks it to choose between finishing
     * now and deferring to onResume.
     */
    private boolean resumed;
    /**
     * Set when the ending fires while the activity is paused, so that onResume opens the done
     * screen instead.
     */
    private boolean animationFinished;
    private View contentView;

    @Override
    protected void applyToolbarColor() {
        // not call super.applyToolbarColor()

        registerLanguageObserver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            // Padding by the status bar height keeps the content below the translucent bar.
            // contentView is assigned only inside registerLanguageObserver, so that call has to
            // come first.
            contentView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    private void registerLanguageObserver() {
        contentView = findViewById(R.id.aj);
        // Same value as the first color of the background animation in startAnimation, so the
        // color change starts without a jump.
        contentView.setBackgroundColor(0xffe23834);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ak);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(getString(R.string.z6));
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.j6, null);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (AutopilotConfig.getBoolean("topic-7705zbeha", "if_brand_exposure", false)) {
            findViewById(R.id.app).setVisibility(View.VISIBLE);
        }
        TopicTracker.logEvent("topic-7705zbeha", "scanningpage_viewed");
        TopicTracker.logEvent("topic-7705zbeha", "max_brand_viewed");
        Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
        sizeText = (TextView) findViewById(R.id.an);
        unitText = (TextView) findViewById(R.id.ao);
        boostAnimLayout = (ViewGroup) findViewById(R.id.aq);
        contentLayout = (ViewGroup) findViewById(R.id.ap);
        countText = (TextView) findViewById(R.id.al);
        countText.setText("0/0 " + getResources().getQuantityString(R.plurals.e, 0));

        circle = (NormalBoostCircle) findViewById(R.id.ah);
        circle.setListener(new NormalBoostCircle.Listener() {
            @Override
            public void onScanFinished() {
                // Both layouts become visible at alpha 0 so that the expansion animation in
                // startAnimation can fade them in.
                boostAnimLayout.setVisibility(View.VISIBLE);
                boostAnimLayout.setAlpha(0);
                contentLayout.setVisibility(View.VISIBLE);
                contentLayout.setAlpha(0);
                // startBoost and startAnimation both read runningApps as the scan callbacks in
                // startScan left it.
                startBoost();
                startAnimation();
            }

            @Override
            public void onBoostFinished() {
                // If the activity is paused when the 2000 ms callback runs, that callback sets
                // this flag so onResume opens the done screen.
                // The fade takes 1500 + 500 ms, so it is complete when finishBoost runs at 2000
                // ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boostAnimLayout.animate().alpha(0).setDuration(500).start();
                        circle.animate().alpha(0).setDuration(500).start();
                    }
                }, 1500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed) {
                            finishBoost();
                        } else {
                            animationFinished = true;
                        }
                    }
                }, 2000);
            }

            @Override
            public void onNothingToBoost() {
                // If the activity is paused at 2000 ms, that callback sets the flag so onResume
                // opens the done screen.
                animationFinished = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circle.animate().alpha(0).setDuration(500).start();
                    }
                }, 1500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed) {
                            finishBoost();
                        } else {
                            animationFinished = true;
                        }
                    }
                }, 2000);
            }
        });
        // 600 ms after the views are wired, the circle's scan animation and the actual scan start
        // together.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                circle.startScanAnimation();
                startScan();
                Analytics.logEvent("MainPage_ScanAnimation_Started", new String[]{"FunctionName", "Boost"});
            }
        }, 600L);
    }

    private void startScan() {
        // Used memory is recorded before any cleaning as total minus available; for example,
        // totals of 4000 and 1500 store 2500.
        NormalBoostProvider.setUsedMemory(MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory());
        AppMemoryManager.getInstance().setScanFilter(AppMemoryFilter.createScanFilter(false));
        AppMemoryManager.getInstance().startScan((AppMemoryManager.MemoryListener) new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onProgressUpdated(int processingIndex, int totalCount, HSAppMemory processingApp) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onFailed(int errorCode, String app) {
                // A failed scan is reported the same way as an empty one, leaving no apps to
                // clean.
                circle.setScanResult(false);
                runningApps.clear();
            }

            @Override
            public void onSucceeded(List<HSAppMemory> results, long scanTime) {
                // The circle is told whether anything was found. runningApps is replaced rather
                // than appended to, so it holds only this scan's results.
                if (!results.isEmpty()) {
                    circle.setScanResult(true);
                    runningApps.clear();
                    runningApps.addAll(results);

                } else {
                    circle.setScanResult(false);
                    runningApps.clear();
                }
            }
        });
    }

    private void startBoost() {
        // Cleans the apps kept from the scan. Its results update only NormalBoostProvider and a
        // broadcast; the on-screen numbers come from the scan sizes in startAnimation.
        AppMemoryManager.getInstance().startClean(runningApps, new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onProgressUpdated(int processingIndex, int totalCount, HSAppMemory processingApp) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onFailed(int errorCode, String app) {
                // Error code 3 still records a boost and its time. Unlike success, it does not
                // increment the count, store a size or send the broadcast.
                if (errorCode == 3) {
                    NormalBoostProvider.setBoosted(true);
                    NormalBoostProvider.setMemoryReleased(true);
                    NormalBoostProvider.saveBoostTime();
                }
            }

            @Override
            public void onSucceeded(List<HSAppMemory> results, long boostedMemorySize) {
                NormalBoostProvider.setBoostCount(NormalBoostProvider.getBoostCount() + 1);
                NormalBoostProvider.setBoosted(true);
                NormalBoostProvider.setMemoryReleased(true);
                NormalBoostProvider.saveBoostTime();
                NormalBoostProvider.setBoostedMemorySize(boostedMemorySize);
                // setPackage limits the broadcast to receivers inside this app.
                Intent broadcast = new Intent("notification_toggle.ACTION_BOOST_DONE");
                broadcast.setPackage(getPackageName());
                sendBroadcast(broadcast);
            }
        });
    }

    private void startAnimation() {
        final int size = runningApps.size();
        final int iconCount = Math.min(size, 8);
        // Worked values: 10 apps give 8 icons, 3000 ms and 5 rings, while 3 apps give 3 icons,
        // 1800 ms and 3 rings.
        final long finalDuration = size > 5 ? 3000 : 1800;
        final int ringCount = size > 5 ? 5 : 3;
        // For the first 500 ms the boost layout shrinks from 1.2x to 1x while both layouts fade
        // in. The AnimatorSet below waits the same 500 ms before it starts.
        ValueAnimator expansion = ValueAnimator.ofFloat(0, 1);
        expansion.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                boostAnimLayout.setScaleX(1.2f - 0.2f * fraction);
                boostAnimLayout.setScaleY(1.2f - 0.2f * fraction);
                boostAnimLayout.setAlpha(fraction);
                contentLayout.setAlpha(fraction);
            }
        });
        expansion.setDuration(500);
        expansion.start();

        // The circle runs for the expansion plus the main phase, for example 3500 ms when
        // finalDuration is 3000.
        circle.startBoostAnimation(finalDuration + 500, ringCount);

        // The background goes from the starting color set in registerLanguageObserver, through a
        // middle color, to AppColors.PRIMARY across the main phase.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xffe23834, 0xffffbe00, AppColors.PRIMARY);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentView.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        colorAnimator.setDuration(finalDuration);

        final ImageView iconView = (ImageView) findViewById(R.id.ai);
        // Values running 0 to 1 to 0 make each icon fade in and grow to 1.5x at the midpoint, then
        // shrink and fade out. Meanwhile the icon moves up from its own height by half the boost
        // layout's height.
        final ValueAnimator iconAnimator = ValueAnimator.ofFloat(0, 1, 0);
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float value = (float) animation.getAnimatedValue();
                iconView.setTranslationY(iconView.getHeight() - fraction * (boostAnimLayout.getHeight() / 2));
                iconView.setAlpha(value);
                iconView.setScaleX(value / 2 + 1);
                iconView.setScaleY(value / 2 + 1);
            }
        });
        // Replays the icon animation once per shown app icon
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            // Position in runningApps of the icon currently shown. It persists across replays
            // because the same listener instance is reused.
            private int index;

            @Override
            public void onAnimationStart(Animator animation) {
                // Any exception while picking or loading the icon is ignored, so the replay chain
                // keeps going.
                try {
                    HSAppMemory appMemory = runningApps.get(index);
                    String packageName = appMemory.getPackageName();
                    ImageLoader.with(NormalBoostActivity.this)
                            .load(packageName)
                            .into(iconView);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                index++;
                // Each replay waits 5 ms, so 8 icons of 370 ms span 8 × 375 = 3000 ms, matching
                // finalDuration.
                if (index < iconCount) {
                    iconAnimator.setStartDelay(5);
                    iconAnimator.start();
                }
            }
        });
        // Splits finalDuration, minus the 5 ms gaps, evenly between icons: (3000 - 8*5) / 8 = 370
        // ms, or (1800 - 3*5) / 3 = 595 ms for 3 icons.
        iconAnimator.setDuration((finalDuration - iconCount * 5) / iconCount);

        ValueAnimator countAnimator = ValueAnimator.ofInt(0, runningApps.size());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                countText.setText(progress + "/" + size + " " + getResources().getQuantityString(R.plurals.e, progress));
            }
        });
        // The set's 500 ms delay plus this 500 ms delay make counting run from 1000 ms to
        // finalDuration + 500, for example 3500 ms.
        countAnimator.setDuration(finalDuration - 500); // end by size animator
        countAnimator.setStartDelay(500);

        // The total comes from the scan and is summed before cleaning finishes, so it shows what
        // the scan reported rather than what cleaning freed.
        long sizeSum = 0;
        for (HSAppMemory memory : runningApps) {
            sizeSum += memory.getSize();
        }
        ValueAnimator sizeAnimator;
        // With a zero total, the big number shows the app count instead, and the separate count
        // line is hidden because it would repeat that number.
        if (sizeSum > 0) {
            sizeAnimator = ValueAnimator.ofFloat(0, sizeSum);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // On each frame, ByteSizeFormatter splits the animated byte count into the
                    // number text and the unit text.
                    ByteSizeFormatter size = new ByteSizeFormatter(((Float) animation.getAnimatedValue()).longValue());
                    sizeText.setText(size.value);
                    unitText.setText(size.unit);
                }
            });
        } else {
            sizeAnimator = ValueAnimator.ofInt(0, runningApps.size());
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    sizeText.setText(String.valueOf(value));
                    unitText.setText(getResources().getQuantityText(R.plurals.e, value));
                }
            });
            countText.setVisibility(View.GONE);
        }
        sizeAnimator.setInterpolator(new SmoothInterpolator());
        sizeAnimator.setDuration(finalDuration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(colorAnimator, countAnimator, iconAnimator, sizeAnimator);
        // Delayed so that the main phase starts after the 500 ms expansion.
        animatorSet.setStartDelay(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The content fades over a fifth of the main phase: 600 ms for 3000 or 360 ms for
                // 1800.
                contentLayout.animate().alpha(0).setDuration(finalDuration / 5).start();
            }
        });
        animatorSet.start();
    }

    /**
     * The done page's title shows the freed size only if at least one app reported a size above
     * zero.
     */
    private String doneTitle() {
        boolean hasEffect = false;
        for (HSAppMemory memory : runningApps) {
            if (memory.getSize() > 0) {
                hasEffect = true;
                break;
            }
        }
        // Reads the size and unit texts as the size animator last set them, so the title shows
        // whatever those views display at this moment.
        return hasEffect
                ? sizeText.getText().toString() + unitText.getText().toString() + getString(R.string.z5)
                : getString(R.string.a51);
    }

    private void finishBoost() {
        NormalBoostProvider.markResultShown();
        DoneActivityLauncher.launch(this, "MemoryBoost", getString(R.string.z6), getString(R.string.a46), doneTitle());
        this.finish();
        this.overridePendingTransition(R.anim.a9, R.anim.a9);
        Analytics.logEvent("MainPage_ScanAnimation_Finished", new String[]{"FunctionName", "Boost"});
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DoneActivityLauncher.preload("MemoryBoost");
        setContentView(R.layout.ch);
        getWindow().setBackgroundDrawable(null);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.j6, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ak);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed scan start and ending callbacks, so none of them touches views or
        // launches the done screen after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is routed to onBackPressed, and the return value still comes from the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while the activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resumed = true;
        // This handles a boost that finished while paused. Unlike finishBoost, it logs no finish
        // event.
        if (animationFinished) {
            NormalBoostProvider.markResultShown();
            DoneActivityLauncher.launch(this, "MemoryBoost", getString(R.string.z6), getString(R.string.a46), doneTitle());
            this.finish();
        }
    }
}
