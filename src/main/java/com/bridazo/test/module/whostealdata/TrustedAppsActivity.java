/*
 * Shows the apps returned by DataThievesManager.getTrustedApps() in a ListView through
 * TrustedAppsAdapter, and replaces the list with an empty placeholder whenever the adapter has no
 * rows. The adapter reports its own edits through OnDataChangedListener, which calls
 * refreshListVisibility to redraw and then choose which view to show. The toolbar's up button
 * closes the screen.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabevik.max.security.pro.DataThievesManager;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TrustedAppsAdapter;
import com.bridazo.test.HSAppCompatActivity;

public class TrustedAppsActivity extends HSAppCompatActivity {

    private ListView listView;
    private RelativeLayout emptyView;

    private TrustedAppsAdapter adapter;

    /**
     * Runs from the adapter's data-changed callback. notifyDataSetChanged comes first so that
     * isEmpty reflects the adapter's current contents before a view is chosen. Afterward exactly
     * one of listView and emptyView is visible.
     */
    private void refreshListVisibility() {
        adapter.notifyDataSetChanged();
        if (adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyToolbarColor() {
        // On API 19 and above the status bar becomes translucent at alpha 44, so the content would
        // otherwise sit under it. Padding the top of R.id.bfs by the status bar height keeps that
        // view below the bar. On older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeTranslucent(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.bfs).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.ek;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec);
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ash);
        setSupportActionBar(toolbar);
        // The up arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.bfq);
        emptyView = (RelativeLayout) findViewById(R.id.bfp);

        adapter = new TrustedAppsAdapter(this, DataThievesManager.getTrustedApps(), new TrustedAppsAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                refreshListVisibility();
            }
        });
        listView.setAdapter(adapter);

        // Sets the first visibility with the same rule as refreshListVisibility, without
        // notifying, because the adapter has just been attached.
        if (adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button finishes this activity. Every other item falls through to the
            // superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
