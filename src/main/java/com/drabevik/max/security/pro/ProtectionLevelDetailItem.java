/*
 * Recycler row that shows one protection feature: its icon, title and description, plus a status
 * area. Depending on the open state, that area holds a check image, a check animation or a status
 * label. lastLevel keeps the state seen at the last bind. A bind uses it to spot a change into
 * state 4 and play the check animation once, and callers use isStateChanged to find rows whose
 * feature changed since they were drawn. Every bind queries the feature again, and that query may
 * update stored state.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.view.LottieView;

import java.util.List;

public class ProtectionLevelDetailItem extends BaseRecyclerItem {

    private ProtectionFeature feature;
    private HSAppCompatActivity activity;
    /**
     * Set at construction, so a feature that is already on shows the static image on its first
     * bind; refreshed at the end of each bind.
     */
    private int lastLevel;


    public ProtectionLevelDetailItem(HSAppCompatActivity activity, ProtectionFeature feature) {
        this.feature = feature;
        this.lastLevel = feature.getOpenState();
        this.activity = activity;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kn;
    }

    public ProtectionLevelViewHolder createItemHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ProtectionLevelViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (ProtectionLevelViewHolder) holder, position, payloads);
    }

    public void bindItem(ItemAdapter adapter, final ProtectionLevelViewHolder holder, int position, List payloads) {
        // Only a change into state 4 animates; if the previous state was already 4, the image
        // shows directly.
        if (feature.getOpenState() == 4) {
            holder.statusText.setVisibility(View.GONE);
            if (lastLevel == 4) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.animationView.setVisibility(View.VISIBLE);
                // The animation starts 200 ms after bind. 1600 ms after that, about 1800 ms after
                // bind, the image replaces the animation view. The inner Handler is created inside
                // a view callback, so it posts to the UI thread.
                holder.animationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.animationView.playAnimation();
                        Logger.log("ProtectionLevelDetailItem", "开始json动画 " + System.currentTimeMillis());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.imageView.setVisibility(View.VISIBLE);
                                holder.animationView.setVisibility(View.GONE);
                                Logger.log("ProtectionLevelDetailItem", "动画后展示图片" + System.currentTimeMillis());
                            }
                        }, 1600);
                    }
                }, 200);
            }
        } else if (feature.getOpenState() == 3) {
            holder.imageView.setVisibility(View.GONE);
            holder.animationView.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundColor(activity.getResources().getColor(R.color.qg));
            holder.statusText.setText(activity.getString(R.string.vf));
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.cs));
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.animationView.setVisibility(View.GONE);
            holder.statusText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dw));
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.qg));
            holder.statusText.setText(activity.getResources().getString(feature.getButtonTextRes()));
        }
        holder.iconView.setBackgroundResource(feature.getIconRes());
        holder.titleText.setText(feature.getTitle(activity));
        holder.descriptionText.setText(feature.getDescription(activity));
        // Updated last, so the next bind compares against what was just drawn; without this the
        // animation would replay on every rebind after the feature turns on.
        lastLevel = feature.getOpenState();
    }


    /**
     * Holds the row's views; the check animation path is set once per holder rather than on every
     * bind.
     */
    class ProtectionLevelViewHolder extends BaseItemViewHolder {

        AppCompatImageView iconView;
        AppCompatImageView imageView;
        TextView titleText;
        TextView descriptionText;
        TextView statusText;
        LottieView animationView;

        public ProtectionLevelViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter, true);
            iconView = (AppCompatImageView) view.findViewById(R.id.atd);
            imageView = (AppCompatImageView) view.findViewById(R.id.oc);
            titleText = (TextView) view.findViewById(R.id.atc);
            descriptionText = (TextView) view.findViewById(R.id.ate);
            statusText = (TextView) view.findViewById(R.id.atb);
            animationView = (LottieView) view.findViewById(R.id.o8);
            animationView.setLottiePath("lottie/protection_level_check.json");
        }

        @Override
        public void addAnimators(List<Animator> animators, int colIdx, boolean isRtl) {
            // Adds a slide-in entry animation for the row, with 0.2f passed on to the helper.
            ItemAnimatorUtils.addSlideInAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createItemHolder(adapter, inflater, parent);
    }

    /**
     * Compares the last bound state with a fresh query, so it stays true from a state change until
     * the next bind.
     */
    public boolean isStateChanged() {
        return lastLevel != feature.getOpenState();
    }

    /** On, or marked done: open states 4 and 3. */
    public boolean isFeatureOn() {
        int state = feature.getOpenState();
        return state == 3 || state == 4;
    }

    public ProtectionFeature getFeature() {
        return feature;
    }

    /**
     * Identity equality: two items for the same feature stay distinct, so list lookups match only
     * the exact instance.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }
}
