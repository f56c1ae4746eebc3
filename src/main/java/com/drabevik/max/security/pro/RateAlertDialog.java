package com.drabevik.max.security.pro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Asks the user to rate the app after a module did its work. Rating opens the app's store page
 * and the alert is not offered again.
 */
public class RateAlertDialog {

    public static void show(final HSAppCompatActivity activity, String title, CharSequence content, final String moduleName) {
        View view = LayoutInflater.from(activity).inflate(R.layout.rate_alert_dialog, null);
        ((TextView) view.findViewById(R.id.rate_alert_title)).setText(title);
        ((TextView) view.findViewById(R.id.rate_alert_content)).setText(content);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.rate_alert_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        RateAlertUtils.markRated();
                        Analytics.logEvent("RateAlert_Rate_Clicked", "Module", moduleName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger.warn("RateAlertDialog", "no store app: " + e);
                        }
                    }
                })
                .setNegativeButton(R.string.rate_alert_later, null)
                .create();
        if (activity.showAlertDialog(dialog)) {
            Analytics.logEvent("RateAlert_Viewed", "Module", moduleName);
        }
    }
}
