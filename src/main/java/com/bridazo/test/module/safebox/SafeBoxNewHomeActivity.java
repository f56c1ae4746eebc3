/*
 * Runs the safe box home screen, which shows how many photos and videos the loader task returns,
 * with a thumbnail of the first of each, and lets the user pick more files to hide. Picks come
 * back through onActivityResult into hideSelectedFiles, which runs a FileCacheTask behind a
 * HideProgressDialog and reloads the counts if the activity is still started when the task
 * finishes. The mode field switches the add button between a closed state and a select state, in
 * which sliding panels and an overlay offer photo or video picking. A one-time guide dialog, a
 * dismissible tips bar and a one-time ripple animation are each gated by flags read and written
 * through SafeBoxUtils.
 */
package com.bridazo.test.module.safebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.AlertManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.FileCacheTask;
import com.drabevik.max.security.pro.FileLoaderTask;
import com.drabevik.max.security.pro.ForceReadDialog;
import com.drabevik.max.security.pro.HideProgressDialog;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of onCreate, onStart, onStop, onDestroy and onActivityResult calls the superclass first, so
 * the base activity's handling runs before this screen's.
 */
public class SafeBoxNewHomeActivity extends SafeBoxWithLockActivity {

    /**
     * True only between onStart and onStop; the cache task's completion callback checks it so
     * hidden files are reloaded only while the screen is started.
     */
    private boolean isStarted;
    /**
     * Tips bar that refreshHiddenFiles slides in and that the Got it button or the guide slides
     * out; its visibility is also how a second slide-in is avoided.
     */
    private View tipsView;
    private View overlayView;
    /**
     * Non-null only while the hide progress dialog is showing; its dismiss listener clears it, so
     * a later cache completion skips resetProgress.
     */
    private HideProgressDialog hideDialog;
    /**
     * Kept so that onBackPressed can dismiss the guide once its confirm action is enabled.
     */
    private ForceReadDialog guideDialog;
    /**
     * At most one load task is tracked; refreshHiddenFiles and onStop cancel it so an older load
     * cannot overwrite newer results.
     */
    private FileLoaderTask hiddenFilesTask;
    private TextView photoCountText, videoCountText;
    private AppCompatImageView addIcon, addButton, photoIcon, videoIcon;
    private RelativeLayout topPanel, bottomPanel;
    /**
     * Stays null until startRippleAnimation runs, which showSelectionPanels relies on to decide
     * whether to swap the ripple back for the add icon.
     */
    private LottieAnimationView rippleAnimation;

