/*
 * Shows a list of phone number entries, each with a title, a subtitle and an action icon. In
 * read-only mode a tap reports the entry to an ItemClickListener. Otherwise a tap flips the
 * entry's checked flag and swaps its check icon in place. setItems replaces the contents, and
 * getItems returns the current entries, including flags changed by taps.
 */
package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BlockedNumberAdapter extends RecyclerView.Adapter {

    public interface ItemClickListener {
        void onItemClick(String name, String number, String fromViewType);
    }

    /**
     * Fixed at construction; bindItemHolder uses it to decide whether rows report taps or toggle
     * selection.
     */
    private boolean readOnly;
    private List<CallPermissionChecker.NumberItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public BlockedNumberAdapter(boolean readOnly) {
        super();
        this.readOnly = readOnly;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fq, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    /**
     * Returns a new list that holds the same NumberItem objects, so checked flags toggled in the
     * rows show through it.
     */
    public List<CallPermissionChecker.NumberItem> getItems() {
        return new ArrayList<>(items);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Each branch sets both text and visibility and replaces the click listener, because holders
     * are reused across positions.
     */
    public void bindItemHolder(final ItemViewHolder holder, int position) {
        final CallPermissionChecker.NumberItem item = items.get(position);

        // With no title, the subtitle becomes the main line and the second line is hidden. For
        // example, an entry with an empty title and a number as subtitle shows only the number.
        if (TextUtils.isEmpty(item.title)) {
            holder.titleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        if (readOnly) {
            holder.iconView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still receives
                    // taps; with none set, taps are ignored.
                    if (itemClickListener != null) {
                        // The third argument carries the entry's action string.
                        itemClickListener.onItemClick(item.title, item.subtitle, item.action);
                    }
                }
            });
        } else {
            if (item.checked.equals(true)) {
                holder.iconView.setImageResource(R.drawable.io);
            } else {
                holder.iconView.setImageResource(R.drawable.ip);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the shared item directly and updates only this row's icon; no
                    // adapter notification is sent.
                    if (item.checked.equals(true)) {
                        item.checked = false;
                        holder.iconView.setImageResource(R.drawable.ip);
                    } else {
                        item.checked = true;
                        holder.iconView.setImageResource(R.drawable.io);
                    }
                }
            });
        }
        // Runs in both modes, so the action icon always follows item.action.
        CallPermissionChecker.loadIcon(holder.actionView, item.action);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until setItems is called again.
     */
    public void setItems(List<CallPermissionChecker.NumberItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        ImageView actionView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.agf);
            subtitleView = (TextView)itemView.findViewById(R.id.b9r);
            iconView = (ImageView)itemView.findViewById(R.id.ms);
            actionView = (ImageView)itemView.findViewById(R.id.aib);
            // Two views of the row layout are not used by this list and are hidden once per
            // holder. The subtitle gets wrap-content params with zero margins.
            itemView.findViewById(R.id.b9n).setVisibility(View.GONE);
            itemView.findViewById(R.id.alp).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,0);
            subtitleView.setLayoutParams(layoutParams);
        }
    }
}
