package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The done page's last card: it closes the done page.
 */
public class ExitDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new CardProvider() {
            @Override
            public String getName() {
                return getCardName();
            }

            @Override
            public boolean isEnabled() {
                return true;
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
            public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder holder, int position) {
                DoneCardViewHolder card = (DoneCardViewHolder) holder;
                card.titleView.setText(R.string.done_exit_title);
                card.subtitleView.setText(R.string.done_exit_subtitle);
                card.highlightView.setText(R.string.done_exit_action);
                card.cardView.setCardBackgroundColor(0xFF546E7A);
                ((GradientDrawable) card.backgroundView.getBackground()).setColor(Color.parseColor("#4950cd"));
                View.OnClickListener close = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("DonePage_Card_Clicked", "CardName", getName());
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                };
                card.cardView.setOnClickListener(close);
                card.highlightView.setOnClickListener(close);
            }

            @Override
            public void onRecycled() {
            }
        };
    }

    @Override
    public String getCardName() {
        return "Exit";
    }
}
