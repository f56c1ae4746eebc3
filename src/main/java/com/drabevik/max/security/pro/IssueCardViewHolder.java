package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of an issue card (R.layout.t4): icon with badge, texts, the action and the menu button. */
public class IssueCardViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final ImageView badgeView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descriptionView;
    public final Button actionButton;
    public final View moreButton;

    public IssueCardViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.issue_card_icon);
        badgeView = (ImageView) itemView.findViewById(R.id.issue_card_badge);
        titleView = (TextView) itemView.findViewById(R.id.issue_card_title);
        subtitleView = (TextView) itemView.findViewById(R.id.issue_card_subtitle);
        descriptionView = (TextView) itemView.findViewById(R.id.issue_card_description);
        actionButton = (Button) itemView.findViewById(R.id.issue_card_action);
        moreButton = itemView.findViewById(R.id.issue_card_more);
    }
}
