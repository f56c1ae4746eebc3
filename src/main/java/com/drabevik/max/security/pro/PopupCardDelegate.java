/*
 * Provides a settings-list card whose one toggle is bound to the smart dock popup setting, using
 * the same flow as the notification bar card. createViewHolder hands off to inflateViewHolder.
 * bindViewHolder loads the stored flag, sets the R.string.akl title and an empty summary, and
 * attaches a row click handler.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class PopupCardDelegate implements RecyclerCardDelegate {

    public ViewHolder inflateViewHolder(Context context, SettingCardContext cardContext, ViewGroup parentView) {
        return new ViewHolder(ViewHolder.inflate(context));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parentView) {
        return inflateViewHolder(context, cardContext, parentView);
    }

    @Override
    public void bindViewHolder(Context context, SettingCardContext cardContext, RecyclerView.ViewHolder viewHolderBase, int position) {
        // Only holders created by this delegate can be passed in; any other type fails this cast
        // with ClassCastException.
        final ViewHolder viewHolder = (ViewHolder) viewHolderBase;

        viewHolder.toggle.setChecked(SmartDockSettings.isSmartDockPopupEnabled());
        viewHolder.title.setText(context.getResources().getString(R.string.akl));
        viewHolder.summaryView.setText("");

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click toggles the switch and then persists its new state, so view and
                // setting stay in step. Turning it off also logs smart_dock_popup_closed.
                viewHolder.toggle.setChecked(!viewHolder.toggle.isChecked());
                SmartDockSettings.setSmartDockPopupEnabled(viewHolder.toggle.isChecked());
                if (!viewHolder.toggle.isChecked()) {
                    EventLogger.logEvent("topic-1526103646429-256", "smart_dock_popup_closed");
                }
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isEmpty() {
        return ApiLevelChecker.isSmartDockSupported();
    }

    @Override
    public int getItemCount() {
        return ViewHolder.getLayoutId();
    }
}
