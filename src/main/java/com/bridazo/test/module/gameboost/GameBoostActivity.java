/*
 * Runs the game-boost screen. It shows stored games in a three-column grid with an add cell at the
 * end, plays a boost animation backed by an app memory scan, shows a native ad, and builds a
 * home-screen folder shortcut from the first four game icons. onCreate finds the views, starts the
 * ad load and the memory scan, and builds the animator sets. onStart reloads and sorts the games,
 * redraws the folder icon and, 700 ms later, starts the automatic boost. The boost first fades
 * views out, then plays the clean view's and float ball's animators. When the clean view reports
 * its end, a restore fade-in runs and then the result text swap, while isBoosting blocks a second
 * boost. A long press switches viewMode to edit mode, where selected games can be removed from the
 * list or uninstalled.
 */
package com.bridazo.test.module.gameboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.common.HSAppInfo;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.ThreadPoolManager;
import com.drabevik.max.security.pro.AdPlacementError;
import com.drabevik.max.security.pro.AdLoader;
import com.drabevik.max.security.pro.AdManager;
import com.drabevik.max.security.pro.NativeAd;
import com.drabevik.max.security.pro.ImageLoader;
import com.drabevik.max.security.pro.AdStateManager;
import com.drabevik.max.security.pro.DisplayUtils;
import com.drabevik.max.security.pro.GameBoostUtils;
import com.drabevik.max.security.pro.GameInfo;
import com.drabevik.max.security.pro.FolderIconUtils;
import com.drabevik.max.security.pro.GameBoostModule;
import com.drabevik.max.security.pro.AppInfoManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppMemoryFilter;
import com.drabevik.max.security.pro.AdEvents;
import com.drabevik.max.security.pro.NativeAdViews;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.ModuleUsage;
import com.drabevik.max.security.pro.MemoryInfo;
import com.drabevik.max.security.pro.DimenUtils;
import com.drabevik.max.security.pro.AppIconLoader;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.MessageToaster;
import com.drabevik.max.security.pro.AppUninstaller;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.gameboost.data.TopGamesDBProvider;
import com.bridazo.test.module.gameboost.view.GameBoostCleanBackgroundView;
import com.bridazo.test.module.gameboost.view.GameBoostCleanView;
import com.bridazo.test.module.gameboost.view.GameBoostFloatBallView;
import com.bridazo.test.view.DetectScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GameBoostActivity extends HSAppCompatActivity {
    /**
     * Boolean intent extra; when it is set, onResume shows a toast and then removes the extra so
     * that later resumes do not show it again.
     */
    private final static String EXTRA_IS_FROM_GAME_PAGE_POPUP = "EXTRA_IS_FROM_GAME_PAGE_POPUP";
    /**
     * Folder icon built by updateShortcutView and passed to the shortcut helpers; the previous
     * bitmap is recycled before each rebuild, so an older reference to it must not be drawn again.
     */
    private Bitmap shortcutBitmap;
    /**
     * Last vertical scroll offset in pixels; it is recorded in both modes so exitEditMode can
     * restore the toolbar alpha that matches the current scroll.
     */
    private int scrollY;
    /**
     * Counts create-folder clicks during this activity instance; the running total goes with each
     * click event.
     */
    private int createFolderClickCount = 0;

    private TextView boostingTextView;
    /**
     * Kept in step with viewMode by enterEditMode and exitEditMode; the boost ball click reads
     * this flag, while the toolbar, back key and adapter read viewMode.
     */
    private boolean isNormalMode = true;
    private TextView resultTextView;
    private View toolbarBackgroundView;
    private View toolbarMaskView;
    private View uninstallView;
    private View deleteView;
    private ViewGroup adContainer;
    private AppCompatImageView boostImageView;
    private final static int VIEW_MODE_NORMAL = 1;
    private final static int VIEW_MODE_EDIT = 2;
    private int viewMode = VIEW_MODE_NORMAL;
    private View headerView;
    private TextView shortcutTextView;
    private TextView noGameTextView;
    private View createShortcutView;
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private AppCompatImageView folderIconView;
    private AppCompatImageView checkImageView;
    private GameBoostFloatBallView floatBallView;
    private AppCompatImageView rotationImageView;
    private AppCompatImageView blueBgImageView;
    private GameBoostCleanView cleanView;
    private ActionBar actionBar;
    private Intent shortcutIntent;
    /**
     * These four sets are filled once in onCreate and restarted on each boost. They share child
     * animators, so a listener on a shared child fires whichever set plays it.
     */
    private AnimatorSet boostAnimatorSet = new AnimatorSet();
    private AnimatorSet cleanAnimatorSet = new AnimatorSet();
    private AnimatorSet resetAnimatorSet = new AnimatorSet();
    private AnimatorSet pendingAnimatorSet = new AnimatorSet();
    /**
     * Taken from the clean view and the float ball view; they play together once the blue
     * background has faded out.
     */
    private Animator cleanAnimator;
    private Animator floatBallAnimator;
    /**
     * Percentage text such as "31%", picked when the result text appears; the game launch toast
     * uses "30%" while this is still empty.
     */
    private String boostPercent;
    private GameBoostCleanBackgroundView cleanBackgroundView;
    /**
     * True from the start of the blue background fade-out until the restore fade-in ends; the
     * boost ball and the automatic boost do nothing while it is set.
     */
    private boolean isBoosting;
    /**
     * Hide and show sets for the boosting and result texts; initResultAnimations fills them after
     * the memory scan succeeds.
     */
    private AnimationSet hideCountAnimation = new AnimationSet(true);
    private AnimationSet showCountAnimation = new AnimationSet(true);
    /**
     * Set by the delayed automatic boost in onStart and cleared when the restore fade-in ends; it
     * picks which restore set the clean view's end callback starts.
     */
    private boolean isAutoBoostStarted;
    private AdLoader adLoader;
    /**
     * Every ad received is kept here so that onDestroy can release each one.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    private AppListAdapter adapter;
    private AdEvents.AdEventListener adListener = new AdEvents.AdEventListener() {
        @Override
        public void onAdViewed() {
            Analytics.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "GameBoost"});
            Analytics.logEvent("GameBoost_GameAD_Viewed", new String[]{"From", "MainPage"});
        }

        @Override
        public void onAdClicked() {
            // A click asks for a fresh ad at once; loadGameAd ignores the call while a load is
            // still running.
            loadGameAd();

            Analytics.logEvent("GameBoost_GameAD_Clicked", new String[]{"From", "MainPage"});
            Analytics.logEvent("GameBoost_MainPage_GameAD_Clicked", new String[]{"From", "MainPage", "AdType", "Native"});
        }
    };
    /**
     * Kept in a field so that onResume can ask it to check the result of an uninstall that has
     * started.
     */
    private AppUninstaller appUninstaller;
    // Orders games by launches per elapsed time, then by name
    private Comparator gameComparator = new Comparator() {
        // Nulls sort first. Otherwise the launch rate decides: it contributes -10, 0 or 10, and
        // the case-insensitive name order adds only -1, 0 or 1, so names only break ties. Example:
        // 10 launches over 1,000,000 ms against 5 over the same span gives i1 = -1; the names
        // "Alpha" and "Beta" give i2 = -1, so the result is -11 and the first game comes first.
        public int compareGames(GameInfo info1, GameInfo info2) {
            if (info1 == null && info2 == null) {
                return 0;
            }
            if (info1 == null) {
                return -1;
            }
            if (info2 == null) {
                return 1;
            }
            if (info1.equals(info2)) {
                return 0;
            } else {
                // Launches per millisecond since the game was added; currentTimeMillis is read
                // separately for each game, so the two spans can differ slightly.
                float f1 = ((info1.launchCount * 1.0f) / (System.currentTimeMillis() - info1.addedTime));
                float f2 = ((info2.launchCount * 1.0f) / (System.currentTimeMillis() - info2.addedTime));
                // The higher rate sorts earlier, so the result is -1 when f1 is greater.
                int i1 = f1 > f2 ? -1 : f1 == f2 ? 0 : 1;
                int i2;
                // If either name is missing, only the rate orders the pair.
                if (info1.appName == null || info2.appName == null) {
                    i2 = 0;
                } else {
                    i2 = Integer.signum(info1.appName.compareToIgnoreCase(info2.appName));
                }
                return i1 * 10 + i2;
            }
        }

        @Override
        public int compare(Object object1, Object object2) {
            return compareGames((GameInfo) object1, (GameInfo) object2);
        }
    };

    /**
     * Builds the two view animations that swap the boosting text for the result text. Hiding fades
     * the boosting text and slides it 8 px left over 200 ms. Showing then fades the result text in
     * and slides it from 8 px right.
     */
    private void initResultAnimations(float percent) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        // Fill-after keeps the boosting text at alpha 0 after the fade instead of letting it snap
        // back.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boostingTextView.setVisibility(View.INVISIBLE);
                // An item count of 1 means only the add cell, so there are no games and the
                // no-game text replaces the result.
                if (adapter.getItemCount() <= 1) {
                    noGameTextView.setVisibility(View.VISIBLE);
                    resultTextView.setVisibility(View.INVISIBLE);
                } else {
                    resultTextView.startAnimation(showCountAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                -8,
                0,
                0
        );
        translateAnimation.setDuration(200);

        hideCountAnimation.addAnimation(alphaAnimation);
        hideCountAnimation.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        alphaAnimation2.setDuration(200);
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Picks an integer from 25 to 34. Multiplying by 10 and dividing by 10 leaves it
                // unchanged, so seed 31 shows "31%". The value is also kept for the launch toast.
                int seed = 25 + new Random().nextInt(10);
                float floatSeed = seed * 10.0f / 10.0f;
                boostPercent = (int) floatSeed + "%";
                resultTextView.setVisibility(View.VISIBLE);
                resultTextView.setText(getResources().getString(R.string.si, boostPercent));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                8,
                0,
                0,
                0
        );
        translateAnimation2.setDuration(200);

        showCountAnimation.addAnimation(alphaAnimation2);
        showCountAnimation.addAnimation(translateAnimation2);

    }

    /**
     * Fades the toolbar in over the second 37 dp of scrolling: below 37 dp it is clear and above
     * 74 dp it is opaque. Example: at 55.5 dp the alpha is (55.5 - 37) / 37 = 0.5.
     */
    private void updateToolbarAlpha(int offset) {
        if (offset < DisplayUtils.dpToPx(37)) {
            toolbarBackgroundView.setAlpha(0);
            toolbarMaskView.setAlpha(0);
        } else if (offset > DisplayUtils.dpToPx(74)) {
            toolbarBackgroundView.setAlpha(1);
            toolbarMaskView.setAlpha(1);
        } else {
            float percent = (offset - DisplayUtils.dpToPx(37)) * 1.0f / DisplayUtils.dpToPx(37);
            toolbarBackgroundView.setAlpha(percent);
            toolbarMaskView.setAlpha(percent);
        }
    }

    /**
     * Connects the clean view's end callback to the restore sets and caches the clean and float
     * ball animators that the boost fade-out starts. The views must already be found, which is why
     * onCreate calls this after its findViewById calls.
     */
    private void initCleanAnimators() {
        cleanView.setCleanAnimationListener(new GameBoostCleanView.CleanAnimationListener() {
            @Override
            public void onCleanAnimationEnd(int value) {
                // Both sets hold the same restore animators, so either branch plays the same
                // fade-in; the flag only picks which set object runs them.
                if (isAutoBoostStarted)
                    cleanAnimatorSet.start();
                else
                    pendingAnimatorSet.start();
            }
        });
        cleanAnimator = cleanView.getCleanAnimator();
        floatBallAnimator = floatBallView.getFloatBallAnimator();
    }

    private void initBoostAnimators() {
        // The rotation image starts at a random angle from -190 to -217 degrees and turns 60
        // degrees further during the boost.
        float randomRotation = randomStartRotation();
        rotationImageView.setRotation(randomRotation);
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(rotationImageView, "rotation", randomRotation + 60);
        rotationAnim.setDuration(300);

        ObjectAnimator rotationBgAlphaAnim = ObjectAnimator.ofFloat(rotationImageView, "alpha", 1, 0);
        rotationBgAlphaAnim.setDuration(300);

        ObjectAnimator boostImageAlphaAnim = ObjectAnimator.ofFloat(boostImageView, "alpha", 1, 0);
        boostImageAlphaAnim.setDuration(300);

        ObjectAnimator blueBgAlphaAnim = ObjectAnimator.ofFloat(blueBgImageView, "alpha", 1, 0);
        blueBgAlphaAnim.setDuration(300);
        blueBgAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marks the boost as running from the first frame, so boost ball taps during the
                // fade only log.
                isBoosting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet nextSet = new AnimatorSet();
                nextSet.playTogether(cleanAnimator, floatBallAnimator);
                nextSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                nextSet.start();
            }
        });

        // The background view builds its own fade-out with the same 300 ms length as the other
        // fades.
        Animator bgAlphaAnim = cleanBackgroundView.createFadeOutAnimator(300);
        boostAnimatorSet.playTogether(rotationAnim, rotationBgAlphaAnim, boostImageAlphaAnim, blueBgAlphaAnim, bgAlphaAnim);

        boostAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        // The manual reset reuses the rotation fade, the blue background fade and the background
        // fade, but not the 60-degree turn or the boost icon fade. Because blueBgAlphaAnim is
        // included, its listener still sets isBoosting and starts the clean stage.
        resetAnimatorSet.playTogether(rotationBgAlphaAnim, blueBgAlphaAnim, bgAlphaAnim);

        resetAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * Builds the fade-in that ends a boost. The rotation image turns from 60 degrees before a
     * random end angle (0 to -27 degrees) to that angle over 600 ms, while the check mark, blue
     * background and background fade in over 500 ms.
     */
    private void initRestoreAnimators() {
        float randomRotation = randomEndRotation();

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(rotationImageView, "rotation", randomRotation - 60, randomRotation);
        rotationAnim.setDuration(600);

        ObjectAnimator rotationBgAlphaAnim = ObjectAnimator.ofFloat(rotationImageView, "alpha", 0, 1);
        rotationBgAlphaAnim.setDuration(500);

        ObjectAnimator checkAlphaAnim = ObjectAnimator.ofFloat(checkImageView, "alpha", 0, 1);
        checkAlphaAnim.setDuration(500);

        ObjectAnimator blueBgAlphaAnim = ObjectAnimator.ofFloat(blueBgImageView, "alpha", 0, 1);
        blueBgAlphaAnim.setDuration(500);
        blueBgAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the restore starts the result text swap and allows boosting again.
                boostingTextView.startAnimation(hideCountAnimation);
                isBoosting = false;
                if (isAutoBoostStarted) {
                    isAutoBoostStarted = false;
                }
            }
        });

        Animator bgAlphaAnim = cleanBackgroundView.createFadeInAnimator(500);
        cleanAnimatorSet.playTogether(rotationAnim, rotationBgAlphaAnim, checkAlphaAnim, blueBgAlphaAnim, bgAlphaAnim);

        pendingAnimatorSet.playTogether(rotationAnim, rotationBgAlphaAnim, checkAlphaAnim, blueBgAlphaAnim, bgAlphaAnim);
    }

    /**
     * Edit mode makes the toolbar opaque with an empty title and shows the delete and uninstall
     * actions; the rebind draws check marks on game cells and blanks the add cell.
     */
    private void enterEditMode() {
        isNormalMode = false;
        viewMode = VIEW_MODE_EDIT;
        StatusBarUtils.setColor(this, getResources().getColor(R.color.h_));
        toolbarBackgroundView.setBackgroundColor(getResources().getColor(R.color.hc));
        toolbarBackgroundView.setAlpha(1);
        toolbarMaskView.setAlpha(1);
        actionBar.setTitle("");
        deleteView.setVisibility(View.VISIBLE);
        uninstallView.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
    }

    /**
     * Restores the normal colors, the title and the scroll-based toolbar alpha, and hides the
     * actions. Binding in normal mode clears selectedPackages, but only when cells are next bound,
     * so a caller that reads the selection right after this call still sees it.
     */
    private void exitEditMode() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.ha));
        viewMode = VIEW_MODE_NORMAL;
        isNormalMode = true;
        toolbarBackgroundView.setBackgroundColor(getResources().getColor(R.color.hd));
        updateToolbarAlpha(scrollY);
        actionBar.setTitle(R.string.st);
        deleteView.setVisibility(View.INVISIBLE);
        uninstallView.setVisibility(View.INVISIBLE);

        adapter.notifyDataSetChanged();
    }

    /**
     * An integer seed from 0 to 9 becomes steps of 3 degrees: seed 5 gives -190 + (-150 / 10) =
     * -205 degrees.
     */
    private float randomStartRotation() {
        int seed = new Random().nextInt(10);
        return -190 + -30 * seed / 10.0f;
    }

    private float randomEndRotation() {
        int seed = new Random().nextInt(10);
        // Same steps without the offset: seed 9 gives -27 degrees and seed 0 gives 0.
        return -30 * seed / 10.0f;
    }

    /**
     * Disables the create-folder button and switches its background when no games are stored. It
     * then builds the folder icon from the first four games' icons and skips any icon that gives
     * no bitmap. Called after every list change and on every start.
     */
    private void updateShortcutView() {
        List<GameInfo> list = adapter.getItems();
        if (list.size() < 1) {
            createShortcutView.setClickable(false);
            createShortcutView.setBackgroundResource(R.drawable.z4);
        } else {
            createShortcutView.setClickable(true);
            createShortcutView.setBackgroundResource(R.drawable.xw);
        }

        List<Bitmap> bmpList = new ArrayList<>();
        for (int i = 0; i < Math.min(list.size(), 4); i++) {
            GameInfo gameBoostInfo = list.get(i);
            Drawable drawable = AppIconLoader.loadIcon(gameBoostInfo.packageName);
            Bitmap bmp = BitmapUtils.drawableToBitmap(drawable);
            if (bmp != null) {
                bmpList.add(bmp);
            }
        }

        // The old bitmap is recycled before a new one replaces it.
        if (shortcutBitmap != null && !shortcutBitmap.isRecycled()) {
            shortcutBitmap.recycle();
            System.gc();
        }

        shortcutBitmap = FolderIconUtils.createFolderIcon(this, bmpList);

        // Only a non-null icon is shown.
        if (shortcutBitmap != null) folderIconView.setImageBitmap(shortcutBitmap);
    }

    /**
     * Runs one native ad load at a time. A non-null adLoader marks a load in progress, and both
     * callbacks clear it so that the next call, for example after an ad click, can load again.
     */
    private void loadGameAd() {
        if (adLoader != null) {
            return;
        }

        Logger.debug("UPDATE_AD", "GameBoostActivity, start load ad");
        AdManager.activatePlacement("GameBoost");
        adLoader = AdManager.createLoader("GameBoost");
        adLoader.load(new AdLoader.AdLoadListener() {
            @Override
            public void onAdFinished(AdPlacementError adPlacementError) {
                adLoader = null;
            }

            @Override
            public void onAdReceived(List<NativeAd> list) {
                adLoader = null;
                if (list == null || list.isEmpty()) {
                    return;
                }
                Analytics.logEvent("App_ManyInOne_Status", new String[]{"Content", "GameBoost", "Action", "Load", "Result", "Success"});
                Logger.debug("UPDATE_AD", "GameBoostActivity, ad received");
                nativeAds.addAll(list);
                // Only the first ad of the batch is shown, but all of them are kept in nativeAds
                // for release.
                NativeAdViews.showNativeAd(list.get(0), adContainer, adListener);
                TopicTracker.logEvent("topic-1533880828710-564", "gameboost_gamead_viewed");
            }
        });
    }

    @Override
    protected void applyToolbarColor() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.hd));
    }

    @Override
    public int getThemeResId() {
        return R.style.s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameBoostModule.init();
        AutopilotConfig.getBoolean("topic-1533880828710-564", "have_snackbar", false);
        TopicTracker.logEvent("topic-1533880828710-564", "gameboost_mainpage_viewed");
        setContentView(R.layout.bq);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.st);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow follows the back key: it leaves edit mode first and otherwise
                // closes the screen.
                switch (viewMode) {
                    case VIEW_MODE_NORMAL:
                        finish();
                        break;
                    case VIEW_MODE_EDIT:
                        exitEditMode();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });

        toolbarBackgroundView = findViewById(R.id.a4l);
        toolbarMaskView = findViewById(R.id.a4m);

        // The toolbar starts clear to match a scroll offset of zero.
        toolbarBackgroundView.setAlpha(0);
        toolbarMaskView.setAlpha(0);

        adContainer = (ViewGroup) findViewById(R.id.cb);
        // Both ad containers start hidden.
        adContainer.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.ca)).setVisibility(View.GONE);
        AdManager.logChance("GameBoost");
        // Ads load only when the remote switch, which defaults to true, is on and the user is not
        // ad-free.
        boolean enable = RemoteConfig.getBoolean(true,
                new String[]{"Application", "Modules", "GameBooster", "EnableAdsInApp"});
        if (enable && !AdStateManager.getInstance().isAdFree()) {
            loadGameAd();
            Analytics.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "GameBoost"});
        }

        adapter = new AppListAdapter();
        headerView = findViewById(R.id.a4j);

        DetectScrollView scrollView = (DetectScrollView) findViewById(R.id.a44);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t2, int oldl, int oldt) {
                // Parallax: the header moves up at a third of the scroll speed
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerView.getLayoutParams();
                // Example: a scroll to 90 px sets topMargin to -30.
                params.topMargin = -1 * t2 / 3;
                headerView.setLayoutParams(params);
                // The offset is stored in both modes, but the toolbar alpha follows it only
                // outside edit mode, where the toolbar stays opaque.
                scrollY = t2;
                switch (viewMode) {
                    case VIEW_MODE_NORMAL:
                        updateToolbarAlpha(scrollY);
                        break;
                    case VIEW_MODE_EDIT:
                        break;
                    default:
                        updateToolbarAlpha(scrollY);
                        break;
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.a4d);
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(true);
        // Vertical scrolling is turned off so that the outer scroll view moves the grid together
        // with the header.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setFocusable(false);

        // When started from a game notification, the click is logged and, if a package was
        // attached, it is recorded with GameBoostProvider.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            String notifPackage = getIntent().getStringExtra("INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT");
            Analytics.logEvent("GameBoost_Notification_Clicked");
            if (!TextUtils.isEmpty(notifPackage)) {
                GameBoostProvider.markNotificationClicked(notifPackage);
            }
        }

        // First-launch seeding: installed packages are checked against the top-games data on the
        // thread pool, and the list is built on the main thread.
        if (DimenUtils.isAvailable() && GameBoostProvider.isFirstLaunch()) {

            AsyncTask<Void, Void, ArrayList<String>> task = new AsyncTask<Void, Void, ArrayList<String>>() {
                @Override
                protected void onPreExecute() {

                }

                protected ArrayList<String> loadGames(Void... arrayOfVoid) {
                    return TopGamesDBProvider.filterTopGames(AppInfoManager.getInstance().getInstalledPackages());
                }


                @Override
                protected void onPostExecute(ArrayList<String> obj) {
                    onGamesLoaded(obj);
                }

                // Keeps only packages that have both an icon and a label, each starting at zero
                // launches and added now. It then stores them and clears the first-launch flag so
                // that seeding runs only once.
                protected void onGamesLoaded(ArrayList<String> localArrayList) {
                    List<GameInfo> localList = new ArrayList<>();
                    for (String localObject : localArrayList) {
                        Drawable localDrawable = AppIconLoader.loadIcon(localObject);
                        String str = AppInfoManager.getInstance().getAppLabel(localObject);
                        if ((localDrawable != null) && (str != null)) {
                            localList.add(new GameInfo(localObject, 0, System.currentTimeMillis(), str));
                        }
                    }
                    adapter.setItems(localList);
                    adapter.notifyDataSetChanged();

                    ArrayList<String> localArrayList1 = new ArrayList<>();
                    for (GameInfo localAppBoostInfo2 : localList) {
                        localArrayList1.add(localAppBoostInfo2.packageName);
                    }
                    GameBoostProvider.addGames(localArrayList1);
                    GameBoostProvider.setFirstLaunch(false);

                    updateShortcutView();

                    // The shortcut is created one second later, and only if games were found and a
                    // folder icon exists. shortcutIntent is assigned later in onCreate, which has
                    // returned by the time this main-thread callback runs.
                    if (adapter.getItems().size() > 0 && shortcutBitmap != null) {
                        handler.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              GameBoostUtils.createShortcut(GameBoostActivity.this, shortcutIntent, shortcutBitmap, getString(R.string.sp));
                                              MessageToaster.show(getString(R.string.sl));
                                          }
                                      }
                                , 1000);
                    }
                }

                @Override
                protected ArrayList<String> doInBackground(Void... params) {
                    return loadGames(params);
                }
            };
            task.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }

        folderIconView = (AppCompatImageView) findViewById(R.id.a4g);
        createShortcutView = findViewById(R.id.a42);
        shortcutTextView = (TextView) findViewById(R.id.a43);
        cleanView = (GameBoostCleanView) findViewById(R.id.a40);
        floatBallView = (GameBoostFloatBallView) findViewById(R.id.a46);
        blueBgImageView = (AppCompatImageView) findViewById(R.id.a4_);
        rotationImageView = (AppCompatImageView) findViewById(R.id.a4a);
        boostImageView = (AppCompatImageView) findViewById(R.id.a4f);
        checkImageView = (AppCompatImageView) findViewById(R.id.a45);
        // The check mark stays hidden until the restore fade-in brings it back.
        checkImageView.setAlpha(0f);
        cleanBackgroundView = (GameBoostCleanBackgroundView) findViewById(R.id.a41);
        cleanBackgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        boostingTextView = (TextView) findViewById(R.id.a3y);
        resultTextView = (TextView) findViewById(R.id.a3x);
        noGameTextView = (TextView) findViewById(R.id.a49);
        uninstallView = findViewById(R.id.a4n);
        deleteView = findViewById(R.id.a4e);
        // Starts an app memory scan. On success the results go to the clean view, the result text
        // animations are built and a boost is recorded.
        AppMemoryManager.getInstance().setFilter(AppMemoryFilter.create(false));
        AppMemoryManager.getInstance().startScan(new AppMemoryManager.MemoryScanCallback() {
            @Override
            public void onFailed(int code, String pkg) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> memories, long totalSize) {
                float percent = 1.0f * totalSize / MemoryInfo.getTotalMemory();

                cleanView.setHsAppMemories(memories);
                initResultAnimations(percent);
                GameBoostUtils.recordBoost();
            }
        });

        // Animator setup must come after the findViewById calls above because each builder targets
        // those views.
        initCleanAnimators();

        initBoostAnimators();
        initRestoreAnimators();

        // Uninstalls every selected package. Each success removes that game from the adapter and
        // the provider, reloads the list, redraws the folder icon and leaves edit mode.
        uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HSAppInfo> list = new ArrayList<>();
                Set<String> appPkg = adapter.getSelectedPackages();
                for (String pkg : appPkg) {
                    HSAppInfo info = new HSAppInfo(pkg);
                    list.add(info);
                }
                appUninstaller = new AppUninstaller(GameBoostActivity.this,
                        list, new AppUninstaller.UninstallListener() {
                    @Override
                    public void onProgressChanged(int delta) {
                    }

                    @Override
                    public void onUninstallSucceeded(final HSAppInfo appInfo) {
                        adapter.removeApp(appInfo.getPackageName());
                        adapter.notifyDataSetChanged();
                        refreshGameList();
                        updateShortcutView();
                        exitEditMode();
                    }

                    @Override
                    public void onUninstallFailed(HSAppInfo appInfo) {
                    }
                });

                appUninstaller.start();
            }
        });

        // Removes the selected games from the list and the store without uninstalling them.
        // exitEditMode runs first, but the selection lasts until the next bind, so
        // removeSelectedApps still sees it.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
                adapter.removeSelectedApps();
                adapter.notifyDataSetChanged();
                refreshGameList();
                updateShortcutView();
            }
        });

        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: edit mode and a running boost only log, a recent boost
                // shows a toast, and no games shows the no-game text. Otherwise the manual reset
                // starts the boost chain and the boost is recorded.
                if (!isNormalMode) {
                    Analytics.logEvent("GameBoost_MainPage_BoostBall_Clicked", new String[]{"Type", "EditState"});
                } else if (isBoosting) {
                    Analytics.logEvent("GameBoost_MainPage_BoostBall_Clicked", new String[]{"Type", "Boosting"});
                } else {
                    if (GameBoostUtils.isRecentlyBoosted()) {
                        Toast.makeText(getApplicationContext(), R.string.sv,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // An item count of 1 means only the add cell.
                        if (adapter.getItemCount() <= 1) {
                            boostingTextView.setVisibility(View.INVISIBLE);
                            resultTextView.setVisibility(View.INVISIBLE);
                            noGameTextView.setVisibility(View.VISIBLE);
                        } else {
                            boostingTextView.setVisibility(View.VISIBLE);
                            resultTextView.setVisibility(View.INVISIBLE);
                            noGameTextView.setVisibility(View.INVISIBLE);

                            checkImageView.setAlpha(0f);
                            resetAnimatorSet.start();
                            GameBoostUtils.recordBoost();
                            Analytics.logEvent("GameBoost_MainPage_BoostBall_Clicked", new String[]{"Type", "Boosted"});
                        }
                    }
                }
            }
        });

        folderIconView = (AppCompatImageView) findViewById(R.id.a4g);
        // Opens the popup activity; the same intent is used to check for, remove and create the
        // shortcut.
        shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.setClass(this, GameBoostPopActivity.class);
        createShortcutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("GameBoostLog", "createShortcutView.onClick() shortCutBitmap = " + shortcutBitmap);
                createFolderClickCount++;
                TopicTracker.logEvent("topic-1533880828710-564", "gameboost_mainpage_createfolder_clicked");
                Analytics.logEvent("GameBoost_MainPage_CreateFolder_Clicked", new String[]{"Times", String.valueOf(createFolderClickCount)});
                // A shortcut with the same name is removed first, then created again with the
                // current folder icon.
                if (shortcutBitmap != null) {
                    String name = getString(R.string.sp);
                    boolean exist = GameBoostUtils.hasShortcut(GameBoostActivity.this, name, shortcutIntent);
                    if (exist) {
                        Logger.info("GameBoostLog", "createShortcutView.onClick() The shortCut is exist!");
                        GameBoostUtils.removeShortcut(shortcutIntent, name);
                    }
                    GameBoostUtils.createShortcut(GameBoostActivity.this, shortcutIntent, shortcutBitmap, name);
                    // The confirmation toast is shown only below API 26.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        MessageToaster.show(getString(R.string.sk));
                    }
                }

                Logger.info("GameBoostLog", "createShortcutView.onClick() End!");
            }
        });

        // Until the module has been used, a second string is added to the label after a space.
        if (!ModuleUsage.hasUsed("GameBoost")) {
            String text = getString(R.string.sr) + " " + getString(R.string.km);
            shortcutTextView.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load that is still running and releases every ad received during this
        // activity's life.
        if (adLoader != null) {
            adLoader.cancel();
            Analytics.logEvent("App_ManyInOne_Status", new String[]{"Content", "GameBoost", "Action", "Load", "Result", "Cancel"});
        }
        for (NativeAd ad : nativeAds) {
            ad.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the up arrow and always consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (viewMode) {
                case VIEW_MODE_NORMAL:
                    finish();
                    break;
                case VIEW_MODE_EDIT:
                    exitEditMode();
                    break;
                default:
                    finish();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getBooleanExtra(GameBoostActivity.EXTRA_IS_FROM_GAME_PAGE_POPUP, false)) {
            Toast.makeText(GameBoostActivity.this, getString(R.string.t2), Toast.LENGTH_SHORT).show();
            getIntent().removeExtra(GameBoostActivity.EXTRA_IS_FROM_GAME_PAGE_POPUP);
        }
        // Once an uninstall has started, each resume asks the uninstaller to check its result.
        if (appUninstaller != null) {
            appUninstaller.checkResult();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the add-game page or from a launched game:
        // it reloads and sorts the list and redraws the folder icon before the delayed auto boost.
        refreshGameList();
        updateShortcutView();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set even when no boost follows, so the next clean-end callback
                // starts cleanAnimatorSet.
                isAutoBoostStarted = true;
                if (!isBoosting) {
                    if (adapter.getItemCount() <= 1) {
                        boostingTextView.setVisibility(View.INVISIBLE);
                        resultTextView.setVisibility(View.INVISIBLE);
                        noGameTextView.setVisibility(View.VISIBLE);
                    } else {
                        boostingTextView.setVisibility(View.VISIBLE);
                        resultTextView.setVisibility(View.INVISIBLE);
                        noGameTextView.setVisibility(View.INVISIBLE);

                        checkImageView.setAlpha(0f);
                        boostAnimatorSet.start();
                    }
                }
            }
        }, 700);
        // The ad view event is logged again on each start while the ad container is visible.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            Analytics.logEvent("GameBoost_GameAD_Viewed", new String[]{"From", "MainPage", "AdType", "Native"});
        }
    }

    /**
     * Backs the grid with one cell per game, in list order, and an add cell at the end.
     * selectedPackages holds the packages chosen in edit mode as a list; getSelectedPackages
     * returns them as a set.
     */
    class AppListAdapter extends RecyclerView.Adapter {
        private final ArrayList<String> selectedPackages = new ArrayList<>();
        private final List<GameInfo> games = new ArrayList<>();

        private AppListAdapter() {
        }

        List<GameInfo> getItems() {
            // Returns a copy, so callers cannot change the adapter's list.
            return new ArrayList<>(games);
        }

        /**
         * Matches the package without regard to case. If nothing matches, the list stays the same,
         * but the provider is still told to remove the package.
         */
        void removeApp(String packageName) {
            GameInfo def = null;
            for (GameInfo item : games) {
                String pkg = packageName.toLowerCase();
                if (TextUtils.equals(pkg, item.packageName.toLowerCase())) {
                    def = item;
                    break;
                }
            }
            games.remove(def);
            GameBoostProvider.removeGame(packageName);
        }

        void setItems(List<GameInfo> list) {
            games.clear();
            games.addAll(list);
        }

        // The last cell is the "add game" button
        boolean isAddButtonPosition(int position) {
            // With 3 games, positions 0 to 2 are games and position 3 is the add cell.
            return position == games.size();
        }

        /**
         * Unlike removeApp, this matches package names exactly; the selection is cleared
         * afterwards.
         */
        void removeSelectedApps() {
            List<GameInfo> selectedApps = new ArrayList<>();

            for (GameInfo item : games) {
                if (selectedPackages.contains(item.packageName)) {
                    selectedApps.add(item);
                }
            }
            games.removeAll(selectedApps);
            GameBoostProvider.removeGames(selectedPackages);
            selectedPackages.clear();
        }

        Set<String> getSelectedPackages() {
            return new HashSet<>(selectedPackages);
        }

        @Override
        public int getItemCount() {
            // One extra cell for the add button.
            return games.size() + 1;
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView nameView;
            AppCompatImageView checkView;

            AppViewHolder(View itemView) {
                super(itemView);
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a47);
                nameView = (TextView) itemView.findViewById(R.id.a48);
                checkView = (AppCompatImageView) itemView.findViewById(R.id.a3z);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            if (isAddButtonPosition(holder.getAdapterPosition())) {
                viewHolder.checkView.setVisibility(View.INVISIBLE);
                // In edit mode the add cell shows nothing.
                if (viewMode == VIEW_MODE_EDIT) {
                    viewHolder.iconView.setVisibility(View.INVISIBLE);
                    viewHolder.nameView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setVisibility(View.VISIBLE);

                    viewHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.af_));
                    viewHolder.nameView.setText(R.string.sf);

                    viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new game list is loaded by refreshGameList in onStart when this
                            // screen becomes visible again.
                            startActivityForResult(new Intent(GameBoostActivity.this, GameBoostAddGameActivity.class), 0);
                            Analytics.logEvent("GameBoost_AddGamePage_Viewed", new String[]{"From", "MainPage"});
                        }
                    });
                    // Clears any long-press handler left from a game cell that this holder showed
                    // before.
                    viewHolder.iconView.setOnLongClickListener(null);
                }
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);

                ImageLoader.with(GameBoostActivity.this).load(games.get(holder.getAdapterPosition()).packageName).into(viewHolder.iconView);
                viewHolder.nameView.setText(games.get(holder.getAdapterPosition()).appName);

                viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // In edit mode a tap toggles the selection, and unselecting the last
                            // package leaves edit mode.
                            if (viewMode == VIEW_MODE_EDIT) {
                                if (selectedPackages.contains(games.get(holder.getAdapterPosition()).packageName)) {
                                    VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(),
                                            R.drawable.a5g, null);
                                    viewHolder.checkView.setImageDrawable(vectorDrawableCompat);
                                    selectedPackages.remove(games.get(holder.getAdapterPosition()).packageName);
                                    if (selectedPackages.isEmpty()) {
                                        exitEditMode();
                                    }
                                } else {
                                    viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ph));
                                    selectedPackages.add(games.get(holder.getAdapterPosition()).packageName);
                                }
                            } else {
                                // In normal mode only a package with a launch intent is started.
                                // Its launch count goes up first, which raises its rank in the
                                // next sort, and one second later a toast shows the name and the
                                // boost percent.
                                Intent intent = getPackageManager().getLaunchIntentForPackage(games.get(holder.getAdapterPosition()).packageName);
                                Analytics.logEvent("GameBoost_MainPage_GameIcon_Clicked");

                                if (intent != null) {
                                    GameBoostProvider.increaseLaunchCount(games.get(holder.getAdapterPosition()).packageName);
                                    startActivity(intent);
                                    GameBoostProvider.setLastLaunchedGame(games.get(holder.getAdapterPosition()).packageName);
                                    String gameName = games.get(holder.getAdapterPosition()).appName;

                                    handler.postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          if (TextUtils.isEmpty(boostPercent)) {
                                                              boostPercent = "30%";
                                                          }
                                                          MessageToaster.show(getResources()
                                                                  .getString(R.string.sm, gameName, boostPercent));
                                                      }
                                                  }
                                            , 1000);
                                }
                            }
                        }
                    }
                });
                viewHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press selects the game without adding a duplicate and enters edit
                        // mode; returning true consumes the press.
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            String pkg = games.get(holder.getAdapterPosition()).packageName;
                            if (!selectedPackages.contains(pkg)) {
                                selectedPackages.add(pkg);
                            }
                            enterEditMode();
                        }
                        return true;
                    }
                });
                // The check icon shows whether this cell's package is currently selected.
                if (viewMode == VIEW_MODE_EDIT) {
                    viewHolder.checkView.setVisibility(View.VISIBLE);
                    if (selectedPackages.contains(games.get(holder.getAdapterPosition()).packageName)) {
                        viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.ph));
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(),
                                R.drawable.a5g, null);
                        viewHolder.checkView.setImageDrawable(vectorDrawableCompat);
                    }
                } else {
                    // Binding any game cell in normal mode clears the whole selection.
                    viewHolder.checkView.setVisibility(View.INVISIBLE);
                    selectedPackages.clear();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view.
            return new AppViewHolder(View.inflate(GameBoostActivity.this, R.layout.jv, null));
        }
    }

    /**
     * Loads the stored games, sorts them by launch rate and then name, and rebinds the grid; the
     * event carries the number of games.
     */
    private void refreshGameList() {
        List<GameInfo> list = GameBoostUtils.getGames();
        Collections.sort(list, gameComparator);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        Analytics.logEvent("GameBoost_MainPage_Viewed", new String[]{"Amount", String.valueOf(list.size())});
    }


}
