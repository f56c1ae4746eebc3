/*
 * Shows a boost screen for the entries passed in the launching intent, then boosts the memories of
 * the entries the user leaves checked. onCreate binds the views and fills the header texts from
 * the intent and a remote config switch. It then posts an animation that expands the app bar, and
 * only when that animation ends are the checkable list built and the boost button shown. Pressing
 * the button gathers the checked entries, slides the visible rows off screen and starts the boost
 * through AppMemoryManager. The resumed and pendingFinish flags let the result screen open either
 * when the last row's slide ends or, if the activity was paused then, on the next onResume.
 */
package com.bridazo.test.module.wifi.wifiboost.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ihs.device.clean.memory.HSAppMemory;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.ByteSpeedFormatter;
import com.drabevik.max.security.pro.NetworkAnalysisEntrance;
import com.drabevik.max.security.pro.WifiUsageTracker;
import com.drabevik.max.security.pro.WifiBoostGroupItem;
import com.drabevik.max.security.pro.WifiBoostChildItem;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.ThemeUtils;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.networkanalysis.data.NetworkAnalysisContentProvider;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;
import com.bridazo.test.module.wifi.wifiboost.WifiBoostProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WifiBoostDetailActivity extends HSAppCompatActivity {
    private static final int[] counts = new int[]{1, 3, 5, 7};

    private TextView headlineText;
    private TextView subtitleText;
    private RelativeLayout headerLayoutPrimary;

    private TextView headlineTextAlt;
    private TextView subtitleTextAlt;
    private RelativeLayout headerLayoutSecondary;

    private RelativeLayout footerLayout;
    private ImageView iconImage;

    private TextView primaryUsageText;
    private TextView secondaryUsageText;

    private Button boostButton;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RelativeLayout emptyLayout;
    private RelativeLayout contentLayout;
    private Handler handler = new Handler();
    private WifiBoostGroupItem selectionManager;
    private ItemAdapter adapter;
    private RecyclerView itemList;
    /**
     * True between onResume and onPause, and tells the end of the row animation whether the result
     * screen may open now or must wait.
     */
    private boolean resumed;

    /**
     * Filled by startBoost with the memories of the checked rows; its size is the count shown in
     * the result text.
     */
    private final List<HSAppMemory> selectedMemories = new ArrayList<>();
    private ContentObserver usageObserver;
    private ArrayList<WifiBoostItemData> itemDataList;
    /**
     * Set once the last visible row has slid out, so that onResume can open the result screen if
     * that happened while the activity was paused.
     */
    private boolean pendingFinish;
    /**
     * Number placed into the primary headline; onCreate picks it at random from a range bounded by
     * the list size.
     */
    private int randomCount;

    /**
     * Builds the success text for boostedCount, hands it with the title and content text to
     * DoneActivityLauncher, then finishes this activity.
     */
    private void showBoostResult(int boostedCount) {
        String contentType = "";
        if (RemoteConfig.getInt(0, new String[]{"Application", "Modules", "WiFiBoost", "ContentType"}) == 0) {
            contentType = this.getString(R.string.a46);
        } else {
            contentType = this.getString(R.string.a46);
        }
        // The count both picks the plural form and fills the format argument, so 3 selects the
        // plural text with 3 written into it.
        String successText = this.getResources().getQuantityString(R.plurals.aq, boostedCount, boostedCount);
        DoneActivityLauncher.launch(this, "WifiBoost", this.getString(R.string.vu), contentType, successText);
        finish();
    }

    /**
     * Posts the app bar expansion. For 275 ms the bars and the status bar shift from the theme
     * color to R.color.re while the bar grows from the collapsed height to contentLayout's height,
     * and the headers and icon fade in over the last 150 ms.
     */
    private void registerLanguageObserver() {
        // The animation runs on a later turn of the main thread, after onCreate has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same params object is changed on each height frame and then applied by
                // requestLayout.
                final ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();

                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeUtils.getThemeColor(), ResourceCompat.getColor(WifiBoostDetailActivity.this, R.color.re));
                colorAnimator.setDuration(275);
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int color = (Integer) animation.getAnimatedValue();
                        appBarLayout.setBackgroundColor(color);
                        toolbar.setBackgroundColor(color);
                        StatusBarUtils.setColor(WifiBoostDetailActivity.this, color);
                    }
                });

                final int endHeight = contentLayout.getHeight();
                ValueAnimator heightAnimatior = ValueAnimator.ofInt(BitmapUtils.getCollapsedHeight(), endHeight);
                heightAnimatior.setDuration(275);
                heightAnimatior.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.height = (Integer) animation.getAnimatedValue();
                        appBarLayout.requestLayout();
                    }
                });

                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                // The fade starts 125 ms in and lasts 150 ms, so it ends at 275 ms together with
                // the color and height animators.
                alphaAnimator.setStartDelay(125);
                alphaAnimator.setDuration(150);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) (Float) animation.getAnimatedValue();
                        headerLayoutPrimary.setAlpha(progress);
                        headerLayoutSecondary.setAlpha(progress);
                        iconImage.setAlpha(progress);
                    }
                });

                AnimatorSet animatorSet = new AnimatorSet();
                // All three animators start together, and the set's linear interpolator replaces
                // each animator's default easing.
                animatorSet.play(colorAnimator).with(heightAnimatior).with(alphaAnimator);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (RemoteConfig.getInt(0, new String[]{"Application", "Modules", "WiFiBoost", "ContentType"}) == 0) {
                            headerLayoutPrimary.setVisibility(View.VISIBLE);
                        } else {
                            headerLayoutSecondary.setVisibility(View.VISIBLE);
                        }

                        iconImage.setVisibility(View.VISIBLE);
                    }
                });
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The list and the boost button appear only after the expansion ends;
                        // posting moves initItemList out of the animation callback to the next
                        // main-thread turn.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                initItemList();
                            }
                        });
                    }
                });
                animatorSet.start();
            }
        });
    }

    /**
     * Builds one group with a child row for each intent entry and shows that group as the only
     * top-level item; this is where the button first becomes visible and clickable.
     */
    private void initItemList() {
        boostButton.setVisibility(View.VISIBLE);
        boostButton.setClickable(true);
        selectionManager = new WifiBoostGroupItem(new WifiBoostGroupItem.CheckedStateListener() {
            @Override
            public void onCheckChanged(boolean checked) {
                // When the group reports true the button stops responding and is tinted gray, and
                // false clears the tint and makes it clickable again; the text is reset in both
                // cases.
                boostButton.setClickable(!checked);
                if (checked) {
                    boostButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                } else {
                    boostButton.getBackground().setColorFilter(null);
                }

                boostButton.setText(R.string.vv);
            }
        });
        // Each child is linked to the group both ways: the group holds the child, and the child
        // gets the group as its header.
        for (WifiBoostItemData wifiBoostItemData : itemDataList) {
            WifiBoostChildItem checkableChildAppMemoryItem = new WifiBoostChildItem(wifiBoostItemData);
            selectionManager.addChild(checkableChildAppMemoryItem);
            checkableChildAppMemoryItem.setHeader(selectionManager);
        }

        List<WifiBoostGroupItem> headerItems = new ArrayList<>();
        headerItems.add(selectionManager);
        adapter = new ItemAdapter(headerItems);
        // Item animations play only the first time an item appears, for 375 ms each.
        adapter.animate().setDuration(375).setFirstOnly(true).setInterpolator(new SmoothInterpolator());
        itemList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        itemList.setHasFixedSize(true);
        itemList.setAdapter(adapter);
        itemList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list turns off scroll animation, and returning false still lets
                // the list handle the touch and scroll.
                adapter.setScrollAnimationEnabled(false);
                return false;
            }
        });
    }

    /**
     * Puts the screen into the boosting state: the button stops responding, the list swallows
     * every touch, the checked memories are gathered, the visible rows slide out and the boost
     * starts. The result screen is opened from the last row's animation, not from the boost
     * callbacks.
     */
    private void startBoost() {
        boostButton.setClickable(false);
        boostButton.setText(R.string.asx);
        itemList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The list is cleared first so that only rows checked at this press are counted.
        selectedMemories.clear();
        for (WifiBoostChildItem child : selectionManager.getChildItems()) {
            if (child.isChecked()) {
                selectedMemories.add(child.getItemData().getMemory());
            }
        }

        RecyclerView.LayoutManager layoutManager = itemList.getLayoutManager();
        // Rows slide only under a LinearLayoutManager; with any other manager no animator is
        // created here, so nothing in this method sets pendingFinish.
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            // Each row on screen, from the first to the last visible position inclusive, gets its
            // own animator.
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                final View itemView = itemList.findViewHolderForAdapterPosition(i).itemView;
                ValueAnimator translationAnimator = ValueAnimator.ofFloat(0, 1);
                translationAnimator.setDuration(200);
                // The delay uses the offset from the first visible row, not the adapter position.
                // For example, the third visible row starts at 200 ms and is fully off screen at 400 ms.
                translationAnimator.setStartDelay(100 * (i - firstVisibleItemPosition));
                translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) (Float) animation.getAnimatedValue();
                        // At progress 1 the row has moved left by its own width, which puts it
                        // fully off the left edge.
                        itemView.setTranslationX(-progress * itemView.getWidth());
                    }
                });

                // The last visible row starts last and therefore ends last, so only it carries the
                // end listener.
                if (i == lastVisibleItemPosition) {
                    translationAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If the activity is paused when the slide ends, the flag stays set
                            // and onResume opens the result instead.
                            pendingFinish = true;
                            if (resumed) {
                                showBoostResult(selectedMemories.size());
                            }
                        }
                    });
                }
                translationAnimator.start();
            }
        }

        // The boost runs alongside the row animations, and its callbacks change no views.
        AppMemoryManager.getInstance().boost(selectedMemories, new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanProgress(final int progress, int total, final HSAppMemory hsAppMemory) {

            }

            @Override
            public void onScanError(int error, String errorMsg) {

            }

            @Override
            public void onScanFinished(final List<HSAppMemory> memoryList, final long totalSize) {
                // On completion the provider records the boosted flags and the time, usage
                // tracking rescans, and a success event is logged.
                WifiBoostProvider.setBoosted(true);
                WifiBoostProvider.setRecentlyBoosted(true);
                WifiBoostProvider.setLastBoostTime(System.currentTimeMillis());
                WifiUsageTracker.getInstance().restartScan();
                Analytics.logEvent("WiFiBoost_BoostSuccessful");
            }
        });
    }

    private void registerUsageObserver() {
        // The Handler is created on the thread that runs onCreate, so onChange is delivered there
        // and can update the text views.
        usageObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Changes to the usage data refresh the speed texts only while
                // NetworkAnalysisEntrance.isSquareStyle returns true.
                if (NetworkAnalysisEntrance.isSquareStyle()) {
                    refreshUsageText();
                }
            }
        };

        NetworkAnalysisContentProvider.registerUsageObserver(this, usageObserver);
    }

    /**
     * Reads the summed usage and shows the download speed in the primary text and the upload speed
     * in the secondary text, each formatted by ByteSpeedFormatter.
     */
    private void refreshUsageText() {
        NetworkUsageInfo usageInfo = NetworkAnalysisContentProvider.getSumUsageInfo(this);
        long downloadSpeed = usageInfo.getDownloadSpeed();
        ByteSpeedFormatter byteSpeedFormatter = new ByteSpeedFormatter(downloadSpeed);
        primaryUsageText.setText(byteSpeedFormatter.displayText);

        long uploadSpeed = usageInfo.getUploadSpeed();
        ByteSpeedFormatter formator2 = new ByteSpeedFormatter(uploadSpeed);
        secondaryUsageText.setText(formator2.displayText);
    }

    private void showIntentUsage() {
        TextView usageTypeTextView = (TextView) findViewById(R.id.aan);
        // Falls back to 0 when the extra is missing.
        long wifiUsage = getIntent().getLongExtra("EXTRA_WIFI_TOTAL_USAGE", 0);
        ByteSpeedFormatter formatter = new ByteSpeedFormatter(wifiUsage);
        // The formatter produces a speed, so "/s" is removed to show the total as a plain amount.
        String usageText = formatter.displayText.replace("/s", "");
        usageTypeTextView.setText(this.getResources().getString(R.string.vt, usageText));
        boostButton.setText(R.string.vv);
    }

    @Override
    protected void applyToolbarColor() {
        // Only the status bar is colored here; the expansion animation later moves it to
        // R.color.re.
        StatusBarUtils.setColor(this, ThemeUtils.getThemeColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm);
        getWindow().setBackgroundDrawable(null);

        appBarLayout = (AppBarLayout) findViewById(R.id.fa);
        headlineText = (TextView) findViewById(R.id.kt);
        subtitleText = (TextView) findViewById(R.id.ks);
        headerLayoutPrimary = (RelativeLayout) findViewById(R.id.a7z);
        // Both headers start invisible; the expansion animation later reveals one of them and the
        // icon.
        headerLayoutPrimary.setVisibility(View.INVISIBLE);


        headlineTextAlt = (TextView) findViewById(R.id.e2);
        subtitleTextAlt = (TextView) findViewById(R.id.e1);
        headerLayoutSecondary = (RelativeLayout) findViewById(R.id.a7y);
        headerLayoutSecondary.setVisibility(View.INVISIBLE);

        itemList = (RecyclerView) findViewById(R.id.avv);

        boostButton = (Button) findViewById(R.id.kr);
        // The button stays hidden and unclickable until initItemList runs after the expansion
        // animation.
        boostButton.setVisibility(View.GONE);
        boostButton.setClickable(false);

        iconImage = (ImageView) findViewById(R.id.bj2);
        iconImage.setVisibility(View.INVISIBLE);
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.a_t, null);
        if (vectorDrawableCompat != null) {
            Drawable drawable = BitmapUtils.tintDrawable(vectorDrawableCompat, ColorStateList.valueOf(Color.parseColor("#26FFFFFF")));
            iconImage.setImageDrawable(drawable);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(R.string.vu);

        primaryUsageText = (TextView) findViewById(R.id.yx);
        secondaryUsageText = (TextView) findViewById(R.id.bgr);

        Drawable drawable = VectorDrawableCompat.create(getResources(),
                R.drawable.j4, null);
        if (drawable != null) {
            drawable.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the headers faster than the bar collapses. With a scroll range of 300 and
                // a k9 dimension of 100, an offset of -50 gives 1 - 90/200 = 0.55, and any offset
                // of about -112 or beyond clamps to 0.
                float progress = 1 - Math.abs(verticalOffset) * 1.8f / (appBarLayout.getTotalScrollRange() - BitmapUtils.getDimen(R.dimen.k9));
                if (progress < 0) {
                    progress = 0;
                }
                if (progress >= 0) {
                    headerLayoutPrimary.setAlpha(progress);
                    // At progress 0 each header has moved up by half its height.
                    headerLayoutPrimary.setTranslationY(-headerLayoutPrimary.getHeight() * (1 - progress) / 2);
                    headerLayoutSecondary.setAlpha(progress);
                    headerLayoutSecondary.setTranslationY(-headerLayoutSecondary.getHeight() * (1 - progress) / 2);
                    iconImage.setAlpha(progress);
                }

                // Toolbar elevation exists only from Lollipop on, and the toolbar gets a 4 dp
                // shadow only when the bar is fully collapsed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        // A missing extra makes the size() calls below throw, so the launching intent must supply
        // this list.
        itemDataList = getIntent().getParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST");
        // Switch value 0 fills the primary header, and any other value fills the alternate one.
        if (RemoteConfig.getInt(0, new String[]{"Application", "Modules", "WiFiBoost", "ContentType"}) == 0) {
            // The count stays within the list size and never exceeds 5: 8 entries give 1 to 5, 3
            // entries give 1 to 3, and 0 or 1 entries give 1.
            if (itemDataList.size() > 5) {
                randomCount = new Random().nextInt(5) + 1;
            } else if (itemDataList.size() > 1) {
                randomCount = new Random().nextInt(itemDataList.size()) + 1;
            } else {
                randomCount = 1;
            }

            headlineText.setText(getResources().getString(R.string.at0, randomCount));
            subtitleText.setText(this.getResources().getQuantityString(R.plurals.ao, itemDataList.size(), itemDataList.size()));
        } else {
            headlineTextAlt.setText(this.getResources().getQuantityString(R.plurals.ap, itemDataList.size(), itemDataList.size()));
            subtitleTextAlt.setText(getResources().getQuantityText(R.plurals.an, itemDataList.size()));
        }

        contentLayout = (RelativeLayout) findViewById(R.id.a82);
        emptyLayout = (RelativeLayout) findViewById(R.id.a88);
        footerLayout = (RelativeLayout) findViewById(R.id.b7r);

        // The content layout is shown and the empty layout hidden regardless of the list size.
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        showIntentUsage();

        footerLayout.setVisibility(View.VISIBLE);
        registerUsageObserver();

        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("WiFiBoost_BtnBoost_Clicked");
                startBoost();
            }
        });

        // The expansion is started last, after every view and text has been set.
        registerLanguageObserver();
        DoneActivityLauncher.preload("WifiBoost");
        Analytics.logEvent("WiFiBoost_PageDetails_Viewed");
    }

    @Override
    protected void onDestroy() {
        // Dropping the posted runnables, including a pending initItemList, keeps them from running
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // The observer is unregistered only when it was created.
        if (usageObserver != null) {
            NetworkAnalysisContentProvider.unregisterUsageObserver(this, usageObserver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes the screen, and the event is still passed to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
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
        // A boost animation that ended while the activity was paused opens its result screen now.
        if (pendingFinish) {
            showBoostResult(selectedMemories.size());
        }
    }
}
