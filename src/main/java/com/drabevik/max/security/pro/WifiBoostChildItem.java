/*
 * Shows one app as a row in an expandable list: its icon, its name and, when the data size is
 * positive, a speed label, plus a three-state checkbox. Each row starts checked. A checkbox click
 * updates this item's flag, asks the owning WifiBoostGroupItem to recompute its combined state,
 * then refreshes the whole adapter. setHeader must be called before any click, because
 * notifyHeaderChanged uses the header without a null check. Children keep only on or off; the
 * partial state belongs to the header alone.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public class WifiBoostChildItem extends BaseRecyclerItem implements ExpandableChildItem, CheckableChild {

    private WifiBoostItemData itemData;
    /**
     * Starts true, so every app begins selected. It maps to checkbox state 2 or 0, never to the
     * partial state 1.
     */
    private boolean checked = true;
    /**
     * Cast from ChildItemHost in setHeader, so passing any other host type throws
     * ClassCastException.
     */
    private WifiBoostGroupItem header;

    public WifiBoostChildItem(WifiBoostItemData itemData) {
        this.itemData = itemData;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.uc;
    }

    @Override
    public WifiBoostChildHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new WifiBoostChildHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean matchesFilter(String constraint) {
        return false;
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        // Downcasts and delegates to the typed overload. The adapter must pass a holder made by
        // this item's createViewHolder.
        bindViewHolder(adapter, (WifiBoostChildHolder) viewHolder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter adapter, WifiBoostChildHolder viewHolder, int position, List payloads) {
        IconLoader
                .with(HSApplication.c())
                .load(itemData.getMemory().getPackageName())
                .dontAnimate()
                .into(viewHolder.icon);

        viewHolder.nameText.setText(AppInfoManager.getInstance().getAppName(itemData.getMemory().getPackageName()));

        // A size of zero or less hides the label with GONE, which also frees its space in the row
        // layout.
        if (itemData.getDataSize() <= 0) {
            viewHolder.speedText.setVisibility(View.GONE);
        } else {
            viewHolder.speedText.setVisibility(View.VISIBLE);
            // During a scan, the speed comes from the two-argument NetworkSpeed constructor with 0
            // as the second value; otherwise it comes from the one-argument form. Both fill the
            // same format string.
            if (WifiUsageTracker.getInstance().isScanning()) {
                NetworkSpeed networkSpeed = new NetworkSpeed(itemData.getDataSize(), 0);
                viewHolder.speedText.setText(HSApplication.c().getString(R.string.asy, networkSpeed.display));
            } else {
                NetworkSpeed networkSpeed = new NetworkSpeed(itemData.getDataSize());
                viewHolder.speedText.setText(HSApplication.c().getString(R.string.asy, networkSpeed.display));
            }
        }
        // The tag is read back in the listener, so a click acts on the item bound last to this
        // reused holder, not on the item that first created the listener.
        viewHolder.checkBox.setTag(this);
        viewHolder.checkBox.setCheckedState(checked ? 2 : 0);
        viewHolder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int checkState) {
                WifiBoostChildItem checkItem = (WifiBoostChildItem) checkBox.getTag();
                // Any state other than 2, including 1, counts as unchecked for a child.
                checkItem.checked = checkState == 2;
                checkItem.notifyHeaderChanged();
                // A full refresh is used so the header row also redraws its recomputed checkbox
                // state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void notifyHeaderChanged() {
        // Throws NullPointerException if setHeader was never called for this item.
        header.updateCheckState();
    }

    @Override
    public ChildItemHost getHeader() {
        return header;
    }

    @Override
    public void setHeader(ChildItemHost header) {
        this.header = (WifiBoostGroupItem) header;
    }

    @Override
    public boolean equals(Object o) {
        return true;
    }

    public WifiBoostItemData getItemData() {
        return itemData;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the item instance that created
     * it.
     */
    public class WifiBoostChildHolder extends ChildViewHolder {
        private ThreeStatesCheckBox checkBox;
        private ImageView icon;
        private TextView nameText;
        private TextView speedText;

        public WifiBoostChildHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            // The four ids must exist in R.layout.uc. A missing id leaves a null field, and the
            // bind then throws.
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.blt);
            icon = (ImageView) itemView.findViewById(R.id.blu);
            nameText = (TextView) itemView.findViewById(R.id.bls);
            speedText = (TextView) itemView.findViewById(R.id.blv);
        }

        @Override
        public void addScrollAnimators(List<Animator> itemAnimators, int originalPosition, boolean animate) {
            ItemAnimatorUtils.addItemAnimator(itemAnimators, itemView, Interpolators.standard(), 0.2f);
        }
    }
}
