/*
 * Binds one feature tile as a RecyclerView item, showing its icon, title and a badge for VIP-only
 * tiles. Tile id 304 gets its own layout and AnimatedViewHolder: two seconds after binding, a
 * panel of download and upload speeds slides in over the icon, and the expanded flag keeps it open
 * on later binds. The item reaches its host through bindListener, and getModel returns that host.
 * Binding runs through onBindViewHolder and bindViewHolder, with bindExpandableHolder for the
 * animated holder only.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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

public class NetworkUsageCardAdapter extends BaseRecyclerItem implements CheckableChild {

    /**
     * Host set through bindListener; null until then.
     */
    private TextHeaderItem listener;
    private Context context;
    private FeatureTile data;
    /**
     * Lives on the item, not the holder, so once set it stays set for any holder this item is
     * later bound to.
     */
    private boolean expanded;
    /**
     * Last holder bound here; the delayed runnable animates only if its holder is still this one.
     */
    private AnimatedViewHolder boundHolder;

    public NetworkUsageCardAdapter(Context context, FeatureTile data) {
        this.context = context;
        this.data = data;
    }

    private void bindExpandableHolder(final AnimatedViewHolder holder) {
        boundHolder = holder;
        // Sets visibility from the flag straight away, since a recycled holder may carry the other
        // state's visibility.
        if (expanded) {
            holder.expandedLayout.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.expandedLayout.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        }

        if (!expanded) {
            // new Handler() uses the calling thread's looper, so this bind must run on a thread
            // that has one, as the main thread does.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Several binds inside the 2000 ms window each post a runnable. Checking again
                    // here means only one animates, and only on the holder bound last.
                    if (!expanded && holder == boundHolder) {
                        // This sets the field; the ObjectAnimator named expanded declared below
                        // shadows it for the rest of the block.
                        expanded = true;
                        holder.expandedLayout.setVisibility(View.VISIBLE);
                        // The panel slides in from 50 dp to the right while the icon slides 50 dp
                        // left; the icon is hidden once both finish.
                        ObjectAnimator expanded = ObjectAnimator.ofFloat(holder.expandedLayout, "translationX", BitmapUtils.dpToPx(50), 0);
                        ObjectAnimator icon = ObjectAnimator.ofFloat(holder.icon, "translationX", 0, -BitmapUtils.dpToPx(50));
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(expanded, icon);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                holder.icon.setVisibility(View.GONE);
                            }
                        });
                        animatorSet.start();
                    }
                }
            }, 2000);
        }

        // Usage is re-read from the content provider on every bind, so each rebind shows current
        // figures.
        NetworkUsageInfo usage = NetworkAnalysisContentProvider.getSumUsageInfo(context);

        int download = usage.getDownloadState();
        int upload = usage.getUploadState();

        TextView textViewA = (TextView) holder.expandedLayout.findViewById(R.id.yy);
        textViewA.setText(new ByteSpeedFormatter(usage.getDownloadSpeed()).displayText);
        // State 1 picks the jh colour and h0 icon, any other state the cs colour and gy icon;
        // upload below works the same way with its own icons.
        textViewA.setTextColor(download == 1 ? ColorResources.getColor(context, R.color.jh) : ColorResources.getColor(context, R.color.cs));
        ((ImageView) holder.expandedLayout.findViewById(R.id.yw)).setImageResource(download == 1 ? R.drawable.h0 : R.drawable.gy);

        TextView textViewB = (TextView) holder.expandedLayout.findViewById(R.id.bgs);
        textViewB.setText(new ByteSpeedFormatter(usage.getUploadSpeed()).displayText);
        textViewB.setTextColor(upload == 1 ? ColorResources.getColor(context, R.color.jh) : ColorResources.getColor(context, R.color.cs));
        ((ImageView) holder.expandedLayout.findViewById(R.id.bgq)).setImageResource(upload == 1 ? R.drawable.aai : R.drawable.aag);


    }

    /**
     * Returns the layout res of the item
     */
    @Override
    public int getLayoutRes() {
        // Item 304 shows live network usage in an animated layout
        return data.id == 304 ? R.layout.j_ : R.layout.j9;
    }

    /**
     * Creates the view holder for the item
     */
    public CardViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Both branches inflate the layout from getLayoutRes, so id 304 pairs its layout with the
        // holder that looks up expandedLayout.
        return data.id == 304 ? new AnimatedViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter)
                              : new CardViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    public void setListener(TextHeaderItem listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemAdapter itemAdapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder or its subclass.
        bindViewHolder(itemAdapter, (CardViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(ItemAdapter itemAdapter, CardViewHolder holder, int position, List payloads) {
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(context.getResources(), data.iconRes, null);
        holder.icon.setImageDrawable(drawableCompat);
        holder.title.setText(data.titleRes);
        // INVISIBLE rather than GONE keeps the badge's space in the layout either way.
        holder.badge.setVisibility(data.vipOnly ? View.VISIBLE : View.INVISIBLE);

        // Only the id 304 holder has expandedLayout, so only it gets the expand logic.
        if (holder instanceof AnimatedViewHolder) {
            bindExpandableHolder((AnimatedViewHolder) holder);
        }
    }

    class CardViewHolder extends ChildViewHolder {

        View rootView;
        TextView title;
        ImageView icon;
        ImageView badge;

        CardViewHolder(View root, ItemAdapter itemAdapter) {
            super(root, itemAdapter);
            title = root.findViewById(R.id.be_);
            icon = root.findViewById(R.id.a93);
            badge = root.findViewById(R.id.bi7);
            this.rootView = root;
        }
    }

    class AnimatedViewHolder extends CardViewHolder {

        ConstraintLayout expandedLayout;

        AnimatedViewHolder(View root, ItemAdapter itemAdapter) {
            super(root, itemAdapter);
            expandedLayout = root.findViewById(R.id.aiz);
        }
    }

    @Override
    public void bindListener(ChildItemHost listener) {
        // Any host that is not a TextHeaderItem throws ClassCastException here.
        setListener((TextHeaderItem) listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ItemAdapter itemAdapter, LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(itemAdapter, inflater, parent);
    }

    public TextHeaderItem getListener() {
        return listener;
    }

    public FeatureTile getData() {
        return data;
    }

    @Override
    public ChildItemHost getModel() {
        return getListener();
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality: two items wrapping the same tile still compare unequal.
        return this == obj;
    }
}
