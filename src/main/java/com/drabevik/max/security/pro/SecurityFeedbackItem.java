/*
 * A settings list row with a fixed title and an empty summary. When tapped, it builds a
 * VirusDatabaseUpdateController on the hosting activity and starts a virus database update check.
 * The controller is kept in a field so that release can dismiss its dialogs and drop it.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SecurityFeedbackItem implements RecyclerCardDelegate {
    /**
     * Holds the controller from the most recent tap until release.
     */
    private VirusDatabaseUpdateController feedbackDialog;

    @Override
    public void release() {
        // The field is null when no tap happened or release already ran, so repeated calls do
        // nothing.
        if (this.feedbackDialog != null) {
            this.feedbackDialog.dismissAll();
            this.feedbackDialog = null;
        }
    }

    public IgnoreListViewHolder inflateViewHolder(final Context baseContext, final SettingCardContext unregisterForPurchaseFinished, final ViewGroup viewGroup) {
        return new IgnoreListViewHolder(IgnoreListViewHolder.createItemView(baseContext));
    }

    @Override
    public void bindViewHolder(final Context context, final SettingCardContext onProductsQueried, final RecyclerView.ViewHolder viewHolder, final int n) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof IgnoreListViewHolder) {
            final IgnoreListViewHolder viewHolder2 = (IgnoreListViewHolder) viewHolder;
            viewHolder2.titleView.setText(context.getResources().getString(R.string.akc));
            viewHolder2.summaryView.setText("");
            viewHolder2.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The cast needs the bind context to be an Activity. Any other Context type
                    // throws ClassCastException on the tap.
                    feedbackDialog = new VirusDatabaseUpdateController((Activity) context);
                    feedbackDialog.checkVirusDatabaseUpdate();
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
