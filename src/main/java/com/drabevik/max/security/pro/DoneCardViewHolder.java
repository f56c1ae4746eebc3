package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The common result card: an icon, a title and a subtitle, and a highlighted action on a coloured
 * background.
 */
public class DoneCardViewHolder extends CardViewHolder {
    public final CardView cardView;
    public final ImageView icon;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView highlightView;
    public final View backgroundView;

    public DoneCardViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView;
        icon = itemView.findViewById(R.id.done_card_icon);
        titleView = itemView.findViewById(R.id.done_card_title);
        subtitleView = itemView.findViewById(R.id.done_card_subtitle);
        highlightView = itemView.findViewById(R.id.done_card_action);
        backgroundView = itemView.findViewById(R.id.done_card_action_background);
        // Each card recolours its own pill, not the drawable the layout shares.
        backgroundView.getBackground().mutate();
    }

    public static View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }

    public static int getLayoutId() {
        return R.layout.done_card;
    }
}
