/*
 * Shows files of one type in a three-column grid in selection mode and returns the chosen items to
 * the caller as a parcelable list under INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST. The type comes
 * from the launching intent and falls back to "AllUnhidden", which also shows an extra view and
 * picks different analytics events. Files load each time the screen starts: a FileLoaderTask fills
 * the adapter, then the nested FileLoadTask runs loadVideoDurations on the same executor and
 * replaces the items. Tapping an item opens SafeBoxCompleteShowActivity with the current
 * selection, and the selection it returns is copied back into the adapter.
 */
package com.bridazo.test.module.safebox;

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

import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AlertManager;
import com.drabevik.max.security.pro.FileLoaderTask;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxFileGridAdapter;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.ThreadPoolManager;
import com.drabevik.max.security.pro.TopicTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SafeBoxSelectMoreActivity extends SafeBoxWithLockActivity {
    private String fileType;
    private Toolbar toolbar;
    private TextView hideButton;
    private AppCompatImageView selectAllIcon;
    private TextView selectAllButton;
    private RecyclerView recyclerView;
    private SafeBoxFileGridAdapter adapter;
    /**
     * The running loader, kept so that a new load or onStop can cancel it.
     */
    private FileLoaderTask loadTask;

    private void initViews() {
        // The bcj view is shown only for the AllUnhidden type; onStop hides it again.
        if ("AllUnhidden".equals(fileType)) {
            findViewById(R.id.bcj).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bcj).setVisibility(View.GONE);
        }

        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.a_q, null));
        toolbar.setTitle(getString(R.string.aab));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        hideButton = (TextView) findViewById(R.id.bck);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicTracker.logEvent("topic-6yjkddm7p", "hide_clicked");

                // An empty selection ends with RESULT_CANCELED, the same as pressing back, so
                // callers receive a list only when it has at least one item.
                ArrayList<FileInfo> fileInfoList = adapter.getSelectedItems();
                if (fileInfoList.isEmpty()) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST", fileInfoList);
                    setResult(RESULT_OK, intent);
                    if ("AllUnhidden".equals(fileType)) {
                        Analytics.logEvent("SafeBox_Guide_ContentSelectPage_Hide_Clicked",
                                "Number", SafeBoxUtils.getCountRange((fileInfoList.size())));
                    } else {
                        Analytics.logEvent("SafeBox_ContentSelectPage_Hide_Clicked",
                                "Type", "Photo".endsWith(fileType) ? "Photos" : "Videos",
                                "Number", SafeBoxUtils.getCountRange(fileInfoList.size()));
                    }
                    finish();
                }
            }
        });
        // Stays disabled until onSelectionCountChanged reports at least one selected item.
        hideButton.setClickable(false);
        recyclerView = (RecyclerView) findViewById(R.id.aih);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        adapter = new SafeBoxFileGridAdapter(this);
        adapter.setSelectionMode(true);
        adapter.setSelectionListener(new SafeBoxFileGridAdapter.SelectionListener() {
            @Override
            public void onSelectionStarted() {
                adapter.setSelectionMode(true);
            }

            @Override
            public void onSelectionCountChanged(int selectedItemCount) {
                Logger.log("LGLog", "on selected item count " + selectedItemCount);
                // Three cases set the toolbar title, the hide button and the select-all icon. With
                // none selected the title is "Gallery" and hiding is disabled. With some selected,
                // for example 5 of 12, the title is "5" with icon a_4. With all selected the title
                // is the count with icon a3a.
                if (selectedItemCount <= 0) {
                    toolbar.setTitle("Gallery");
                    hideButton.setClickable(false);
                    hideButton.setBackgroundColor(getResources().getColor(R.color.cp));
                    selectAllIcon.setImageResource(R.drawable.a_r);
                } else if (selectedItemCount < adapter.getItemCount()) {
                    toolbar.setTitle(String.valueOf(selectedItemCount));
                    hideButton.setClickable(true);
                    hideButton.setBackgroundColor(getResources().getColor(R.color.l2));
                    selectAllIcon.setImageResource(R.drawable.a_4);
                } else if (selectedItemCount == adapter.getItemCount()) {
                    toolbar.setTitle(String.valueOf(selectedItemCount));
                    hideButton.setClickable(true);
                    hideButton.setBackgroundColor(getResources().getColor(R.color.l2));
                    selectAllIcon.setImageResource(R.drawable.a3a);
                }
            }

            @Override
            public void onItemClicked(FileInfo currentFileInfo) {
                // Opens the preview with the whole current selection and the tapped file in a
                // bundle. Request code 903 and a RESULT_OK from the preview bring an updated
                // selection back through onActivityResult.
                if (currentFileInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", currentFileInfo);
                    Intent intent = new Intent(SafeBoxSelectMoreActivity.this, SafeBoxCompleteShowActivity.class)
                            .putParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST", adapter.getSelectedItems())
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                            .putExtra("INTENT_EXTRA_SELECT_TO_HIDE", true)
                            .putExtra("INTENT_EXTRA_KEY_HIDDEN_FILES", false)
                            .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle);
                    startActivityForResult(intent, 903);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        View.OnClickListener selectAllClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between none and all: if every item is already selected the selection is
                // cleared, otherwise all items are selected, so 7 of 10 selected becomes 10 of 10.
                if (adapter.getSelectedItems().size() == adapter.getItemCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
            }
        };
        selectAllButton = (TextView) findViewById(R.id.bcn);
        selectAllButton.setOnClickListener(selectAllClickListener);
        selectAllIcon = (AppCompatImageView) findViewById(R.id.aac);
        selectAllIcon.setOnClickListener(selectAllClickListener);
    }

    private void loadFiles() {
        // Does nothing until the permission is granted; the grant callback set up in onCreate
        // calls this method again.
        if (AccessUtils.isPermissionGranted(this)) {
            // Cancels any earlier loader so only the newest one delivers results; on first launch
            // both onCreate and onStart call this method.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new FileLoaderTask(this, fileType, 2, new FileLoaderTask.OnFilesLoadedListener() {

                @Override
                public void onFilesLoaded(List<FileInfo> files) {
                    // With no files, the grid and the select-all controls are hidden. When the
                    // intent carries no request code (the extra is missing or 0), the screen hands
                    // over to SafeBoxNewHomeActivity and closes.
                    if (files.isEmpty()) {
                        selectAllIcon.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        if (getIntent().getIntExtra("INTENT_EXTRA_KEY_REQUEST_CODE", 0) == 0) {
                            Intent intent = new Intent(SafeBoxSelectMoreActivity.this, SafeBoxNewHomeActivity.class);
                            intent.putParcelableArrayListExtra("INTENT_EXTRA_FILEINFO_LIST", new ArrayList<>(adapter.getSelectedItems()));
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        adapter.setItems(files);
                        selectAllButton.setVisibility(View.VISIBLE);
                        selectAllIcon.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Items are shown first, then a second background pass in FileLoadTask
                        // replaces them with the list returned by loadVideoDurations.
                        new FileLoadTask(SafeBoxSelectMoreActivity.this, files).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
                    }
                }
            });
            loadTask.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is read as a result from the preview: its selection replaces the
        // adapter's, and the grid scrolls to the file that was last shown there.
        if (resultCode == RESULT_OK) {
            ArrayList<FileInfo> selectedItems = data.getParcelableArrayListExtra("INTENT_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
            adapter.setSelectedItems(selectedItems);
            recyclerView.scrollToPosition(adapter.getPosition((FileInfo) data.getParcelableExtra("INTENT_EXTRA_KEY_CURRENT_FILE_INFO")));
            Logger.log("LGLog", "result list " + selectedItems + " /n result file info " + String.valueOf(data.getParcelableExtra("INTENT_EXTRA_KEY_CURRENT_FILE_INFO")));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, dropping the current selection.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e1);
        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A missing or empty type falls back to AllUnhidden and logs the guide page view event.
        if (TextUtils.isEmpty(fileType)) {
            fileType = "AllUnhidden";
            Analytics.logEvent("SafeBox_Guide_ContentSelectPage_Viewed");
        }
        Logger.log("LGLog", "file Type " + fileType);
        // Views must exist before any load, because the load callback uses the adapter, the grid
        // and the select-all controls.
        initViews();

        if (!AccessUtils.isPermissionGranted(this)) {
            // When permission is missing, loadFiles runs from the grant callback and the screen
            // finishes from the other callback.
            AlertManager.getInstance().requestPermission(new Runnable() {
                @Override
                public void run() {
                    loadFiles();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.se), getString(R.string.sc, getString(R.string.db)), "SafeBox");
        } else {
            loadFiles();
        }

        if ("Photo".equals(fileType)) {
            Analytics.logEvent("SafeBox_ContentSelectPage_Viewed",
                    "Type", "Photos");
        } else if ("Video".equals(fileType)) {
            Analytics.logEvent("SafeBox_ContentSelectPage_Viewed",
                    "Type", "Videos");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so the grid is rebuilt from a fresh query each time the screen
        // becomes visible.
        loadFiles();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a pending load so that its callback does not update a stopped screen.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        findViewById(R.id.bcj).setVisibility(View.GONE);
    }

    /**
     * Runs SafeBoxManager.loadVideoDurations on a worker thread for the list already shown and
     * puts the result into the adapter. It holds the activity only through a WeakReference, so a
     * pending task does not keep a closed activity in memory.
     */
    static class FileLoadTask extends AsyncTask<Void, Void, List<FileInfo>> {
        WeakReference<SafeBoxSelectMoreActivity> activityRef;

        List<FileInfo> files;

        FileLoadTask(SafeBoxSelectMoreActivity activity, List<FileInfo> files) {
            this.files = files;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<FileInfo> doInBackground(Void... filesObj) {
            return queryFiles(filesObj);
        }

        @Override
        protected void onPostExecute(List<FileInfo> newFiles) {
            deliverFiles(newFiles);
        }

        protected List<FileInfo> queryFiles(Void... filesObj) {
            return SafeBoxManager.getInstance().loadVideoDurations(files);
        }

        protected void deliverFiles(List<FileInfo> files) {
            super.onPostExecute(files);
            SafeBoxSelectMoreActivity safeBoxFileComplexShowActivity = activityRef.get();
            // Delivery is skipped when the activity is gone, is finishing, or has no adapter yet.
            if (safeBoxFileComplexShowActivity != null && !safeBoxFileComplexShowActivity.isFinishing() && safeBoxFileComplexShowActivity.adapter != null) {
                safeBoxFileComplexShowActivity.adapter.setItems(files);
            }
        }
    }
}
