/*
 * Presents a settings card with one switch row that shows, and lets the user toggle, whether they
 * are VIP. Binding sets the title, clears the summary and sets the switch from
 * VipStateManager.isVipUser. Tapping anywhere on the row flips the switch and stores user type 1
 * when it ends up on, or 0 when off, which VipStateManager persists.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class VipModeCardPresenter implements RecyclerCardDelegate {

    public SwitchItemViewHolder createHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchItemViewHolder(SwitchItemViewHolder.createView(context));
    }

    @Override
    public void bindViewHolder(Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        final SwitchItemViewHolder viewHolder = (SwitchItemViewHolder) holder;
        viewHolder.titleView.setText(context.getResources().getString(R.string.apv));
        viewHolder.summaryView.setText("");
        viewHolder.toggle.setChecked(VipStateManager.getInstance().isVipUser());
        // Alpha is reset to full on every bind because RecyclerView may hand back a recycled view
        // that carries another alpha.
        viewHolder.root.setAlpha(1.0f);
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The turn-off event reads the state before the flip, so it fires only when the
                // switch was on.
                if (viewHolder.toggle.isChecked()) {
                    Analytics.logEvent("VIP_Mode_Switch_Turn_Off");
                }
                viewHolder.toggle.setChecked(!viewHolder.toggle.isChecked());
                // The stored type follows the new switch state: on gives 1 and off gives 0.
                // Storing either value makes hasStoredUserType true from then on.
                VipStateManager.getInstance().setUserType(!viewHolder.toggle.isChecked() ? 0 : 1);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return VipStateManager.getInstance().isVipFeatureAvailable() && VipStateManager.getInstance().hasStoredUserType();
    }

    @Override
    public int getItemCount() {
        return SwitchItemViewHolder.getLayoutId();
    }

    @Override
    public void release() {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return createHolder(context,cardContext,parent);
    }
}
