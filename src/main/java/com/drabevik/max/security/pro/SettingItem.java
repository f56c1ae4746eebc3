/*
 * One row of the settings list, where an int type picks both the layout and the behavior. Type 0
 * is an entry row with an icon taken from the summary and an optional count. Types 1 to 3 are rows
 * with a switch, and type 4 is a plain clickable row. Setters fill the fields; bindSettingHolder
 * copies them into the holder and routes taps to a SettingItemListener. Each item may hold a
 * reference to its CategoryItem.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;

import java.util.List;

public class SettingItem extends BaseRecyclerItem {

    public interface SettingItemListener {
        void onItemClick(SettingItem item);
        void onToggle(boolean checked);
        void onClick2();
    }

    /**
     * Fixed at construction. The layout, the views the holder looks up and the bind branch all
     * follow it. A value outside 0 to 4 gets the second layout but no bind branch.
     */
    private int type;
    private String title;
    private String subtitle;
    private String summary;
    private CategoryItem parent;
    private SettingItemListener listener;
    /**
     * Displayed only when showCount is set and spam checking is enabled.
     */
    private long count;
    private boolean showCount;
    private boolean checked;

    public SettingItem(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        // Type 0 uses the same row layout as the number list; all other types share the second
        // layout.
        return type == 0 ? R.layout.fq : R.layout.fi;
    }

    public SettingViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return new SettingViewHolder(layoutInflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setParent(CategoryItem parent) {
        this.parent = parent;
    }

    public void setListener(SettingItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindSettingHolder(adapter, (SettingViewHolder) holder, position, payloads);
    }

    public void bindSettingHolder(ItemAdapter adapter, SettingViewHolder holder, int position, List payloads) {
        switch (type) {
            case 0:
                // Type 0 passes the whole item on tap, so the listener can read its title,
                // subtitle and summary.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(SettingItem.this);
                        }
                    }
                });
                holder.secondaryIconView.setVisibility(View.GONE);
                holder.titleView.setText(title);
                holder.subtitleView.setText(subtitle);

                // When spam checking is off, neither count view is touched. Both keep the
                // visibility the layout or an earlier bind gave them.
                if (CallPermissionChecker.isSpamCheckEnabled()) {
                    if (showCount) {
                        // The count is passed as a format argument to the string resource.
                        holder.countView.setText(HSApplication.c().getString(R.string.ge, count));
                        holder.countView.setVisibility(View.VISIBLE);
                        holder.countContainer.setVisibility(View.GONE);
                    } else {
                        holder.countView.setVisibility(View.GONE);
                        holder.countContainer.setVisibility(View.VISIBLE);
                    }
                }
                // The summary string picks the icon, the same way the number list uses an entry's
                // action.
                CallPermissionChecker.loadIcon(holder.iconView, summary);
                break;
            case 1:
            case 2:
            case 3:
                holder.titleView.setText(title);
                holder.subtitleView.setText(subtitle);
                // Shows the stored checked value. The switch's click does not update that field,
                // so callers must call setChecked for a later rebind to show the new state.
                holder.toggleSwitch.setChecked(checked);
                holder.toggleSwitch.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(holder);
                holder.toggleSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // A SwitchCompat flips its state before its click listener runs, so
                            // isChecked here is the new value.
                            listener.onToggle(((SwitchCompat)v).isChecked());
                        }
                    }
                });
                break;
            case 4:
                holder.titleView.setText(title);
                holder.subtitleView.setText(subtitle);
                holder.toggleSwitch.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Type 4 tells the listener only that a tap happened, with no item or
                            // state.
                            listener.onClick2();
                        }
                    }
                });
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return createViewHolder(adapter, layoutInflater, parent);
    }

    public CategoryItem getParent() {
        return parent;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        // These getters return an empty string in place of null, so callers can display or compare
        // without null checks.
        return title == null ? "" : title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public String getSummary() {
        return summary == null ? "" : summary;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    class SettingViewHolder extends BaseItemViewHolder {
        AppCompatImageView iconView;
        AppCompatImageView secondaryIconView;
        TextView titleView;
        TextView countView;
        LinearLayout countContainer;
        TextView subtitleView;
        SwitchCompat toggleSwitch;

        /**
         * Reads the enclosing item's type, so only the views of that item's layout are looked up.
         * For type 0 toggleSwitch stays null; for other types the icon and count views stay null.
         */
        public SettingViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            if (type == 0) {
                iconView = (AppCompatImageView)itemView.findViewById(R.id.aib);
                secondaryIconView = (AppCompatImageView)itemView.findViewById(R.id.ms);
                titleView = (TextView)itemView.findViewById(R.id.agf);
                countView = (TextView)itemView.findViewById(R.id.b7p);
                countContainer = (LinearLayout)itemView.findViewById(R.id.b9p);
                subtitleView = (TextView)itemView.findViewById(R.id.b9r);
                // Same adjustment as the number list rows: the subtitle gets wrap-content params
                // with zero margins, and two unused views are hidden.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,0,0);
                subtitleView.setLayoutParams(layoutParams);
                itemView.findViewById(R.id.b9n).setVisibility(View.GONE);
                itemView.findViewById(R.id.alp).setVisibility(View.GONE);
            } else {
                titleView = (TextView)itemView.findViewById(R.id.k5);
                subtitleView = (TextView)itemView.findViewById(R.id.k6);
                toggleSwitch = (SwitchCompat)itemView.findViewById(R.id.k7);
            }
        }

        @Override
        public void addAnimations(List<Animator> animators, int position, boolean expanding) {

        }

        @Override
        protected void onItemExpanding(int position) {
            super.onItemExpanding(position);
            // As in the category header, a rebind with payload true is requested only when the
            // adapter's expanded state differs from the change under way.
            if (!adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected void onItemCollapsing(int position) {
            super.onItemCollapsing(position);
            if (adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        public float getItemSpacing() {
            return DimenUtils.dpToPx(4);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
