package com.drabevik.max.security.pro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * The see-through page of a storage access request: it explains the request, asks the system for
 * the permission, and tells the requester the result.
 */
public class PermissionAlertActivity extends Activity {
    private static final int REQUEST_CODE = 701;
    private AlertManager.AccessRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = AlertManager.getInstance().takeAccessRequest();
        if (request == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(request.title)
                .setMessage(request.message)
                .setCancelable(request.cancelable)
                .setPositiveButton(request.button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(PermissionAlertActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishWith(false);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            finishWith(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void finishWith(boolean granted) {
        Analytics2.logEvent("Permission_Alert_Result", "Permission", "Storage", "From", request.from, "Granted", String.valueOf(granted));
        if (granted) {
            request.onGranted.run();
        } else {
            request.onDenied.run();
        }
        finish();
    }
}
