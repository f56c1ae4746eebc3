package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A done-page card that recommends one module: icon, title, subtitle and an action that opens the
 * module's screen.
 */
abstract class ModuleDoneCard implements CardProvider {
    private final String name;
    private final int iconId;
    private final int titleId;
    private final int subtitleId;
    private final int actionId;
    private boolean cardShown;

    ModuleDoneCard(String name, int iconId, int titleId, int subtitleId, int actionId) {
        this.name = name;
        this.iconId = iconId;
        this.titleId = titleId;
        this.subtitleId = subtitleId;
        this.actionId = actionId;
    }

    /** The screen the card opens. */
    abstract Intent createIntent(Context context);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new DoneCardViewHolder(DoneCardViewHolder.createView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder holder, int position) {
        DoneCardViewHolder card = (DoneCardViewHolder) holder;
        card.icon.setImageResource(iconId);
        card.titleView.setText(titleId);
        card.subtitleView.setText(subtitleId);
        card.highlightView.setText(actionId);
        card.cardView.setCardBackgroundColor(ResourceCompat.getColor(context, R.color.lt));
        ((GradientDrawable) card.backgroundView.getBackground()).setColor(Color.parseColor("#4950cd"));
        card.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(createIntent(context));
                Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", name});
            }
        });
        if (!cardShown) {
            cardShown = true;
            Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", name});
        }
    }

    @Override
    public int getLayoutId() {
        return DoneCardViewHolder.getLayoutId();
    }

    @Override
    public void onRecycled() {
    }
}
