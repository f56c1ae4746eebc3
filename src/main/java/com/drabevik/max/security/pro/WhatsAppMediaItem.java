/*
 * Shows one row of up to three media files as thumbnails with check icons, inside a group headed
 * by SelectAllHeaderItem. selectedMap holds the selection of slots 0 to 2. Tapping a slot's
 * container flips its entry, tells the activity to select or deselect the file and asks the header
 * set through setAdapter to recompute its state, so setAdapter must be called before any tap. The
 * header's select-all replaces the whole map through updateSelection. Thumbnail taps go to the
 * MediaClickListener instead.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhatsAppMediaItem extends BaseRecyclerItem implements CheckableChild {

    /**
     * Receives selectFile and deselectFile calls and serves as the Glide context.
     */
    private WhatsAppSortDetailActivity activity;
    /**
     * bindHolder indexes the holder's three-slot arrays by file index, so the list is expected to
     * hold at most three files.
     */
    private List<File> files;
    private String source;
    private ChildItemHost presenter;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    private SelectAllHeaderItem adapter;
    private MediaClickListener listener;

    public WhatsAppMediaItem(WhatsAppSortDetailActivity activity, List<File> files, String source) {
        this.activity = activity;
        this.files = files;
        this.source = source;
        selectedMap.put(0, false);
        selectedMap.put(1, false);
        selectedMap.put(2, false);
    }

    private void toggleSelect(int pos) {
        // Flips one slot: a selected slot is deselected in the map and the activity, and an
        // unselected slot is selected in both.
        if (selectedMap.get(pos)) {
            selectedMap.put(pos, false);
            activity.deselectFile(files.get(pos));
        } else {
            selectedMap.put(pos, true);
            activity.selectFile(files.get(pos));
        }
        // Only the header state is recomputed here; the click handler redraws the list afterwards.
        adapter.updateSelectState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.kv;
    }

    public MediaItemViewHolder inflateHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new MediaItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setAdapter(SelectAllHeaderItem adapter) {
        this.adapter = adapter;
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder(adapter, (MediaItemViewHolder) holder, position, payloads);
    }

    public void bindHolder(final ItemAdapter adapter, final MediaItemViewHolder holder, int position, List payloads) {
        // All three slots are visited, so slots without a file in a recycled holder are hidden and
        // reset.
        for (int i = 0; i < 3; i++) {
            if (i < files.size()) {
                Glide.with(activity).load(files.get(i).getPath()).transform(new CenterCrop(activity)).into(holder.thumbs[i]);
                holder.thumbs[i].setVisibility(View.VISIBLE);
                holder.containers[i].setVisibility(View.VISIBLE);
                // The video badge is made visible only for the WHATS_APP_JUNK_VIDEO source; for
                // other sources this step leaves the badge's visibility unchanged.
                if (source.equals("WHATS_APP_JUNK_VIDEO")) {
                    holder.videoIcons[i].setVisibility(View.VISIBLE);
                }
                // The checked icon comes from theme attribute c8, and the unchecked icon is vector
                // drawable ru.
                if (selectedMap.get(i)) {
                    holder.checkIcons[i].setImageResource(ThemeUtils.resolveAttrResId(activity, R.attr.c8));
                } else {
                    holder.checkIcons[i].setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.ru, null));
                }
            } else {
                // INVISIBLE keeps the slot's space, so thumbnails stay in the same columns across
                // rows.
                holder.containers[i].setVisibility(View.INVISIBLE);
                holder.thumbs[i].setVisibility(View.INVISIBLE);
                holder.videoIcons[i].setVisibility(View.INVISIBLE);
                holder.checkIcons[i].setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.ru, null));
            }
        }
        // Listeners are set only for slots that have a file; finalI fixes the index each listener
        // uses.
        for (int i = 0; i < files.size(); i++) {
            final int finalI = i;
            holder.containers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(finalI);
                    // Redrawing the whole adapter also refreshes the header checkbox that
                    // updateSelectState just changed.
                    adapter.notifyDataSetChanged();
                }
            });
            holder.thumbs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFileClick(files.get(finalI), source);
                    }
                }
            });
        }
    }

    @Override
    public void setPresenter(ChildItemHost presenter) {
        this.presenter = presenter;
    }

    /**
     * Selects a file in the activity only when it was not selected before, deselects every file
     * whose new value is false, then adopts the passed map itself. For example, {0:true, 1:false}
     * updated with all true calls selectFile only for file 1. The map needs an entry for every
     * file index.
     */
    public void updateSelection(Map<Integer, Boolean> updateMap) {
        for (int i = 0; i < files.size(); i++) {
            if (updateMap.get(i)) {
                if (!selectedMap.get(i)) {
                    activity.selectFile(files.get(i));
                }
            } else {
                activity.deselectFile(files.get(i));
            }
        }
        selectedMap = updateMap;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(adapter, inflater, parent);
    }

    public List<File> getFiles() {
        return files;
    }

    // 0 = none selected, 1 = partly selected, 2 = all selected
    public int getSelectedState() {
        // Counts selected slots among real files only, so an extra slot 2 is ignored. For example,
        // 2 files with one selected give 1, and both selected give 2.
        int n = files.size();
        int selectedCount = 0;
        for (int i = 0; i < n; i++) {
            selectedCount = selectedMap.get(i) ? selectedCount + 1 : selectedCount;
        }
        return selectedCount == 0 ? 0
                : (n == selectedCount ? 2 : 1);
    }

    @Override
    public ChildItemHost getPresenter() {
        return presenter;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, so rows holding the same files stay distinct items.
        return this == obj;
    }

    class MediaItemViewHolder extends BaseItemViewHolder {
        ImageView[] thumbs;
        AppCompatImageView[] checkIcons;
        AppCompatImageView[] videoIcons;
        FrameLayout[] containers;

        public MediaItemViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            thumbs = new ImageView[3];
            checkIcons = new AppCompatImageView[3];
            videoIcons = new AppCompatImageView[3];
            containers = new FrameLayout[3];

            thumbs[0] = itemView.findViewById(R.id.adf);
            thumbs[1] = itemView.findViewById(R.id.adk);
            thumbs[2] = itemView.findViewById(R.id.adj);
            checkIcons[0] = itemView.findViewById(R.id.abz);
            checkIcons[1] = itemView.findViewById(R.id.ac3);
            checkIcons[2] = itemView.findViewById(R.id.ac1);
            videoIcons[0] = itemView.findViewById(R.id.adg);
            videoIcons[1] = itemView.findViewById(R.id.adi);
            videoIcons[2] = itemView.findViewById(R.id.adh);
            containers[0] = itemView.findViewById(R.id.ac0);
            containers[1] = itemView.findViewById(R.id.ac4);
            containers[2] = itemView.findViewById(R.id.ac2);
        }

        @Override
        protected void onItemSelected(int index) {
            super.onItemSelected(index);
            if (!mAdapter.isSelected(index)) {
                mAdapter.notifyItemChanged(index, true);
            }
        }


        @Override
        public float getAspectRatio() {
            return DimenUtils.dpToPx(4);
        }

        @Override
        public void addAnimators(List<Animator> animators, int index, boolean appear) {
            // Adds the base animators, then the shared item animator with factor 0.2.
            super.addAnimators(animators, index, appear);
            ItemAnimatorUtils.addItemAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.2f);
        }

        @Override
        protected void onItemDeselected(int index) {
            super.onItemDeselected(index);
            if (mAdapter.isSelected(index)) {
                mAdapter.notifyItemChanged(index, true);
            }
        }
    }

    /**
     * Receives thumbnail taps with the file and the row's source string.
     */
    public interface MediaClickListener {
        void onFileClick(File file, String type);
    }
}
