/*
 * Shows a full-screen, swipeable preview of safe box photos and videos, opened at the file passed
 * in the launching intent's bundle, and lets the user delete or unhide the shown file or, in
 * select-to-hide mode, toggle files in a selection. onCreate picks file groups from SafeBoxManager
 * by type, style and hidden flag, flattens and sorts them, and hands the list to FilePagerAdapter.
 * The page listener keeps currentPosition and currentFile in step with the visible page, and the
 * delete and unhide actions read that position. Back and home return the selection and current
 * file as RESULT_OK in select-to-hide mode and RESULT_CANCELED otherwise.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.FileGroup;
import com.drabevik.max.security.pro.IntentSafetyChecker;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.MessageToaster;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SafeBoxCompleteShowActivity extends SafeBoxWithLockActivity {

    private Toolbar toolbar;
    private ViewGroup bottomBar;
    private ActionBar actionBar;

    private FilePagerAdapter pagerAdapter;

    /**
     * Index of the visible page in both fileList and the adapter's list; set in onCreate, updated
     * by onPageSelected, and read by the delete and unhide actions.
     */
    private int currentPosition;
    /**
     * The file on the visible page; toggleFileSelection acts on it and it is returned to the
     * caller in select-to-hide mode.
     */
    private FileInfo currentFile;
    private String fileType;
    /**
     * Read from the launching intent; when true the bottom bar stays hidden and leaving the screen
     * returns the selection instead of a cancel.
     */
    private boolean selectToHide;

    /**
     * Seeded from the caller's list in onCreate and passed back unchanged in type; contains and
     * remove rely on FileInfo.equals.
     */
    private ArrayList<FileInfo> selectedFiles = new ArrayList<>();

    private AppCompatImageView selectButton;

    /**
     * Only acts in the new style. Removes currentFile if it is already selected and adds it
     * otherwise, switching the button to the same drawable that onPageSelected shows for that
     * state, so the icon and the list stay consistent.
     */
    private void toggleFileSelection() {
        if (SafeBoxUtils.isNewStyle()) {
            if (selectedFiles.contains(currentFile)) {
                if (selectButton != null) {
                    selectButton.setImageResource(R.drawable.a_r);
                }
                selectedFiles.remove(currentFile);

                Logger.log("LGLog", "un selected file " + currentFile);
            } else {
                if (selectButton != null) {
                    selectButton.setImageResource(R.drawable.a_3);
                }
                selectedFiles.add(currentFile);
                Logger.log("LGLog", "selected file " + currentFile);
            }

            Analytics.logEvent("SafeBox_Guide_PreviewPage_Select_Clicked");
        }
    }

    @Override
    public void onBackPressed() {
        // Same result logic as the home case in onOptionsItemSelected: the caller gets the full
        // selection plus the last shown file, or a plain cancel.
        if (selectToHide) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST", selectedFiles);
            data.putExtra("INTENT_EXTRA_KEY_CURRENT_FILE_INFO", currentFile);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        // The result is set before super.onBackPressed finishes the activity; setting it
        // afterwards would not reach the caller.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle carries the requested file; without it there is nothing to open, so the
        // activity ends with a cancel before any layout is set.
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");

        selectToHide = getIntent().getBooleanExtra("INTENT_EXTRA_SELECT_TO_HIDE", false);

        if (bundle == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // Only the new-style layout has the select button; when not selecting, it and the view
        // beside it are hidden, which leaves selectButton non-null but invisible.
        if (SafeBoxUtils.isNewStyle()) {
            setContentView(R.layout.dc);
            selectButton = (AppCompatImageView) findViewById(R.id.b2z);

            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFileSelection();
                }
            });

            if (!selectToHide) {
                selectButton.setVisibility(View.GONE);
                findViewById(R.id.b33).setVisibility(View.GONE);
            }
        } else {
            setContentView(R.layout.db);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomBar = (ViewGroup) findViewById(R.id.kz);
        // In select-to-hide mode the delete and unhide bar is hidden from the start, and the photo
        // tap handler never shows it again.
        if (selectToHide) {
            bottomBar.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A missing or empty type falls back to "Photo", so the photo branch below is taken.
        if (TextUtils.isEmpty(fileType)) {
            fileType = "Photo";
        }

        // Files the caller already selected start out selected here.
        List<FileInfo> prepared = getIntent().getParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
        if (prepared != null && !prepared.isEmpty()) {
            selectedFiles.addAll(prepared);
        }

        boolean hidden = getIntent().getBooleanExtra("INTENT_EXTRA_KEY_HIDDEN_FILES", false);

        List<FileGroup> groups;
        List<FileGroup> videoGroups = new ArrayList<>();
        // For Photo and Video, the visible lists are used only in the new style with the hidden
        // flag false; every other case reads the hidden lists. AllUnhidden merges photos and
        // videos in the new style only; old-style AllUnhidden and any unknown type yield no
        // groups, and the empty check below ends the activity.
        if (TextUtils.equals(fileType, "Photo")) {
            if (SafeBoxUtils.isNewStyle() && !hidden) {
                groups = SafeBoxManager.getInstance().getPhotos();
            } else {
                groups = SafeBoxManager.getInstance().getHiddenPhotos();
            }
        } else if (TextUtils.equals(fileType, "Video")) {
            if (SafeBoxUtils.isNewStyle() && !hidden) {
                groups = SafeBoxManager.getInstance().getVideos();
            } else {
                groups = SafeBoxManager.getInstance().getHiddenVideos();
            }
        } else if (TextUtils.equals(fileType, "AllUnhidden")) {
            if (SafeBoxUtils.isNewStyle()) {
                groups = SafeBoxManager.getInstance().getPhotos();
                videoGroups = SafeBoxManager.getInstance().getVideos();
            } else {
                groups = new ArrayList<>();
            }
        } else {
            groups = new ArrayList<>();
        }

        final List<FileInfo> fileList = new ArrayList<>();
        for (FileGroup group : groups) {
            fileList.addAll(group.files);
        }
        // videoGroups is filled only in the AllUnhidden branch; elsewhere it stays the empty list
        // created above and this loop is skipped.
        if (videoGroups != null && !videoGroups.isEmpty()) {
            for (FileGroup group : videoGroups) {
                fileList.addAll(group.files);
            }
        }
        // Sorting by FileInfo's natural order interleaves photos and videos from all groups, so
        // page order does not follow group order.
        Collections.sort(fileList);

        final FileInfo requestFile = bundle.getParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO");
        // indexOf matches by FileInfo.equals; a request equal to the third sorted file gives 2,
        // and the title below shows "3/N".
        currentPosition = fileList.indexOf(requestFile);
        currentPosition = currentPosition < 0 ? 0 : currentPosition; // fall back to the first file when the requested one is missing
        // This check must stay before fileList.get, which would throw on an empty list even though
        // the position was clamped to 0.
        if (fileList.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        currentFile = fileList.get(currentPosition);

        // The initial icon comes from requestFile's membership; onPageSelected recomputes it from
        // currentFile on each page change.
        if (SafeBoxUtils.isNewStyle() && selectButton != null) {
            if (selectedFiles.contains(requestFile)) {
                selectButton.setImageResource(R.drawable.a_3);
            } else {
                selectButton.setImageResource(R.drawable.a_r);
            }
        }

        // AllUnhidden logs the guide event; any other type logs the preview event with "Photos"
        // for Photo and "Videos" for everything else. onPageSelected repeats this for each page
        // reached.
        if ("AllUnhidden".equals(fileType)) {
            Analytics.logEvent("SafeBox_Guide_PreviewPage_Viewed");
        } else {
            Analytics.logEventWithParams("SafeBox_PreviewPage_Viewed", new String[]{"Type", "Photo".equals(fileType) ? "Photos" : "Videos"});
        }

        // Captured once; both removal actions finish the activity right after removing a file, so
        // the count is never refreshed.
        final int fileCount = fileList.size();
        actionBar.setTitle((currentPosition + 1) + "/" + fileCount);

        // The adapter copies the list, so removeFile changes only its copy and not fileList, which
        // onPageSelected keeps reading.
        pagerAdapter = new FilePagerAdapter(fileList);

        SafeBoxViewPager fileViewPager = (SafeBoxViewPager) findViewById(R.id.axb);
        fileViewPager.setAdapter(pagerAdapter);
        // The adapter is set first so the requested page exists when it is selected.
        fileViewPager.setCurrentItem(currentPosition);
        fileViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                actionBar.setTitle((position + 1) + "/" + fileCount);
                currentPosition = position;
                currentFile = fileList.get(currentPosition);

                if (SafeBoxUtils.isNewStyle() && selectButton != null) {
                    if (selectedFiles.contains(currentFile)) {
                        selectButton.setImageResource(R.drawable.a_3);
                    } else {
                        selectButton.setImageResource(R.drawable.a_r);
                    }
                } else if (selectButton != null) {
                    selectButton.setVisibility(View.GONE);
                }

                if ("AllUnhidden".equals(fileType)) {
                    Analytics.logEvent("SafeBox_Guide_PreviewPage_Viewed");
                } else {
                    Analytics.logEventWithParams("SafeBox_PreviewPage_Viewed", new String[]{"Type", "Photo".equals(fileType) ? "Photos" : "Videos"});
                }
            }
        });

        // Delete button: logs the tap, then hands deleteAction to a confirm dialog helper, which
        // decides when it runs.
        findViewById(R.id.l2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEventWithParams("SafeBox_Button_Clicked", new String[]{"Action", "Delete", "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video"});

                Runnable deleteAction = new Runnable() {
                    @Override
                    public void run() {
                        // The file is fetched before it is removed; swapping these two lines would
                        // delete the next file, or throw on the last page.
                        SafeBoxManager.getInstance().deleteFile(pagerAdapter.getFile(currentPosition));
                        pagerAdapter.removeFile(currentPosition);
                        pagerAdapter.notifyDataSetChanged();

                        Toast.makeText(getApplicationContext(), R.string.a_z, Toast.LENGTH_SHORT).show();
                        // RESULT_OK without data tells the caller a file changed, and the activity
                        // closes at once.
                        setResult(Activity.RESULT_OK);

                        if (SafeBoxUtils.isNewStyle()) {
                            // The entrance label depends on requestFile.name equalling "Photo",
                            // the same field the adapter uses to choose a photo page.
                            Analytics.logEventWithParams("SafeBox_DeleteAlert_Delete_Clicked", new String[]{"Entrance", TextUtils.equals(requestFile.name, "Photo") ?
                                    "PreviewPhotos" : "PreviewVideos", "Number", "1"});
                        }
                        finish();
                    }
                };

                // The new style shows a generic confirm dialog with the one-item plural text; the
                // old style uses the delete dialog helper tagged "USER_DELETE".
                if (SafeBoxUtils.isNewStyle()) {
                    SafeBoxUtils.showConfirmDialog(SafeBoxCompleteShowActivity.this, getString(R.string.ab2),
                            getResources().getQuantityString(R.plurals.ab, 1, 1),
                            getString(R.string.nq), getString(R.string.ha),
                            deleteAction);

                    Analytics.logEventWithParams("SafeBox_Delete_Clicked", new String[]{"Entrance", TextUtils.equals(requestFile.name, "Photo") ?
                            "PreviewPhotos" : "PreviewVideos"});
                } else {
                    SafeBoxUtils.showDeleteConfirmDialog(SafeBoxCompleteShowActivity.this,
                            "USER_DELETE", deleteAction);
                }
            }
        });

        findViewById(R.id.l5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors deleteAction but calls unhideFile, again reading the file before
                // removing it from the adapter.
                Runnable unhideAction = new Runnable() {
                    @Override
                    public void run() {
                        SafeBoxManager.getInstance().unhideFile(pagerAdapter.getFile(currentPosition));
                        pagerAdapter.removeFile(currentPosition);
                        pagerAdapter.notifyDataSetChanged();

                        Toast.makeText(getApplicationContext(), R.string.abs, Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);

                        if (SafeBoxUtils.isNewStyle()) {
                            Analytics.logEventWithParams("SafeBox_UnhideAlert_Unhide_Clicked", new String[]{"Entrance", TextUtils.equals(requestFile.name, "Photo") ?
                                    "PreviewPhotos" : "PreviewVideos", "Number", "1"});
                        }
                        finish();
                    }
                };

                // Unlike the delete button, this click event is logged after the action is built
                // and before the dialog is shown.
                Analytics.logEventWithParams("SafeBox_Button_Clicked", new String[]{"Action", "UnHide", "Type", TextUtils.equals(fileType, "Photo") ? "Photo" : "Video"});

                if (SafeBoxUtils.isNewStyle()) {
                    SafeBoxUtils.showConfirmDialog(SafeBoxCompleteShowActivity.this,
                            getString(R.string.apf),
                            getResources().getQuantityString(R.plurals.ac, 1, 1),
                            getString(R.string.apf), getString(R.string.ha),
                            unhideAction);

                    Analytics.logEventWithParams("SafeBox_Unhide_Clicked", new String[]{"Entrance", TextUtils.equals(requestFile.name, "Photo") ?
                            "PreviewPhotos" : "PreviewVideos"});
                } else {
                    // The old style reuses the delete dialog helper, told apart only by the
                    // "USER_UNHIDE" tag.
                    SafeBoxUtils.showDeleteConfirmDialog(SafeBoxCompleteShowActivity.this,
                            "USER_UNHIDE", unhideAction);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Same result as onBackPressed, except that finish is called directly here.
                if (selectToHide) {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST", selectedFiles);
                    data.putExtra("INTENT_EXTRA_KEY_CURRENT_FILE_INFO", currentFile);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }

                finish();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    /**
     * Builds one page per FileInfo: files whose name is "Photo" get a zoomable PhotoView, every
     * other file gets a thumbnail with a centred play button. Pages are keyed by their own views.
     */
    class FilePagerAdapter extends ViewPagerAdapter {

        // shared by all photo pages: whether the toolbar and bottom bar are hidden
        private boolean controlsHidden;

        /**
         * A private copy of the list given to the constructor; getFile and removeFile index into
         * it with the activity's currentPosition.
         */
        private List<FileInfo> files = new ArrayList<>();

        FilePagerAdapter(List<FileInfo> files) {
            this.files.addAll(files);
        }

        FileInfo getFile(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
            return files.get(position);
        }

        void removeFile(int position) {
            files.remove(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View currentView = null;
            // An out-of-range position adds nothing and returns null.
            if (position < files.size() && position >= 0) {
                FileInfo fileInfo = files.get(position);
                final String path = files.get(position).path;
                if (TextUtils.equals(fileInfo.name, "Photo")) {
                    PhotoView photoView = new PhotoView(container.getContext());
                    currentView = photoView;
                    // The load is skipped for an empty path, leaving a blank PhotoView; RESULT
                    // caches the transformed image rather than the source.
                    if (!TextUtils.isEmpty(path)) {
                        Glide.with(container.getContext())
                                .load(path)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(photoView);
                    }
                    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            // The first tap hides the toolbar with INVISIBLE, which keeps its
                            // layout space, and the bottom bar with GONE; the next tap shows the
                            // toolbar again and shows the bottom bar only when not selecting. The
                            // flag is shared, so the state carries across pages.
                            if (!controlsHidden) {
                                toolbar.setVisibility(View.INVISIBLE);
                                bottomBar.setVisibility(View.GONE);
                                controlsHidden = true;
                            } else {
                                toolbar.setVisibility(View.VISIBLE);
                                controlsHidden = false;

                                if (selectToHide) {
                                    bottomBar.setVisibility(View.GONE);
                                } else {
                                    bottomBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    container.addView(photoView);
                } else {
                    ImageView playButton = new ImageView(container.getContext());
                    // The play button is 80dp square and centred; -1 is RelativeLayout.TRUE for
                    // the rule.
                    RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(80), BitmapUtils.dpToPx(80));
                    parameters.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    playButton.setLayoutParams(parameters);
                    playButton.setImageBitmap(BitmapUtils.decodeBitmap(container.getContext(), R.drawable.a8p));

                    ImageView thumb = new ImageView(container.getContext());
                    RelativeLayout.LayoutParams parameters2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    parameters2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    thumb.setLayoutParams(parameters2);
                    // Glide loads the file at path into the full-size thumb view behind the play
                    // button.
                    Glide.with(container.getContext())
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(thumb);

                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.logDebug("SafeBoxLog", "SafeBoxCompleteShowActivity hiddenFilePath = " + path);
                            Intent openVideoIntent = new Intent(Intent.ACTION_VIEW);
                            openVideoIntent.setDataAndType(Uri.parse(path), "video/*");
                            if (IntentSafetyChecker.isSafe(openVideoIntent)) {
                                Logger.logDebug("SafeBoxLog", "SafeBoxCompleteShowActivity the openVideo is safe Intent");
                                try {
                                    startActivity(openVideoIntent);
                                } catch (Exception e) {
                                    if (HSApplication.isDebugging) {
                                        Logger.logDebug("SafeBoxLog", "SafeBoxCompleteShowActivity exception e = " + e.toString());
                                        throw e;
                                    }
                                    e.printStackTrace();
                                }
                            } else {
                                Logger.logDebug("SafeBoxLog", "SafeBoxCompleteShowActivity the openVideo is not safe Intent!");
                                MessageToaster.show(getString(R.string.ab4));
                            }
                        }
                    });

                    RelativeLayout videoLayout = new RelativeLayout(container.getContext());
                    currentView = videoLayout;
                    // The thumbnail is added first so the play button is drawn on top of it.
                    videoLayout.addView(thumb);
                    videoLayout.addView(playButton);

                    container.addView(videoLayout);
                }
            }

            return currentView;
        }
    }
}
