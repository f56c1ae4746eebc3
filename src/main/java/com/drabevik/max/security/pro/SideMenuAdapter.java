package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's list: one row per sidebar item, its icon left of its title. The title turns red
 * while the item's red text is on, and a red dot follows it while its red dot is on.
 */
public class SideMenuAdapter extends BaseAdapter {
    private final Context context;
    private List<SidebarItem> items = new ArrayList<>();

    public static class SidebarItem {
        private final int icon;
        private final String title;
        private final int id;
        private boolean redDotVisible;
        private boolean textRed;

        public SidebarItem(int icon, String title, int id, boolean redDotVisible, boolean textRed) {
            this.icon = icon;
            this.title = title;
            this.id = id;
            this.redDotVisible = redDotVisible;
            this.textRed = textRed;
        }

        public int getId() {
            return id;
        }

        public boolean isRedDotVisible() {
            return redDotVisible;
        }

        public void setRedDotVisible(boolean redDotVisible) {
            this.redDotVisible = redDotVisible;
        }

        public boolean isTextRed() {
            return textRed;
        }

        public void setTextRed(boolean textRed) {
            this.textRed = textRed;
        }
    }

    public SideMenuAdapter(Context context, List<SidebarItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<SidebarItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SidebarItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int padding = DisplayUtils.dpToPx(16);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        SidebarItem item = items.get(position);
        row.setText(item.redDotVisible ? item.title + "  \u25CF" : item.title);
        row.setTextColor(item.textRed ? Color.RED : Color.DKGRAY);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        return row;
    }
}
