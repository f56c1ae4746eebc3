package com.bridazo.test.module.security;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.ExternalAppCompatActivity;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BaseDialog;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SecurityPageLauncher;

/**
 * The "not scanned lately" alert shown outside the app: how many days have passed since the last
 * scan, and a button to the security page.
 */
public class SecurityExternalContentAlertActivity extends ExternalAppCompatActivity {
    @Override
    public int getThemeResId() {
        return R.style.jv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        AlertDialog dialog = new AlertDialog(this, placementName);
        showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    class AlertDialog extends BaseDialog {
        private final String placementName;

        AlertDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.security_external_alert);
            long lastScanTime = SecurityProvider.getLastScanTime(getContext());
            int days = (int) ((System.currentTimeMillis() - lastScanTime) / (24 * 3600 * 1000L));
            ((TextView) findViewById(R.id.security_alert_message)).setText(lastScanTime == 0
                    ? getContext().getString(R.string.security_never_scanned)
                    : getContext().getResources().getQuantityString(R.plurals.security_not_scanned_days, days, days));
            findViewById(R.id.security_alert_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            findViewById(R.id.security_alert_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    Analytics.logEvent("External_Content_Clicked", true, new String[]{"Placement_Content", placementName + "_SecurityExternalSecurity", "Placement_Content_Controller", placementName + "_SecurityExternalSecurityAlert"});
                    SecurityPageLauncher.launchSecurityPage(SecurityExternalContentAlertActivity.this);
                }
            });
        }
    }
}
