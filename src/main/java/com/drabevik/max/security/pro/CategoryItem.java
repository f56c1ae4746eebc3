/*
 * A group header row for the settings list, holding a list of SettingItem children and an expanded
 * flag. bindCategory draws the header for one of two category keys and sets the arrow from the
 * expanded flag. When the expand state is about to change, the view holder asks the adapter to
 * rebind the row so the arrow follows.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class CategoryItem extends BaseRecyclerItem implements ExpandableGroupItem, ChildItemHost {

    private String category;
    /**
     * Groups start expanded; setExpanded is the only way the flag changes.
     */
    private boolean expanded = true;
    /**
     * getChildren returns this live list, so addChild and removeChild show through it at once.
     * Adding a child here does not set its parent; setParent on the child is a separate call.
     */
    private List<SettingItem> children = new ArrayList<>();

    public CategoryItem(String category) {
        this.category = category;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jf;
    }

    public CategoryViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return new CategoryViewHolder(layoutInflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void addChild(SettingItem child) {
        children.add(child);
    }

    public void removeChild(SettingItem child) {
        children.remove(child);

    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality with a hash of the category string keeps the contract: equal objects
        // share a category and hash, while two headers with the same key stay distinct.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return category.hashCode();
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public List<SettingItem> getChildren() {
        return children;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ItemAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return createViewHolder(adapter, layoutInflater, parent);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindCategory(adapter, (CategoryViewHolder)holder, position, payloads);
    }

    public void bindCategory(ItemAdapter adapter, CategoryViewHolder holder, int position, List payloads) {
        // The arrow is chosen on every bind, so a rebind after expanding or collapsing shows the
        // new state.
        holder.iconView.setImageResource(isExpanded() ? R.drawable.l3 : R.drawable.l4);

        switch (category) {
            case "CATEGORY_DATE":
                holder.titleView.setText(HSApplication.c().getString(R.string.fo));
                // Clears any touch-consuming listener that a recycled blacklist header left on the
                // container.
                holder.container.setOnTouchListener(null);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
                break;
            case "CATEGORY_BLACKLIST":
                holder.titleView.setText(HSApplication.c().getString(R.string.f9));
                holder.iconView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
                // Consumes every touch on the blacklist header's container, so the view's own
                // touch handling never runs. Its arrow is hidden as well. A category string that
                // matches neither case leaves the holder's views as they were.
                holder.container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                break;
        }
    }

    class CategoryViewHolder extends BaseItemViewHolder {
        View container;
        AppCompatImageView iconView;
        TextView titleView;
        View dividerView;

        public CategoryViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter, true);
            container = itemView.findViewById(R.id.beb);
            iconView = (AppCompatImageView)itemView.findViewById(R.id.aag);
            titleView = (TextView)itemView.findViewById(R.id.nd);
            dividerView = itemView.findViewById(R.id.yj);
        }

        @Override
        public void addAnimations(List<Animator> animators, int position, boolean expanding) {

        }

        @Override
        protected void onItemExpanding(int position) {
            super.onItemExpanding(position);
            // Requests a rebind with payload true only if the adapter does not already report this
            // position as expanded; collapsing below mirrors this check.
            if (!adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }

        @Override
        protected void onItemCollapsing(int position) {
            super.onItemCollapsing(position);
            if (adapter.isExpanded(position)) {
                adapter.notifyItemChanged(position, true);
            }
        }
    }
}
