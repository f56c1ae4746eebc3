/*
 * Shows the apps found by the battery scan as two checkable groups and force-stops the checked
 * ones. onCreate builds the list from the shared usage list in AppUsageDataManager, tints the
 * screen by app count and wires the optimize button. onResume either slides and fades the list in
 * or attaches the adapter at once, and onPause cancels that pending work. A click picks one of two
 * clean paths through startClean: handing the package names to BatterySaverNormalCleanActivity, or
 * running ForceStopManager behind a CleanProgressDialog. The groups, the adapter and the shared
 * usage list are the state these paths read, and force-stopped packages are removed from that
 * shared list as progress arrives.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.security.pro.AppStateHelper;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.PermissionManager;
import com.drabevik.max.security.pro.AccessibilityChecker;
import com.drabevik.max.security.pro.AppGroupItem;
import com.drabevik.max.security.pro.AppUsageDataManager;
import com.drabevik.max.security.pro.AppUsageFilter;
import com.drabevik.max.security.pro.AppUsageItem;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.CleanProgressDialog;
import com.drabevik.max.security.pro.ColorHelper;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.ForceStopManager;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.ThemeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverDetailActivity extends HSAppCompatActivity {

    private ViewGroup rootLayout;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private RelativeLayout listLayout;
    private RelativeLayout footerLayout;
    private RelativeLayout headerLayout;
    private Toolbar toolbar;
    private TextView titleText;
    private FlashButton optimizeButton;

    /**
     * Holds the groups built by buildItems; it is created in onCreate but only attached to
     * recyclerView in onResume or at the end of the slide-in animation.
     */
    private ItemAdapter adapter;

    /**
     * Rebuilt on every buildItems call. The checked children of both groups, first group then
     * second, decide what startClean cleans and whether the optimize button is enabled.
     */
    private AppGroupItem firstGroup;
    private AppGroupItem secondGroup;

    private TextView countText;
    private TextView countUnitText;

    /**
     * Replaced by startClean unless the current dialog reports state 1; the force-stop callbacks
     * report progress, completion and failure to whichever instance this field holds when they
     * run.
     */
    private CleanProgressDialog cleanDialog;

    private View shadowView;

    /**
     * Kept in a field so onPause can cancel a fade that is still running.
     */
    private ObjectAnimator alphaAnimator;

    /**
     * Set by slideInRunnable and cancelled by onPause if it is still running.
     */
    private AnimatorSet animatorSet;

    /**
     * Bound to the looper of the thread that creates the activity; it carries the 500 ms delayed
     * clean after the accessibility alert, and onPause drops all its pending posts.
     */
    private Handler handler = new Handler();

    /**
     * Posted by onResume 250 ms after slideInRunnable: fades listLayout in over 100 ms while
     * blending the screen color, then leaves only the root background white.
     */
    private Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            alphaAnimator = ObjectAnimator.ofFloat(listLayout, "alpha", 0f, 1f);
            alphaAnimator.setDuration(100).setInterpolator(new LinearInterpolator());

            final int start = getResources().getColor(R.color.c1);
            final int startR = Color.red(start);
            final int startG = Color.green(start);
            final int startB = Color.blue(start);
            // The end color is chosen from the total number of apps in both groups at the moment
            // the runnable runs.
            final int end = ColorHelper.getColorByCount(firstGroup.getChildCount() + secondGroup.getChildCount());
            final int endR = Color.red(end);
            final int endG = Color.green(end);
            final int endB = Color.blue(end);
            // Blend the background from the default color to the color for the current app count
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each channel moves linearly from start to end and is truncated to int; for
                    // example startR = 0 and endR = 200 at animated value 0.5 give rr = 100. The
                    // same color goes to the root, app bar, toolbar and status bar so they stay
                    // matched.
                    int rr = startR + (int) ((endR - startR) * (float) animation.getAnimatedValue());
                    int gg = startG + (int) ((endG - startG) * (float) animation.getAnimatedValue());
                    int bb = startB + (int) ((endB - startB) * (float) animation.getAnimatedValue());
                    rootLayout.setBackgroundColor(Color.rgb(rr, gg, bb));
                    appBarLayout.setBackgroundColor(Color.rgb(rr, gg, bb));
                    toolbar.setBackgroundColor(Color.rgb(rr, gg, bb));
                    StatusBarUtils.setStatusBarColor(BatterySaverDetailActivity.this, Color.rgb(rr, gg, bb));
                }
            });
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the fade ends the root turns white, while the app bar, toolbar and
                    // status bar keep the blended end color.
                    rootLayout.setBackgroundColor(Color.WHITE);
                }
            });
            alphaAnimator.start();
        }
    };

    /**
     * permissionRequestType 1 hands the checked package names to BatterySaverNormalCleanActivity
     * and closes this screen; any other value force-stops them here behind a progress dialog.
     * Items are gathered first group then second, so with three checked apps totalCount is 3 and
     * hasCleanedList holds their three package names in that order.
     */
    private void startClean(int permissionRequestType) {
        ArrayList<String> hasCleanedList = new ArrayList<>();
        int totalCount = 0;
        for (AppUsageItem itemInfo : firstGroup.getChildren()) {
            if (itemInfo.isChecked()) {
                totalCount++;
                hasCleanedList.add(itemInfo.info.getPackageName());
            }
        }
        for (AppUsageItem itemInfo : secondGroup.getChildren()) {
            if (itemInfo.isChecked()) {
                totalCount++;
                hasCleanedList.add(itemInfo.info.getPackageName());
            }
        }
        if (permissionRequestType == 1) {
            Intent intent = new Intent(this, BatterySaverNormalCleanActivity.class);
            intent.putStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST", hasCleanedList);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.a9, R.anim.a9);
        } else {
            // A click while the existing dialog reports state 1 is ignored; otherwise a fresh
            // dialog sized to totalCount replaces it.
            if (cleanDialog == null || cleanDialog.getState() != 1) {
                cleanDialog = new CleanProgressDialog(this, totalCount);

                // The list slides up 100 px over 300 ms, and the cleaning itself starts only in
                // this animator's end callback, after the views it moved are put back.
                ObjectAnimator listAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, -100);
                listAnimator.setDuration(300);
                listAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        recyclerView.setTranslationY(0);
                        headerLayout.setTranslationY(0);
                        appBarLayout.setAlpha(1f);

                        // The checked items are collected again at animation end, in the same
                        // group order; both lists are filled together, so index k of killCountList
                        // belongs to the package at index k of forceStopList.
                        final List<String> forceStopList = new ArrayList<>();
                        final List<Integer> killCountList = new ArrayList<>();
                        for (AppUsageItem itemInfo : firstGroup.getChildren()) {
                            if (itemInfo.isChecked()) {
                                forceStopList.add(itemInfo.info.getPackageName());
                                killCountList.add(itemInfo.info.e());
                            }
                        }
                        for (AppUsageItem itemInfo : secondGroup.getChildren()) {
                            if (itemInfo.isChecked()) {
                                forceStopList.add(itemInfo.info.getPackageName());
                                killCountList.add(itemInfo.info.e());
                            }
                        }
                        // With nothing checked there is nothing to stop, so the done screen is
                        // launched directly.
                        if (forceStopList.isEmpty()) {
                            DoneActivityLauncher.launch(BatterySaverDetailActivity.this, "BatterySaver", getString(R.string.eh),
                                    getString(R.string.a46), "");
                        } else {
                            // The settings package is excluded from app lock for the length of the
                            // run and restored in both onFinished and onError; AppStateHelper gets
                            // a 10000 ms timeout while stopping and 1000 ms afterwards.
                            AppLockProvider.addIgnoredPackage("com.android.settings");
                            AppStateHelper.setTimeout(10000L);
                            ForceStopManager.getInstance().forceStop(forceStopList, new ForceStopManager.Callback() {
                                @Override
                                public void onProgress(int i, int total, String currentPackageName, int errorCode, String
                                        errorMessage) {
                                    // force-stopped packageName
                                    for (HSAppUsageInfo info : AppUsageDataManager.getInstance().getUsageInfoList()) {
                                        if (info.getPackageName().equals(currentPackageName)) {
                                            // Breaking right after the removal stops the for-each
                                            // before it advances over the list it just changed;
                                            // only the first entry with a matching package name is
                                            // removed.
                                            AppUsageDataManager.getInstance().getUsageInfoList().remove(info);
                                            break;
                                        }
                                    }
                                    // Given index i, the dialog gets the package at position i as
                                    // the next name and the value stored at position i - 1; for
                                    // example i = 1 with total = 3 shows the second package with
                                    // the first package's value. When i equals total nothing is
                                    // shown here and onFinished reports the last value.
                                    if (i < total) {
                                        cleanDialog.updateProgress(forceStopList.get(i), killCountList.get(i - 1));
                                    }
                                    // The 10000 ms timeout is renewed on every progress call, not
                                    // only once at the start of the run.
                                    AppStateHelper.setTimeout(10000L);
                                }

                                @Override
                                public void onFinished() {
                                    // A null name with the last package's value closes out the
                                    // progress; the content provider then records that a clean
                                    // happened, that data should be refreshed, and the time of the
                                    // clean.
                                    cleanDialog.updateProgress(null, killCountList.get(forceStopList.size() - 1));
                                    BatterySaverContentProvider.setHasCleaned(true);
                                    BatterySaverContentProvider.setShouldRefresh(true);
                                    BatterySaverContentProvider.setLastCleanTime(System.currentTimeMillis());
                                    AppLockProvider.removeIgnoredPackage("com.android.settings");
                                    AppStateHelper.setTimeout(1000L);
                                }

                                @Override
                                public void onError(int i, String s) {
                                    Logger.d("Battery force stop clean failed i = " + i + ", s = " + s);
                                    // On failure the dialog is told the clean failed and the
                                    // app-lock exclusion and timeout are undone as in onFinished;
                                    // entries already removed from the shared usage list stay
                                    // removed.
                                    cleanDialog.onCleanFailed();
                                    AppLockProvider.removeIgnoredPackage("com.android.settings");
                                    AppStateHelper.setTimeout(1000L);
                                }
                            });
                            // The dialog starts on the first package; forceStopList is non-empty
                            // in this branch, so get(0) is in range.
                            cleanDialog.startProgress(forceStopList.get(0), true);
                        }

                    }
                });
                listAnimator.start();
                // The app bar fade and header slide run for 200 ms beside the 300 ms list slide,
                // so they finish first; the dialog is shown at once without waiting for either.
                ObjectAnimator appbarAnimator = ObjectAnimator.ofFloat(appBarLayout, "alpha", 1f, 0f);
                ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerLayout, "translationY", 0, -100);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.playTogether(appbarAnimator, headerAnimator);
                animatorSet.start();

                cleanDialog.show();
            }
        }
    }

    /**
     * Returns null and finishes the activity when the shared usage list is null. Otherwise each
     * entry the filter accepts goes to group 2 and every other entry to group 1, both groups are
     * always assigned, and only non-empty groups are returned, so the result holds zero, one or
     * two groups.
     */
    private List<BaseRecyclerItem> buildItems() {
        if (AppUsageDataManager.getInstance().getUsageInfoList() == null) {
            finish();
            return null;
        } else {
            List<BaseRecyclerItem> items = new ArrayList<>();

            firstGroup = new AppGroupItem(this, 1, true);
            secondGroup = new AppGroupItem(this, 2, false);

            AppUsageFilter filter = new AppUsageFilter();
            AppUsageItem itemInfo;
            for (HSAppUsageInfo info : AppUsageDataManager.getInstance().getUsageInfoList()) {
                if (filter.accept(info, true)) {
                    // The item's type number matches its group, 2 here and 1 below, and setParent
                    // links it back to that group.
                    itemInfo = new AppUsageItem(this, 2, info);
                    secondGroup.addItem(itemInfo);
                    itemInfo.setParent(secondGroup);
                } else {
                    itemInfo = new AppUsageItem(this, 1, info);
                    firstGroup.addItem(itemInfo);
                    itemInfo.setParent(firstGroup);
                }
            }

            if (firstGroup.getChildCount() > 0) {
                items.add(firstGroup);
            }

            if (secondGroup.getChildCount() > 0) {
                items.add(secondGroup);
            }

            return items;
        }
    }

    /**
     * Hands off to showEmptyState when no apps remain; otherwise recolors the screen for the new
     * app count, replaces the adapter items with freshly built groups and re-evaluates the button.
     * remaining is only used on the empty path.
     */
    public void refreshContent(int remaining) {
        if (AppUsageDataManager.getInstance().getUsageInfoList().isEmpty()) {
            showEmptyState(remaining);
        } else {
            int count = AppUsageDataManager.getInstance().getUsageInfoList() == null ? 0 : AppUsageDataManager
                    .getInstance().getUsageInfoList().size();
            int target = ColorHelper.getColorByCount(count);
            rootLayout.setBackgroundColor(target);
            appBarLayout.setBackgroundColor(target);
            toolbar.setBackgroundColor(target);
            StatusBarUtils.setStatusBarColor(this, target);
            adapter.updateItems(buildItems());
            updateOptimizeButton();
        }
    }

    /**
     * remaining is read as minutes and stored as text: 135 gives "2h 15m", 120 gives "2h", 45
     * gives " 45m", and 0 or a negative value gives an empty string. The done screen is then
     * launched and this activity finishes.
     */
    public void showEmptyState(int remaining) {
        findViewById(R.id.ou).setVisibility(View.VISIBLE);
        int hoursLeft = remaining / 60 > 0 ? (remaining / 60) : 0;
        String timeLeft = hoursLeft > 0 ? (hoursLeft + "h") : "";
        int minutesLeft = remaining % 60;
        timeLeft = minutesLeft > 0 ? (timeLeft + " " + minutesLeft + "m") : timeLeft;
        BatterySaverContentProvider.setRemainingTimeText(timeLeft);
        rootLayout.setBackgroundColor(ThemeUtils.getPrimaryColor());
        toolbar.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.GONE);

        String description = getString(R.string.ds);

        DoneActivityLauncher.launch(this, "BatterySaver", getString(R.string.eh),
                getString(R.string.a46), description);

        finish();
    }

    /**
     * Scans every child of both groups: any checked item shows the count labels and makes the
     * button clickable with one background, none hides them and makes it unclickable with another,
     * and the text ends as R.string.e0 either way. Both groups must already exist, which
     * buildItems ensures whenever the usage list is non-null.
     */
    public void updateOptimizeButton() {
        if (AppUsageDataManager.getInstance().getUsageInfoList() != null) {
            boolean hasChecked = false;
            for (AppUsageItem info : firstGroup.getChildren()) {
                if (info.isChecked()) {
                    hasChecked = true;
                }
            }
            for (AppUsageItem info : secondGroup.getChildren()) {
                if (info.isChecked()) {
                    hasChecked = true;
                }
            }

            if (hasChecked) {
                countText.setVisibility(View.VISIBLE);
                countUnitText.setVisibility(View.VISIBLE);
                optimizeButton.setBackgroundResource(R.drawable.xw);
                optimizeButton.setClickable(true);
            } else {
                optimizeButton.setText(R.string.e0);
                countText.setVisibility(View.GONE);
                countUnitText.setVisibility(View.GONE);
                optimizeButton.setBackgroundResource(R.drawable.e4);
                optimizeButton.setClickable(false);
            }
            optimizeButton.setText(R.string.e0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);
        // Both the empty state and the clean path with nothing checked later launch the done
        // screen with this same BatterySaver key.
        DoneActivityLauncher.preload("BatterySaver");
        getWindow().setBackgroundDrawable(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(getString(R.string.eh));
        setSupportActionBar(toolbar);
        rootLayout = (ViewGroup) findViewById(R.id.ga);
        appBarLayout = (AppBarLayout) findViewById(R.id.gb);
        listLayout = (RelativeLayout) findViewById(R.id.dd);
        headerLayout = (RelativeLayout) findViewById(R.id.ayr);
        footerLayout = (RelativeLayout) findViewById(R.id.zr);
        titleText = (TextView) findViewById(R.id.zq);
        shadowView = findViewById(R.id.gy);

        // With 9 or fewer entries the header, footer and shadow are shifted down by half of the bs
        // dimension; the same value is also set further down for every count.
        if (AppUsageDataManager.getInstance().getUsageInfoList() != null && AppUsageDataManager.getInstance().getUsageInfoList().size() <= 9) {
            int padding = getResources().getDimensionPixelSize(R.dimen.bs);
            headerLayout.setTranslationY(padding / 2);
            footerLayout.setTranslationY(padding / 2);
            shadowView.setTranslationY(padding / 2);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Shrink and fade the header while the app bar collapses
                float percent = 1 - 1.8f * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - 100);
                // Example with a total scroll range of 400: an offset of -100 gives 1 - 1.8 * 100
                // / 300 = 0.4, and -200 gives -0.2, clamped to 0, so the header is gone well
                // before the bar is fully collapsed.
                if (percent < 0) {
                    percent = 0;
                }
                if (percent >= 0) {
                    headerLayout.setScaleX(percent);
                    headerLayout.setScaleY(percent);
                    headerLayout.setAlpha(percent);
                    footerLayout.setAlpha(percent);
                    shadowView.setAlpha(percent);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the toolbar gets a 4 dp elevation only when the bar is
                    // fully collapsed, and none otherwise.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.avv);
        optimizeButton = (FlashButton) findViewById(R.id.ama);
        int padding = getResources().getDimensionPixelSize(R.dimen.bs);
        headerLayout.setTranslationY(padding / 2);
        footerLayout.setTranslationY(padding / 2);
        shadowView.setTranslationY(padding / 2);
        titleText.setText(getString(R.string.p8));
        optimizeButton.setText(R.string.e0);

        // The flag defaults to false, so the button flashes with five repeats only on the first
        // visit; the flag is then stored as true.
        if (!PrefsHelper.getInstance(this, "optimizer_battery_saver").getBoolean("PREF_KEY_FIRST_COME_IN_BATTERY_DETAIL", false)) {
            optimizeButton.setRepeatCount(5);
            optimizeButton.startFlash();
            PrefsHelper.getInstance(this, "optimizer_battery_saver").putBoolean("PREF_KEY_FIRST_COME_IN_BATTERY_DETAIL", true);
        }

        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleaning here with startClean(0) happens only when accessibility is both enabled
                // and granted. Otherwise the alert is offered while the stored alert count is
                // below the AutopilotConfig limit (2 by default), the permission manager accepts
                // the request and permission was never granted before; every other case falls back
                // to startClean(1).
                boolean isAccessibilityEnabled = PermissionManager.getInstance().isAccessibilityEnabled();
                if (!isAccessibilityEnabled || !AccessibilityChecker.isAccessibilityGranted()) {
                    PrefsHelper prefsHelper = PrefsHelper.getInstance(BatterySaverDetailActivity.this, "optimizer_battery_saver");
                    int triedCount = prefsHelper.getInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", 0);
                    int triedCountLimit = (int) AutopilotConfig.getDouble("topic-1522824274331-132", "acc_battery_limit_time", 2.0);
                    Logger.log("accTest", "acc_battery_limit_time:" + triedCountLimit);
                    if (triedCount < triedCountLimit) {
                        boolean permissionRequestLimited = PermissionManager.getInstance().recordPermissionRequest("BATTERY_SAVER_CLICK");
                        if (permissionRequestLimited && !PermissionManager.getInstance().hasEverGrantedPermission()) {
                            // The alert count is stored before the alert shows, so each display
                            // counts toward the limit whichever action follows.
                            prefsHelper.putInt("PREF_KEY_PERMISSION_ALERT_SHOWN_COUNT", ++triedCount);
                            PermissionManager.getInstance().showAccessibilityAlertDefault(BatterySaverDetailActivity.this, new Runnable() {
                                        @Override
                                        public void run() {
                                            // The first action brings this activity back to the
                                            // front with CLEAR_TOP and SINGLE_TOP, then after 500
                                            // ms checks the grant again to choose between cleaning
                                            // here and the normal clean screen; onPause removes
                                            // this post if it is still pending.
                                            startActivity(new Intent(BatterySaverDetailActivity.this, BatterySaverDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (AccessibilityChecker.isAccessibilityGranted()) {
                                                        startClean(0);
                                                    } else {
                                                        startClean(1);
                                                    }
                                                }
                                            }, 500);
                                        }
                                    },
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The second action goes straight to the normal clean
                                            // screen.
                                            startClean(1);
                                        }
                                    }, getString(R.string.pm), getString(R.string.eb,
                                            getString(R.string.db)), getString(R.string.pm), "BatterySaver");
                        } else {
                            startClean(1);
                        }
                    } else {
                        startClean(1);
                    }
                } else {
                    startClean(0);
                }
                // Click analytics stop after 100 clicks: the event carries the 1-based click
                // number, and the stored count stops growing at 100.
                int clickCount = PrefsHelper.getInstance(BatterySaverDetailActivity.this, "optimizer_battery_saver").getInt("OPTIMIZE_BUTTON_CLICK", 0);
                if (clickCount < 100) {
                    Analytics.logEvent("Battery_DetailPage_BtnOptimize_Clicked", new String[]{
                            "Times", String.valueOf(clickCount + 1)
                    });
                    PrefsHelper.getInstance(BatterySaverDetailActivity.this, "optimizer_battery_saver").putInt("OPTIMIZE_BUTTON_CLICK", ++clickCount);
                }
            }
        });

        countText = (TextView) findViewById(R.id.h0);
        countUnitText = (TextView) findViewById(R.id.h1);

        // buildItems also sets firstGroup and secondGroup, which updateOptimizeButton and the
        // total below read.
        adapter = new ItemAdapter(buildItems());
        adapter.getAnimationSettings().setDuration(375L).setEnabled(true).setInterpolator(new SmoothInterpolator());
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        // Any touch turns item animations off, and nothing in this class turns them back on;
        // returning false lets the RecyclerView handle the touch as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.setAnimationEnabled(false);
                return false;
            }
        });

        updateOptimizeButton();

        // The null checks cover the path where buildItems did not create the groups; the plural
        // label follows the same total.
        int total = (firstGroup == null ? 0 : firstGroup.getChildCount()) + (secondGroup == null ? 0 : secondGroup.getChildCount());
        countText.setText(String.valueOf(total));
        countUnitText.setText(getResources().getQuantityText(R.plurals.e, total));
        // The color is chosen from the full usage list size, which equals the group total because
        // buildItems puts every entry into exactly one of the two groups.
        int count = AppUsageDataManager.getInstance().getUsageInfoList() == null ? 0 : AppUsageDataManager.getInstance().getUsageInfoList().size();
        int target = ColorHelper.getColorByCount(count);
        rootLayout.setBackgroundColor(target);
        appBarLayout.setBackgroundColor(target);
        toolbar.setBackgroundColor(target);
        StatusBarUtils.setStatusBarColor(this, target);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here: it logs a soft-back event, finishes and
        // reports the item as consumed.
        if (item.getItemId() == android.R.id.home) {
            Analytics.logEvent("Battery_DetailPage_Disappear", new String[]{
                    "DisappearWay", "Softback"
            });

            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops everything onResume and the click path may have queued: both posted runnables, a
        // running slide-in or fade, and any delayed clean on the handler. Clearing need_animation
        // makes a later onResume attach the adapter directly instead of replaying the entrance.
        appBarLayout.removeCallbacks(slideInRunnable);
        appBarLayout.removeCallbacks(fadeInRunnable);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        getIntent().putExtra("need_animation", false);
        // The leave time is recorded in BatterySaverContentProvider each time the screen pauses.
        BatterySaverContentProvider.setLastDetailPageLeaveTime(System.currentTimeMillis());
    }

    /**
     * Posted by onResume so it runs after layout, when recyclerView.getHeight() is known; the
     * container and the list both start one list height below and slide to 0 over 300 ms.
     */
    private Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            ObjectAnimator outerAnimator = ObjectAnimator.ofFloat(listLayout, "translationY", recyclerView
                            .getHeight(),
                    0);

            final ObjectAnimator innerAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY",
                    recyclerView.getHeight(),
                    0);
            innerAnimator.addListener(new AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps a
                // cancelled slide-in, for example from onPause, from attaching the adapter;
                // onAnimationStart resets it.
                private boolean cancelled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        // The adapter is attached only after the slide ends, so the items and the
                        // optimize button appear once the list is in place.
                        recyclerView.setAdapter(adapter);
                        optimizeButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }
            });
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(outerAnimator, innerAnimator);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The entrance runs only when the intent carries need_animation true and usage data
        // exists; views start invisible and the two runnables reveal them. Otherwise any leftover
        // offset or alpha is cleared and the adapter is attached at once.
        if (getIntent().getBooleanExtra("need_animation", false) && AppUsageDataManager.getInstance().getUsageInfoList
                () != null) {
            listLayout.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            optimizeButton.setVisibility(View.INVISIBLE);

            appBarLayout.post(slideInRunnable);
            appBarLayout.postDelayed(fadeInRunnable, 250);
        } else {
            listLayout.setTranslationY(0);
            listLayout.setAlpha(1);
            recyclerView.setTranslationY(0);
            recyclerView.setAdapter(adapter);
        }
        Analytics.logEvent("Battery_DetailPage_Viewed");
    }
}
