package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ihs.device.common.HSAppUsageInfo;

import java.util.List;

/** One draining app of the battery saver's list: icon, name, the minutes stopping it saves, a check box. */
public class AppUsageItem extends BaseRecyclerItem implements CheckableChild {
    public final HSAppUsageInfo info;
    private final Context context;
    private AppGroupItem parent;
    private Boolean checked;

    public AppUsageItem(Context context, int type, HSAppUsageInfo info) {
        this.context = context;
        this.info = info;
    }

    public void setParent(AppGroupItem parent) {
        this.parent = parent;
    }

    @Override
    public ChildItemHost getModel() {
        return parent;
    }

    /** Checked as its group was at first, until the user changes it. */
    public boolean isChecked() {
        return checked != null ? checked : parent != null && parent.isCheckedAtFirst();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getLayoutId() {
        return R.layout.battery_app_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        View view = holder.itemView;
        PackageManager pm = context.getPackageManager();
        ImageView icon = view.findViewById(R.id.battery_app_icon);
        TextView name = view.findViewById(R.id.battery_app_name);
        try {
            icon.setImageDrawable(pm.getApplicationIcon(info.getPackageName()));
            name.setText(pm.getApplicationLabel(pm.getApplicationInfo(info.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageDrawable(null);
            name.setText(info.getPackageName());
        }
        ((TextView) view.findViewById(R.id.battery_app_saving)).setText(context.getString(R.string.battery_app_saving, info.e()));
        CheckBox checkBox = view.findViewById(R.id.battery_app_check);
        checkBox.setOnClickListener(null);
        checkBox.setChecked(isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(((CheckBox) v).isChecked());
                adapter.notifyDataSetChanged();
                if (parent != null) {
                    parent.onChildChanged();
                }
            }
        });
    }
}
