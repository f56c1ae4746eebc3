/*
 * Feeds a RecyclerView with bookmark rows and tracks which rows the user has checked. reload()
 * reads the list from SafeBrowsingDatabase on a worker thread and swaps it in on the main thread.
 * Each bind wires the row's checkbox, remove and open buttons to the one ItemActionListener. The
 * selection list outlives binds, so a recycled row gets its checkbox state back from it, and
 * setEditMode() rebinds every row to show or hide the edit controls.
 */
package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {

    /**
     * The constructor's list is used until reload() replaces it on the main thread.
     */
    private List<BookmarkItem> bookmarks;

    /**
     * Items the user has checked. contains() here is object identity, since BookmarkItem defines
     * no equals().
     */
    private List<BookmarkItem> selected;

    private ItemActionListener listener;

    private boolean editMode;

    public BookmarkAdapter(List<BookmarkItem> bookmarks) {
        this.bookmarks = bookmarks;
        this.selected = new ArrayList<>();
    }

    @Override
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fk, parent, false);
        return new BookmarkHolder(root);
    }

    public List<BookmarkItem> getBookmarks() {
        return this.bookmarks;
    }

    /**
     * The selection is cleared at once, before the new list arrives. The database read runs on a
     * fresh thread and its result is posted to the main looper, where the list swap,
     * notifyDataSetChanged() and the optional callback happen in that order.
     */
    public void reload(final OnLoadListener listener) {
        selected.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BookmarkItem> list = SafeBrowsingDatabase.getInstance().getBookmarks();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bookmarks = list;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
            }
        }).start();
    }

    public void bindHolder(BookmarkHolder holder, int position) {
        final BookmarkItem item = bookmarks.get(position);
        holder.titleView.setText(item.title);
        holder.urlView.setText(item.url);
        // Recycled holders carry the previous row's checkbox state, so it is reset from selected
        // on every bind.
        holder.checkBox.setChecked(selected.contains(item));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selected.contains(item)) {
                    selected.remove(item);
                } else {
                    selected.add(item);
                }
                if (listener != null) {
                    // Checking one row and then unchecking it sends true and then false.
                    listener.onSelectionChanged(!selected.isEmpty());
                }
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the item's stored position field, not the row's adapter position.
                    listener.onRemove(item.position);
                }
            }
        });
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpen(item.url);
                }
            }
        });

        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.VISIBLE);
            // This comes after setOnClickListener(), which itself makes the view clickable, so
            // this order keeps openButton unclickable while editing.
            holder.openButton.setClickable(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.GONE);
            holder.openButton.setClickable(true);
        }
    }

    public void setActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every visible row so checkbox and remove-button visibility follow the new mode.
        notifyDataSetChanged();
    }

    public List<BookmarkItem> getSelected() {
        // Returns the live list, so callers see later toggles.
        return selected;
    }

    public void clearSelected() {
        selected.clear();
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder() only creates BookmarkHolder instances.
        bindHolder((BookmarkHolder) holder, position);
    }

    public interface OnLoadListener {

        void onLoaded();
    }

    public interface ItemActionListener {

        void onRemove(int position);

        void onOpen(String url);

        void onSelectionChanged(boolean hasSelection);
    }

    class BookmarkHolder extends RecyclerView.ViewHolder {

        View removeButton, openButton;
        TextView titleView, urlView;
        AppCompatCheckBox checkBox;

        BookmarkHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.ke);
            removeButton = itemView.findViewById(R.id.ki);
            titleView = (TextView) itemView.findViewById(R.id.kp);
            urlView = (TextView) itemView.findViewById(R.id.kq);
            openButton = itemView.findViewById(R.id.kj);
        }
    }
}
