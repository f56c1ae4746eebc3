/*
 * Shows one switch card for the message reminder setting stored through SettingProvider, whose tap
 * simply flips the stored value and the switch together.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;

public class MessageReminderCard implements RecyclerCardDelegate {

    public SwitchCardViewHolder newViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchCardViewHolder(SwitchCardViewHolder.createItemView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SwitchCardViewHolder) {
            final SwitchCardViewHolder holder = (SwitchCardViewHolder) viewHolder;
            holder.titleView.setText(context.getResources().getString(R.string.aih));
            // The enabled case sets empty text instead of leaving the view alone, because a
            // recycled holder can still show a description from an earlier bind.
            if (!ModuleConfig.isEnabled("MessageAssistant")) {
                holder.descriptionView.setText(context.getResources().getString(R.string.kl));
            } else {
                holder.descriptionView.setText("");
            }
            // The switch starts from the stored value on every bind, so a state left over in a
            // recycled holder is overwritten.
            holder.switchView.setChecked(SettingProvider.isMessageReminderEnabled(context));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is the opposite of the stored value; unlike CallReminderCard
                    // there is no permission check or promote page.
                    boolean isSwitchOn = !SettingProvider.isMessageReminderEnabled(context);
                    holder.switchView.setChecked(isSwitchOn);
                    SettingProvider.setMessageReminderEnabled(context, isSwitchOn);
                    if (!isSwitchOn) {
                        // Only turning off is logged, under the event name CallReminderCard uses,
                        // told apart by SwitchType.
                        Analytics.logEvent("Setting_CallAss_TurnOff", new String[]{"SwitchType", "MessageReminder"});
                    }
                }
            });
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEmpty() {
        // Requires both assistants enabled, where CallReminderCard needs only the call assistant.
        return CallPermissionChecker.isCallAssistantEnabled() && CallPermissionChecker.isMessageAssistantEnabled();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return newViewHolder(context, cardContext, parent);
    }

    @Override
    public int getItemCount() {
        return SwitchCardViewHolder.getViewType();
    }
}
