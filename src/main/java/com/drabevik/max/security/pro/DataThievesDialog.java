package com.drabevik.max.security.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Explains data thieves: shown by itself when an alert is pending (auto), or from the menu.
 */
public class DataThievesDialog extends AlertDialog {

    public DataThievesDialog(Activity activity, boolean auto) {
        super(activity);
        setTitle(R.string.asp);
        setMessage(activity.getString(R.string.netlock_data_thieves_alert));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.netlock_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(!auto);
    }
}
