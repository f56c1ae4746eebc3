/*
 * Shows one list row per folder group, with its title, up to eight thumbnails and a selection
 * header, plus an optional footer row when there are two or more groups. Selection is kept as one
 * set of FileInfo per group in a SparseArray keyed by group index, which must equal the adapter
 * position because click handlers and the header look it up with getAdapterPosition. setGroups
 * creates those sets and must run before rows are bound, as updateGroupHeader reads them without a
 * null check. Selection changes are reported to the listener, which may also refuse a file or
 * group.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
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

public class SafeBoxFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FileGroup> groups;
    private boolean selectionMode;
    /**
     * The key is the group index in groups. setGroups fills keys 0 to n-1, and getSelectedFiles
     * relies on this by reading get(i) position by position.
     */
    private SparseArray<Set<FileInfo>> selectedFilesByGroup;
    private Activity activity;
    private SelectionListener listener;
    private String category;
    /**
     * One string searched by substring: a file is preselected when its path occurs anywhere in it.
     */
    private String preselectedPaths;
    /**
     * Non-null means an extra last item of view type 1 follows the groups.
     */
    private View footerView;

    /**
     * The boolean methods act as vetoes: returning false stops the pending file or group
     * selection.
     */
    public interface SelectionListener {
        boolean canSelectGroup(FileInfo file);

        boolean onFileSelecting(String title, FileInfo file);

        boolean onGroupSelecting(String title, List<FileInfo> files);

        void onFileClicked(FileInfo file);

        void onSelectionCleared();

        void onSelectedCountChanged(int count);

        void onGroupCountChanged(int count);

        /**
         * indices are positions, within the group's files list, of its selected files in set
         * iteration order, and they can be passed back through restoreSelection with the same
         * title.
         */
        void onMoreClicked(String title, int groupPosition, ArrayList<Integer> indices);
    }

    public SafeBoxFileAdapter(Activity activity, String category, SelectionListener listener) {
        groups = new ArrayList<>();
        selectedFilesByGroup = new SparseArray<>();
        this.activity = activity;
        this.listener = listener;
        this.category = category;
    }

    /**
     * Outside selection mode the header controls are made INVISIBLE, so they keep their space. In
     * selection mode one of three drawables marks none, all or some selected, and the text reads
     * selected/total, so 3 of 10 gives "3/10".
     */
    private void updateGroupHeader(GroupViewHolder holder, int totalFiles) {
        if (selectionMode) {
            holder.selectAllButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            int position = holder.getAdapterPosition();
            int selectedCount = selectedFilesByGroup.get(position).size();
            if (selectedCount == 0) {
                holder.selectAllButton.setImageResource(R.drawable.ip);
            } else if (selectedCount == totalFiles) {
                holder.selectAllButton.setImageResource(R.drawable.io);
            } else {
                holder.selectAllButton.setImageResource(R.drawable.nl);
            }

            String countText = selectedCount + "/" + totalFiles;

            holder.countText.setText(countText);
        } else {
            holder.selectAllButton.setVisibility(View.INVISIBLE);
            holder.countText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slots are filled from the start of group.files. With eight or fewer files each file gets its
     * own slot; otherwise all eight slots get an image and a click handler.
     */
    private void bindThumbnails(final GroupViewHolder holder, final FileGroup group, final String title, final int totalFiles) {
        int limit;

        if (totalFiles <= 8) {
            limit = totalFiles;
            for (int i = 0; i < limit; i++) {
                holder.thumbnails[i].setVisibility(View.VISIBLE);
                Glide.with(activity).load(group.files.get(i).path).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnails[i]);
                if (TextUtils.equals(category, "Video")) {
                    holder.videoIcons[i].setVisibility(View.VISIBLE);
                    holder.videoBadges[i].setVisibility(View.VISIBLE);
                }
                if (selectionMode) {
                    holder.checkIcons[i].setVisibility(View.VISIBLE);
                    if (selectedFilesByGroup.get(holder.getAdapterPosition()).contains(group.files.get(i))) {
                        holder.checkIcons[i].setImageResource(R.drawable.a8h);
                        holder.checkOverlays[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcons[i].setImageResource(R.drawable.a8n);
                        holder.checkOverlays[i].setVisibility(View.GONE);
                    }
                }
                final int finalI = i;
                setupThumbnailClick(holder, group, title, finalI, totalFiles);
            }
        } else {
            // The last slot shows how many files are not displayed.
            holder.moreContainer.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.moreCountText.setVisibility(View.VISIBLE);
            // Twelve files give 12 - 7 = 5: only the seven fully shown files are subtracted, so
            // the eighth slot's own file counts among the remaining.
            int remaining = totalFiles - 7;
            holder.moreCountText.setText(String.valueOf(remaining));
            limit = 8;
            for (int i = 0; i < limit; i++) {
                holder.thumbnails[i].setVisibility(View.VISIBLE);
                Glide.with(activity).load(group.files.get(i).path).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.thumbnails[i]);
                if (TextUtils.equals(category, "Video")) {
                    holder.videoIcons[i].setVisibility(View.VISIBLE);
                    holder.videoBadges[i].setVisibility(View.VISIBLE);
                }
                // The eighth slot acts as the more button here, so it never shows a check mark.
                if (i < 7 && selectionMode) {
                    holder.checkIcons[i].setVisibility(View.VISIBLE);
                    if (selectedFilesByGroup.get(holder.getAdapterPosition()).contains(group.files.get(i))) {
                        holder.checkIcons[i].setImageResource(R.drawable.a8h);
                        holder.checkOverlays[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcons[i].setImageResource(R.drawable.a8n);
                        holder.checkOverlays[i].setVisibility(View.GONE);
                    }
                }
                final int finalI2 = i;
                setupThumbnailClick(holder, group, title, finalI2, totalFiles);
            }
        }
    }

    /**
     * Index 7 of a group with more than eight files opens the full group instead of toggling.
     * Other slots toggle selection in selection mode and report a plain click otherwise.
     */
    private void setupThumbnailClick(final GroupViewHolder holder, final FileGroup group, final String title, final int index, final int totalFiles) {
        if (totalFiles > 8 && index == 7) {
            holder.thumbnails[7].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        ArrayList<Integer> selectedPositions = new ArrayList<>();
                        // Positions come from indexOf, so they depend on FileInfo equality.
                        for (FileInfo file : selectedFilesByGroup.get(holder.getAdapterPosition())) {
                            selectedPositions.add(group.files.indexOf(file));
                        }
                        listener.onMoreClicked(title, groups.indexOf(group), selectedPositions);
                    }
                }
            });
        } else {
            holder.thumbnails[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        Set<FileInfo> selectedFiles = selectedFilesByGroup.get(holder.getAdapterPosition());
                        // The set is created lazily in case none exists for this position yet.
                        if (selectedFiles == null) {
                            selectedFiles = new HashSet<>();
                            selectedFilesByGroup.put(holder.getAdapterPosition(), selectedFiles);
                        }
                        if (selectedFiles.contains(group.files.get(index))) {
                            selectedFiles.remove(group.files.get(index));
                            holder.checkIcons[index].setImageResource(R.drawable.a8n);
                            holder.checkOverlays[index].setVisibility(View.GONE);
                            updateGroupHeader(holder, totalFiles);
                        } else {
                            FileInfo file = group.files.get(index);
                            // With no listener the file is always added; otherwise onFileSelecting
                            // decides.
                            if (listener == null || listener.onFileSelecting(title, file)) {
                                selectedFiles.add(file);
                                holder.checkIcons[index].setImageResource(R.drawable.a8h);
                                holder.checkOverlays[index].setVisibility(View.VISIBLE);
                                updateGroupHeader(holder, totalFiles);
                            }
                        }
                        if (listener != null) {
                            listener.onSelectedCountChanged(getSelectedCount());
                        }
                    } else if (listener != null) {
                        listener.onFileClicked(group.files.get(index));
                    }
                }
            });
            // The long-click handler is attached only when the row is bound outside selection
            // mode; it calls onSelectionCleared and consumes the event.
            if (!selectionMode) {
                holder.thumbnails[index].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onSelectionCleared();
                        }
                        return true;
                    }
                });
            }
        }
    }

    private void showFooter() {
        // Inflates a fresh footer view on each call, and onCreateViewHolder wraps this same
        // instance.
        footerView = View.inflate(this.activity, R.layout.mc, null);
    }

    private void hideFooter() {
        // Dropping the reference removes the footer item from getItemCount and getItemViewType.
        footerView = null;
    }

    /**
     * Returns the union of all groups' selections as a new set, so changes to it do not affect the
     * adapter.
     */
    public Set<FileInfo> getSelectedFiles() {
        Set<FileInfo> selectedFiles = new HashSet<>();
        for (int i = 0; i < selectedFilesByGroup.size(); i++) {
            selectedFiles.addAll(selectedFilesByGroup.get(i));
        }

        return selectedFiles;
    }

    public void setPreselectedPaths(String paths) {
        preselectedPaths = paths;
    }

    /**
     * Finds the first group whose folder file name equals fileName and replaces its selection with
     * the files at the given indices, skipping any outside 0 to size-1. For a group of 5 files,
     * indices [1, 7, -1] select only the file at 1. When no group matches, nothing changes and no
     * refresh happens.
     */
    public void restoreSelection(String fileName, List<Integer> indices) {
        FileGroup targetGroup = null;
        int targetIndex = -1;
        for (FileGroup group : groups) {
            if (TextUtils.equals(fileName, SafeBoxUtils.getFileName(group.folderPath))) {
                targetGroup = group;
                targetIndex = groups.indexOf(targetGroup);
                break;
            }
        }
        if (targetIndex >= 0) {
            selectedFilesByGroup.get(targetIndex).clear();
            int fileCount = targetGroup.files.size();
            for (Integer index : indices) {
                if (index >= fileCount || index < 0) {
                } else {
                    selectedFilesByGroup.get(targetIndex).add(targetGroup.files.get(index));
                }
            }

            if (listener != null) {
                listener.onSelectedCountChanged(getSelectedCount());
            }

            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored. Otherwise groups and all selection sets are rebuilt, keyed 0 to n-1,
     * with files preselected by substring match on preselectedPaths. The listener hears the group
     * count before the selected count. This method does not itself call notifyDataSetChanged.
     */
    public void setGroups(List<FileGroup> newGroups) {
        if (newGroups != null) {
            groups.clear();
            groups.addAll(newGroups);
            selectedFilesByGroup.clear();
            for (int j = 0; j < newGroups.size(); j++) {
                selectedFilesByGroup.put(j, new HashSet<FileInfo>());
                if (!TextUtils.isEmpty(preselectedPaths)) {
                    for (int i = 0; i < newGroups.get(j).files.size(); i++) {
                        if (preselectedPaths.contains(newGroups.get(j).files.get(i).path)) {
                            selectedFilesByGroup.get(j).add(newGroups.get(j).files.get(i));
                        }
                    }
                }
            }

            if (listener != null) {
                listener.onGroupCountChanged(newGroups.size());
                listener.onSelectedCountChanged(getSelectedCount());
            }

            // The footer appears from two groups up; zero or one group leaves it off.
            if (groups.size() >= 2) {
                showFooter();
            } else {
                hideFooter();
            }
        }
    }

    /**
     * Removes the files from every group, clears all selections and drops groups left empty. For
     * groups of 3 and 1 files, removing the single file and one of the three leaves one group of
     * 2. The footer can be hidden here but is never added.
     */
    public void removeFiles(Set<FileInfo> filesToRemove) {
        List<FileGroup> emptyGroups = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).files.removeAll(filesToRemove);
            selectedFilesByGroup.get(i).clear();
            if (groups.get(i).files.size() == 0) {
                emptyGroups.add(groups.get(i));
            }
        }
        groups.removeAll(emptyGroups);
        if (listener != null) {
            listener.onGroupCountChanged(groups.size());
            listener.onSelectedCountChanged(getSelectedCount());
        }

        if (groups.size() < 2) {
            hideFooter();
        }

        notifyDataSetChanged();
    }

    /**
     * Turning selection off clears every set and reports the new count; turning it on keeps the
     * current selection. The full refresh rebinds rows so that check marks and click handlers
     * follow the mode.
     */
    public void setSelectionMode(boolean enable) {
        selectionMode = enable;
        if (!selectionMode) {
            for (int i = 0; i < selectedFilesByGroup.size(); i++) {
                selectedFilesByGroup.get(i).clear();
            }
            if (listener != null) {
                listener.onSelectedCountChanged(getSelectedCount());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Null entries are skipped, so keys without a set count as zero.
     */
    int getSelectedCount() {
        int count = 0;
        for (int j = 0; j < selectedFilesByGroup.size(); j++) {
            Set<FileInfo> selectedFiles = selectedFilesByGroup.get(j);
            if (selectedFiles != null) {
                count += selectedFiles.size();
            }
        }
        return count;
    }

    /**
     * Precondition: no group is empty, since files.get(0) throws otherwise; removeFiles drops
     * empty groups. canSelectGroup sees only the group's first file. Groups are only added to
     * here, never deselected.
     */
    public void selectAll() {
        for (int i = 0; i < groups.size(); i++) {
            FileInfo file = groups.get(i).files.get(0);
            if (listener == null || listener.canSelectGroup(file)) {
                selectedFilesByGroup.get(i).addAll(groups.get(i).files);
            }
        }

        if (listener != null) {
            listener.onSelectedCountChanged(getSelectedCount());
        }
        notifyDataSetChanged();
    }

    /**
     * Only groups count; the footer item does not.
     */
    public boolean isEmpty() {
        return groups == null || groups.isEmpty();
    }

    @Override
    public int getItemCount() {
        // The footer adds one item, so 3 groups with a footer give 4.
        return footerView == null ? groups.size() : groups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last group is the footer; for 3 groups that is
        // position 3.
        return footerView != null && position == groups.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }
        if (viewHolder instanceof GroupViewHolder) {
            final GroupViewHolder holder = (GroupViewHolder) viewHolder;
            final FileGroup group = groups.get(position);
            // totalFiles is captured at bind time and used by the click handlers until the row is
            // bound again.
            final int totalFiles = group.files.size();
            final String title = SafeBoxUtils.getFileName(group.folderPath);

            holder.titleText.setText(title);
            // Holders are recycled, so all eight slots and the more overlay are reset before the
            // current group's state is applied.
            for (int i = 0; i < 8; i++) {
                holder.thumbnails[i].setVisibility(View.INVISIBLE);
                holder.thumbnails[i].setImageDrawable(null);
                holder.checkOverlays[i].setVisibility(View.GONE);
                holder.checkIcons[i].setVisibility(View.GONE);
                if (TextUtils.equals(category, "Video")) {
                    holder.videoIcons[i].setVisibility(View.GONE);
                    holder.videoBadges[i].setVisibility(View.GONE);
                }
            }

            holder.moreContainer.setVisibility(View.GONE);
            holder.moreCountText.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.GONE);

            if (totalFiles <= 4) {
                holder.extraRow.setVisibility(View.GONE);
            } else {
                holder.extraRow.setVisibility(View.VISIBLE);
            }

            bindThumbnails(holder, group, title, totalFiles);
            updateGroupHeader(holder, totalFiles);

            holder.selectAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the whole group is selected, the click removes it all; otherwise the
                    // whole group is added if onGroupSelecting agrees. An exception here, such as
                    // a null set for the position, leaves the row unchanged and skips the
                    // listener.
                    try {
                        if (((Set) selectedFilesByGroup.get(holder.getAdapterPosition())).size() == totalFiles) {
                            selectedFilesByGroup.get(holder.getAdapterPosition()).removeAll(group.files);
                        } else if (listener == null || listener.onGroupSelecting(title, group.files)) {
                            selectedFilesByGroup.get(holder.getAdapterPosition()).addAll(group.files);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    updateGroupHeader(holder, totalFiles);
                    // Thumbnails are rebound after the header so that each slot's check mark
                    // matches the new group selection.
                    bindThumbnails(holder, group, title, totalFiles);

                    if (listener != null) {
                        listener.onSelectedCountChanged(getSelectedCount());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only view type 1 with a footer present gets the shared footerView; every other case
        // inflates a new group row.
        if (footerView == null || viewType != 1) {
            return new GroupViewHolder(View.inflate(activity, R.layout.mv, null));
        }
        return new GroupViewHolder(footerView);
    }

    /**
     * Holds eight parallel slots. The video arrays are filled only for the "Video" category and
     * stay null otherwise, and the adapter touches them only under the same category check.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        View[] checkOverlays;
        AppCompatImageView[] checkIcons;
        TextView moreCountText;
        AppCompatImageView moreIcon;
        View moreContainer;
        ViewGroup extraRow;
        ViewGroup row;
        ImageView[] thumbnails;
        TextView titleText;
        AppCompatImageView selectAllButton;
        View[] videoIcons;
        AppCompatImageView[] videoBadges;


        GroupViewHolder(View itemView) {
            super(itemView);
            checkIcons = new AppCompatImageView[8];
            videoIcons = new View[8];
            videoBadges = new AppCompatImageView[8];
            checkOverlays = new View[8];
            thumbnails = new ImageView[8];

            // The footer view has none of the group views.
            if (itemView != footerView) {
                titleText = (TextView) itemView.findViewById(R.id.a2g);
                selectAllButton = (AppCompatImageView) itemView.findViewById(R.id.a2e);
                countText = (TextView) itemView.findViewById(R.id.a2d);
                row = (ViewGroup) itemView.findViewById(R.id.ap6);
                extraRow = (ViewGroup) itemView.findViewById(R.id.ap7);
                thumbnails[0] = (ImageView) itemView.findViewById(R.id.ao0);
                thumbnails[1] = (ImageView) itemView.findViewById(R.id.ao5);
                thumbnails[2] = (ImageView) itemView.findViewById(R.id.ao_);
                thumbnails[3] = (ImageView) itemView.findViewById(R.id.aoe);
                thumbnails[4] = (ImageView) itemView.findViewById(R.id.aoj);
                thumbnails[5] = (ImageView) itemView.findViewById(R.id.aoo);
                thumbnails[6] = (ImageView) itemView.findViewById(R.id.aot);
                thumbnails[7] = (ImageView) itemView.findViewById(R.id.aoy);

                checkOverlays[0] = itemView.findViewById(R.id.ao2);
                checkOverlays[1] = itemView.findViewById(R.id.ao7);
                checkOverlays[2] = itemView.findViewById(R.id.aob);
                checkOverlays[3] = itemView.findViewById(R.id.aog);
                checkOverlays[4] = itemView.findViewById(R.id.aol);
                checkOverlays[5] = itemView.findViewById(R.id.aoq);
                checkOverlays[6] = itemView.findViewById(R.id.aov);
                checkOverlays[7] = itemView.findViewById(R.id.ap0);

                checkIcons[0] = (AppCompatImageView) itemView.findViewById(R.id.ao1);
                checkIcons[1] = (AppCompatImageView) itemView.findViewById(R.id.ao6);
                checkIcons[2] = (AppCompatImageView) itemView.findViewById(R.id.aoa);
                checkIcons[3] = (AppCompatImageView) itemView.findViewById(R.id.aof);
                checkIcons[4] = (AppCompatImageView) itemView.findViewById(R.id.aok);
                checkIcons[5] = (AppCompatImageView) itemView.findViewById(R.id.aop);
                checkIcons[6] = (AppCompatImageView) itemView.findViewById(R.id.aou);
                checkIcons[7] = (AppCompatImageView) itemView.findViewById(R.id.aoz);

                if (TextUtils.equals(category, "Video")) {
                    videoIcons[0] = itemView.findViewById(R.id.ao4);
                    videoIcons[1] = itemView.findViewById(R.id.ao9);
                    videoIcons[2] = itemView.findViewById(R.id.aod);
                    videoIcons[3] = itemView.findViewById(R.id.aoi);
                    videoIcons[4] = itemView.findViewById(R.id.aon);
                    videoIcons[5] = itemView.findViewById(R.id.aos);
                    videoIcons[6] = itemView.findViewById(R.id.aox);
                    videoIcons[7] = itemView.findViewById(R.id.ap2);

                    videoBadges[0] = (AppCompatImageView) itemView.findViewById(R.id.ao3);
                    videoBadges[1] = (AppCompatImageView) itemView.findViewById(R.id.ao8);
                    videoBadges[2] = (AppCompatImageView) itemView.findViewById(R.id.aoc);
                    videoBadges[3] = (AppCompatImageView) itemView.findViewById(R.id.aoh);
                    videoBadges[4] = (AppCompatImageView) itemView.findViewById(R.id.aom);
                    videoBadges[5] = (AppCompatImageView) itemView.findViewById(R.id.aor);
                    videoBadges[6] = (AppCompatImageView) itemView.findViewById(R.id.aow);
                    videoBadges[7] = (AppCompatImageView) itemView.findViewById(R.id.ap1);
                }

                moreContainer = itemView.findViewById(R.id.ap3);
                moreCountText = (TextView) itemView.findViewById(R.id.ap4);
                moreIcon = (AppCompatImageView) itemView.findViewById(R.id.ap5);
            }
        }
    }
}
