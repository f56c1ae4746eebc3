package com.bridazo.test.module.notificationtoggle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.security.pro.R;

/**
 * Asks whether to switch the notification toggle bar off; "Turn off" switches the setting off,
 * which takes the bar away.
 */
public class NotificationToggleCloseAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.netlock_toggle_close_title)
                .setMessage(R.string.netlock_toggle_close_message)
                .setPositiveButton(R.string.netlock_turn_off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingProvider.setNotificationToggleEnabled(NotificationToggleCloseAlertActivity.this, false);
                    }
                })
                .setNegativeButton(R.string.netlock_keep, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
