package com.bridazo.test.module.security.scanresult;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.drabevik.max.security.pro.R;

/** The apps the user chose to ignore; removing one that is still installed makes it a threat again. */
public class SecurityIgnoreListActivity extends HSAppCompatActivity {

    private ViewGroup appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_ignore_list);
        appList = (ViewGroup) findViewById(R.id.security_ignore_apps);
        bindApps();
    }

    private void bindApps() {
        PackageManager packageManager = getPackageManager();
        appList.removeAllViews();
        for (final String packageName : SecurityProvider.getIgnoredApps(this)) {
            CharSequence label;
            try {
                label = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                label = packageName;
            }
            View row = LayoutInflater.from(this).inflate(R.layout.security_app_row, appList, false);
            ((TextView) row.findViewById(R.id.security_row_name)).setText(label);
            Button remove = (Button) row.findViewById(R.id.security_row_action);
            remove.setText(R.string.security_ignore_remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecurityProvider.removeIgnoredApp(SecurityIgnoreListActivity.this, packageName);
                    bindApps();
                }
            });
            appList.addView(row);
        }
        findViewById(R.id.security_ignore_empty).setVisibility(appList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
