/*
 * Stacks a list of scan item views vertically and scrolls through them as each item finishes its
 * tip animation. startScanAnimation fades the first two items in and lifts them into place. When a
 * non-last item's tip animation ends, the top item fades upward and is removed from the layout,
 * while the next two items slide up by their own height and the top index advances. The listener
 * hears each new top index and, from the last item, that the list is done. running gates these
 * callbacks: cancelAnimations clears it and strips the animators' listeners, and reset restores
 * every item and sets the index back to 0.
 */
package com.bridazo.test.module.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabevik.max.security.pro.Logger;
import com.bridazo.test.view.CustomScanItemView;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanBottomView extends LinearLayout {
    /**
     * Each of these fields holds only the latest animator of its kind; animateItemScroll replaces
     * slideInAnimator on every call, so cancelAnimations reaches only the most recently started
     * one.
     */
    ValueAnimator startAnimator;
    ValueAnimator slideInAnimator;
    ValueAnimator slideOutAnimator;
    private ScrollListener listener;
    private List<CustomScanItemView> itemViews;
    private boolean running;
    /**
     * Index into itemViews of the item shown at the top; it advances when the item just below it
     * finishes sliding up, and reset sets it back to 0.
     */
    private int currentIndexAtTop;

    public SecurityScanBottomView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        itemViews = new ArrayList<>();
    }

    public SecurityScanBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemViews = new ArrayList<>();
    }

    public SecurityScanBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        itemViews = new ArrayList<>();
    }

    /**
     * position is the item's place below the current top: 0 for the next item, 1 for the one after
     * it.
     */
    private void animateItemScroll(final CustomScanItemView item, final int position) {
        slideInAnimator = ValueAnimator.ofFloat(0, 1);
        slideInAnimator.setDuration(200);
        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                // Moves the item up by its full height as value goes from 0 to 1, into the space
                // the departing top item leaves.
                item.setTranslationY(-value * item.getHeight());

                // position 0: content alpha 0.5 -> 1
                // position 1: progress alpha 0 -> 1, content alpha 0 -> 0.5
                if (position == 0) {
                    // The next item brightens from half to full content alpha, while the one after
                    // it fades in from nothing to half, the same look the start animation gives
                    // the first two items.
                    item.setContentViewAlpha(0.5f + value * 0.5f);
                } else if (position == 1) {
                    item.setProgressViewAlpha(value);
                    item.setContentViewAlpha(value * 0.5f);
                }
            }
        });
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                item.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a cancel, the item stays wherever the animation stopped, and no index
                // change is reported.
                if (!SecurityScanBottomView.this.running) {
                    return;
                }
                // The offset is cleared because, with the old top item gone from the layout, the
                // item already sits in the upper slot.
                item.setTranslationY(0);

                if (position == 0) {
                    // Only the item at position 0 advances the index, so each scroll moves it by
                    // exactly one.
                    ++currentIndexAtTop;

                    if (SecurityScanBottomView.this.running) {
                        Logger.debug("xzx", "scrollItemView onItemScrollToTop currentIndexAtTop:" + currentIndexAtTop);
                        listener.onTopItemChanged(currentIndexAtTop);
                    }
                }
            }
        });
        slideInAnimator.start();
    }

    private void scrollTopItemAway() {
        if (itemViews.isEmpty()) {
            return;
        }
        final CustomScanItemView topItem = getCurrentTopItemView();
        // Fades the top item from its current alpha to 0 while lifting it 30 px, then removes it
        // from the layout; itemViews keeps it, so the indices stay stable.
        slideOutAnimator = ObjectAnimator.ofPropertyValuesHolder(topItem,
                PropertyValuesHolder.ofFloat("alpha", topItem.getAlpha(), 0f),
                PropertyValuesHolder.ofFloat("translationY", 0f, -30));
        slideOutAnimator.setDuration(200);
        slideOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(topItem);
            }
        });
        slideOutAnimator.start();
        // Only the two items right after the top one animate: with the top at index 1 in a list of
        // five, items 2 and 3 slide as positions 0 and 1, and item 4 stays put.
        for (int i = currentIndexAtTop + 1; i < itemViews.size(); ++i) {
            CustomScanItemView item = itemViews.get(i);
            if (i - (currentIndexAtTop + 1) < 2) {
                animateItemScroll(item, i - (currentIndexAtTop + 1));
            }
        }
    }

    private void cancelAnimations() {
        running = false;
        if (startAnimator != null) {
            // Listeners are removed before cancel, so the end callbacks that cancel triggers
            // neither advance the index nor notify the listener; slideOutAnimator keeps its end
            // listener, so canceling it still removes the top item.
            startAnimator.removeAllUpdateListeners();
            startAnimator.removeAllListeners();
            startAnimator.cancel();
        }
        if (slideInAnimator != null) {
            slideInAnimator.removeAllUpdateListeners();
            slideInAnimator.removeAllListeners();
            slideInAnimator.cancel();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.removeAllUpdateListeners();
            slideOutAnimator.cancel();
        }
    }

    public void startScanAnimation() {
        // Set first, so tip callbacks arriving during the intro can already scroll.
        running = true;
        for (CustomScanItemView stubItemView : itemViews) {
            stubItemView.onScanStart();
        }
        // The intro reads items 0 and 1 directly, so at least two items must be set before
        // starting.
        startAnimator = ValueAnimator.ofFloat(0, 1);
        startAnimator.setDuration(200);
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();

                // animate first view
                itemViews.get(0).setContentViewAlpha(1f * value);
                // Both items rise 30 px into place while their content fades up to full and half
                // alpha; at value 0.5 they sit 15 px low.
                itemViews.get(0).setTranslationY(30f * (1f - value));

                // animate second view
                itemViews.get(1).setContentViewAlpha(0.5f * value);
                itemViews.get(1).setTranslationY(30f * (1f - value));
            }
        });
        startAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                itemViews.get(0).setVisibility(VISIBLE);
                itemViews.get(0).setContentViewAlpha(0f);
                itemViews.get(1).setVisibility(VISIBLE);
                itemViews.get(1).setContentViewAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    // Reports index 0 as the first top item once the intro ends.
                    listener.onTopItemChanged(0);
                }
            }
        });
        startAnimator.start();
    }

    public void reset() {
        cancelAnimations();
        // Removing every child and adding itemViews back in order restores the items that
        // scrolling took out of the layout.
        removeAllViews();
        for (CustomScanItemView stubItemView : itemViews) {
            stubItemView.reset();
            stubItemView.setVisibility(INVISIBLE);
            stubItemView.setContentViewAlpha(1f);
            stubItemView.setAlpha(1f);
            addView(stubItemView);
        }
        invalidate();
        // Back to the first item, so a new startScanAnimation begins at the top.
        currentIndexAtTop = 0;
    }

    public CustomScanItemView getCurrentTopItemView() {
        if (itemViews.isEmpty()) {
            return null;
        }
        // Once the index passes the end of the list, the last item stands in as the top item.
        return currentIndexAtTop < itemViews.size() ? itemViews.get(currentIndexAtTop) : itemViews.get(itemViews.size() - 1);
    }

    public void setCustomScanItemViewList(List<CustomScanItemView> itemViewList) {
        if (itemViewList.isEmpty()) {
            return;
        }
        for (int i = 0; i < itemViewList.size(); ++i) {
            CustomScanItemView itemView = itemViewList.get(i);
            // Every item but the last scrolls the list when its tip animation ends, but only while
            // running is set; the last item reports onLastItemDone instead, whether or not running
            // is set.
            if (i < itemViewList.size() - 1) {
                itemView.setTipViewAnimationListener(new CustomScanItemView.TipAnimationListener() {
                    @Override
                    public void onTipAnimationEnd() {
                        if (running) {
                            scrollTopItemAway();
                        }
                    }
                });
            } else {
                // the last item notifies the listener instead of scrolling
                itemView.setTipViewAnimationListener(new CustomScanItemView.TipAnimationListener() {
                    @Override
                    public void onTipAnimationEnd() {
                        if (listener != null) {
                            listener.onLastItemDone();
                        }
                    }
                });
            }

            addView(itemView);
            itemView.setVisibility(INVISIBLE);
        }
        // Items are appended, so a second call adds to the existing list and layout.
        itemViews.addAll(itemViewList);
    }

    public void setListItemListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onTopItemChanged(int index);

        void onLastItemDone();
    }
}
