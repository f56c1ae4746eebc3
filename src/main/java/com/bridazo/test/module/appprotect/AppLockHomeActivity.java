package com.bridazo.test.module.appprotect;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.PermissionCompat;
import com.drabevik.max.security.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The app lock's home: the apps that can be opened from the launcher, the locked ones ticked. On
 * the first visit it asks for the camera, which the lock screen takes intruder photos with.
 */
public class AppLockHomeActivity extends HSAppCompatActivity {
    private final List<String> packageNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_lock_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.screen_text)).setText(R.string.app_lock_home_text);
        findViewById(R.id.screen_action).setVisibility(View.GONE);

        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (!info.packageName.equals(getPackageName()) && pm.getLaunchIntentForPackage(info.packageName) != null) {
                packageNames.add(info.packageName);
                labels.add(pm.getApplicationLabel(info).toString());
            }
        }
        final ListView list = findViewById(R.id.screen_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        Set<String> locked = AppLockProvider.getLockedPackages();
        for (int i = 0; i < packageNames.size(); i++) {
            list.setItemChecked(i, locked.contains(packageNames.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position)) {
                    AppLockProvider.addLockedPackage(packageNames.get(position));
                } else {
                    AppLockProvider.removeLockedPackage(packageNames.get(position));
                }
            }
        });
        if (!AccessUtils.hasPermission(Manifest.permission.CAMERA) && !AccessUtils.wasRequested(1024)) {
            AccessUtils.markRequested(1024);
            PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1024);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
