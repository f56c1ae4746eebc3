/*
 * Shows the apps on the boost ignore list and lets the user remove them by swiping. onResume
 * reloads the list from NormalBoostProvider every time the screen returns. It drops packages that
 * AppInfoManager has no ApplicationInfo for, removing them from both the in-memory list and the
 * stored ignore list, then builds a fresh ItemAdapter of IgnoredAppItem rows. The ignoredPackages
 * field is kept index-aligned with the adapter rows, and onItemSwipe relies on that to map a
 * swiped position back to a package name. A button opens IgnoreListAddingActivity, and coming back
 * from it runs onResume again, so newly added apps appear.
 */
package com.bridazo.test.module.memoryboost.ignorelist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ImageLoader;
import com.drabevik.max.security.pro.AppInfoManager;
import com.drabevik.max.security.pro.BaseItemViewHolder;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.ListItemAnimator;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BoostIgnoreListActivity extends HSAppCompatActivity implements ItemAdapter.OnItemSwipeListener {

    /**
     * Package names in the same order as the adapter rows once onResume has removed uninstalled
     * entries. The list is cleared on pause and loaded again on resume.
     */
    ArrayList<String> ignoredPackages;

    private TextView emptyView;
    private RecyclerView recyclerView;

    /**
     * Null until a resume finds at least one installed ignored app, which is why onItemSwipe
     * checks it before acting.
     */
    private ItemAdapter adapter;

    @Override
    public int getThemeResId() {
        return R.style.ex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ci);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.vd));
        toolbar.setBackgroundColor(getResources().getColor(R.color.ot));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.a9s);
        emptyView = (TextView) findViewById(R.id.a9o);
        ((Button) findViewById(R.id.c2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding apps happens in a separate screen; this one is paused meanwhile, and its
                // onResume reloads the list when the user comes back.
                Intent intent = new Intent(BoostIgnoreListActivity.this, IgnoreListAddingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:
            finish();
            handle = true;
            break;
        default:
            break;
        }
        // Only the home (up) button is consumed here; any other item falls through to the
        // superclass.
        return handle || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume reads the list again from NormalBoostProvider, so clearing it here loses
        // nothing that the next resume does not rebuild.
        ignoredPackages.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        List<BoostIgnoreListActivity.IgnoredAppItem> activities = new ArrayList<>();

        ignoredPackages = NormalBoostProvider.getIgnoreList(this);
        // Created lazily, so it stays null when every ignored package is still installed, and the
        // cleanup loop below is then skipped.
        ArrayList<String> noInstalledPackages = null;
        for (String packageName : ignoredPackages) {
            ApplicationInfo applicationInfo = AppInfoManager.getInstance().getApplicationInfo(packageName);
            // A null ApplicationInfo is treated as the package no longer being installed, and such
            // a package gets no row.
            if (applicationInfo == null) {
                if (noInstalledPackages == null) {
                    noInstalledPackages = new ArrayList<>();
                }
                noInstalledPackages.add(packageName);
                continue;
            }
            String appName = AppInfoManager.getInstance().getAppName(applicationInfo);
            activities.add(new IgnoredAppItem(appName, packageName));
        }
        // Drop ignored packages that are no longer installed
        if (noInstalledPackages != null) {
            // Removing each package from ignoredPackages as well as from the stored list keeps
            // indexes matching the rows built above. For example, stored [a, b, c] with b missing
            // gives rows [a, c] and ignoredPackages [a, c].
            for (String packageName : noInstalledPackages) {
                ignoredPackages.remove(packageName);
                NormalBoostProvider.removeFromIgnoreList(this, packageName);
            }
        }

        // With no rows the adapter is not rebuilt, and the empty label takes the place of the
        // list.
        if (activities.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is built on every resume so that the rows reflect the ignore list just
            // reloaded.
            adapter = new ItemAdapter<>(activities, this);
            recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new ListItemAnimator());
            adapter.setSwipeEnabled(true);
        }
    }

    @Override
    public void onItemSwipe(int position, int direction) {
        if (adapter != null) {
            adapter.removeItem(position);
            // The package is read by position before it is removed from ignoredPackages, because
            // removal shifts later entries down. For example, swiping row 1 of [a, b, c] unignores
            // b and leaves [a, c] in both the list and the adapter.
            NormalBoostProvider.removeFromIgnoreList(this, ignoredPackages.get(position));
            ignoredPackages.remove(position);
            // Only the empty label is toggled here; the list view stays visible but holds no rows.
            if (ignoredPackages.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Row model for one ignored app; it can be swiped but not dragged.
     */
    class IgnoredAppItem extends BaseRecyclerItem {
        private String appName;
        private String packageName;

        public IgnoredAppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
            setDraggable(false);
            setSwipeable(true);
        }

        @Override
        public int getLayoutId() {
            return R.layout.q_;
        }

        public IgnoredAppViewHolder createIgnoredViewHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
            return new IgnoredAppViewHolder(layoutInflater.inflate(getLayoutId(), parent, false), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, final RecyclerView.ViewHolder holder, int position, List payloads) {
            // The cast holds because createViewHolder for this item always returns an
            // IgnoredAppViewHolder.
            bindIgnoredViewHolder(adapter, (IgnoredAppViewHolder) holder, position, payloads);
        }

        public void bindIgnoredViewHolder(ItemAdapter adapter, IgnoredAppViewHolder holder, int position, List payloads) {
            holder.nameText.setText(appName);
            // The icon is requested by package name rather than from an ApplicationInfo.
            ImageLoader.with(BoostIgnoreListActivity.this)
                    .load(packageName)
                    .into(holder.icon);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
            return createIgnoredViewHolder(adapter, layoutInflater, parent);
        }

        @Override
        public boolean equals(Object obj) {
            // Equality depends only on the package name, so two items with different display names
            // but the same package compare equal.
            return this == obj || (obj instanceof IgnoredAppItem && ((IgnoredAppItem) obj).packageName.equals(packageName));
        }
    }

    class IgnoredAppViewHolder extends BaseItemViewHolder {
        private ImageView icon;
        private TextView nameText;

        public IgnoredAppViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter, true);
            icon = (ImageView) itemView.findViewById(R.id.a9p);
            nameText = (TextView) itemView.findViewById(R.id.a9q);
        }
    }
}
