/*
 * Shows one switch card in a settings list that turns the BlockListManager mode on and off.
 * createViewHolder builds a SwitchCardViewHolder, bindViewHolder fills its texts and switch state
 * and attaches a click handler, and isEmpty reports whether the call assistant is enabled and the
 * remote mode value is 3.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;

public class CallAssistantModeCard implements RecyclerCardDelegate {

    public SwitchCardViewHolder newViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchCardViewHolder(SwitchCardViewHolder.createItemView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder viewHolder, int position) {
        // Any other holder type is left untouched, so binding relies on createViewHolder having
        // made this type.
        if (viewHolder instanceof SwitchCardViewHolder) {
            final SwitchCardViewHolder holder = (SwitchCardViewHolder) viewHolder;
            holder.titleView.setText(context.getResources().getString(R.string.ahj));
            holder.descriptionView.setText(context.getResources().getString(R.string.ahk));

            holder.switchView.setChecked(BlockListManager.isModeEnabled());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state is the opposite of the displayed switch, not a fresh read of
                    // BlockListManager.
                    boolean isSwitchOn = holder.switchView.isChecked();
                    BlockListManager.setModeEnabled(!isSwitchOn);
                    holder.switchView.setChecked(!isSwitchOn);
                    // The mode is already saved as on before this check, so opening the promote
                    // page for missing permissions does not undo it; turning off never opens the
                    // page.
                    if (!isSwitchOn) {
                        if (!CallPermissionChecker.hasPermissions()) {
                            Intent intent = new Intent(context, CallAssistantPromoteActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        // The remote value defaults to 0.0, so this is false until the config supplies exactly
        // 3.0, the same value SpamCallFileManager.shouldDownload requires.
        return CallPermissionChecker.isCallAssistantEnabled() && AutopilotConfig.getDouble("topic-7526ds6bg", "call_assistant_mode", 0.0d) == 3.0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup viewGroup) {
        return newViewHolder(context, cardContext, viewGroup);
    }

    @Override
    public void release() {
    }

    @Override
    public int getItemCount() {
        return SwitchCardViewHolder.getViewType();
    }
}