    /**
     * 0 means the select panels are closed and 1 means they are open; only showSelectionPanels and
     * hideSelectionPanels change it.
     */
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh);
        initViews();
        // Without access, an alert is shown whose first callback reloads the hidden files and
        // whose second finishes the activity; the code below still runs at once in either case.
        if (!AccessUtils.isAccessGranted(this)) {
            AlertManager.getInstance().showAccessAlert(new Runnable() {
                @Override
                public void run() {
                    refreshHiddenFiles();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true,
                    getString(R.string.se),
                    getString(R.string.a5b, getString(R.string.db)),
                    getString(R.string.a8_),
                    "SafeBox");
        }
        // On a first visit no hidden files are recorded, so onStart will not load them and loading
        // must start here; later visits leave the load to onStart so it is not done twice.
        if (!SafeBoxUtils.hasHiddenFilesBefore(this)) {
            refreshHiddenFiles();
        }

        SafeBoxUtils.markHomePageVisited(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.r, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached safe box data is released only when the activity is destroyed, not when it stops.
        SafeBoxManager.getInstance().clearCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Holds the return value: items handled here report true, and any other item falls through
        // to the superclass result.
        boolean superCalled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.ahm:
                startActivity(new Intent(this, SafeBoxSettingActivity.class));
                Analytics.logEvent("SafeBox_HomePage_Clicked", "Function", "Settings");
                break;
            case R.id.ahk:
                startActivity(new Intent(this, SafeBoxHelpActivity.class));
                break;
            default:
                superCalled = super.onOptionsItemSelected(item);
        }
        return superCalled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 908 comes from the photo and video picker buttons, and 909 from the automatic launch
        // when no files exist; RESULT_OK replies are expected to carry the list extra, and any
        // other result code is ignored.
        switch (requestCode) {
            case 908:
                if (resultCode == RESULT_OK) {
                    ArrayList<FileInfo> list = data.getParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
                    hideSelectedFiles(list);
                } else if (resultCode == RESULT_CANCELED) {
                    hideSelectedFiles(new ArrayList<FileInfo>());
                }
                break;
            case 909:
                if (resultCode == RESULT_OK) {
                    ArrayList<FileInfo> list = data.getParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
                    hideSelectedFiles(list);
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }

                break;
        }

    }

    private void showGuideIfNeeded() {
        //检查提示框
        Logger.log("LGLog", "OnAnimationEnd SafeBoxUtils.isSafeBoxWarningAlertShowed() ");
        // The guide is shown once; the tips bar is slid away first so both are not on screen
        // together.
        if (!SafeBoxUtils.isSafeBoxWarningAlertShowed()) { //还没展示过警告框
            slideUpAndHide(tipsView);
            guideDialog = new ForceReadDialog(this);
            // The shown flag is set only on dismiss, so a guide closed any way is marked; the
            // ripple then starts, and it too runs only once.
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SafeBoxUtils.setSafeBoxWarningAlertShowed();
                    startRippleAnimation();
                }
            });
            showDialog(guideDialog);
            Analytics.logEvent("SafeBox_Guide_ForceReadAlert_Viewed");

        }
    }

    /**
     * A null or empty list only triggers the guide check. Otherwise the progress dialog is created
     * and shown before the cache task starts, so the task's completion callback finds hideDialog
     * set and can reset its progress.
     */
    private void hideSelectedFiles(ArrayList<FileInfo> list) {
        Logger.log("LGLog", "hideFiles");
        if (list == null || list.isEmpty()) {//没有选择任何文件
            showGuideIfNeeded();
        } else {
            // On completion the dialog progress is reset and the counts are reloaded, but only if
            // the activity is still started.
            FileCacheTask cacheTask = new FileCacheTask(this, list, new Runnable() {
                @Override
                public void run() {
                    if (hideDialog != null) {
                        hideDialog.resetProgress();
                    }
                    if (isStarted) {
                        refreshHiddenFiles();
                    }
                }
            });
            hideDialog = new HideProgressDialog(this);
            hideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The guide check runs before the analytics flag is read; since the guide sets
                    // its flag only on its own dismiss, a guide opened just now still reads as not
                    // shown and the event is logged with entrance Guide.
                    showGuideIfNeeded();
                    hideDialog = null;
                    if (!SafeBoxUtils.isSafeBoxWarningAlertShowed()) {
                        Analytics.logEvent("SafeBox_HideAnimation_Completed", "Entrance", "Guide");
                    } else {
                        Analytics.logEvent("SafeBox_HideAnimation_Completed", "Entrance", "HomePage");
                    }
                }
            });

            // When the dialog reports completion, the cache task is cancelled with interruption
            // allowed.
            hideDialog.setOnCompleteListener(new HideProgressDialog.CompleteListener() {
                @Override
                public void onComplete() {
                    cacheTask.cancel(true);
                }
            });
            showDialog(hideDialog);

            cacheTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }
    }

    private void refreshHiddenFiles() {
        // Without access this does nothing, and any running task is left as is.
        if (AccessUtils.isAccessGranted(this)) {
            // The previous load is cancelled so only the latest result updates the views.
            if (hiddenFilesTask != null) {
                hiddenFilesTask.cancel(true);
            }
            Logger.log("LGLog", "updateHiddenFileData ");
            hiddenFilesTask = new FileLoaderTask(this, "AllUnhidden", 1, new FileLoaderTask.OnFilesLoadedListener() {
                @Override
                public void onFilesLoaded(List<FileInfo> files) {
                    FileInfo photo = null, video = null;
                    int photoCount = 0, videoCount = 0;

                    // An empty result with no files ever hidden opens the picker with request code
                    // 909 instead of showing zero counts.
                    if ((files == null || files.isEmpty()) && !SafeBoxUtils.hasHiddenFilesBefore(SafeBoxNewHomeActivity.this)) {

                        Logger.log("LGLog", "updateHiddenFileData result empty");
                        final Intent intent = new Intent(SafeBoxNewHomeActivity.this, SafeBoxSelectMoreActivity.class);
                        intent.putExtra("INTENT_EXTRA_KEY_REQUEST_CODE", 909);
                        startActivityForResult(intent, 909);
                    } else {//有文件
                        Logger.log("LGLog", "updateHiddenFileData result not empty");
                        // Once set, this flag keeps onStart reloading on every return to the
                        // screen.
                        SafeBoxUtils.setHasHiddenFilesBefore(SafeBoxNewHomeActivity.this);//有过文件就一直保存
                        // The delayed post checks again after 1000 ms because the user may have
                        // dismissed the tips, or another refresh may have shown them, in the
                        // meantime.
                        if (!SafeBoxUtils.isTipsDismissed() && tipsView.getVisibility() != View.VISIBLE) {
                            //执行到这里view必须不可见,因为onStart这个方法是重复执行的,所以要额外判断view的可见性
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!SafeBoxUtils.isTipsDismissed() && tipsView.getVisibility() != View.VISIBLE) {
                                        slideDownAndShow(tipsView);
                                    }
                                }
                            }, 1000);
                        }
                        TextView photoCountView = (TextView) findViewById(R.id.bcm);
                        TextView videoCountView = (TextView) findViewById(R.id.bcs);
                        ImageView photoImage = (ImageView) findViewById(R.id.aab);
                        ImageView videoImage = (ImageView) findViewById(R.id.aad);

                        //赋值个数和图片之前把原有的清空
                        videoImage.setImageDrawable(null);
                        videoCountView.setText("0");
                        videoIcon.setVisibility(View.VISIBLE);
                        photoImage.setImageDrawable(null);
                        photoCountView.setText("0");
                        photoIcon.setVisibility(View.VISIBLE);

                        if (!files.isEmpty()) {
                            // The first file of each type becomes the thumbnail and every file of
                            // that type is counted; for example Photo a, Video b, Photo c gives
                            // photo a with count 2 and video b with count 1. Types other than
                            // Photo and Video are skipped.
                            for (FileInfo fileInfo : files) {
                                if ("Photo".equals(fileInfo.type)) {
                                    if (photo == null) {
                                        photo = fileInfo;
                                    }
                                    photoCount++;
                                } else if ("Video".equals(fileInfo.type)) {
                                    if (video == null) {
                                        video = fileInfo;
                                    }
                                    videoCount++;
                                }
                            }

                            // A thumbnail replaces the placeholder icon only for a type that has
                            // at least one file.
                            if (video != null) {//赋值
                                Glide.with(SafeBoxNewHomeActivity.this).load(video.path).centerCrop().into(videoImage);
                                patchViewWithEntity(videoCountView, videoCount);
                                videoIcon.setVisibility(View.GONE);
                            }

                            if (photo != null) {
                                Glide.with(SafeBoxNewHomeActivity.this).load(photo.path).centerCrop().into(photoImage);
                                patchViewWithEntity(photoCountView, photoCount);
                                photoIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

            hiddenFilesTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("LGLog", "onBackPressed " + mode);
        // In mode 0 the normal back handling runs; in mode 1 back only closes the select panels.
        switch (mode) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                exitSelectMode(null);
                break;
        }
        // Runs after the mode handling, dismissing the guide whenever its confirm action is
        // enabled.
        if (guideDialog != null && guideDialog.isConfirmEnabled()) {
            guideDialog.dismiss();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        //有过隐藏文件时每次回到首页都刷新
        if (SafeBoxUtils.hasHiddenFilesBefore(this)) {
            refreshHiddenFiles();
        }
        if (SafeBoxUtils.isTipsDismissed()) {
            Analytics.logEvent("SafeBox_HomePage_Viewed", "IfHaveTips", "No");
        } else {
            Analytics.logEvent("SafeBox_HomePage_Viewed", "IfHaveTips", "Yes");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag stops the cache completion from reloading, and cancelling the load
        // keeps its callback from touching the views while the screen is stopped.
        isStarted = false;
        if (hiddenFilesTask != null) {
            hiddenFilesTask.cancel(true);
        }
    }

    /**
     * Slides the view and the view with id a8_ up by the view's height over 100 ms; an unmeasured
     * view reports height 0, so 118 dp is used instead.
     */
    private void slideUpAndHide(final View view) {
        //如果没有get到view的大小，则使用默认高度
        int moveDistance = view.getHeight() == 0 ? BitmapUtils.dpToPx(118) : view.getHeight();
        ObjectAnimator thisPanelAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, -moveDistance);
        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(findViewById(R.id.a8_), "translationY", 0f, -moveDistance);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(thisPanelAnimator, panelAnimator);
        final int finalMoveDistance = moveDistance;
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end position is pinned and the view made INVISIBLE, which keeps its layout
                // space while the other view stays shifted up over it.
                view.setTranslationY(-finalMoveDistance);
                view.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Mirrors slideUpAndHide, with the same 118 dp fallback for an unmeasured view.
     */
    private void slideDownAndShow(final View view) {
        //如果没有get到view的大小，则使用默认高度
        int moveDistance = view.getHeight() == 0 ? BitmapUtils.dpToPx(118) : view.getHeight();
        // The view is placed above and made VISIBLE before the animation starts, so it is drawn
        // while sliding and a refresh during the slide sees it as visible and does not start it
        // again.
        view.setTranslationY(-moveDistance);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator thisPanelAnimator = ObjectAnimator.ofFloat(view, "translationY", -moveDistance, 0f);
        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(findViewById(R.id.a8_), "translationY", -moveDistance, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(thisPanelAnimator, panelAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTranslationY(0);
                view.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Assumes setSupportActionBar always yields a bar; with assertions disabled, a null bar
        // would fail on the next line instead.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.aa8));


        // Tapping either thumbnail opens the hidden files list filtered to that type.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SafeBoxNewHomeActivity.this, SafeBoxHiddenFilesActivity.class);
                switch (view.getId()) {
                    case R.id.aab:
                        intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo");
                        startActivity(intent);
                        Analytics.logEvent("SafeBox_HomePage_Clicked", "Function", "AlbumPhotos");
                        break;
                    case R.id.aad:
                        intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Video");
                        startActivity(intent);
                        Analytics.logEvent("SafeBox_HomePage_Clicked", "Function", "AlbumVideos");
                        break;
                }
            }
        };
        findViewById(R.id.aab).setOnClickListener(onClickListener);
        findViewById(R.id.aad).setOnClickListener(onClickListener);

        photoIcon = findViewById(R.id.bj3);
        videoIcon = findViewById(R.id.bj4);
        addButton = findViewById(R.id.c3);
        addIcon = findViewById(R.id.aa9);
        // Toggles the select state according to mode, and logs both events on each tap.
        findViewById(R.id.l_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    exitSelectMode(null);
                } else {
                    enterSelectMode();
                }
                Analytics.logEvent("SafeBox_Add_Clicked", "Entrance", "HomePage");
                Analytics.logEvent("SafeBox_HomePage_Clicked", "Function", "Add");
            }
        });

        // The chosen picker launch is handed to exitSelectMode, so it runs only after the panels
        // finish closing; an unmatched id passes null and just closes them.
        View.OnClickListener onSelectButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable runnable = null;
                switch (view.getId()) {
                    case R.id.aa_:

                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                final Intent intent = new Intent(SafeBoxNewHomeActivity.this, SafeBoxSelectMoreActivity.class);
                                intent.putExtra("INTENT_EXTRA_KEY_REQUEST_CODE", 908);
                                intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo");
                                startActivityForResult(intent, 908);
                                Analytics.logEvent("SafeBox_AddPage_Clicked", "Type", "Photos");
                            }
                        };
                        break;
                    case R.id.aaa:
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                final Intent intent = new Intent(SafeBoxNewHomeActivity.this, SafeBoxSelectMoreActivity.class);
                                intent.putExtra("INTENT_EXTRA_KEY_REQUEST_CODE", 908);
                                intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Video");
                                startActivityForResult(intent, 908);
                                Analytics.logEvent("SafeBox_AddPage_Clicked", "Type", "Videos");
                            }
                        };
                        break;
                }
                exitSelectMode(runnable);
            }
        };
        findViewById(R.id.aa_).setOnClickListener(onSelectButtonClicked);
        findViewById(R.id.aaa).setOnClickListener(onSelectButtonClicked);
        photoCountText = findViewById(R.id.ban);
        videoCountText = findViewById(R.id.bao);
        overlayView = findViewById(R.id.blc);
        // The overlay closes the panels when tapped in mode 1; it is clickable only while the
        // panels are open, so taps pass through otherwise.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 1) {
                    exitSelectMode(null);
                }
            }
        });
        overlayView.setClickable(false);
        //提示区域
        TextView gotItButton = findViewById(R.id.bci);
        tipsView = findViewById(R.id.bj1);
        TextView buttonText = findViewById(R.id.bct);
        buttonText.setText(getString(R.string.ac3, getString(R.string.db)));
        // Dismissal is stored, so neither refreshHiddenFiles nor onStart's analytics treats the
        // tips as pending again.
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideUpAndHide(tipsView);

                SafeBoxUtils.setTipsDismissed();
                Analytics.logEvent("SafeBox_HomePage_Clicked", "Function", "GotIt");
            }
        });

        topPanel = findViewById(R.id.c5);
        bottomPanel = findViewById(R.id.c8);

    }

    /**
     * 显示button上的个数
     */
    private void patchViewWithEntity(TextView text, int num) {
        text.setText(String.valueOf(num));
    }

    /**
     * Sets mode 1 before animating. The count labels start at alpha 0 and fade in while the bottom
     * and top panels rise by 144 dp and 72 dp over 100 ms.
     */
    private void showSelectionPanels() {
        mode = 1;
        overlayView.setClickable(true);
        photoCountText.setAlpha(0);
        videoCountText.setAlpha(0);
        photoCountText.setVisibility(View.VISIBLE);
        videoCountText.setVisibility(View.VISIBLE);
        findViewById(R.id.c5).setVisibility(View.VISIBLE);
        findViewById(R.id.c8).setVisibility(View.VISIBLE);

        // If the ripple was ever started, it is hidden and the add icon it replaced is shown
        // again.
        if (rippleAnimation != null) {
            addIcon.setVisibility(View.VISIBLE);
            rippleAnimation.setVisibility(View.GONE);
        }

        ObjectAnimator bottomPanelAnimator = ObjectAnimator.ofFloat(bottomPanel, "translationY", 0, -BitmapUtils.dpToPx(144));
        ObjectAnimator topPanelAnimator = ObjectAnimator.ofFloat(topPanel, "translationY", 0, -BitmapUtils.dpToPx(72));
        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 0f, 1f);
        ObjectAnimator photoAnimator = ObjectAnimator.ofFloat(photoCountText, "alpha", 0f, 1f);
        ObjectAnimator videoAnimator = ObjectAnimator.ofFloat(videoCountText, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bottomPanelAnimator, topPanelAnimator, overlayAnimator, photoAnimator, videoAnimator);
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    /**
     * The button is expanded before the panels open.
     */
    private void enterSelectMode() {
        expandAddButton();
        showSelectionPanels();
    }

    /**
     * The action, which may be null, is run only after the panels finish closing.
     */
    private void exitSelectMode(final Runnable action) {
        collapseAddButton();
        hideSelectionPanels(action);
    }


    private void expandAddButton() {
        addIcon.setImageResource(R.drawable.ai3);
        addButton.setImageResource(R.drawable.a39);
        // Turns the add button through 135 degrees over 100 ms, which collapseAddButton reverses.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(addButton, "rotation", 0, 135);
        animator2.setDuration(100);
        animator2.start();
    }

    private void collapseAddButton() {
        addIcon.setImageResource(R.drawable.afc);
        ObjectAnimator animator = ObjectAnimator.ofFloat(addButton, "rotation", 135, 0);
        animator.setDuration(100);
        // The button image is swapped back only after the rotation ends, so the expanded image is
        // seen while it turns.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                addButton.setImageResource(R.drawable.a38);
            }
        });
        animator.start();
    }

    private void hideSelectionPanels(final Runnable runnable) {
        // mode drops to 0 as soon as closing starts, so a tap during the 100 ms animation opens
        // the panels again instead of closing them a second time.
        mode = 0;
        overlayView.setClickable(false);
        ObjectAnimator bottomPanelAnimator = ObjectAnimator.ofFloat(bottomPanel, "translationY", -BitmapUtils.dpToPx(144), 0f);
        ObjectAnimator topPanelAnimator = ObjectAnimator.ofFloat(topPanel, "translationY", -BitmapUtils.dpToPx(72), 0f);
        ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 1f, 0f);

        ObjectAnimator photoAnimator = ObjectAnimator.ofFloat(photoCountText, "alpha", 1f, 0f);
        ObjectAnimator videoAnimator = ObjectAnimator.ofFloat(videoCountText, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bottomPanelAnimator, topPanelAnimator, overlayAnimator, photoAnimator, videoAnimator);

        // The labels and panels go INVISIBLE only after the fade ends, then the pending action
        // runs, so a picker opens over a settled screen.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                photoCountText.setVisibility(View.INVISIBLE);
                videoCountText.setVisibility(View.INVISIBLE);
                findViewById(R.id.c5).setVisibility(View.INVISIBLE);
                findViewById(R.id.c8).setVisibility(View.INVISIBLE);

                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    private void startRippleAnimation() {
        // Runs only once, as stored by the ripple flag; the add icon stays hidden until
        // showSelectionPanels restores it.
        if (!SafeBoxUtils.isRippleShown()) {
            SafeBoxUtils.setRippleShown();
            addIcon.setVisibility(View.INVISIBLE);
            rippleAnimation = (LottieAnimationView) findViewById(R.id.ax0);
            rippleAnimation.setAnimation("lottie/safe_box_ripple.json");
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                private int repeatCount;

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    Logger.log("LGLog", "repeat count " + repeatCount + " isFinishing " + isFinishing());
                    if (repeatCount < 2 && !isFinishing()) {
                        repeatCount++;
                    } else if (repeatCount >= 2) {
                        rippleAnimation.loop(false);
                    }
                }
            };
            rippleAnimation.addAnimatorListener(listener);
            rippleAnimation.loop(true);
            rippleAnimation.playAnimation();
        }
    }

}
