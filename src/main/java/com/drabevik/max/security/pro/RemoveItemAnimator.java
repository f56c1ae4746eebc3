package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Animates removed rows one after another (subclasses give the animation); additions, moves and
 * changes jump to their end state.
 */
public abstract class RemoveItemAnimator extends SimpleItemAnimator {
    protected TimeInterpolator interpolator = new DecelerateInterpolator();
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();
    private Comparator<RecyclerView.ViewHolder> comparator;
    private long removeDelay;

    /**
     * Starts the removal animation of the holder, the itemIndex-th of this batch; it must end by
     * calling a RemoveAnimatorListener.
     */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, int itemIndex);

    public void setComparator(Comparator<RecyclerView.ViewHolder> comparator) {
        this.comparator = comparator;
    }

    /** The delay between the starts of two rows' removals. */
    public void setRemoveDelay(long removeDelay) {
        this.removeDelay = removeDelay;
    }

    public long getRemoveDelay() {
        return removeDelay;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        List<RecyclerView.ViewHolder> batch = new ArrayList<>(pendingRemovals);
        pendingRemovals.clear();
        if (comparator != null) {
            Collections.sort(batch, comparator);
        }
        for (int i = 0; i < batch.size(); i++) {
            runningRemovals.add(batch.get(i));
            animateRemoveImpl(batch.get(i), i);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        if (pendingRemovals.remove(holder)) {
            holder.itemView.setTranslationX(0);
            dispatchRemoveFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningRemovals)) {
            holder.itemView.animate().cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !runningRemovals.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /** Ends one row's removal: puts the view back and tells the RecyclerView. */
    public class RemoveAnimatorListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public RemoveAnimatorListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.itemView.animate().setListener(null);
            holder.itemView.setTranslationX(0);
            runningRemovals.remove(holder);
            dispatchRemoveFinished(holder);
            dispatchFinishedWhenDone();
        }
    }
}
