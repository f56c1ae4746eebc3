/*
 * Builds the done-page card that promotes the photo vault, reading its three texts once in the
 * constructor and colouring the whole highlight text green. bindViewHolder fills only a
 * DoneCardViewHolder. It sets the icon, texts and colours, then wires one click handler to both
 * the card and the highlight text. That handler logs a click and opens the new or old safe box
 * home, chosen by SafeBoxUtils.isNewStyle() at tap time. The viewReported flag limits the "viewed"
 * event to one per card instance, however often the card is rebound. isEnabled hides the card
 * whenever the safe box style is "none".
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;

public class PhotoVaultDoneCard implements CardProvider {
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence highlight;
    /**
     * Starts false and is only ever set to true, so it marks whether this instance has already
     * logged its view event.
     */
    private boolean viewReported;

    /**
     * Package-private, so instances come from PhotoVaultDoneCardFactory; strings are resolved here
     * once, not on each bind.
     */
    PhotoVaultDoneCard() {
        String highlightText = HSApplication.c().getString(R.string.ap3);
        SpannableString highlight = new SpannableString(highlightText);
        // The span runs from 0 to the full length, colouring every character; EXCLUSIVE_EXCLUSIVE
        // keeps text later inserted at either edge uncoloured.
        highlight.setSpan(new ForegroundColorSpan(Color.parseColor("#008d66")), 0, highlightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.title = HSApplication.c().getString(R.string.aaw);
        this.subtitle = HSApplication.c().getString(R.string.a5a);
        this.highlight = highlight;

    }

    @Override
    public String getName() {
        return "PhotoVault";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder cardViewHolder, int position) {
        // Any other holder type is left untouched, with no texts, listener or view event.
        if (cardViewHolder instanceof DoneCardViewHolder) {
            DoneCardViewHolder cardContentViewHolder = (DoneCardViewHolder) cardViewHolder;
            cardContentViewHolder.icon.setImageResource(R.drawable.a76);
            cardContentViewHolder.titleView.setText(title);
            cardContentViewHolder.subtitleView.setText(subtitle);
            cardContentViewHolder.highlightView.setText(highlight);
            cardContentViewHolder.cardView.setCardBackgroundColor(ResourceCompat.getColor(context, R.color.lt));
            // Requires the background view's drawable to be a GradientDrawable; any other drawable
            // makes this cast throw ClassCastException.
            GradientDrawable gradientDrawable = (GradientDrawable) cardContentViewHolder.backgroundView.getBackground();
            gradientDrawable.setColor(Color.parseColor("#4950cd"));

            // A single listener for both views, so a tap on the card or on the highlight logs the
            // same event and opens the same screen.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("DonePage_Card_Clicked", "CardName", getName());
                    // The style is read when the user taps, not when the card is bound, so a style
                    // change between the two takes effect.
                    if (SafeBoxUtils.isNewStyle()) {
                        context.startActivity(new Intent(context, SafeBoxNewHomeActivity.class).putExtra("EXTRA_ORIGIN_NAME", "Cardlist"));
                    } else {
                        context.startActivity(new Intent(context, SafeBoxHomeActivity.class).putExtra("EXTRA_ORIGIN_NAME", "Cardlist"));
                    }
                }
            };
            cardContentViewHolder.cardView.setOnClickListener(onClickListener);
            cardContentViewHolder.highlightView.setOnClickListener(onClickListener);

            // Bind runs again on every rebind; the flag makes the first bind the only one that
            // logs, e.g. three binds give one "viewed" event.
            if (!viewReported) {
                viewReported = true;
                Analytics.logEvent("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }

    @Override
    public DoneCardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new DoneCardViewHolder(DoneCardViewHolder.createView(context, parent));
    }

    @Override
    public boolean isEnabled() {
        // Any style other than "none" enables the card, including a null style, since
        // TextUtils.equals(null, "none") is false.
        return !TextUtils.equals(SafeBoxUtils.getStyle(), "none");
    }

    @Override
    public int getLayoutId() {
        return DoneCardViewHolder.getLayoutId();
    }

    /**
     * Nothing is held per view, so there is nothing to release here.
     */
    @Override
    public void onRecycled() {

    }
}
