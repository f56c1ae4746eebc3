/*
 * Lists installed apps that can be added to the boost ignore list and saves the ones the user
 * checks. onCreate first finds the list view, then registerLanguageObserver builds the candidate
 * rows and the IgnoreListAddingAdapter. The save button passes the adapter's checked packages to
 * NormalBoostProvider.addToIgnoreList and finishes; the ignore list screen reloads its rows on
 * resume.
 */
package com.bridazo.test.module.memoryboost.ignorelist;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.IgnoreListAddingAdapter;
import com.drabevik.max.security.pro.AppInfoManager;
import com.drabevik.max.security.pro.AppMemoryFilter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListAddingActivity extends HSAppCompatActivity {

    private ListView listView;

    private IgnoreListAddingAdapter adapter;

    @Override
    public int getThemeResId() {
        return R.style.ex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.al);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.aie));
        toolbar.setBackgroundColor(getResources().getColor(R.color.ot));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.cu);
        // This call must follow the listView lookup, because the rows are attached to listView
        // inside it.
        registerLanguageObserver();

        ((Button) findViewById(R.id.qc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is assigned during onCreate, before this listener can fire, so it is set
                // by the time it is read here.
                NormalBoostProvider.addToIgnoreList(IgnoreListAddingActivity.this, adapter.getCheckedPackages());
                IgnoreListAddingActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:
            // Leaving through home writes nothing; only the save button stores the checked
            // packages.
            finish();
            handle = true;
            break;
        default:
            break;
        }
        return handle || super.onOptionsItemSelected(item);
    }

    private void registerLanguageObserver() {
        // The current ignore list is used to filter candidates, so the screen never offers a
        // package that is already ignored.
        ArrayList<String> ignoredPackages = NormalBoostProvider.getIgnoreList(this);
        List<IgnoreListAddingAdapter.AppItem> activityList = new ArrayList<IgnoreListAddingAdapter.AppItem>();
        List<ApplicationInfo> installedAppList = AppInfoManager.getInstance().getInstalledApplications();
        AppMemoryFilter.Filter filter = AppMemoryFilter.getDefaultFilter();
        // Offer only installed apps that are neither ignored already nor excluded by the filter
        for (ApplicationInfo info : installedAppList) {
            if (!ignoredPackages.contains(info.packageName) && !filter.isExcluded(info)) {
                String appName = AppInfoManager.getInstance().getAppName(info);
                activityList.add(new IgnoreListAddingAdapter.AppItem(appName, info.packageName));
            }
        }
        // The adapter holds the check state that the save button reads back through
        // getCheckedPackages.
        adapter = new IgnoreListAddingAdapter(this, activityList);
        listView.setAdapter(adapter);
    }

}
