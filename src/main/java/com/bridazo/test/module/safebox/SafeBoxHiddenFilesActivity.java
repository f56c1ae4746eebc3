/*
 * Shows the hidden photos or videos of one type in a three-column grid, with a selection mode for
 * deleting or unhiding several files at once and an add button that picks more files to hide.
 * onStart calls loadFiles, which cancels any earlier load and duration refresh, loads the list on
 * the shared thread pool, fills the adapter and then starts RefreshFilesTask, whose result
 * replaces the adapter's items. Deleting and unhiding run in FileChangeTask, which calls back into
 * removeFiles on the main thread. Adding goes through a picker for request code 908 and then
 * hideFiles, whose task reloads the grid when it ends if the screen is still started. isActive,
 * loadTask and refreshTask are shared by these paths so that a newer load or a removal wins over
 * an older list.
 */
package com.bridazo.test.module.safebox;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.ThreadPoolManager;
import com.drabevik.max.security.pro.FileLoaderTask;
import com.drabevik.max.security.pro.FileCacheTask;
import com.drabevik.max.security.pro.HideProgressDialog;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxFileGridAdapter;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.Analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * fileType is set in onCreate before initViews builds the views, so every other method here
 * assumes onCreate has already run.
 */
public class SafeBoxHiddenFilesActivity extends SafeBoxWithLockActivity {


    /**
     * "Photo" or "Video" as sent by the intent, or "Photo" when the extra is missing or empty. Any
     * other value leaves the title and empty-state image unset, and the analytics labels that test
     * for "Photo" count it as videos.
     */
    private String fileType;
    private TextView selectActionText;
    private AppCompatImageView selectAllButton;
    private RecyclerView recyclerView;
    /**
     * Changed only through setSelectionMode; back and home read it to leave selection mode before
     * leaving the screen.
     */
    private boolean inSelectionMode;
    /**
     * The newest load; cancelled before a new one starts and in onStop.
     */
    private FileLoaderTask loadTask;
    private SafeBoxFileGridAdapter hiddenFilesAdapter;
    private View selectionBar;
    private TextView emptyText;
    private AppCompatImageView emptyImage;
    private View addButton;
    private Toolbar toolbar;
    /**
     * True between onStart and onStop; the hide callback and removeFiles check it before touching
     * the grid.
     */
    private boolean isActive;

    /**
     * The newest duration refresh; loadFiles and removeFiles cancel it so its older list can't
     * overwrite newer items.
     */
    private RefreshFilesTask refreshTask;

    /**
     * Kept in a field so the hide task's completion Runnable can reset its progress; replaced on
     * each hideFiles call.
     */
    private HideProgressDialog hideDialog;

