/*
 * Shows one switch card for the call reminder setting stored through SettingProvider.
 * bindViewHolder sets the texts and the switch from the stored value, and each tap either flips
 * that value or, when it would turn on without call permissions, opens
 * CallAssistantPromoteActivity with the INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY extra set.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CallReminderCard implements RecyclerCardDelegate {

    public SwitchCardViewHolder newViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchCardViewHolder(SwitchCardViewHolder.createItemView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, final SettingCardContext cardContext, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SwitchCardViewHolder) {
            final SwitchCardViewHolder holder = (SwitchCardViewHolder) viewHolder;
            holder.titleView.setText(context.getResources().getString(R.string.ahv));
            // The description is two strings joined by one space.
            holder.descriptionView.setText(context.getResources().getString(R.string.ahw) + " " + context.getResources().getString(R.string.km));
            holder.switchView.setChecked(SettingProvider.isCallReminderEnabled(context));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is the opposite of the stored setting, not of the displayed
                    // switch.
                    boolean isSwitchOn = !SettingProvider.isCallReminderEnabled(context);
                    // Turning the reminder on without the required permissions opens the promote page instead
                    if (isSwitchOn && !CallPermissionChecker.hasPermissions()) {
                        Intent intent = new Intent(context, CallAssistantPromoteActivity.class);
                        intent.putExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", true);
                        context.startActivity(intent);
                    } else {
                        // Switch and stored value change together only on this path; turning off
                        // needs no permissions.
                        holder.switchView.setChecked(isSwitchOn);
                        // This setting is also one of the conditions
                        // SpamCallFileManager.shouldDownload checks before downloading spam data.
                        SettingProvider.setCallReminderEnabled(context, isSwitchOn);
                        if (!isSwitchOn) {
                            // Only turning off is logged; MessageReminderCard logs the same event
                            // name with a different SwitchType.
                            Analytics.logEvent("Setting_CallAss_TurnOff", new String[]{"SwitchType", "CallReminder"});
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        // Unlike CallAssistantModeCard, this ignores the remote call_assistant_mode value.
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
