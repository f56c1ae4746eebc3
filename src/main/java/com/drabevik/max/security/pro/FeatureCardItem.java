/*
 * Shows one FeatureEntry as a card in an ItemAdapter-backed RecyclerView. The item picks a compact
 * or full layout and binds icon, title, an optional subtitle and a background into a
 * FeatureCardViewHolder. For id 304 it also fills a panel with download and upload speeds from
 * NetworkAnalysisContentProvider. Two seconds after a collapsed bind of that card, it slides the
 * icon out and the panel in, and stores the expanded state on the item so later binds show the
 * panel at once. Before a delayed animation runs, the holder's boundItem is checked to confirm the
 * holder still shows this item. The host listener arrives through the ChildItemHost interface and
 * is cast to FeatureSectionHost.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.networkanalysis.data.NetworkAnalysisContentProvider;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;

import java.util.List;

public class FeatureCardItem extends BaseRecyclerItem implements CheckableChild {
    /**
     * When false, bindItem hides the divider. When true, the divider's visibility is left
     * untouched.
     */
    private boolean showSeparator = true;
    /**
     * Set from the constructor's hide flag. When true, the subtitle is suppressed.
     */
    private boolean hideHint;
    /**
     * Chooses the layout and also suppresses the subtitle.
     */
    private boolean compact;

    /**
     * Belongs to the item, not the holder. Once the delayed animation sets it, it stays true, so
     * rebinding a recycled holder shows the panel without animating again.
     */
    private boolean expanded;

    private FeatureSectionHost listener;
    private Context context;
    private FeatureEntry feature;


    public FeatureCardItem(boolean hide, boolean compact, Context context, FeatureEntry feature) {
        this.hideHint = hide;
        this.compact = compact;

        this.context = context;
        this.feature = feature;
    }

    @Override
    public int getLayoutId() {
        return compact ? R.layout.ew : R.layout.ev;
    }

    public FeatureCardViewHolder createViewHolder(ItemAdapter parent, LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new FeatureCardViewHolder(inflater.inflate(getLayoutId(), viewGroup, false), parent);
    }

    public void setListener(FeatureSectionHost listener) {
        this.listener = listener;
    }

    @Override
    public void setListener(ChildItemHost listener) {
        // A ChildItemHost that is not a FeatureSectionHost makes this cast throw
        // ClassCastException.
        setListener((FeatureSectionHost) listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter parent, LayoutInflater inflater, ViewGroup viewGroup) {
        return createViewHolder(parent, inflater, viewGroup);
    }

    @Override
    public void bindViewHolder(ItemAdapter parent, RecyclerView.ViewHolder viewHolder, int position,  List payloads) {
        // The cast relies on the holder having been created by this item's onCreateViewHolder.
        FeatureCardViewHolder holder = (FeatureCardViewHolder) viewHolder;
        bindItem(parent, holder, position, payloads);
    }

    public void bindItem(ItemAdapter parent, FeatureCardViewHolder viewHolder, int position,  List payloads) {
        // Recorded first so a pending delayed runnable can tell whether this holder has since been
        // rebound to another item.
        viewHolder.boundItem = this;
        if (expanded) {
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.GONE);
        } else {
            viewHolder.container.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            // A recycled holder may still have its icon shifted by an earlier slide, so the offset
            // is reset.
            viewHolder.iconView.setTranslationX(0);

            // The network analysis card slides from its icon to the live usage panel after a short delay
            if (!expanded && feature.getId() == 304) {
                // new Handler() attaches to the looper of the thread doing the bind.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the animation if another runnable already expanded the card, or if
                        // the holder now shows a different item.
                        if (!expanded && viewHolder.boundItem == FeatureCardItem.this) {
                            expanded = true;
                            viewHolder.container.setVisibility(View.VISIBLE);
                            // Over the same animation, the panel moves from 50dp right to 0 while
                            // the icon moves from 0 to 50dp left. The icon is hidden only when the
                            // set ends.
                            ObjectAnimator containerAnim = ObjectAnimator.ofFloat(viewHolder.container, "translationX", BitmapUtils.dpToPx(50), 0);
                            ObjectAnimator iconAnim = ObjectAnimator.ofFloat(viewHolder.iconView, "translationX", 0, -BitmapUtils.dpToPx(50));
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(containerAnim, iconAnim);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    viewHolder.iconView.setVisibility(View.GONE);
                                }
                            });
                            animatorSet.start();
                        }
                    }
                }, 2000);
            }
        }
        if (feature.getId() == 304) {
            // The summed usage is read again on every bind, on the binding thread.
            NetworkUsageInfo info = NetworkAnalysisContentProvider.getSumUsageInfo(context);
            int downState = info.getDownloadState();
            int upState = info.getUploadState();
            TextView downSpeedView = (TextView) viewHolder.container.findViewById(R.id.yy);
            downSpeedView.setText(new ByteSpeedFormatter(info.getDownloadSpeed()).displayText);
            // A state of 1 picks one color and arrow icon, and any other state picks the alternate
            // pair. Upload follows the same rule below.
            downSpeedView.setTextColor(downState == 1 ? ResourceCompat.getColor(context, R.color.jh) : ResourceCompat.getColor(context, R.color.cs));
            ImageView downIconView = (ImageView) viewHolder.container.findViewById(R.id.yw);
            downIconView.setImageResource(downState == 1 ? R.drawable.h0 : R.drawable.gy);
            TextView upSpeedView = (TextView) viewHolder.container.findViewById(R.id.bgs);
            upSpeedView.setText(new ByteSpeedFormatter(info.getUploadSpeed()).displayText);
            upSpeedView.setTextColor(upState == 1 ? ResourceCompat.getColor(context, R.color.jh) : ResourceCompat.getColor(context, R.color.cs));
            ImageView upIconView = (ImageView) viewHolder.container.findViewById(R.id.bgq);
            upIconView.setImageResource(upState == 1 ? R.drawable.aai : R.drawable.aag);
        }

        // The icon resource is loaded as a vector drawable through the support library, with no
        // theme.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), feature.getIcon(), null);
        viewHolder.iconView.setImageDrawable(drawable);
        viewHolder.titleView.setText(feature.getTitle());
        // The subtitle shows only when the description id is non-zero and neither hideHint nor
        // compact is set. For example, entry 208 has description 0, so it never gets a subtitle.
        if (feature.getDescription() != 0 && !hideHint && !compact) {

            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(feature.getDescription());
        } else {
            viewHolder.subtitleView.setVisibility(View.GONE);
        }
        if (!showSeparator) {
            viewHolder.divider.setVisibility(View.GONE);
        }
        // A zero background restores the background captured at inflation, so a recycled holder
        // does not keep another feature's background.
        if (feature.getBackground() != 0) {
            viewHolder.itemView.setBackground(context.getResources().getDrawable(feature.getBackground()));
        } else {
            viewHolder.itemView.setBackground(viewHolder.defaultBackground);
        }
    }

    @Override
    public boolean equals(Object object) {
        // Uses identity, so two items wrapping the same feature compare unequal.
        return this == object;
    }

    public FeatureSectionHost getListener() {
        return listener;
    }

    @Override
    public ChildItemHost getItemListener() {
        return getListener();
    }

    public FeatureEntry getFeature() {
        return feature;
    }

    /**
     * Looks up the card's child views once per holder and keeps the state bindItem needs across
     * rebinds.
     */
    class FeatureCardViewHolder extends ChildViewHolder {
        TextView subtitleView;
        ImageView iconView;
        View divider;
        ConstraintLayout container;

        View itemView;
        TextView titleView;
        Drawable defaultBackground;
        /**
         * The item last bound to this holder, compared by reference in the delayed runnable.
         */
        FeatureCardItem boundItem;

        FeatureCardViewHolder(View itemView, ItemAdapter itemList) {
            super(itemView, itemList);

            titleView = (TextView) itemView.findViewById(R.id.apg);
            subtitleView = (TextView) itemView.findViewById(R.id.apf);
            iconView = (ImageView) itemView.findViewById(R.id.apd);
            divider = itemView.findViewById(R.id.ku);
            container = itemView.findViewById(R.id.aiz);

            this.itemView = itemView;
            // Captured before any bind changes the row, so it keeps the layout's own background.
            defaultBackground = itemView.getBackground();
        }
    }
}
