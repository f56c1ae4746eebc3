package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.webprotectionforppp.WebProtectionActivity;

/**
 * Settings row that tells whether dangerous sites are being watched for (the switch is on and the
 * accessibility service runs) and opens the web protection screen.
 */
public class WebProtectionAlertItem implements RecyclerCardDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SettingItemViewHolder(SettingItemViewHolder.inflateView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        SettingItemViewHolder row = (SettingItemViewHolder) holder;
        row.titleView.setText(R.string.web_protection_accessibility_label);
        boolean watching = WebProtectionPrefs.isSwitchOn() && WebProtectionController.isAccessPermissionGranted();
        row.summaryView.setText(watching ? context.getString(R.string.ar9, context.getString(R.string.db)) : context.getString(R.string.ari));
        row.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebProtectionActivity.start(context);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getItemCount() {
        return SettingItemViewHolder.getViewType();
    }

    @Override
    public void release() {
    }
}
