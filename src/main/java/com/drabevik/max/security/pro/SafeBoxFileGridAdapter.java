/*
 * Adapts a list of safe-box files to a RecyclerView grid of thumbnails, with an optional
 * multi-select mode. The adapter keeps its own copy of the file list and a separate set of
 * selected files. bindItem draws each cell from both and attaches click handlers that edit the set
 * and report to the SelectionListener. Methods that replace or clear the list or the selection
 * call notifyDataSetChanged, and all of them except setSelectionMode send the resulting selection
 * count to the listener.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bridazo.test.module.safebox.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SafeBoxFileGridAdapter extends RecyclerView.Adapter {
    /**
     * While true, each cell shows a select icon and overlay that reflect membership in
     * selectedItems.
     */
    private boolean selectionMode;
    private Context context;
    private List<FileInfo> items = new ArrayList<FileInfo>();
    /**
     * Membership uses FileInfo's equals and hashCode, so a file stays selected across setItems
     * only if an equal object is still in this set.
     */
    private Set<FileInfo> selectedItems = new HashSet<FileInfo>();
    private SelectionListener listener;

    public SafeBoxFileGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes milliseconds and splits them into minutes and seconds, zero-padding minutes under ten.
     * For example, 754000 gives 12 and 34, shown as 12 : 34, while 65000 gives 01 : 05.
     */
    private String formatDuration(int duration) {
        int minutes = duration / 60000;
        int seconds = ((duration / 1000) % 60);
        if (minutes >= 10) {
            return String.valueOf(minutes) + " : " + String.format("%02d", seconds);
        } else {
            return String.format("%02d", minutes) + " : " + String.format("%02d", seconds);
        }
    }

    public int getPosition(FileInfo fileInfo) {
        // Returns 0 for null or an absent file, so callers cannot tell that case apart from the
        // first item.
        return fileInfo != null && items.contains(fileInfo) ? items.indexOf(fileInfo) : 0;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout root's size parameters are not resolved against
        // the RecyclerView.
        return new ItemViewHolder(View.inflate(context, R.layout.ms, null));
    }

    public ArrayList<FileInfo> getSelectedItems() {
        // Returns a copy, so callers can change it without touching the adapter's selection, and
        // its order follows the HashSet rather than the grid.
        return new ArrayList<FileInfo>(selectedItems);
    }


    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        final FileInfo info = items.get(position);
        // Views are recycled, so the thumbnail and selection markers are reset before the cell is
        // drawn again.
        holder.thumbnail.setImageDrawable(null);
        holder.selectIcon.setVisibility(View.GONE);
        holder.selectedOverlay.setVisibility(View.GONE);
        // Video cells show the type icon and formatted duration, and photo cells hide them as
        // INVISIBLE, which keeps their layout space.
        if ("Video".equals(info.type)) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);

            holder.durationText.setText(formatDuration(info.getDuration()));
            holder.durationBackground.setVisibility(View.VISIBLE);
        } else if ("Photo".equals(info.type)) {
            holder.durationText.setVisibility(View.INVISIBLE);
            holder.typeIcon.setVisibility(View.INVISIBLE);
            holder.durationBackground.setVisibility(View.INVISIBLE);
        }

        if (selectionMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (selectedItems.contains(info)) {
                holder.selectIcon.setImageResource(R.drawable.a_3);
            } else {
                holder.selectIcon.setImageResource(R.drawable.a_r);
            }
            holder.selectedOverlay.setVisibility(selectedItems.contains(info) ? View.VISIBLE : View.INVISIBLE);
            // The toggle updates this cell's views directly instead of rebinding, then reports the
            // new count.
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedItems.contains(info)) {
                        selectedItems.remove(info);
                        holder.selectIcon.setImageResource(R.drawable.a_r);
                        holder.selectedOverlay.setVisibility(View.INVISIBLE);
                    } else {
                        selectedItems.add(info);
                        holder.selectIcon.setImageResource(R.drawable.a_3);
                        holder.selectedOverlay.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onSelectionCountChanged(selectedItems.size());
                    }

                }
            });
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // DiskCacheStrategy.RESULT caches the resized thumbnail rather than the source file.
        Glide.with(this.context)
                .load(info.path)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(info);

                }
            }
        });

        // A long press reports that selection started and adds this file, reporting the count only
        // if the file was new. The cell is not redrawn here, so its marker appears once the list
        // is rebound, for example by setSelectionMode(true).
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onSelectionStarted();
                }
                if (!selectedItems.contains(info)) {
                    selectedItems.add(info);
                    if (listener != null) {
                        listener.onSelectionCountChanged(selectedItems.size());
                    }
                }
                // Returning true consumes the long press so the plain click handler does not also
                // fire.
                return true;
            }
        });
    }

    public void setItems(List<FileInfo> items) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        // Leaving selection mode discards the selection without notifying the listener.
        if (!selectionMode) {
            selectedItems.clear();
        }
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }


    public void clearSelection() {
        LogUtils.d("LGLog", "clearSelectedItems");
        selectedItems.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionCountChanged(selectedItems.size());
        }
    }

    public void removeItems(List<FileInfo> removedItems) {
        // removeAll drops every element equal to one in removedItems, and the selection is cleared
        // regardless of what was removed.
        items.removeAll(removedItems);
        selectedItems.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionCountChanged(selectedItems.size());
        }
    }

    public void selectAll() {
        LogUtils.d("LGLog", "selectAll");
        selectedItems.clear();
        // Going through a set means duplicate files in the list count only once.
        selectedItems.addAll(new HashSet<FileInfo>(items));
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionCountChanged(selectedItems.size());
        }
    }

    public void setSelectedItems(List<FileInfo> itemList) {
        selectedItems.clear();
        selectedItems.addAll(new HashSet<>(itemList));
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionCountChanged(itemList.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Every cell uses ItemViewHolder, since the adapter has a single view type.
        bindItem((ItemViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView selectIcon;
        ImageView thumbnail;
        View selectedOverlay;
        TextView durationText;
        AppCompatImageView typeIcon;
        View durationBackground;

        /**
         * Looks up the cell's views once, so bindItem can reuse them on every rebind.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            durationText = ((TextView) itemView.findViewById(R.id.bcq));

            selectIcon = ((AppCompatImageView) itemView.findViewById(R.id.oa));
            typeIcon = (AppCompatImageView) itemView.findViewById(R.id.anl);
            thumbnail = ((ImageView) itemView.findViewById(R.id.anz));
            selectedOverlay = itemView.findViewById(R.id.bhk);
            durationBackground = itemView.findViewById(R.id.b50);
        }
    }

    /**
     * Every call comes either from a cell's click handlers or from the bulk selection methods.
     */
    public interface SelectionListener {
        void onSelectionStarted();

        void onSelectionCountChanged(int i);

        void onItemClicked(FileInfo fileInfo);
    }

}