    /**
     * Runs FileCacheTask on the files returned by the picker behind a progress dialog. The task's
     * Runnable resets the dialog and reloads the grid only while the screen is started.
     */
    private void hideFiles(ArrayList<FileInfo> arrayList) {
        Logger.log("LGLog", "hideFiles");
        hideDialog = new HideProgressDialog(this);
        final FileCacheTask hideTask = new FileCacheTask(this, arrayList, new Runnable() {
            @Override
            public void run() {
                if (hideDialog != null) hideDialog.resetProgress();
                if (isActive) loadFiles();
            }
        });
        hideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Analytics.logEvent("SafeBox_HideAnimation_Completed", new String[]{"Entrance", TextUtils.equals("Photo", fileType) ? "AlbumPhotos" : "AlbumVideos"});
            }
        });
        hideDialog.setOnCompleteListener(new HideProgressDialog.CompleteListener() {
            @Override
            public void onComplete() {
                // cancel(true) on an AsyncTask that has already finished returns false and has no
                // effect.
                hideTask.cancel(true);
            }
        });
        showDialog(hideDialog);
        hideTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
    }

    /**
     * Switches between the browse layout (add button shown) and the selection layout (selection
     * bar and select-all shown), and swaps the navigation icon and action text to match. Leaving
     * the mode clears the adapter's selection before the adapter is told the mode ended, so
     * re-entering starts with nothing selected.
     */
    private void setSelectionMode(boolean inSelectionMode) {
        this.inSelectionMode = inSelectionMode;
        if (this.inSelectionMode) {
            this.selectionBar.setVisibility(View.VISIBLE);
            this.addButton.setVisibility(View.GONE);
            this.selectAllButton.setVisibility(View.VISIBLE);
            selectActionText.setText(R.string.ahg);
            this.toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.a_q, null));
        } else {
            this.selectionBar.setVisibility(View.GONE);
            this.addButton.setVisibility(View.VISIBLE);
            this.selectAllButton.setVisibility(View.GONE);
            selectActionText.setText(R.string.ahf);
            this.toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.a3o, null));
            this.hiddenFilesAdapter.clearSelection();
        }
        this.hiddenFilesAdapter.setSelectionMode(this.inSelectionMode);
    }

    /**
     * Restores the per-type title; used when the selection count drops to zero. Types other than
     * "Photo" and "Video" leave the title as it is.
     */
    private void updateTitle() {
        if ("Photo".equals(fileType)) {
            this.toolbar.setTitle(getString(R.string.ab9));
        } else if ("Video".equals(fileType)) {
            this.toolbar.setTitle(getString(R.string.ab_));
        }
    }

    /**
     * Depends on fileType, which picks the title, the empty-state image and text, and the
     * analytics label.
     */
    private void initViews() {
        this.toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        updateTitle();
        setSupportActionBar(this.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        // Shared by the select-all button and the action text, told apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Toggle: if every item is selected, clear; otherwise select all. With 5 of 5
                    // selected it clears; with 3 of 5 it selects all 5; with an empty grid 0
                    // equals 0, so it clears.
                    case R.id.b2s:
                        if (hiddenFilesAdapter.getSelectedItems().size() == hiddenFilesAdapter.getItemCount()) {
                            hiddenFilesAdapter.clearSelection();
                        } else {
                            hiddenFilesAdapter.selectAll();
                        }
                        break;
                    case R.id.b2t:
                        // Outside selection mode the text only enters it. Inside, any selection
                        // clears and none selects all, so 2 of 5 selected becomes 0, not 5.
                        if (inSelectionMode) {
                            if (hiddenFilesAdapter.getSelectedItems().size() > 0) {
                                hiddenFilesAdapter.clearSelection();
                            } else {
                                hiddenFilesAdapter.selectAll();
                            }
                        } else {
                            setSelectionMode(true);
                        }
                        break;
                }
            }
        };
        this.selectAllButton = findViewById(R.id.b2s);
        this.selectActionText = findViewById(R.id.b2t);
        this.selectAllButton.setOnClickListener(onClickListener);
        this.selectActionText.setOnClickListener(onClickListener);
        this.emptyText = findViewById(R.id.aje);
        this.emptyImage = findViewById(R.id.ajd);
        if ("Video".equals(fileType)) {
            this.emptyImage.setImageResource(R.drawable.aaj);
            this.emptyText.setText(R.string.ab6);
            Analytics.logEvent("SafeBox_AlbumContent_Viewed", new String[]{"Type", "Videos"});
        } else if ("Photo".equals(fileType)) {
            this.emptyImage.setImageResource(R.drawable.vb);
            Analytics.logEvent("SafeBox_AlbumContent_Viewed", new String[]{"Type", "Photos"});
            this.emptyText.setText(R.string.ab5);

        }
        this.recyclerView = findViewById(R.id.avv);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.recyclerView.setHasFixedSize(true);
        this.hiddenFilesAdapter = new SafeBoxFileGridAdapter(this);

        this.hiddenFilesAdapter.setSelectionListener(new SafeBoxFileGridAdapter.SelectionListener() {
            @Override
            public void onSelectionStarted() {
                setSelectionMode(true);
            }

            @Override
            public void onSelectionCountChanged(int count) {
                if (count <= 0) {
                    updateTitle();
                    selectAllButton.setImageResource(R.drawable.a_r);
                } else if (count < hiddenFilesAdapter.getItemCount()) {
                    toolbar.setTitle(String.valueOf(count));
                    selectAllButton.setImageResource(R.drawable.a_4);
                } else {
                    toolbar.setTitle(String.valueOf(count));
                    selectAllButton.setImageResource(R.drawable.a3a);
                }
            }

            @Override
            public void onItemClicked(FileInfo info) {
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", info);
                    startActivityForResult(new Intent(SafeBoxHiddenFilesActivity.this, SafeBoxCompleteShowActivity.class)
                                    .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                                    .putExtra("INTENT_EXTRA_SELECT_TO_HIDE", false)
                                    .putExtra("INTENT_EXTRA_KEY_HIDDEN_FILES", true)
                                    .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle),
                            903);
                }
            }

        });
        this.recyclerView.setAdapter(this.hiddenFilesAdapter);
        this.selectionBar = findViewById(R.id.lr);
        this.selectionBar.setVisibility(View.GONE);

        findViewById(R.id.u1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing with no selection, so neither the dialog nor the tap event fires
                // then.
                if (hiddenFilesAdapter.getSelectedItems().size() > 0) {
                    SafeBoxUtils.showConfirmDialog(SafeBoxHiddenFilesActivity.this, getString(R.string.ab2),
                            getResources().getQuantityString(R.plurals.ab, hiddenFilesAdapter.getSelectedItems().size(), hiddenFilesAdapter.getSelectedItems().size()),
                            getString(R.string.nq), getString(R.string.ha), new Runnable() {
                                @Override
                                public void run() {
                                    // new ArrayList copies the current selection, so the task and
                                    // the later removeFiles call work on the files chosen at
                                    // confirm time, whatever the selection becomes meanwhile.
                                    new FileChangeTask(SafeBoxHiddenFilesActivity.this, new ArrayList<FileInfo>(hiddenFilesAdapter.getSelectedItems()), true
                                    ).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
                                    // Counts the selection as it stands on confirm; the task's
                                    // removal runs later on the main thread, after this Runnable
                                    // returns.
                                    Analytics.logEvent("SafeBox_DeleteAlert_Delete_Clicked", new String[]{"Entrance", (TextUtils.equals(fileType, "Photo") ? "AlbumPhotos" : "AlbumVideos"), "Number", SafeBoxUtils.getCountRange(hiddenFilesAdapter.getSelectedItems().size())});

                                }
                            }
                    );
                    // Logged when the dialog is shown, whether or not the user confirms.
                    Analytics.logEvent("SafeBox_Delete_Clicked", new String[]{"Entrance", ("Photo".equals(fileType) ? "AlbumPhotos" : "AlbumVideos")});
                }
            }
        });
        findViewById(R.id.bgc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenFilesAdapter.getSelectedItems().size() > 0) {
                    SafeBoxUtils.showConfirmDialog(SafeBoxHiddenFilesActivity.this, getString(R.string.apf),
                            getResources().getQuantityString(
                                    R.plurals.ac, hiddenFilesAdapter.getSelectedItems().size(), hiddenFilesAdapter.getSelectedItems().size()
                            ), getString(R.string.apf), getString(R.string.ha),
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Same flow as delete, with false so the task unhides instead.
                                    new FileChangeTask(
                                            SafeBoxHiddenFilesActivity.this,
                                            new ArrayList<FileInfo>(hiddenFilesAdapter.getSelectedItems()), false
                                    ).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
                                    Analytics.logEvent("SafeBox_UnhideAlert_Unhide_Clicked", new String[]{
                                            "Entrance", (TextUtils.equals(fileType, "Photo") ? "AlbumPhotos" : "AlbumVideos"), "Number", SafeBoxUtils.getCountRange(hiddenFilesAdapter.getSelectedItems().size())});
                                }
                            }
                    );
                    Analytics.logEvent("SafeBox_Unhide_Clicked", new String[]{"Entrance", ("Photo".equals(fileType) ? "AlbumPhotos" : "AlbumVideos")});
                }
            }
        });
        this.addButton = findViewById(R.id.ky);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 908 goes both as an extra and as the request code; onActivityResult matches that
                // code to hide the returned files.
                Intent intent = new Intent(SafeBoxHiddenFilesActivity.this, SafeBoxSelectMoreActivity.class);
                intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType);
                intent.putExtra("INTENT_EXTRA_KEY_REQUEST_CODE", 908);
                startActivityForResult(
                        intent,
                        908
                );
                if ("Photo".equals(fileType)) {
                    Analytics.logEvent("SafeBox_Add_Clicked", new String[]{"Entrance", "AlbumPhotos"});
                } else if ("Video".equals(fileType)) {
                    Analytics.logEvent("SafeBox_Add_Clicked", new String[]{"Entrance", "AlbumVideos"});
                }
            }
        });
    }

    /**
     * Removes the given files, the list the finished task was given. Skipped when stopped;
     * onStart reloads the list anyway. An emptied list switches to the empty state. A running
     * duration refresh is cancelled so its older list can't bring the files back.
     */
    private void removeFiles(List<FileInfo> files) {
        if (isActive && hiddenFilesAdapter != null) {
            if (refreshTask != null) {
                refreshTask.cancel(true);
            }
            hiddenFilesAdapter.removeItems(files);
            // Checked after removal, so deleting the last 4 of 4 items shows the empty state while
            // deleting 3 of 4 keeps the grid.
            if (hiddenFilesAdapter.getItemCount() <= 0) {
                // Leaving selection mode here brings back the add button and hides the selection
                // bar, which would otherwise stay over an empty grid.
                setSelectionMode(false);
                selectActionText.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadFiles() {
        // Both older tasks are cancelled first so only the newest load and its refresh can fill
        // the adapter.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        loadTask = new FileLoaderTask(this, fileType, 1, new FileLoaderTask.OnFilesLoadedListener() {
            @Override
            public void onFilesLoaded(List<FileInfo> list) {
                // An empty result switches to the empty state and starts no duration refresh.
                if (list.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    selectActionText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    selectActionText.setVisibility(View.VISIBLE);
                    // The adapter gets the list at once; RefreshFilesTask then loads video
                    // durations for the same list and replaces the items with its result.
                    hiddenFilesAdapter.setItems(list);
                    refreshTask = new RefreshFilesTask(SafeBoxHiddenFilesActivity.this, list
                    );
                    refreshTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
                }
            }
        });
        loadTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 903 is the single-file viewer, 908 the picker for more files to hide; other request
        // codes are ignored.
        switch (requestCode) {
            case 903:
                if (resultCode == RESULT_OK) {
                    loadFiles();
                }
                break;
            case 908:
                Logger.log("LGLog", "REQUEST_CODE_TO_ADD_MORE_HIDDEN");
                if (resultCode == RESULT_OK) {
                    // The picker's chosen files go straight to hideFiles, which shows the progress
                    // dialog and reloads the grid when done.
                    ArrayList<FileInfo> list = intent.getParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
                    hideFiles(list);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back leaves selection mode; only a back outside it closes the screen.
        if (this.inSelectionMode) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);
        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A missing or empty type falls back to "Photo" before initViews reads it.
        if (TextUtils.isEmpty(fileType)) {
            fileType = "Photo";
        }
        Logger.log("LGLog", "file type " + fileType);
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home behaves like back: it leaves selection mode if active, otherwise finishes. The
        // super result is returned in both cases.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                if (inSelectionMode) {
                    setSelectionMode(false);
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The grid reloads each time the screen becomes visible, so changes made in the viewer or
        // elsewhere show up.
        this.isActive = true;
        loadFiles();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing isActive makes the hide callback and removeFiles skip the grid until the next
        // onStart reload.
        this.isActive = false;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Holds the activity weakly so a pending refresh doesn't keep a closed screen in memory; its
     * result replaces the adapter's items unless the activity is gone or finishing.
     */
    static class RefreshFilesTask extends AsyncTask<Void, Void, List<FileInfo>> {
        WeakReference<SafeBoxHiddenFilesActivity> activityRef;
        List<FileInfo> files;

        RefreshFilesTask(SafeBoxHiddenFilesActivity activity, List<FileInfo> files) {
            this.files = files;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<FileInfo> doInBackground(Void... params) {
            // Runs on a pool thread; the returned list, not the input, is what the adapter
            // receives.
            return SafeBoxManager.getInstance().loadVideoDurations(files);
        }

        @Override
        protected void onPostExecute(List<FileInfo> list) {
            super.onPostExecute(list);
            SafeBoxHiddenFilesActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing() && activity.hiddenFilesAdapter != null) {
                activity.hiddenFilesAdapter.setItems(list);
            }
        }
    }

    /**
     * Deletes (isDelete true) or unhides the given files off the main thread, then removes those
     * files from the grid and shows a matching toast. Results for a finished or collected
     * screen are dropped.
     */
    static class FileChangeTask extends AsyncTask<Void, Void, Void> {
        private List<FileInfo> files;
        private boolean isDelete;
        private WeakReference<SafeBoxHiddenFilesActivity> activityRef;

        FileChangeTask(SafeBoxHiddenFilesActivity activity, List<FileInfo> files, boolean isDelete) {
            this.files = files;
            this.activityRef = new WeakReference<>(activity);
            this.isDelete = isDelete;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (isDelete) {
                SafeBoxManager.getInstance().deleteFiles(files);
            } else {
                SafeBoxManager.getInstance().unhideFiles(files);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SafeBoxHiddenFilesActivity activity = this.activityRef.get();
            // The toast below still shows when removeFiles skips the grid because the screen is
            // stopped.
            if (activity != null && !activity.isFinishing()) {
                activity.removeFiles(files);
                if (this.isDelete) {
                    Toast.makeText(activity, R.string.a_z, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.abs, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
