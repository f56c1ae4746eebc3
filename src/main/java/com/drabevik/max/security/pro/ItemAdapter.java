package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RecyclerView adapter over BaseRecyclerItem rows. The shown list is built from the top-level
 * items: once headers are shown, each section header (the ChildItemHost of a CheckableChild) goes
 * ahead of the first item of its section; an expanded ExpandableGroupItem is followed by its
 * children; a registered footer item stays last. Items are told apart by identity.
 */
public class ItemAdapter<T extends BaseRecyclerItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        /** Returns true when the click was taken (a selectable item then toggles selection). */
        boolean onItemClick(int position);
    }

    /** Scroll-in animation of rows as they are bound; off until enabled. */
    /** Told when the user swipes a swipeable row away (setSwipeEnabled). */
    public interface OnItemSwipeListener {
        void onItemSwipe(int position, int direction);

        void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
    }

    public class AnimationSettings {
        public AnimationSettings setEnabled(boolean enabled) {
            animateOnScroll = enabled;
            return this;
        }

        public AnimationSettings setAnimateOnScroll(boolean enabled) {
            return setEnabled(enabled);
        }

        public AnimationSettings setDuration(long duration) {
            animationDuration = duration;
            return this;
        }

        public AnimationSettings setAnimationDuration(long duration) {
            return setDuration(duration);
        }

        public AnimationSettings setInterpolator(Interpolator interpolator) {
            animationInterpolator = interpolator;
            return this;
        }

        public AnimationSettings setAnimationInterpolator(Interpolator interpolator) {
            return setInterpolator(interpolator);
        }

        /** Only rows bound for the first time animate. */
        public AnimationSettings setFirstOnly(boolean firstOnly) {
            animateFirstOnly = firstOnly;
            return this;
        }

        public AnimationSettings setHasStableIds(boolean stableIds) {
            ItemAdapter.this.setHasStableIds(stableIds);
            return this;
        }
    }

    private final List<T> topItems = new ArrayList<>();
    private final List<T> shownItems = new ArrayList<>();
    private final Set<Integer> selectedPositions = new HashSet<>();
    private final Map<Integer, T> itemsByViewType = new HashMap<>();
    private final List<ItemClickListener> clickListeners = new ArrayList<>();
    private final AnimationSettings animationSettings = new AnimationSettings();
    private T footer;
    private boolean headersShown;
    private RecyclerView recyclerView;
    private boolean animateOnScroll;
    private boolean animateFirstOnly;
    private long animationDuration = 300;
    private Interpolator animationInterpolator;
    private int lastAnimatedPosition = -1;
    private OnItemSwipeListener swipeListener;
    private ItemTouchHelper touchHelper;

    public ItemAdapter(List<T> items) {
        if (items != null) {
            topItems.addAll(items);
        }
        rebuild();
    }

    /** A listener that is an OnItemSwipeListener hears the swipes. */
    public ItemAdapter(List<T> items, Object listener) {
        this(items);
        if (listener instanceof OnItemSwipeListener) {
            swipeListener = (OnItemSwipeListener) listener;
        }
    }

    /** Lets rows whose item is swipeable be swiped left or right. */
    public void setSwipeEnabled(boolean enabled) {
        if (!enabled) {
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
                touchHelper = null;
            }
            return;
        }
        if (touchHelper == null) {
            touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                    T item = getItem(holder.getAdapterPosition());
                    return item != null && item.isSwipeable() ? super.getSwipeDirs(recyclerView, holder) : 0;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                    if (swipeListener != null) {
                        swipeListener.onItemSwipe(holder.getAdapterPosition(), direction);
                    }
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                    super.onSelectedChanged(holder, actionState);
                    if (swipeListener != null) {
                        swipeListener.onActionStateChanged(holder, actionState);
                    }
                }
            });
        }
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public void removeItem(int position) {
        removeItems(Collections.singletonList(position));
    }

    /** Shows the section headers. */
    public void initialize() {
        showAllHeaders();
    }

    public void showAllHeaders() {
        headersShown = true;
        rebuild();
        notifyDataSetChanged();
    }

    public void updateDataSet(List<T> items) {
        topItems.clear();
        if (items != null) {
            topItems.addAll(items);
        }
        selectedPositions.clear();
        rebuild();
        notifyDataSetChanged();
    }

    public void updateItems(List<T> items) {
        updateDataSet(items);
    }

    public void setItems(List<T> items) {
        updateDataSet(items);
    }

    public void addItem(T item) {
        topItems.add(item);
        rebuild();
        notifyDataSetChanged();
    }

    /** Removes the rows at the given positions. */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        for (int position : sorted) {
            if (position < 0 || position >= shownItems.size()) {
                continue;
            }
            T item = shownItems.remove(position);
            if (item == footer) {
                footer = null;
            }
            for (int i = 0; i < topItems.size(); i++) {
                if (topItems.get(i) == item) {
                    topItems.remove(i);
                    break;
                }
            }
            selectedPositions.clear();
            notifyItemRemoved(position);
        }
    }

    /** Keeps the item as the last row, after every data set. */
    public void registerItemType(T footerItem) {
        footer = footerItem;
        rebuild();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < shownItems.size() ? shownItems.get(position) : null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isExpanded(int position) {
        T item = getItem(position);
        return item instanceof ExpandableGroupItem && ((ExpandableGroupItem) item).isExpanded();
    }

    /** Shows the children of the group at the position right after it. */
    @SuppressWarnings("unchecked")
    public void expand(int position) {
        T item = getItem(position);
        if (!(item instanceof ExpandableGroupItem) || isExpanded(position)) {
            return;
        }
        ((ExpandableGroupItem) item).setExpanded(true);
        List<T> children = new ArrayList<>();
        addChildren((ExpandableGroupItem) item, children);
        shownItems.addAll(position + 1, children);
        selectedPositions.clear();
        notifyItemRangeInserted(position + 1, children.size());
    }

    /** Hides the rows that the group at the position shows. */
    public void collapse(int position) {
        T item = getItem(position);
        if (!isExpanded(position)) {
            return;
        }
        List<T> children = new ArrayList<>();
        addChildren((ExpandableGroupItem) item, children);
        ((ExpandableGroupItem) item).setExpanded(false);
        for (int i = 0; i < children.size(); i++) {
            shownItems.remove(position + 1);
        }
        selectedPositions.clear();
        notifyItemRangeRemoved(position + 1, children.size());
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public void toggleSelection(int position) {
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        notifyItemChanged(position, true);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListeners.clear();
        addListener(listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void addListener(ItemClickListener listener) {
        if (listener != null) {
            clickListeners.add(listener);
        }
    }

    /** Tells every click listener; true when one of them took the click. */
    public boolean performItemClick(int position) {
        boolean taken = false;
        for (ItemClickListener listener : new ArrayList<>(clickListeners)) {
            taken |= listener.onItemClick(position);
        }
        return taken;
    }

    public AnimationSettings getAnimationSettings() {
        return animationSettings;
    }

    public AnimationSettings getConfig() {
        return animationSettings;
    }

    public AnimationSettings animate() {
        return animationSettings;
    }

    public void setAnimateOnScroll(boolean enabled) {
        animateOnScroll = enabled;
    }

    public void setScrollAnimationEnabled(boolean enabled) {
        setAnimateOnScroll(enabled);
    }

    public void setAnimationEnabled(boolean enabled) {
        setAnimateOnScroll(enabled);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        T item = shownItems.get(position);
        int type = item.getLayoutRes() != 0 ? item.getLayoutRes() : item.getClass().getName().hashCode();
        if (!itemsByViewType.containsKey(type)) {
            itemsByViewType.put(type, item);
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return itemsByViewType.get(viewType).createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        shownItems.get(position).bindViewHolder(this, holder, position, payloads);
        holder.itemView.setActivated(isSelected(position));
        animateView(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private void animateView(RecyclerView.ViewHolder holder, int position) {
        if (!animateOnScroll || !(holder instanceof BaseItemViewHolder)
                || (animateFirstOnly && position <= lastAnimatedPosition)) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        ((BaseItemViewHolder) holder).addAnimations(animators, position, position > lastAnimatedPosition);
        lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        if (!animators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(animationDuration);
            if (animationInterpolator != null) {
                set.setInterpolator(animationInterpolator);
            }
            set.start();
        }
    }

    private void rebuild() {
        shownItems.clear();
        Map<Object, Boolean> headersAdded = new IdentityHashMap<>();
        for (T item : topItems) {
            if (headersShown && item instanceof CheckableChild) {
                ChildItemHost header = ((CheckableChild) item).getHeader();
                if (header instanceof BaseRecyclerItem && !headersAdded.containsKey(header)) {
                    headersAdded.put(header, true);
                    shownItems.add(cast(header));
                }
            }
            shownItems.add(item);
            if (item instanceof ExpandableGroupItem && ((ExpandableGroupItem) item).isExpanded()) {
                addChildren((ExpandableGroupItem) item, shownItems);
            }
        }
        if (footer != null) {
            shownItems.add(footer);
        }
    }

    private void addChildren(ExpandableGroupItem group, List<T> out) {
        for (BaseRecyclerItem child : group.getChildren()) {
            out.add(cast(child));
            if (child instanceof ExpandableGroupItem && ((ExpandableGroupItem) child).isExpanded()) {
                addChildren((ExpandableGroupItem) child, out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T cast(Object item) {
        return (T) item;
    }
}
