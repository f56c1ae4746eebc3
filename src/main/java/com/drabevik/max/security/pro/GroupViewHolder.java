package com.drabevik.max.security.pro;

import android.view.View;

/**
 * The view holder of a group header row; a tap on the row expands or collapses the group.
 */
public class GroupViewHolder extends BaseItemViewHolder {

    public GroupViewHolder(View itemView, ItemAdapter adapter) {
        super(itemView, adapter);
    }
}
