package com.drabevik.max.security.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;

/**
 * The manual virus database update from the settings: a progress dialog while the scan service
 * updates the engine, then a dialog with the outcome.
 */
public class VirusDatabaseUpdateController {
    private final Activity activity;
    private final SecurityEngineAgent engineAgent = new SecurityEngineAgent();
    private ProgressDialog progressDialog;
    private AlertDialog resultDialog;
    private SecurityListeners.EngineScanListener scanListener;

    public VirusDatabaseUpdateController(Activity activity) {
        this.activity = activity;
    }

    public void checkVirusDatabaseUpdate() {
        dismissAll();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.security_database_updating));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // One listener per controller: the agent drops its listeners when an update ends, so it
        // is added again for each update, and adding it while one runs does not add a second.
        if (scanListener == null) {
            scanListener = new SecurityListeners.EngineScanListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onFinished(long time) {
                    showResult(R.string.security_database_updated);
                }

                @Override
                public void onFailed(int code, String message) {
                    showResult(R.string.security_database_update_failed);
                }
            };
        }
        engineAgent.addListener(scanListener);
        engineAgent.startService(false);
    }

    private void showResult(int message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (activity.isFinishing()) {
            return;
        }
        resultDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.security_database_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void dismissAll() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }
}
