package com.drabevik.max.security.pro;

import android.view.View;

/**
 * View holder of a plain (non-group) ItemAdapter row.
 */
public class ChildViewHolder extends BaseItemViewHolder {

    public ChildViewHolder(View itemView, ItemAdapter adapter) {
        super(itemView, adapter);
    }
}
