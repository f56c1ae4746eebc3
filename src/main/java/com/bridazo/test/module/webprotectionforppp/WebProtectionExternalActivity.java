/*
 * Shows a warning dialog on top of a themed external activity, with a message built from a format
 * string and the app name. The dialog's button and the back key take the same exit path: dismiss
 * the dialog, finish the activity and play the a9 transition. Opening it logs a view event to both
 * analytics and the topic tracker.
 */
package com.bridazo.test.module.webprotectionforppp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BaseDialog;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.ExternalAppCompatActivity;

public class WebProtectionExternalActivity extends ExternalAppCompatActivity {

    @Override
    public int getThemeResId() {
        return R.style.jv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades the activity in. The exit paths below override the transition again with a9.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        View view = LayoutInflater.from(this).inflate(R.layout.lr, null);
        ((TextView) view.findViewById(R.id.bdj)).setText(getString(R.string.ar9, getString(R.string.db)));
        view.findViewById(R.id.a5f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("WebProtection_WarningAlert_Btn_Clicked");
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a9, R.anim.a9);
            }
        });
        Dialog dialog = new BaseDialog.Builder(this).setView(view).create();
        // Touches outside the dialog are ignored, so only the button or the back key can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key triggers the same exit path as the button. Returning false leaves
                // the key event to the dialog's own handling as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    finish();
                    overridePendingTransition(R.anim.a9, R.anim.a9);
                }
                return false;
            }
        });
        // The dialog is shown through the base class, which is also what dismissDialog in the exit
        // paths refers to.
        showDialog(dialog);
        Analytics.logEvent("WebProtection_WarningAlert_Viewed");
        TopicTracker.logTopicEvent("topic-74i692sp1", "browser_warning_alert_viewed");
    }
}
