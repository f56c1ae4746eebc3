/*
 * Lets the user pick photos or videos to move into the safe box. onCreate reads the toolbar title
 * and file type from the intent, defaulting to "Photo". It then sets up a selection-mode
 * SafeBoxFileAdapter, whose callbacks pass each selection through checkFileSelectable and enable
 * or disable the hide button as the count changes. It then starts FileLoader on the shared
 * executor to fill the adapter with file groups. The hide button gives the selected files to
 * SafeBoxManager, returns an OK result and finishes. A folder's "more" screen is opened for a
 * result, and the selection it returns is restored into the adapter.
 */
package com.bridazo.test.module.safebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.ThreadPoolManager;
import com.drabevik.max.security.pro.FileGroup;
import com.drabevik.max.security.pro.SafeBoxFileAdapter;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.SafeBoxPathUtils;
import com.drabevik.max.security.pro.TopicTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SafeBoxAddPrivateActivity extends SafeBoxWithLockActivity {
    private SafeBoxFileAdapter adapter;
    private View hideButton;

    private ProgressBar progressBar;
    private String fileType;
    private String privateDirPath;
    /**
     * Once true, later selections skip the WhatsApp video warning, so it appears at most once per
     * activity instance.
     */
    private boolean whatsappWarningShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = this.getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        if (TextUtils.isEmpty(title)) {
            title = this.getString(R.string.ab8);
        }

        // The loader only loads for "Photo" or "Video". Every value other than "Photo" is logged
        // under the video analytics events.
        this.fileType = this.getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(this.fileType)) {
            this.fileType = "Photo";
        }

        this.setContentView(R.layout.d_);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(title);
        this.progressBar = this.findViewById(R.id.apt);
        this.adapter = new SafeBoxFileAdapter(this, this.fileType, new SafeBoxFileAdapter.SelectionListener() {
            @Override
            public void onGroupCountChanged(int count) {
            }

            @Override
            public void onFileClicked(FileInfo fileInfo) {
            }

            @Override
            public void onMoreClicked(String groupName, int groupIndex, ArrayList<Integer> selectedPositions) {
                SafeBoxAddPrivateActivity.this.openMoreFromActivity(groupName, groupIndex, selectedPositions);
            }

            @Override
            public boolean onFileSelecting(String folderName, FileInfo fileInfo) {
                return SafeBoxAddPrivateActivity.this.checkFileSelectable(fileInfo);
            }

            @Override
            public boolean onGroupSelecting(String folderName, List<FileInfo> fileInfoList) {
                // A whole group is judged by its first file only. An empty list makes get(0)
                // throw.
                return SafeBoxAddPrivateActivity.this.checkFileSelectable(fileInfoList.get(0));
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                SafeBoxAddPrivateActivity.this.updateHideButton(selectedCount);
            }

            @Override
            public void onSelectionCleared() {
            }

            @Override
            public boolean canSelectGroup(FileInfo fileInfo) {
                // A group can be selected when its file has a path outside the private folder.
                // privateDirPath is only assigned further down, and while it is null this check
                // allows every non-empty path.
                return fileInfo != null && !TextUtils.isEmpty(fileInfo.path) && (TextUtils.isEmpty(SafeBoxAddPrivateActivity.this.privateDirPath) || !fileInfo.path.contains(SafeBoxAddPrivateActivity.this.privateDirPath));
            }
        });
        // Selection mode is switched on before any groups arrive, so the list opens ready for
        // picking.
        this.adapter.setSelectionMode(true);
        if (this.getIntent().hasExtra("INTENT_EXTRA_ABSOLUTE_FILE_PATH")) {
            this.adapter.setPreselectedPaths(this.getIntent().getExtras().getString("INTENT_EXTRA_ABSOLUTE_FILE_PATH"));
        }

        RecyclerView recyclerView = this.findViewById(R.id.ax9);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);
        (new SafeBoxAddPrivateActivity.FileLoader(this, this.fileType)).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor());
        this.privateDirPath = SafeBoxPathUtils.getPrivateDirPath(this, true);
        this.hideButton = this.findViewById(R.id.ax8);
        this.hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<FileInfo> selectedFiles = SafeBoxAddPrivateActivity.this.adapter.getSelectedFiles();
                // The selected set is copied into a new list before it is handed over, and the
                // result is set before finish so the caller receives it.
                SafeBoxManager.getInstance().hideFiles2(new ArrayList(selectedFiles));
                // -1 is Activity.RESULT_OK.
                SafeBoxAddPrivateActivity.this.setResult(-1);
                SafeBoxAddPrivateActivity.this.finish();
                // The count is logged as a bucketed range from SafeBoxUtils rather than the exact
                // number.
                Analytics.logEvent("SafeBox_HideButton_Clicked", new String[]{"Number", SafeBoxUtils.getCountRange(selectedFiles.size())});
                String origin = SafeBoxAddPrivateActivity.this.getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
                String event;
                if ("Photo".equals(SafeBoxAddPrivateActivity.this.fileType)) {
                    event = "SafeBox_AddPhotosPage_HideBtn_Clicked";
                } else {
                    event = "SafeBox_AddVideosPage_HideBtn_Clicked";
                }

                // When no origin extra was passed, the entrance is reported as "AppTab".
                if (origin != null) {
                    Analytics.logEvent(event, new String[]{"Entrance", origin});
                } else {
                    Analytics.logEvent(event, new String[]{"Entrance", "AppTab"});
                }

                TopicTracker.logTopicEvent("topic-6yjkddm7p", "hide_clicked");
            }
        });
        // The button starts disabled, since nothing is selected yet.
        this.updateHideButton(0);
        if ("Photo".equals(this.fileType)) {
            Analytics.logEvent("SafeBox_AddPhotosPage_Viewed");
        } else {
            Analytics.logEvent("SafeBox_AddVideosPage_Viewed");
        }

    }

    private void updateHideButton(int selectedCount) {
        // With zero selected files the button gets a flat colour and stops taking clicks. Any
        // positive count restores its drawable and clickability.
        if (selectedCount == 0) {
            this.hideButton.setBackgroundColor(this.getResources().getColor(R.color.r0));
            this.hideButton.setClickable(false);
        } else {
            this.hideButton.setBackgroundResource(R.drawable.xv);
            this.hideButton.setClickable(true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.n, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // 0 is Activity.RESULT_CANCELED, so the caller sees that nothing was hidden.
                this.setResult(0);
                this.finish();
                result = true;
                break;
            case R.id.ahi:
                this.adapter.selectAll();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    private void updateAdapter(List<FileGroup> groups) {
        // The whole group list is replaced, and the adapter then redraws every row.
        this.adapter.setGroups(groups);
        this.adapter.notifyDataSetChanged();
    }

    // Rejects files already inside the private folder; warns once about WhatsApp videos.
    private boolean checkFileSelectable(FileInfo fileInfo) {
        // A null file or one without a path can never be selected.
        if (fileInfo != null && !TextUtils.isEmpty(fileInfo.path)) {
            Logger.info("SafeBoxLog", "SafeBoxAddPrivateActivity handleUserSelectedAction() fileInfoList.path = " + fileInfo.path);
            // A file whose path contains the private folder path is refused with a dialog, because
            // it is already in the safe box. This check runs before the WhatsApp one, so it
            // applies even after the warning has been shown.
            if (!TextUtils.isEmpty(this.privateDirPath) && fileInfo.path.contains(this.privateDirPath)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage(R.string.aas);
                alertBuilder.setPositiveButton(R.string.a41, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                this.showAlertDialog(alertBuilder.create());
                return false;
            } else if (this.whatsappWarningShown) {
                return true;
            } else if (TextUtils.equals(this.fileType, "Video") && fileInfo.path.contains("WhatsApp")) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage(R.string.aat);
                alertBuilder.setPositiveButton(R.string.a41, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                this.showAlertDialog(alertBuilder.create());
                this.whatsappWarningShown = true;
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * The folder name, its position and the positions already picked are bundled. The next screen
     * can then show the same selection, and send it back under the same keys.
     */
    void openMoreFromActivity(String groupName, int groupPosition, ArrayList<Integer> alreadySelected) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", groupName);
        bundle.putInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION", groupPosition);
        bundle.putIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST", alreadySelected);
        Intent intent = new Intent(this, SafeBoxMoreFromAddActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle);
        intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", this.fileType);
        // 904 is the request code for this screen. onActivityResult does not check it.
        this.startActivityForResult(intent, 904);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result carrying the bundle with a folder name and a position list is written back
        // into the adapter's selection for that folder.
        if (resultCode == -1 && data != null) {
            Bundle bundle = data.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
            if (bundle != null) {
                String groupName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
                ArrayList<Integer> positionList = bundle.getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST");
                if (!TextUtils.isEmpty(groupName) && positionList != null) {
                    this.adapter.restoreSelection(groupName, positionList);
                }
            }
        }

    }

    /**
     * Loads the grouped files off the UI thread. It holds the activity only weakly, so a pending
     * load does not keep a closed screen in memory.
     */
    static class FileLoader extends AsyncTask<Void, Void, List<FileGroup>> {
        private final WeakReference<SafeBoxAddPrivateActivity> activityRef;
        private String fileType;

        FileLoader(SafeBoxAddPrivateActivity activity, String fileType) {
            this.activityRef = new WeakReference<>(activity);
            this.fileType = fileType;
        }

        /**
         * Returns null for any file type other than "Photo" or "Video".
         */
        protected List<FileGroup> loadFiles(Void... params) {
            List<FileGroup> groups = null;
            if (TextUtils.equals(this.fileType, "Photo")) {
                groups = SafeBoxManager.getInstance().loadPhotos();
            } else if (TextUtils.equals(this.fileType, "Video")) {
                groups = SafeBoxManager.getInstance().loadVideos();
            }

            return groups;
        }

        protected void onFilesLoaded(List<FileGroup> groups) {
            SafeBoxAddPrivateActivity activity = this.activityRef.get();
            // If the activity is gone or finishing, the results are dropped without touching its
            // views.
            if (activity != null && !activity.isFinishing()) {
                activity.hideProgress();
                activity.updateAdapter(groups);
            }
        }

        @Override
        protected List<FileGroup> doInBackground(Void... voids) {
            return this.loadFiles(voids);
        }

        @Override
        protected void onPostExecute(List<FileGroup> fileGroups) {
            this.onFilesLoaded(fileGroups);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background load. It shows the progress bar only
            // while the activity is still alive.
            SafeBoxAddPrivateActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showProgress();
            }

        }
    }
}
