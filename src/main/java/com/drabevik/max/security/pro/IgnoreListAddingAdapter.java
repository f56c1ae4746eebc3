package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The installed apps that may join the boost ignore list, each with a check box. */
public class IgnoreListAddingAdapter extends BaseAdapter {

    public static class AppItem {
        final String appName;
        final String packageName;

        public AppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }
    }

    private final Context context;
    private final List<AppItem> items;
    private final Set<String> checked = new HashSet<>();

    public IgnoreListAddingAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    /** The checked packages, in list order. */
    public List<String> getCheckedPackages() {
        List<String> packages = new ArrayList<>();
        for (AppItem item : items) {
            if (checked.contains(item.packageName)) {
                packages.add(item.packageName);
            }
        }
        return packages;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final AppItem item = items.get(position);
        view.setText(item.appName);
        view.setChecked(checked.contains(item.packageName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checked.remove(item.packageName)) {
                    checked.add(item.packageName);
                }
                view.setChecked(checked.contains(item.packageName));
            }
        });
        return view;
    }
}
