/*
 * A settings row with a switch that mirrors SecurityProvider's option flag. Binding reads the flag
 * into the switch. A tap anywhere on the row flips the switch and writes its new state back
 * through SecurityProvider.setOptionEnabled.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.SecurityProvider;

public class SecurityOptionToggleItem implements RecyclerCardDelegate {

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
            viewHolder2.titleView.setText(context.getResources().getString(R.string.ak5));
            viewHolder2.summaryView.setText("");
            // Read on every bind, so a recycled holder shows the stored value and not the last one
            // it displayed.
            viewHolder2.switchView.setChecked(SecurityProvider.isOptionEnabled(context));
            // Full opacity is set on each bind, which undoes any alpha a recycled holder may
            // carry.
            viewHolder2.rootView.setAlpha(1.0f);
            viewHolder2.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The switch is flipped first and then read, so the stored value equals what
                    // the user sees. For example, a checked switch becomes unchecked and false is
                    // written.
                    viewHolder2.switchView.setChecked(!viewHolder2.switchView.isChecked());
                    SecurityProvider.setOptionEnabled(context, viewHolder2.switchView.isChecked());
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
