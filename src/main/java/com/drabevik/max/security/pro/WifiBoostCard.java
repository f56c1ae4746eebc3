/*
 * Supplies one card for a card list, labelled "WifiBooster". The constructor builds the title,
 * subtitle and a colored action label once, and every bind reuses them. bindViewHolder fills a
 * DoneCardViewHolder with these texts and colors, and sets a click handler that opens
 * WifiBoostScanActivity and logs a click event each time. The viewed event is logged at most once
 * per card instance, guarded by cardShown. isEnabled shows the card only while WifiBoostFeatures
 * is enabled and WifiBoostProvider reports no running or recent boost.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.wifi.wifiboost.WifiBoostProvider;
import com.bridazo.test.module.wifi.wifiboost.scan.WifiBoostScanActivity;

public class WifiBoostCard implements CardProvider {

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence actionText;
    /**
     * Set on the first bind, so the viewed event is logged once per instance however often the
     * view is rebound; a new WifiBoostCard starts unlogged again.
     */
    private boolean cardShown;

    public WifiBoostCard() {
        CharSequence speedUp = HSApplication.c().getString(R.string.a7f);
        SpannableString spannableString = new SpannableString(speedUp);
        // The span covers the whole string (0 to length, exclusive at both ends), so the color
        // travels inside the CharSequence to whichever view shows actionText.
        spannableString.setSpan(new ForegroundColorSpan(ResourceCompat.getColor(HSApplication.c(), R.color.lm)), 0, speedUp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.title = HSApplication.c().getResources().getString(R.string.a7h);
        this.subtitle = HSApplication.c().getString(R.string.a7g);
        this.actionText = spannableString;
    }

    @Override
    public String getName() {
        // Must stay equal to WifiBoostCardFactory.getCardName; it is also sent as the CardName
        // value in both analytics events.
        return "WifiBooster";
    }

    @Override
    public DoneCardViewHolder createViewHolder(final Context context, CardContext cardContext, ViewGroup parent) {
        DoneCardViewHolder viewHolder = new DoneCardViewHolder(DoneCardViewHolder.createView(context, parent));
        return viewHolder;
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder cv, int relativePosition) {
        // Any other holder type is left untouched. createViewHolder always returns a
        // DoneCardViewHolder, so this only filters holders made elsewhere.
        if (cv instanceof DoneCardViewHolder) {
            final DoneCardViewHolder c2 = (DoneCardViewHolder) cv;
            c2.icon.setImageResource(R.drawable.oo);

            c2.titleView.setText(title);
            c2.subtitleView.setText(subtitle);
            c2.highlightView.setText(actionText);

            // The next line casts the background to GradientDrawable, so the layout must give
            // backgroundView a shape drawable or binding throws ClassCastException.
            c2.cardView.setCardBackgroundColor(ResourceCompat.getColor(context, R.color.mi));
            ((GradientDrawable) c2.backgroundView.getBackground()).setColor(ResourceCompat.getColor(context, R.color.mj));

            c2.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only tags the hosting activity's own launch intent with the origin. The new
                    // scan intent below carries no extras.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    Intent intent = new Intent(context, WifiBoostScanActivity.class);
                    context.startActivity(intent);
                    Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", getName()});
                }
            });

            if (!cardShown) {
                cardShown = true;
                Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName()});
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return WifiBoostFeatures.isEnabled() && !WifiBoostProvider.isBoostRunning() && !WifiBoostProvider.hasRecentBoost();
    }

    @Override
    public int getLayoutId() {
        return DoneCardViewHolder.getLayoutId();
    }

    @Override
    public void onRecycled() {
    }

}
