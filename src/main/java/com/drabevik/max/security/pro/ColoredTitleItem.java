/*
 * A list row that can't be selected or dragged and shows one title string in one text color,
 * inside an ItemAdapter-driven RecyclerView. The adapter first calls createViewHolder, which
 * inflates the layout named by getLayoutId into a TitleViewHolder. It then calls bindViewHolder,
 * which casts the holder back and writes the stored title and color. Both values are fixed in the
 * constructor and never change afterwards.
 */
package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ColoredTitleItem extends BaseItem implements FeatureSectionHost {

    private String title;
    private int textColor;

    /**
     * Keeps the title TextView so that binding does not repeat the view lookup each time.
     */
    class TitleViewHolder extends ChildViewHolder {

        TextView titleView;

        TitleViewHolder(View itemView, ItemAdapter itemAdapter) {
            super(itemView, itemAdapter);

            titleView = (TextView) itemView.findViewById(R.id.a86);
        }
    }


    public ColoredTitleItem(String title,int textColor) {
        this.title = title;
        this.textColor = textColor;
        // Both flags are set during construction, before the adapter creates or binds any holder
        // for this row.
        setSelectable(false);
        setDraggable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.eu;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses identity equality, so two items with the same title and color are still distinct
        // rows to the adapter.
        return this == obj;
    }

    public TitleViewHolder createHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder vHolder, int position, List payloads) {
        // The holder must be one this item built in createViewHolder; a holder of any other type
        // fails this cast.
        bindTitle(adapter,(TitleViewHolder)vHolder,position,payloads);
    }

    public void bindTitle(ItemAdapter adapter, TitleViewHolder holder, int position, List payloads) {
        holder.titleView.setText(title);
        holder.titleView.setTextColor(textColor);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createHolder(adapter,inflater,parent);
    }
}
