package com.drabevik.max.security.pro;

import android.view.View;
import android.widget.TextView;

/**
 * The switch settings row under the names the smart dock cards use (see SwitchItemViewHolder).
 */
public class ViewHolder extends SwitchItemViewHolder {
    public final TextView title;

    public ViewHolder(View itemView) {
        super(itemView);
        title = titleView;
    }
}
