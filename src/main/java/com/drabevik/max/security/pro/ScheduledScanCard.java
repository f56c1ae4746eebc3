/*
 * Offers a removable issue card that turns scheduled scanning on at mode 1, either through
 * enableCard or by a tap on the card or its action button. The card counts as active once the
 * stored mode is nonzero. Enabling and taps log analytics, and "Scheduled_Enabled" is sent only on
 * a change from mode 0. The overflow menu either reports remind-later to the card's actions or
 * reports ignore and disables the scheduled-scan issue type.
 */
package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;

public class ScheduledScanCard implements Card {

    @Override
    public String getCardName() {
        // Matches ScheduledScanCardSpec.getName.
        return "ScheduledScan";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.t4;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public void onCardShown(HSAppCompatActivity activity) {
    }

    @Override
    public void onCardDestroyed() {

    }

    @Override
    public void enableCard(HSAppCompatActivity activity, CardEnableListener cardEnableListener) {
        // The mode is read before it is overwritten, so the enabled event fires only on an
        // off-to-on change and not when an active scan is reset to mode 1.
        if (ScanPreferences.getScanMode() == 0) {
            Analytics.logEvent("Scheduled_Enabled");
        }
        ScanPreferences.setScanMode(1);
        cardEnableListener.onResult(true);
    }

    private void bindCardActions(HSAppCompatActivity activity, final IssueCardViewHolder cardHolder, final CardActions actions) {
        cardHolder.iconView.setImageResource(R.drawable.a9p);
        cardHolder.badgeView.setImageResource(R.drawable.a9q);
        cardHolder.badgeView.setVisibility(View.VISIBLE);
        cardHolder.titleView.setText(R.string.ajp);
        cardHolder.subtitleView.setText(R.string.kl);
        cardHolder.subtitleView.setVisibility(View.VISIBLE);
        cardHolder.descriptionView.setText(R.string.agv);
        cardHolder.actionButton.setText(R.string.a4k);

        // The order is: onActionStart first, then the first-launch event once, then the mode set
        // to 1 before onActionDone, so whatever onActionDone triggers already sees scanning on.
        // The click event is logged last.
        View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actions != null) {
                    actions.onActionStart();
                }
                if (ScanPreferences.isFirstTimeLaunch()) {
                    Analytics.logEvent("ScheduledScan_Active");
                    ScanPreferences.markFirstTimeLaunchDone();
                }

                int scanMode = ScanPreferences.getScanMode();
                if (scanMode == 0) {
                    Analytics.logEvent("Scheduled_Enabled");
                }
                int period = 1;
                ScanPreferences.setScanMode(period);
                Analytics.logEvent("ScheduledScan_Frequency", new String[]{"Frequency", "Every day"});
                if (actions != null) {
                    actions.onActionDone();
                }

                Analytics.logEvent("Security_PageIssuesDetail_DangerCards_Clicked",
                        new String[]{"Content", "Scheduled Scan"});
            }
        };
        cardHolder.itemView.setOnClickListener(buttonOnClickListener);
        cardHolder.actionButton.setOnClickListener(buttonOnClickListener);
        cardHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardMenuPopup popupMenuCompat = new CardMenuPopup(activity);
                // The first runnable handles remind-later only. The second also disables the
                // "SECURITY_ISSUE_TYPE_SCHEDULED_SCAN" issue type that
                // ScheduledScanCardSpec.shouldShow checks.
                popupMenuCompat.show(cardHolder.moreButton, new Runnable() {
                    @Override
                    public void run() {
                        if (actions != null) {
                            actions.onRemindLater();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (actions != null) {
                            actions.onIgnore();
                        }
                        SecurityStatus.disableIssue("SECURITY_ISSUE_TYPE_SCHEDULED_SCAN");
                    }
                });
            }
        });
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder holder, int position, CardActions cardActions) {
        // Holders of any other type are left unbound.
        if (holder instanceof IssueCardViewHolder) {
            IssueCardViewHolder scheduledScanViewHolder = (IssueCardViewHolder) holder;
            bindCardActions(activity, scheduledScanViewHolder, cardActions);
        }
    }

    @Override
    public boolean isCardActive(HSAppCompatActivity activity) {

        // Any nonzero mode counts as active, not only mode 1.
        return ScanPreferences.getScanMode() != 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity) {
        return inflateCardHolder(activity);
    }

    public IssueCardViewHolder inflateCardHolder(HSAppCompatActivity activity) {
        // With a null parent, the layout root's own layout attributes are not turned into layout
        // parameters here.
        View itemView = LayoutInflater.from(activity).inflate(getLayoutResId(), null);
        IssueCardViewHolder mPointCardHolder = new IssueCardViewHolder(itemView);
        return mPointCardHolder;
    }

}
