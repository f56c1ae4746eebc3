/*
 * Heads a group of WhatsAppMediaItem rows in a recycler list and carries a three-state select-all
 * checkbox. A tap on the box pushes a full selection or a full clear into every child through
 * updateSelection and redraws the whole adapter. Each child calls updateSelectState after its own
 * toggle, so the header state follows the children. selectState is the value both paths write and
 * bindHolder shows.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAllHeaderItem extends BaseRecyclerItem implements ExpandableGroupItem, ChildItemHost {

    /**
     * Filled through addItem; getItems hands out this same list.
     */
    private List<WhatsAppMediaItem> items = new ArrayList<>();
    // 0 = none selected, 1 = partly selected, 2 = all selected
    private int selectState = 0;
    /**
     * Values 1 to 4 pick the title string in bindHolder; any other value leaves the title view's
     * text untouched.
     */
    private int titleType;
    private String title;
    /**
     * Starts true and chooses icon l3 when true and l4 when false; the host changes it through
     * setChecked.
     */
    private boolean checked = true;

    public SelectAllHeaderItem(int titleType, String title) {
        this.titleType = titleType;
        this.title = title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ku;
    }

    public HeaderViewHolder inflateHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void addItem(WhatsAppMediaItem cameraItem) {
        items.add(cameraItem);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (HeaderViewHolder) holder, position, payloads);
    }

    public void bindHolder(final ItemAdapter adapter, final HeaderViewHolder holder, int index, List payloads) {
        switch (titleType) {
            case 1:
                holder.titleView.setText(R.string.as3);
                break;
            case 2:
                holder.titleView.setText(R.string.as2);
                break;
            case 3:
                holder.titleView.setText(R.string.as4);
                break;
            case 4:
                holder.titleView.setText(R.string.as1);
                break;
            default:
                break;
        }

        holder.iconView.setImageResource(isChecked() ? R.drawable.l3 : R.drawable.l4);
        holder.subtitleView.setText(title);

        holder.checkBox.setCheckedState(selectState);
        // The click listener reads the header item back from this tag.
        holder.checkBox.setTag(SelectAllHeaderItem.this);
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int currState) {
                SelectAllHeaderItem item = (SelectAllHeaderItem) checkBox.getTag();
                boolean selectAll;
                // None or partial selection selects everything, and full selection clears
                // everything. For example, with three children where only one is fully selected,
                // the state is 1, so a tap selects all and the state becomes 2.
                if (selectState == 0
                        || selectState == 1) {
                    selectAll = true;
                } else {
                    selectAll = false;
                }
                item.setAllSelected(selectAll);
                // Every child row's check icons change, so the whole list is redrawn rather than
                // one row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(adapter, inflater, parent);
    }

    /**
     * Each child gets its own new map, because updateSelection keeps the passed map as that
     * child's selection state; a shared map would tie the children together. Slots beyond a
     * child's file count are always false, so a 2-file child given "all" receives {0:true, 1:true,
     * 2:false}.
     */
    private void setAllSelected(boolean checked) {
        selectState = checked ? 2 : 0;
        for (WhatsAppMediaItem item : items) {
            Map<Integer, Boolean> updateMap = new HashMap<>();
            for (int i = 0; i < 3; i++) {
                if (i < item.getFiles().size()) {
                    updateMap.put(i, checked);
                } else {
                    updateMap.put(i, false);
                }
            }
            item.updateSelection(updateMap);
        }
    }

    /**
     * Starts from "all selected" and returns 1 as soon as any child is partly selected. Otherwise
     * it counts fully selected children: none gives 0, fewer than all gives 1, and all of them
     * keeps 2. For example, child states 2, 0, 2 give a count of 2 of 3, so the state is 1. An
     * empty group gives 0.
     */
    public void updateSelectState() {
        int chosenCount = 0;
        selectState = 2;
        for (WhatsAppMediaItem item : items) {
            int state = item.getSelectedState();
            if (state == 1) {
                selectState = 1;
                return;
            } else if (state == 2) {
                chosenCount++;
            }
        }
        if (chosenCount == 0) {
            selectState = 0;
        } else if (chosenCount < items.size()) {
            selectState = 1;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so two headers with the same title and type stay distinct.
        return this == obj;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public List<WhatsAppMediaItem> getItems() {
        return items;
    }

    class HeaderViewHolder extends BaseItemViewHolder {
        TextView titleView;
        AppCompatImageView iconView;
        ThreeStatesCheckBox checkBox;
        TextView subtitleView;

        public HeaderViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            titleView = itemView.findViewById(R.id.acd);
            iconView = itemView.findViewById(R.id.acc);
            checkBox = itemView.findViewById(R.id.acb);
            subtitleView = itemView.findViewById(R.id.ace);
        }

        @Override
        protected void onItemSelected(int index) {
            super.onItemSelected(index);
            // Refreshes the row with payload true only when the adapter does not already report
            // the index as selected.
            if (!mAdapter.isSelected(index)) {
                mAdapter.notifyItemChanged(index, true);
            }
        }


        @Override
        public void addAnimators(List<Animator> animators, int index, boolean appear) {
            // Adds only the shared item animator with factor 0.2, without calling the base
            // implementation.
            ItemAnimatorUtils.addItemAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.2f);
        }

        @Override
        protected void onItemDeselected(int index) {
            super.onItemDeselected(index);
            // Mirrors onItemSelected: the refresh happens only while the adapter still reports the
            // index as selected.
            if (mAdapter.isSelected(index)) {
                mAdapter.notifyItemChanged(index, true);
            }
        }
    }
}
