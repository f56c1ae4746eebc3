package com.drabevik.max.security.pro;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A card of the card feed with a title, a description and one action button.
 */
public abstract class FeedActionCard implements Card {
    private final String name;
    private final int titleId;
    private final int descriptionId;
    private final int buttonId;
    private final int priority;

    protected FeedActionCard(String name, int titleId, int descriptionId, int buttonId, int priority) {
        this.name = name;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.buttonId = buttonId;
        this.priority = priority;
    }

    /** What the button does. */
    protected abstract void onAction(HSAppCompatActivity activity);

    /** Opens the app's page in the store. */
    static void openStorePage(HSAppCompatActivity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.warn("FeedActionCard", "no store app: " + e);
        }
    }

    @Override
    public String getCardName() {
        return name;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.feed_action_card;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public boolean isCardActive(HSAppCompatActivity activity) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(getLayoutResId(), null)) {
        };
    }

    @Override
    public void bindViewHolder(final HSAppCompatActivity activity, RecyclerView.ViewHolder holder, int position, final CardActions cardActions) {
        ((TextView) holder.itemView.findViewById(R.id.feed_card_title)).setText(titleId);
        ((TextView) holder.itemView.findViewById(R.id.feed_card_description)).setText(descriptionId);
        Button button = holder.itemView.findViewById(R.id.feed_card_action);
        button.setText(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("CardList_Card_Clicked", "CardName", name);
                if (cardActions != null) {
                    cardActions.onActionStart();
                }
                onAction(activity);
                if (cardActions != null) {
                    cardActions.onActionDone();
                }
            }
        });
    }

    @Override
    public void enableCard(HSAppCompatActivity activity, CardEnableListener cardEnableListener) {
        onAction(activity);
        cardEnableListener.onResult(true);
    }

    @Override
    public void onCardShown(HSAppCompatActivity activity) {
        Analytics.logEvent("CardList_Card_Viewed", "CardName", name);
    }

    @Override
    public void onCardDestroyed() {
    }
}
