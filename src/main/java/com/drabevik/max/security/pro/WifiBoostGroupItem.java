/*
 * Shows a header row that owns its list of WifiBoostChildItem rows and a three-state checkbox for
 * all of them (2 checked, 1 partly, 0 none). A click on the header pushes its state down to every
 * child and reports to the CheckedStateListener. A click on a child goes the other way through
 * updateCheckState, which derives 2, 1 or 0 from the children and reports as well. Both paths then
 * call notifyDataSetChanged so the header and rows redraw. The listener given to the constructor
 * is called without a null check, so it must not be null.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class WifiBoostGroupItem extends BaseRecyclerItem implements ExpandableGroupItem, ChildItemHost {

    /**
     * Filled only through addChild. getChildItems returns this same list, not a copy, so callers
     * see later additions and can change it.
     */
    private List<WifiBoostChildItem> childItems = new ArrayList<>();
    private CheckedStateListener listener;
    // 2 = checked, 1 = partly checked, 0 = unchecked
    private int checkState = 2;
    /**
     * Stored and returned by isCheckable; this class does not read it before handling clicks.
     */
    private boolean checkable = true;

    public interface CheckedStateListener {
        void onCheckChanged(boolean isUncheckedAll);
    }

    public WifiBoostGroupItem(CheckedStateListener listener) {
        // Header rows can be neither selected nor dragged in the list.
        setSelectable(false);
        setDraggable(false);
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ub;
    }

    @Override
    public WifiBoostGroupHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new WifiBoostGroupHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public void addChild(WifiBoostChildItem childItem) {
        childItems.add(childItem);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindViewHolder(adapter, (WifiBoostGroupHolder) viewHolder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter adapter, WifiBoostGroupHolder viewHolder, int position, List payloads) {
        viewHolder.checkBox.setTag(this);
        viewHolder.checkBox.setCheckedState(checkState);
        viewHolder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int checkState) {
                WifiBoostGroupItem checkItem = (WifiBoostGroupItem) checkBox.getTag();
                // The new state is stored on the item first, so the rebind caused by
                // notifyDataSetChanged shows it.
                checkItem.checkState = checkState;
                // Only state 2 checks the children. A partial state 1 coming from the checkbox
                // unchecks all of them, the same as 0.
                checkItem.setChildrenChecked(checkState == 2);
                // Reports true only when the header was set to 0.
                listener.onCheckChanged(checkState == 0);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public List<WifiBoostChildItem> getChildItems() {
        return childItems;
    }

    public void setChildrenChecked(boolean checked) {
        for (WifiBoostChildItem item : childItems) {
            item.setChecked(checked);
        }
    }

    @Override
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Recomputes from scratch. The state starts at 2, drops to 1 at any unchecked child, and
     * becomes 0 if no child is checked. Example: checked, unchecked, checked gives 1; three
     * unchecked gives 0; an empty child list also gives 0, because allUnchecked stays true.
     */
    public void updateCheckState() {
        checkState = 2;
        boolean allUnchecked = true;
        for (WifiBoostChildItem childItem : childItems) {
            if (childItem.isChecked()) {
                allUnchecked = false;
            } else {
                checkState = 1;
            }
        }
        if (allUnchecked) {
            checkState = 0;
        }
        // Called on every recompute, even when the state did not change.
        listener.onCheckChanged(allUnchecked);
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public boolean equals(Object o) {
        // Any two WifiBoostGroupItem instances compare equal, whatever their children or state.
        return this == o || o instanceof WifiBoostGroupItem;
    }

    public class WifiBoostGroupHolder extends GroupViewHolder {
        private ThreeStatesCheckBox checkBox;

        public WifiBoostGroupHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.blr);
        }

        @Override
        public void addScrollAnimators(List<Animator> itemAnimators, int originalPosition, boolean animate) {
            ItemAnimatorUtils.addItemAnimator(itemAnimators, itemView, Interpolators.standard(), 0.2f);
        }
    }
}
