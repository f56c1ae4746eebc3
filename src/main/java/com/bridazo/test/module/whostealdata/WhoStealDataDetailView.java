/*
 * Shows a RecyclerView of apps with background data use. Each row's checkbox reflects the shared
 * selectedPackages set, which starts with every listed package selected. Data comes either from a
 * list passed to loadUsageData or from a MobileUsageManager query answered through this view's
 * handler. The clean and stop buttons remove all selected rows in one animated pass and record
 * them through DataThievesManager; the stop path also asks AppMemoryManager to clean those
 * packages and calls OnCleanListener once the animations end. Under the new UI a row can expand a
 * detail line that removes just that app, and after any removal a refresh runnable waits for the
 * item animator before deciding whether to show the empty view.
 */
package com.bridazo.test.module.whostealdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;
import com.drabevik.max.security.pro.AnimatorHelper;
import com.drabevik.max.security.pro.AppInfoManager;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.drabevik.max.security.pro.ChildViewHolder;
import com.drabevik.max.security.pro.DataThievesManager;
import com.drabevik.max.security.pro.DataThievesUtils;
import com.drabevik.max.security.pro.DividerDecoration;
import com.drabevik.max.security.pro.ImageLoader;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.MobileUsageManager;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoveItemAnimator;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.TopicTracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WhoStealDataDetailView extends FrameLayout {

    private ItemAdapter<BaseRecyclerItem> adapter;
    private RemoveItemAnimator itemAnimator;
    private View progressView;
    private RecyclerView recyclerView;
    private View emptyView;
    private View cleanButton;
    private TextView cleanButtonText;
    private View stopButton;
    private TextView stopButtonText;

    /**
     * Holds the package names currently checked. Rows read their checkbox state from it at bind
     * time, and updateButtonState enables both buttons only while it is non-empty.
     */
    private Set<String> selectedPackages = new HashSet<>();
    /**
     * The Handler is bound to the constructing thread's Looper. All refresh, delayed-refresh and
     * stop-completion work is posted here, so cancelPendingCallbacks can drop all of it in one
     * call.
     */
    private Handler handler = new Handler();

    private OnCleanListener listener;

    /**
     * This public hook runs synchronously on every stop click that has a non-empty selection. If
     * it is null, nothing runs.
     */
    public Runnable stopCallback;

    // Updates the list once the running item animations have finished
    private Runnable refreshRunnable = new Runnable() {
        // The flag collapses repeated posts. While a finish listener is already waiting, further
        // runs return early, so updateListVisibility runs once per wait.
        private boolean refreshing = false;

        @Override
        public void run() {
            if (refreshing) {
                return;
            }

            refreshing = true;
            // If no animation is running, isRunning calls the listener at once. Otherwise the
            // listener waits until all current animations end.
            itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    refreshing = false;
                    updateListVisibility();
                }
            });
        }
    };

    /**
     * Uses the same guarded wait as refreshRunnable, but posts the visibility check a further
     * 1,000 ms after the animations finish. Only the stop path uses it. The flag resets before
     * that delay, so a run during the delay schedules another check.
     */
    private Runnable delayedRefreshRunnable = new Runnable() {
        private boolean refreshing = false;

        @Override
        public void run() {
            if (refreshing) {
                return;
            }

            refreshing = true;
            itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    refreshing = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateListVisibility();
                        }
                    }, 1_000);
                }
            });
        }
    };

    /**
     * Every constructor ends in initViews, so the child views exist whether this view is built in
     * code or inflated from XML.
     */
    public WhoStealDataDetailView(Context context) {
        super(context);
        initViews(context);
    }

    public WhoStealDataDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WhoStealDataDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Buckets the item count for analytics, with each upper bound inclusive. For example, 10 gives
     * "1~10", 11 gives "10~20", 101 gives "100+", and zero or a negative count gives "0".
     */
    private String formatCountRange(int count) {
        if (count <= 0) {
            return "0";
        } else if (count <= 10) {
            return "1~10";
        } else if (count <= 20) {
            return "10~20";
        } else if (count <= 50) {
            return "20~50";
        } else if (count <= 100) {
            return "50~100";
        } else {
            return "100+";
        }
    }

    private void initViews(Context context) {
        // Inflates into this FrameLayout, so the findViewById calls below search its children.
        inflate(context, R.layout.u_, this);

        recyclerView = (RecyclerView) findViewById(R.id.blj);
        emptyView = findViewById(R.id.bli);
        cleanButton = findViewById(R.id.blp);
        cleanButtonText = (TextView) findViewById(R.id.blo);
        stopButton = findViewById(R.id.bln);
        stopButtonText = (TextView) findViewById(R.id.blm);
        progressView = findViewById(R.id.bll);

        // Under the new UI only the stop button is offered. The clean button stays gone.
        if (DataThievesUtils.isNewUiEnabled()) {
            cleanButton.setVisibility(GONE);
        } else {
            cleanButton.setVisibility(VISIBLE);
        }

        // The adapter starts with no items. Rows arrive later through setItems in showUsageList.
        adapter = new ItemAdapter<>(null);
        adapter.registerItemType(new EmptyItem());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // A removed row slides left by the root view's width over 300 ms. Its start is delayed by
        // itemIndex times the remove delay, so with the 60 ms set below, a row with itemIndex 2
        // starts 120 ms late.
        itemAnimator = new RemoveItemAnimator() {
            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int itemIndex) {
                AnimatorHelper.animate(holder.itemView)
                        .translationX((float) -holder.itemView.getRootView().getWidth())
                        .setDuration(300)
                        .setStartDelay(itemIndex * getRemoveDelay())
                        .setInterpolator(interpolator)
                        .setListener(new RemoveItemAnimator.RemoveAnimatorListener(holder))
                        .start();
            }
        };
        itemAnimator.setAddDuration(300L);
        itemAnimator.setRemoveDuration(300L);
        itemAnimator.setMoveDuration(300L);
        itemAnimator.setRemoveDelay(60L);
        // Orders view holders by their current vertical position, from top to bottom.
        itemAnimator.setComparator(new Comparator<RecyclerView.ViewHolder>() {
            @Override
            public int compare(RecyclerView.ViewHolder o1, RecyclerView.ViewHolder o2) {
                return Float.valueOf(o1.itemView.getY()).compareTo(o2.itemView.getY());
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new DividerDecoration(context, R.color.fn).setDrawFirst(true));

        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with nothing selected are ignored. updateButtonState also disables the
                // button in that state.
                if (selectedPackages.size() == 0) {
                    return;
                }

                removeSelectedItems();
            }
        });
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPackages.size() == 0) {
                    return;
                }

                // Blocks repeat taps until the removal animations have finished. The wait is
                // posted rather than run inline, so it is checked only after this click handler
                // and the removal it triggers have returned.
                stopButton.setClickable(false);

                // appsCount is the number of distinct selected packages found in the list.
                final int appsCount = cleanSelectedApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                // Re-enables the button and then reports the count. If
                                // cancelPendingCallbacks clears the handler before this post runs,
                                // neither step happens.
                                stopButton.setClickable(true);
                                if (listener != null) {
                                    listener.onCleaned(appsCount);
                                }
                            }
                        });
                    }
                });
                if (stopCallback != null) {
                    stopCallback.run();
                }

                TopicTracker.logEvent("topic-710g5sjfu", "data_thieves_stop_button_clicked");
                Analytics.logEvent("DataThieves_StopButton_Clicked");
            }
        });

        updateListVisibility();
    }

    /**
     * Removes the first row that equals clickedAppUsageItem, comparing their info objects. Other
     * selections are kept, and only this package leaves selectedPackages. A null or unmatched item
     * matches nothing, so both DataThievesManager calls receive empty collections and no row is
     * removed.
     */
    private void removeItem(AppUsageItem clickedAppUsageItem) {
        Map<String, Long> removedPackages = new HashMap<>();
        List<Integer> removedIndexes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AppUsageItem) {
                final AppUsageItem appUsageItem = (AppUsageItem) adapter.getItem(i);
                if (appUsageItem.equals(clickedAppUsageItem)) {
                    removedPackages.put(appUsageItem.info.packageName, appUsageItem.info.recordValue);
                    selectedPackages.remove(appUsageItem.info.packageName);
                    removedIndexes.add(i);

                    break;
                }
            }
        }

        // Buttons are refreshed right after the selection change, before the list animation
        // starts.
        updateButtonState();

        // removeAlertApps receives the package names. saveRemovedApps receives a map from each
        // package name to its recordValue.
        DataThievesManager.removeAlertApps(removedPackages.keySet());
        DataThievesManager.saveRemovedApps(removedPackages);

        adapter.removeItems(removedIndexes);
        // Removing any queued copy before posting keeps at most one refreshRunnable waiting in the
        // queue.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * Builds one AppUsageItem per entry and selects every package, so the page opens with all rows
     * checked. Duplicate package names give duplicate rows but only one set entry. The logged
     * amount is a bucket, so 15 items logs "10~20".
     */
    private void showUsageList(List<AppBackgroundUsageInfo> backgroundUsage) {
        List<BaseRecyclerItem> items = new ArrayList<>();
        for (AppBackgroundUsageInfo backgroundUsageInfo : backgroundUsage) {
            items.add(new AppUsageItem(backgroundUsageInfo));
            selectedPackages.add(backgroundUsageInfo.packageName);
        }
        adapter.setItems(items);
        updateListVisibility();
        updateButtonState();

        // Hides the progress view once rows are set, whether the list came from the intent or from
        // the query.
        progressView.setVisibility(INVISIBLE);

        Analytics.logEvent("DataThieves_Page_Viewed", new String[]{"amount", formatCountRange(items.size())});
        TopicTracker.logEvent("topic-710g5sjfu", "data_thieves_page_viewed");
    }

    /**
     * Collects every row whose package is selected, in ascending index order. Because the map is
     * keyed by package name, two rows for one package give a single map entry but two indexes. The
     * whole selection is then cleared, and the empty-view check waits for the slide-out.
     */
    private void removeSelectedItems() {
        Map<String, Long> removedPackages = new HashMap<>();
        List<Integer> removedIndexes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AppUsageItem) {
                final AppUsageItem appUsageItem = (AppUsageItem) adapter.getItem(i);
                if (selectedPackages.contains(appUsageItem.info.packageName)) {
                    removedPackages.put(appUsageItem.info.packageName, appUsageItem.info.recordValue);
                    removedIndexes.add(i);
                }
            }
        }

        DataThievesManager.removeAlertApps(removedPackages.keySet());
        DataThievesManager.saveRemovedApps(removedPackages);

        adapter.removeItems(removedIndexes);
        selectedPackages.clear();
        updateButtonState();
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * Removes the selected rows and stops their apps through AppMemoryManager.cleanMemory. Returns
     * the number of distinct packages, which is 0 when no listed row is selected.
     */
    private int cleanSelectedApps() {
        Map<String, Long> removedPackages = new HashMap<>();
        List<Integer> removedIndexes = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AppUsageItem) {
                final AppUsageItem appUsageItem = (AppUsageItem) adapter.getItem(i);
                if (selectedPackages.contains(appUsageItem.info.packageName)) {
                    removedPackages.put(appUsageItem.info.packageName, appUsageItem.info.recordValue);
                    removedIndexes.add(i);
                }
            }
        }

        // Adds one HSAppMemory per distinct package. The size of this list is the value returned.
        ArrayList<HSAppMemory> memoryApps = new ArrayList<HSAppMemory>();
        for (String pkg : removedPackages.keySet()) {
            memoryApps.add(new HSAppMemory(pkg));
        }
        // All four callbacks are empty, so the outcome of the clean, including any error, is not
        // acted on here.
        AppMemoryManager.getInstance().cleanMemory(memoryApps, new AppMemoryManager.MemoryScanListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int current, int total, HSAppMemory memoryApp) {
            }

            @Override
            public void onComplete(List<HSAppMemory> hsAppMemories, long totalMemoryCanCleanedUp) {
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        });

        // Records each stopped package with its recordValue. Unlike the other two removal paths,
        // this one does not call removeAlertApps.
        DataThievesManager.saveRemovedApps(removedPackages);

        adapter.removeItems(removedIndexes);
        selectedPackages.clear();
        updateButtonState();
        // Uses the delayed refresh, so the empty-view check comes one second after the slide-out
        // animations end.
        handler.removeCallbacks(delayedRefreshRunnable);
        handler.post(delayedRefreshRunnable);

        return memoryApps.size();
    }

    /**
     * A row count of one or fewer counts as empty. In that case the list is hidden and the empty
     * view fades in from alpha 0 to 1 over 500 ms.
     */
    private void updateListVisibility() {
        if (adapter.getItemCount() <= 1) {
            recyclerView.setVisibility(INVISIBLE);
            // Cancels any running fade before resetting the alpha to 0. Each call therefore
            // restarts the fade instead of stacking animations.
            emptyView.animate().cancel();
            emptyView.setAlpha(0);
            emptyView.setVisibility(VISIBLE);
            emptyView.animate().alpha(1f).setDuration(500).start();
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Both buttons follow one rule. While anything is selected they are enabled with their normal
     * text colours and the stop background has no filter. Otherwise they are disabled, the text is
     * recoloured, and the stop background is tinted gray with SRC_ATOP.
     */
    private void updateButtonState() {
        if (selectedPackages.size() > 0) {
            cleanButton.setEnabled(true);
            cleanButtonText.setTextColor(ResourceCompat.getColor(getContext(), R.color.d1));

            stopButton.setEnabled(true);
            stopButton.getBackground().setColorFilter(null);
            stopButtonText.setTextColor(ResourceCompat.getColor(getContext(), R.color.r2));
        } else {
            cleanButton.setEnabled(false);
            cleanButtonText.setTextColor(ResourceCompat.getColor(getContext(), R.color.cz));

            stopButton.setEnabled(false);
            stopButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            stopButtonText.setTextColor(ResourceCompat.getColor(getContext(), R.color.r3));
        }
    }

    /**
     * Passing null removes every pending runnable and message on this handler. That includes both
     * refresh runnables, the delayed follow-up check and the posted stop completion.
     */
    public void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The listener is stored first so that it is in place before any result arrives. A non-null
     * list, even an empty one, is shown directly. Null starts a query over the range 0 to
     * Long.MAX_VALUE, passing this view's handler. On failure only the progress view is hidden.
     */
    public void loadUsageData(List<AppBackgroundUsageInfo> list, OnCleanListener listener) {
        this.listener = listener;

        if (list != null) {
            showUsageList(list);
        } else {
            MobileUsageManager.getInstance().queryUsage(0L, Long.MAX_VALUE,
                    new MobileUsageManager.MobileUsageCallback() {
                        @Override
                        public void onFailed(int error, String message) {
                            progressView.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onSucceeded(List<HSAppMobileUsageInfo> list, long start) {
                            Logger.d("WhoStealDataDetailView", "getMobileBackgroundUsage() onSucceeded: list1.size() = " + list.size());
                            showUsageList(DataThievesUtils.convertUsageInfo(list));
                        }
                    }, handler);
        }
    }

    /**
     * Represents one app row. equals compares info objects while hashCode uses only the package
     * name, which stays consistent as long as equal info objects share a package name. It is an
     * inner class, so binding reads the outer selectedPackages and context.
     */
    class AppUsageItem extends BaseRecyclerItem {

        private final AppBackgroundUsageInfo info;

        private AppUsageItem(AppBackgroundUsageInfo info) {
            this.info = info;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.ky;
        }

        public AppUsageViewHolder createAppUsageViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new AppUsageViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            bindAppUsageViewHolder(adapter, (AppUsageViewHolder) holder, position, payloads);
        }

        public void bindAppUsageViewHolder(ItemAdapter adapter, AppUsageViewHolder holder, int position, List payloads) {
            ImageLoader.with(getContext()).load(info.packageName).into(holder.iconView);
            holder.nameView.setText(AppInfoManager.getInstance().getAppName(info.packageName));
            holder.sizeView.setText(Formatter.formatFileSize(getContext(), info.backgroundDataBytes));
            // The checkbox is set from the set on every bind, so rebinding always shows the
            // current selection.
            holder.checkBox.setChecked(selectedPackages.contains(info.packageName));

            // Under the new UI the holder keeps its row's item so that the detail line's click can
            // remove it. If getItem throws, the holder keeps whatever item it had before.
            if (DataThievesUtils.isNewUiEnabled()) {
                try {
                    holder.item = (AppUsageItem) adapter.getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return createAppUsageViewHolder(adapter, inflater, parent);
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof AppUsageItem && ((AppUsageItem) o).info.equals(info);
        }

        @Override
        public int hashCode() {
            return info.packageName.hashCode();
        }
    }

    /**
     * Click wiring is fixed when the holder is built, based on the new-UI flag at that moment.
     */
    class AppUsageViewHolder extends ChildViewHolder {

        /**
         * Assigned only while binding under the new UI, and read by the detail line's click.
         */
        private AppUsageItem item;

        private final ImageView iconView = (ImageView) itemView.findViewById(R.id.tm);
        private final TextView nameView = (TextView) itemView.findViewById(R.id.tn);
        private final AppCompatImageView arrowView = (AppCompatImageView) itemView.findViewById(R.id.tp);
        private final TextView sizeView = (TextView) itemView.findViewById(R.id.to);
        private final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.tq);
        private final TextView detailView = (TextView) itemView.findViewById(R.id.tt);
        private final View detailDivider = itemView.findViewById(R.id.ts);

        private AppUsageViewHolder(View itemView, final ItemAdapter adapter) {
            super(itemView, adapter);

            View.OnClickListener selectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(adapter);
                }
            };

            // Under the new UI the size text and checkbox toggle selection, while the icon, name
            // and arrow expand the detail line, and the detail line removes the row. Under the old
            // UI a tap anywhere on the row toggles selection, and the arrow is hidden.
            if (DataThievesUtils.isNewUiEnabled()) {
                sizeView.setOnClickListener(selectClick);
                checkBox.setOnClickListener(selectClick);

                View.OnClickListener detailClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleDetail(adapter);
                    }
                };

                iconView.setOnClickListener(detailClick);
                nameView.setOnClickListener(detailClick);
                arrowView.setOnClickListener(detailClick);

                detailView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(item);
                    }
                });
            } else {
                itemView.setOnClickListener(selectClick);

                arrowView.setVisibility(GONE);
            }
        }

        /**
         * Looks up the row by its current adapter position and does nothing unless it is an
         * AppUsageItem. For example, unchecking the only selected row empties the set, so both
         * buttons become disabled.
         */
        private void toggleSelection(ItemAdapter adapter) {
            if (adapter.getItem(getAdapterPosition()) instanceof AppUsageItem) {
                final AppUsageItem item = (AppUsageItem) adapter.getItem(getAdapterPosition());

                if (!selectedPackages.contains(item.info.packageName)) {
                    selectedPackages.add(item.info.packageName);
                } else {
                    selectedPackages.remove(item.info.packageName);
                }
                updateButtonState();

                // Setting the checkbox from the set afterward overrides the CheckBox's own toggle
                // on click, so the set remains the only source of the checked state.
                checkBox.setChecked(selectedPackages.contains(item.info.packageName));
            }
        }

        /**
         * Shows either the detail line or the divider, never both. The arrow uses l3 while the
         * detail line is open and l4 while it is closed. The open state is held only in this
         * holder's views.
         */
        private void toggleDetail(ItemAdapter adapter) {
            if (adapter.getItem(getAdapterPosition()) instanceof AppUsageItem) {
                if (detailView.getVisibility() == View.VISIBLE) {
                    detailView.setVisibility(GONE);
                    detailDivider.setVisibility(VISIBLE);
                } else {
                    detailView.setVisibility(VISIBLE);
                    detailDivider.setVisibility(GONE);
                }

                arrowView.setImageResource(detailView.getVisibility() == View.VISIBLE ? R.drawable.l3 : R.drawable.l4);
            }
        }
    }

    /**
     * Represents a row type with layout kz that binds nothing and is neither sticky nor a footer.
     * equals is identity only, so no two instances are equal.
     */
    class EmptyItem extends BaseRecyclerItem {

        @Override
        public int getLayoutRes() {
            return R.layout.kz;
        }

        public EmptyViewHolder createEmptyViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return new EmptyViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
        }

        @Override
        public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            bindEmptyViewHolder(adapter, (EmptyViewHolder) holder, position, payloads);
        }

        public void bindEmptyViewHolder(ItemAdapter adapter, EmptyViewHolder holder, int position, List payloads) {

        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
            return createEmptyViewHolder(adapter, inflater, parent);
        }

        @Override
        public boolean isSticky() {
            return false;
        }

        @Override
        public boolean isFooter() {
            return false;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }
    }

    class EmptyViewHolder extends ChildViewHolder {

        private EmptyViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
        }
    }

    /**
     * onCleaned receives the count returned by cleanSelectedApps. It is called from the handler
     * once the removal animations have finished.
     */
    public interface OnCleanListener {

        void onCleaned(int size);
    }
}
