/*
 * A settings row that toggles the security report notifications stored by NotificationSwitchPrefs.
 * Its summary gets an extra string appended when the SecurityReport feature switch is off. Turning
 * the switch off logs an analytics event.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SecurityReportItem implements RecyclerCardDelegate {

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
            viewHolder2.titleView.setText(context.getResources().getString(R.string.afd));
            String text;
            // With the feature off, the summary is both strings joined by one space. With it on,
            // the summary is only the first string.
            if (!FeatureSwitch.isOn("SecurityReport")) {
                text = context.getResources().getString(R.string.ak7) + " " + context.getResources().getString(R.string.km);
            } else {
                text = context.getResources().getString(R.string.ak7);
            }
            viewHolder2.summaryView.setText(text);
            // Made visible on each bind so that a reused holder cannot keep a hidden switch.
            viewHolder2.switchView.setVisibility(View.VISIBLE);
            viewHolder2.switchView.setChecked(NotificationSwitchPrefs.isNotificationEnabled());
            viewHolder2.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The new value comes from the stored preference, not from the switch, so a
                    // tap always inverts what is saved. For example, stored true gives checked
                    // false, which is then written and logged.
                    final boolean checked = !NotificationSwitchPrefs.isNotificationEnabled();
                    viewHolder2.switchView.setChecked(checked);
                    NotificationSwitchPrefs.setNotificationEnabled(checked);
                    // Only turning the switch off is logged; turning it on records nothing.
                    if (!checked) {
                        Analytics.logEvent("Setting_CallAss_TurnOff", new String[]{"SwitchType", "SecurityReport"});
                    }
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
