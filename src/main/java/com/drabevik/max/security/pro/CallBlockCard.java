package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * Settings card for the blocked-call notice (CallSettingsPrompt). Turning it on without the call
 * permissions opens the promotion page, which switches it on once they are granted.
 */
public class CallBlockCard implements RecyclerCardDelegate {

    public SwitchCardViewHolder newViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchCardViewHolder(SwitchCardViewHolder.createItemView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SwitchCardViewHolder) {
            final SwitchCardViewHolder holder = (SwitchCardViewHolder) viewHolder;
            holder.titleView.setText(context.getResources().getString(R.string.call_block_card_title));
            holder.descriptionView.setText(context.getResources().getString(R.string.call_block_card_description));
            holder.switchView.setChecked(SettingProvider.isBlockedCallPromptEnabled(context));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSwitchOn = !SettingProvider.isBlockedCallPromptEnabled(context);
                    if (isSwitchOn && !CallPermissionChecker.hasPermissions()) {
                        Intent intent = new Intent(context, CallAssistantPromoteActivity.class);
                        intent.putExtra("INTENT_EXTRA_SWITCH_BLOCKER_REMINDER_ONLY", true);
                        context.startActivity(intent);
                    } else {
                        holder.switchView.setChecked(isSwitchOn);
                        SettingProvider.setCallBlockerReminderEnabled(context, isSwitchOn);
                        if (!isSwitchOn) {
                            Analytics.logEvent("Setting_CallAss_TurnOff", new String[]{"SwitchType", "CallBlocker"});
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return CallPermissionChecker.isCallAssistantEnabled();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return newViewHolder(context, cardContext, parent);
    }

    @Override
    public int getItemCount() {
        return SwitchCardViewHolder.getViewType();
    }

    @Override
    public void release() {
    }
}
