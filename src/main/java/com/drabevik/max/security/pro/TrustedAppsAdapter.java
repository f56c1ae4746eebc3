package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The trusted apps, each with a button that takes it off the trusted list (so data thieves lists
 * it again).
 */
public class TrustedAppsAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> packages;
    private final OnDataChangedListener listener;

    public TrustedAppsAdapter(Context context, List<String> packages, OnDataChangedListener listener) {
        this.context = context;
        this.packages = packages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public String getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.netlock_trusted_app_item, parent, false);
        final String packageName = packages.get(position);
        ImageLoader.with(context).load(packageName).into((ImageView) view.findViewById(R.id.tm));
        ((TextView) view.findViewById(R.id.tn)).setText(AppInfoManager.getInstance().getAppName(packageName));
        view.findViewById(R.id.bln).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataThievesManager.removeTrustedApp(packageName);
                packages.remove(packageName);
                listener.onDataChanged();
            }
        });
        return view;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
