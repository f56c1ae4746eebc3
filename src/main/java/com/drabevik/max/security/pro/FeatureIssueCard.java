package com.drabevik.max.security.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;

/**
 * An issue card of one optimiser on the security result page: its message and an action button
 * that runs the optimiser. The card counts as fixed once the optimiser ran.
 */
abstract class FeatureIssueCard implements Card {
    private final String name;
    private final int priority;
    private final int titleRes;
    private final int descriptionRes;
    private final int actionRes;

    FeatureIssueCard(String name, int priority, int titleRes, int descriptionRes, int actionRes) {
        this.name = name;
        this.priority = priority;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.actionRes = actionRes;
    }

    /** Runs the optimiser from the result page. */
    abstract void runFeature(HSAppCompatActivity activity);

    @Override
    public String getCardName() {
        return name;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.t4;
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
    public RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity) {
        return new IssueCardViewHolder(LayoutInflater.from(activity).inflate(getLayoutResId(), null));
    }

    @Override
    public void bindViewHolder(final HSAppCompatActivity activity, RecyclerView.ViewHolder holder, int position, final CardActions cardActions) {
        if (!(holder instanceof IssueCardViewHolder)) {
            return;
        }
        IssueCardViewHolder card = (IssueCardViewHolder) holder;
        card.titleView.setText(titleRes);
        card.subtitleView.setVisibility(View.GONE);
        card.badgeView.setVisibility(View.GONE);
        card.descriptionView.setText(descriptionRes);
        card.actionButton.setText(actionRes);
        View.OnClickListener run = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardActions != null) {
                    cardActions.onActionStart();
                }
                runFeature(activity);
                if (cardActions != null) {
                    cardActions.onActionDone();
                }
            }
        };
        card.itemView.setOnClickListener(run);
        card.actionButton.setOnClickListener(run);
        card.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardActions != null) {
                    cardActions.onRemindLater();
                }
            }
        });
    }

    @Override
    public void enableCard(HSAppCompatActivity activity, CardEnableListener cardEnableListener) {
        runFeature(activity);
        cardEnableListener.onResult(true);
    }

    @Override
    public void onCardShown(HSAppCompatActivity activity) {
        Analytics.logEvent("Security_Card_Viewed", "CardName", name);
    }

    @Override
    public void onCardDestroyed() {
    }
}
