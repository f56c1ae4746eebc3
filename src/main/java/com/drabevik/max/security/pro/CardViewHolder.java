package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of one result card's view.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
