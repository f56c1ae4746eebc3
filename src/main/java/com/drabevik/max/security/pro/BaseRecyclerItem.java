package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * One row of an ItemAdapter list: it names its layout, makes its view holder and binds it.
 * Items name these members differently; each default passes on to the next, so the adapter
 * reaches whichever one an item overrides.
 */
public abstract class BaseRecyclerItem {
    private boolean selectable;
    private boolean draggable;
    private boolean swipeable;

    public int getLayoutRes() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(adapter, inflater, parent);
    }

    public RecyclerView.ViewHolder createHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return onCreateViewHolder(adapter, inflater, parent);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " makes no view holder");
    }

    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder(adapter, holder, position, payloads);
    }

    public void onBindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
    }

    /** Whether a click that a listener takes marks the item selected. */
    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public boolean isSticky() {
        return false;
    }

    public boolean isFooter() {
        return false;
    }
}
