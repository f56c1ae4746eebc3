/*
 * A settings row whose switch reflects SecurityProvider's provider flag, with a fixed title and
 * summary from resources. Binding loads the stored flag. A tap on the row toggles the switch and
 * saves it with setProviderEnabled.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.SecurityProvider;

public class SecurityProviderToggleItem implements RecyclerCardDelegate {

    @Override
    public void release() {
    }

    public SwitchItemViewHolder inflateViewHolder(final Context baseContext, final SettingCardContext unregisterForPurchaseFinished, final ViewGroup viewGroup) {
        return new SwitchItemViewHolder(SwitchItemViewHolder.createItemView(baseContext));
    }

    @Override
    public void bindViewHolder(final Context context, final SettingCardContext onProductsQueried, final RecyclerView.ViewHolder viewHolder, final int n) {
        if (viewHolder instanceof SwitchItemViewHolder) {
            final SwitchItemViewHolder viewHolder2 = (SwitchItemViewHolder) viewHolder;
            viewHolder2.titleView.setText(context.getResources().getString(R.string.ajs));
            // Unlike the option row, this row sets a real summary text.
            viewHolder2.summaryView.setText(context.getString(R.string.ajt));
            // Refreshed on each bind because holders are reused across rows.
            viewHolder2.switchView.setChecked(SecurityProvider.isProviderEnabled(context));
            viewHolder2.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Toggles from the switch's current state, not from storage, and then saves
                    // that state. If the two ever differ, storage follows the switch.
                    viewHolder2.switchView.setChecked(!viewHolder2.switchView.isChecked());
                    SecurityProvider.setProviderEnabled(context, viewHolder2.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getItemCount() {
        return SwitchItemViewHolder.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final Context baseContext, final SettingCardContext host, final ViewGroup viewGroup) {
        return inflateViewHolder(baseContext, host, viewGroup);
    }
}
