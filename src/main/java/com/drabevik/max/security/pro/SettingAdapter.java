package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists settings sections: each section's title (when it shows one) followed by the rows shown on
 * this device; each row draws itself through its delegate.
 */
public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_TITLE = -1;

    private final Context context;
    private final List<Object> rows = new ArrayList<>();

    public SettingAdapter(Context context, List<FeatureSection> sections) {
        this.context = context;
        for (FeatureSection section : sections) {
            List<RecyclerCardDelegate> items = section.getShownItems();
            if (items.isEmpty()) {
                continue;
            }
            if (section.isShowTitle()) {
                rows.add(section.getTitleId());
            }
            rows.addAll(items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof RecyclerCardDelegate ? position : VIEW_TYPE_TITLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_TITLE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.netlock_setting_group_title, parent, false)) {
            };
        }
        for (Object row : rows) {
            if (row instanceof RecyclerCardDelegate && rows.get(viewType) == row) {
                return ((RecyclerCardDelegate) row).createViewHolder(context, null, parent);
            }
        }
        throw new IllegalStateException("no row of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof RecyclerCardDelegate) {
            ((RecyclerCardDelegate) row).bindViewHolder(context, null, holder, position);
        } else {
            ((TextView) holder.itemView).setText((Integer) row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
