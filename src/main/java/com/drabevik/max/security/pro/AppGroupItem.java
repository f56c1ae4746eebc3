package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridazo.test.module.batterysaver.BatterySaverDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the battery saver's app list: type 1 holds the apps to stop, checked at first; type 2
 * the apps left alone unless picked. Its check box checks or clears all of its apps.
 */
public class AppGroupItem extends BaseRecyclerItem implements ExpandableGroupItem, ChildItemHost {
    private final Context context;
    private final int type;
    private final boolean checkedAtFirst;
    private final List<AppUsageItem> children = new ArrayList<>();
    private boolean expanded = true;

    public AppGroupItem(Context context, int type, boolean checked) {
        this.context = context;
        this.type = type;
        this.checkedAtFirst = checked;
    }

    boolean isCheckedAtFirst() {
        return checkedAtFirst;
    }

    public void addItem(AppUsageItem item) {
        children.add(item);
    }

    @Override
    public List<AppUsageItem> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** All of the group's apps are checked. */
    @Override
    public boolean isChecked() {
        for (AppUsageItem child : children) {
            if (!child.isChecked()) {
                return false;
            }
        }
        return !children.isEmpty();
    }

    /** A child changed: the screen's optimize button follows. */
    void onChildChanged() {
        if (context instanceof BatterySaverDetailActivity) {
            ((BatterySaverDetailActivity) context).updateOptimizeButton();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.battery_app_group;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        ((TextView) holder.itemView.findViewById(R.id.battery_group_title)).setText(
                context.getString(type == 1 ? R.string.battery_group_stop : R.string.battery_group_keep, children.size()));
        final CheckBox checkBox = holder.itemView.findViewById(R.id.battery_group_check);
        checkBox.setOnClickListener(null);
        checkBox.setChecked(isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AppUsageItem child : children) {
                    child.setChecked(checkBox.isChecked());
                }
                adapter.notifyDataSetChanged();
                onChildChanged();
            }
        });
    }
}
