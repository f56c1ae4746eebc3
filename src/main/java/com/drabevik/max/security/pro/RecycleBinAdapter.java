package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The recycle bin grid: one cell per file, a thumbnail for pictures and videos, the name for the
 * rest, and a check box that selects it. A tap on the cell opens the file.
 */
public class RecycleBinAdapter extends RecyclerView.Adapter<RecycleBinAdapter.CellHolder> {

    public static class Item {
        public final File file;
        public final String junkType;

        public Item(File file, String junkType) {
            this.file = file;
            this.junkType = junkType;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(File file);
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final CheckBox check;

        CellHolder(FrameLayout cell, ImageView thumb, TextView name, CheckBox check) {
            super(cell);
            this.thumb = thumb;
            this.name = name;
            this.check = check;
        }
    }

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    private final Set<File> selected = new LinkedHashSet<>();
    private OnItemClickListener listener;

    public RecycleBinAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<File> getSelectedFiles() {
        return new ArrayList<>(selected);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (Item item : items) {
            selected.add(item.file);
        }
        notifyDataSetChanged();
    }

    /** Deletes the selected files for good. */
    public void removeSelected() {
        RecycleBinManager.getInstance().delete(new ArrayList<>(selected));
        selected.clear();
    }

    public void setData(List<Item> data) {
        items.clear();
        items.addAll(data);
        selected.retainAll(filesOf(data));
        notifyDataSetChanged();
    }

    private static List<File> filesOf(List<Item> data) {
        List<File> files = new ArrayList<>();
        for (Item item : data) {
            files.add(item.file);
        }
        return files;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(0xffe0e0e0);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(context);
        name.setTextColor(0xff212121);
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckBox check = new CheckBox(context);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new CellHolder(cell, thumb, name, check);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        final Item item = items.get(position);
        String type = item.junkType;
        if ("WHATS_APP_JUNK_IMAGE".equals(type) || "WHATS_APP_JUNK_VIDEO".equals(type)) {
            holder.name.setText(null);
            Glide.with(context).load(item.file.getPath()).into(holder.thumb);
        } else {
            Glide.clear(holder.thumb);
            holder.thumb.setImageDrawable(null);
            holder.name.setText(item.file.getName().substring(item.file.getName().indexOf('_') + 1));
        }
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selected.contains(item.file));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    selected.add(item.file);
                } else {
                    selected.remove(item.file);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.file);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
