/*
 * A fixed list row that shows one string and cannot be selected or dragged. The adapter inflates
 * layout j8 through createViewHolder, then binding writes the text into view a86.
 */
package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TextHeaderItem extends BaseItem {
    private String text;

    public TextHeaderItem(String headerText) {
        text = headerText;
        setSelectable(false);
        setDraggable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.j8;
    }

    @Override
    public TextHeaderViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TextHeaderViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast requires the holder to have come from this item type's createViewHolder.
        bindTextViewHolder(adapter, (TextHeaderViewHolder) holder, position, payloads);
    }

    public void bindTextViewHolder(ItemAdapter adapter, TextHeaderViewHolder holder, int position, List payloads) {
        holder.textView.setText(text);
    }

    @Override
    public boolean equals(Object textHeaderItem) {
        return this == textHeaderItem;
    }

    class TextHeaderViewHolder extends ChildViewHolder {
        TextView textView;

        TextHeaderViewHolder(final View view, final ItemAdapter adapter) {
            super(view, adapter);
            textView = (TextView) view.findViewById(R.id.a86);
        }
    }
}
