package com.bridazo.test.module.security.securityreport;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.R;

import java.util.ArrayList;

/** The security report: the newly installed apps that real-time protection scanned and found safe. */
public class SecurityReportActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_report);
        ArrayList<CharSequence> apps = getIntent().getCharSequenceArrayListExtra("EXTRA_KEY_APP_LIST");
        if (apps == null) {
            apps = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.security_report_title)).setText(getResources().getQuantityString(R.plurals.c, apps.size(), apps.size())
                + getResources().getQuantityString(R.plurals.af, apps.size(), apps.size()));
        ViewGroup list = (ViewGroup) findViewById(R.id.security_report_apps);
        PackageManager packageManager = getPackageManager();
        for (CharSequence packageName : apps) {
            TextView row = new TextView(this);
            row.setTextSize(16);
            row.setPadding(0, 16, 0, 16);
            try {
                row.setText(packageManager.getApplicationInfo(packageName.toString(), 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                row.setText(packageName);
            }
            list.addView(row);
        }
    }
}
