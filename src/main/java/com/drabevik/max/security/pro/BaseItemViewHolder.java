package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * View holder of an ItemAdapter row. A click tells the adapter's click listeners, expands or
 * collapses a group item, and selects a selectable item that a listener took.
 */
public class BaseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final ItemAdapter adapter;
    protected final ItemAdapter mAdapter;

    public BaseItemViewHolder(View itemView, ItemAdapter adapter) {
        this(itemView, adapter, false);
    }

    /** A header row (stickyHeader) is built the same way. */
    public BaseItemViewHolder(View itemView, ItemAdapter adapter, boolean stickyHeader) {
        super(itemView);
        this.adapter = adapter;
        this.mAdapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Object item = adapter.getItem(position);
        if (item instanceof ExpandableGroupItem) {
            if (adapter.isExpanded(position)) {
                onItemCollapsing(position);
                adapter.collapse(position);
            } else {
                onItemExpanding(position);
                adapter.expand(position);
            }
        }
        if (adapter.performItemClick(position) && ((BaseRecyclerItem) item).isSelectable()) {
            if (adapter.isSelected(position)) {
                onItemDeselected(position);
            } else {
                onItemSelected(position);
            }
            adapter.toggleSelection(position);
        }
    }

    /** Called before the group at the position expands. */
    protected void onItemExpanding(int position) {
    }

    /** Called before the group at the position collapses. */
    protected void onItemCollapsing(int position) {
    }

    /** Called before the item at the position becomes selected. */
    protected void onItemSelected(int position) {
    }

    /** Called before the item at the position stops being selected. */
    protected void onItemDeselected(int position) {
    }

    /** The elevation of the row while it is selected. */
    public float getItemSpacing() {
        return getAspectRatio();
    }

    public float getAspectRatio() {
        return 0f;
    }

    /**
     * Adds the animators that bring the row in as it scrolls into view; each default passes on to
     * the next name that holders override.
     */
    public void addAnimations(List<Animator> animators, int position, boolean forward) {
        addAnimators(animators, position, forward);
    }

    public void addAnimators(List<Animator> animators, int position, boolean forward) {
        addScrollAnimators(animators, position, forward);
    }

    public void addScrollAnimators(List<Animator> animators, int position, boolean forward) {
    }
}
