/*
 * A settings list row with a fixed title and a blank summary that opens SecurityIgnoreListActivity
 * when tapped. It reuses IgnoreListViewHolder for its layout and holds no state, so release has
 * nothing to free.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.security.scanresult.SecurityIgnoreListActivity;

public class SecurityIgnoreListItem implements RecyclerCardDelegate {

    @Override
    public void release() {
    }

    /**
     * Builds the holder from the row view alone. The card context and the parent are not used.
     */
    public IgnoreListViewHolder inflateViewHolder(final Context baseContext, final SettingCardContext unregisterForPurchaseFinished, final ViewGroup viewGroup) {
        return new IgnoreListViewHolder(IgnoreListViewHolder.createItemView(baseContext));
    }

    @Override
    public void bindViewHolder(final Context context, final SettingCardContext onProductsQueried, final RecyclerView.ViewHolder viewHolder, final int n) {
        if (viewHolder instanceof IgnoreListViewHolder) {
            final IgnoreListViewHolder viewHolder2 = (IgnoreListViewHolder) viewHolder;
            viewHolder2.titleView.setText(context.getResources().getString(R.string.vd));
            // Cleared on every bind, because a recycled holder may still show text from an earlier
            // bind.
            viewHolder2.summaryView.setText("");
            viewHolder2.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Started from the bind context with no new-task flag, so that context has to
                    // belong to an activity.
                    context.startActivity(new Intent(context, SecurityIgnoreListActivity.class));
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
        return IgnoreListViewHolder.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final Context baseContext, final SettingCardContext host, final ViewGroup viewGroup) {
        return inflateViewHolder(baseContext, host, viewGroup);
    }
}
