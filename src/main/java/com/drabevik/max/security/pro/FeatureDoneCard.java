package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A done-page card that recommends one of the optimisers and opens its screen when tapped. The
 * done-card factories of the optimisers each make one.
 */
class FeatureDoneCard implements CardProvider {
    private final String name;
    private final int titleRes;
    private final int subtitleRes;
    private final String screen;
    private final String jumpValue;
    private final boolean enabled;
    private boolean viewReported;

    FeatureDoneCard(String name, int titleRes, int subtitleRes, Class<?> screen, boolean enabled) {
        this(name, titleRes, subtitleRes, screen.getName(), null, enabled);
    }

    /** A card whose feature opens on the main page, by its jump value. */
    FeatureDoneCard(String name, int titleRes, int subtitleRes, String jumpValue, boolean enabled) {
        this(name, titleRes, subtitleRes, "com.bridazo.test.main.MainActivity", jumpValue, enabled);
    }

    private FeatureDoneCard(String name, int titleRes, int subtitleRes, String screen, String jumpValue, boolean enabled) {
        this.name = name;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.screen = screen;
        this.jumpValue = jumpValue;
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getLayoutId() {
        return DoneCardViewHolder.getLayoutId();
    }

    @Override
    public CardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new DoneCardViewHolder(DoneCardViewHolder.createView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder cardViewHolder, int position) {
        if (!(cardViewHolder instanceof DoneCardViewHolder)) {
            return;
        }
        DoneCardViewHolder holder = (DoneCardViewHolder) cardViewHolder;
        holder.titleView.setText(titleRes);
        holder.subtitleView.setText(subtitleRes);
        holder.highlightView.setText(R.string.done_card_open);
        holder.cardView.setCardBackgroundColor(ResourceCompat.getColor(context, R.color.lt));
        ((GradientDrawable) holder.backgroundView.getBackground()).setColor(Color.parseColor("#4950cd"));
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("DonePage_Card_Clicked", "CardName", name);
                Intent intent = new Intent().setClassName(context, screen).putExtra("EXTRA_ORIGIN_NAME", "Cardlist");
                if (jumpValue != null) {
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jumpValue);
                }
                context.startActivity(intent);
            }
        };
        holder.cardView.setOnClickListener(open);
        holder.highlightView.setOnClickListener(open);
        if (!viewReported) {
            viewReported = true;
            Analytics.logEvent("DonePage_Card_Viewed", "CardName", name);
        }
    }

    @Override
    public void onRecycled() {
    }
}
