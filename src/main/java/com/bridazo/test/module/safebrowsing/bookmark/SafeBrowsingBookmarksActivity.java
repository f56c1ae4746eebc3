/*
 * Shows the saved bookmarks in a list and lets the user add, edit, open and delete them. The list
 * is read from SafeBrowsingDatabase on a worker thread, and the adapter is built only once the
 * result is posted back to the main looper. Until then the adapter field is null, so the click
 * handlers check it. Edit mode swaps the Add and Edit buttons for Cancel and Delete, and the
 * adapter's selection count drives the Delete label. Add and edit screens are started for a
 * result, and the list reloads from onActivityResult when they report a save.
 */
package com.bridazo.test.module.safebrowsing.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.R;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BookmarkAdapter;
import com.drabevik.max.security.pro.BookmarkItem;
import com.drabevik.max.security.pro.SafeBrowsingDatabase;
import com.bridazo.test.module.safebrowsing.SafeBrowsingBaseActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;

import java.util.List;

public class SafeBrowsingBookmarksActivity extends SafeBrowsingBaseActivity {

    private TextView editButton;
    private TextView addButton;
    private TextView cancelButton;
    private TextView deleteButton;
    private RecyclerView bookmarkList;
    /**
     * Stays null until the initial database read finishes and the main-thread post assigns it, so
     * a quick tap on Edit, Cancel or Delete before then must skip adapter calls.
     */
    private BookmarkAdapter adapter;
    private View emptyView;

    /**
     * Wires the toolbar, the four header buttons and the list, then starts the asynchronous
     * bookmark load. It must run after setContentView, since every view here is looked up by id.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.r2));
        toolbar.setTitle(getString(com.drabevik.max.security.pro.R.string.v9));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), com.drabevik.max.security.pro.R.drawable.j6, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editButton = findViewById(com.drabevik.max.security.pro.R.id.kg);
        addButton = findViewById(com.drabevik.max.security.pro.R.id.kk);
        cancelButton = findViewById(com.drabevik.max.security.pro.R.id.kd);
        deleteButton = findViewById(com.drabevik.max.security.pro.R.id.kf);
        bookmarkList = findViewById(com.drabevik.max.security.pro.R.id.ko);
        emptyView = findViewById(com.drabevik.max.security.pro.R.id.km);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SafeBrowsingBookmarksActivity.this,
                        SafeBrowsingAddBookmarkActivity.class);
                // Request code 1 is matched in onActivityResult, where result code 2 causes a
                // reload.
                startActivityForResult(i, 1);
            }
        });

        // Enters edit mode by hiding Add and Edit and showing Cancel and Delete, then tells the
        // adapter to allow selection.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setClickable(true);
                deleteButton.setVisibility(View.VISIBLE);

                if (adapter != null) {
                    adapter.setEditMode(true);
                }
            }
        });

        // Leaves edit mode by clearing the selection, resetting Delete to its zero-count text and
        // color, and restoring the normal button set. The order matters: the selection is cleared
        // before the adapter's edit mode is turned off.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.clearSelected();
                }

                deleteButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.db));
                String localizedString = String.format(getResources().
                        getString(com.drabevik.max.security.pro.R.string.fq), 0);
                deleteButton.setText(localizedString);
                deleteButton.setClickable(false);

                addButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

                if (adapter != null) {
                    adapter.setEditMode(false);
                }
            }
        });

        // Gives Delete its zero-count label up front. Otherwise the first entry into edit mode
        // would show whatever text the layout holds.
        String localizedString = String.format(getResources().
                getString(com.drabevik.max.security.pro.R.string.fq), 0);
        deleteButton.setText(localizedString);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can be selected before the adapter exists, so there is nothing to
                // delete.
                if (adapter == null) {
                    return;
                }
                // The database delete runs off the main thread. The reload and all view updates
                // are then posted back to the main looper, because views may only be touched
                // there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SafeBrowsingDatabase.getInstance().deleteBookmarks(adapter.getSelected());
                        new Handler(SafeBrowsingBookmarksActivity.this.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After the reload finishes, Delete is reset to the
                                        // zero-count state. Only when no bookmarks remain does the
                                        // screen leave edit mode and show the empty view;
                                        // otherwise edit mode stays on with Delete unclickable.
                                        adapter.reload(new BookmarkAdapter.OnLoadListener() {
                                            @Override
                                            public void onLoaded() {
                                                deleteButton.setTextColor(getResources().
                                                        getColor(com.drabevik.max.security.pro.R.color.db));
                                                String localizedString = String.format(getResources().
                                                        getString(com.drabevik.max.security.pro.R.string.fq), 0);
                                                deleteButton.setText(localizedString);
                                                deleteButton.setClickable(false);

                                                if (adapter.getBookmarks().isEmpty()) {
                                                    editButton.setTextColor(getResources().
                                                            getColor(com.drabevik.max.security.pro.R.color.db));
                                                    editButton.setClickable(false);

                                                    emptyView.setVisibility(View.VISIBLE);
                                                    bookmarkList.setVisibility(View.INVISIBLE);

                                                    addButton.setVisibility(View.VISIBLE);
                                                    editButton.setVisibility(View.VISIBLE);
                                                    cancelButton.setVisibility(View.GONE);
                                                    cancelButton.setClickable(false);
                                                    deleteButton.setVisibility(View.GONE);

                                                    if (adapter != null) {
                                                        adapter.clearSelected();
                                                        adapter.setEditMode(false);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                }).start();
            }
        });

        // Initial load. The query runs on a worker thread, and the adapter is created and attached
        // on the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BookmarkItem> bookmarks = SafeBrowsingDatabase.getInstance().getBookmarks();
                new Handler(SafeBrowsingBookmarksActivity.this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new BookmarkAdapter(bookmarks);
                        bookmarkList.setAdapter(adapter);
                        bookmarkList.setLayoutManager(new LinearLayoutManager(SafeBrowsingBookmarksActivity.this, LinearLayoutManager.VERTICAL, false));

                        // The action listener can only be bound once the adapter exists, which is
                        // why it is done here rather than in initViews.
                        bindAdapterListener();

                        // With no bookmarks, Edit is given the db color and made unclickable, and
                        // the empty view replaces the list. With at least one, the list is shown
                        // and Edit is enabled.
                        if (bookmarks.isEmpty()) {
                            editButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.db));
                            editButton.setClickable(false);

                            emptyView.setVisibility(View.VISIBLE);
                            bookmarkList.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.INVISIBLE);
                            bookmarkList.setVisibility(View.VISIBLE);
                            editButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.dl));
                            editButton.setClickable(true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Connects adapter callbacks to navigation and to the Delete button state.
     */
    private void bindAdapterListener() {
        adapter.setActionListener(new BookmarkAdapter.ItemActionListener() {
            @Override
            public void onRemove(int bookmarkId) {
                // The callback named onRemove opens the edit screen for that id. Request code 3 is
                // matched in onActivityResult, where result code 4 triggers a reload.
                Intent editIntent = new Intent(SafeBrowsingBookmarksActivity.this,
                        SafeBrowsingEditBookmarkActivity.class);
                editIntent.putExtra("EDIT_BOOKMARK_ID", bookmarkId);
                startActivityForResult(editIntent, 3);
            }

            @Override
            public void onOpen(String url) {
                Intent i = new Intent(SafeBrowsingBookmarksActivity.this,
                        SafeBrowsingMainPageActivity.class);
                i.putExtra("WEB_SEARCH_FROM_BOOKMARK", url);
                // CLEAR_TOP together with SINGLE_TOP brings an existing main page instance forward
                // to receive the URL, rather than stacking a new copy. This screen then finishes
                // itself.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_MAIN);
                startActivity(i);
                finish();

                Analytics.logEvent("SafeBrowsing_PageBookmarksList_Clicked");
            }

            @Override
            public void onSelectionChanged(boolean hasSelected) {
                // The Delete label is formatted with the current selection size; for example,
                // three checked rows format string fq with 3 and make Delete clickable. With no
                // selection it goes back to 0 and becomes unclickable.
                if (hasSelected) {
                    int count = adapter.getSelected().size();
                    String localizedString = String.format(getResources().
                            getString(com.drabevik.max.security.pro.R.string.fq), count);
                    deleteButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.dl));
                    deleteButton.setText(localizedString);
                    deleteButton.setClickable(true);
                } else {
                    deleteButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.db));
                    String localizedString = String.format(getResources().
                            getString(com.drabevik.max.security.pro.R.string.fq), 0);
                    deleteButton.setText(localizedString);
                    deleteButton.setClickable(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 2 from the add screen means a bookmark was saved, so the list is
        // reloaded.
        if (requestCode == 1) {
            if (resultCode == 2 && adapter != null) {
                adapter.reload(new BookmarkAdapter.OnLoadListener() {
                    @Override
                    public void onLoaded() {
                        List<BookmarkItem> list = adapter.getBookmarks();
                        if (!list.isEmpty()) {
                            // The visibility check is posted to the list view so it runs on the
                            // main thread after the reload. isShown is false only if the list was
                            // hidden as empty, and in that case the empty view is swapped out and
                            // Edit is enabled.
                            bookmarkList.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bookmarkList.isShown()) {
                                        emptyView.setVisibility(View.INVISIBLE);
                                        bookmarkList.setVisibility(View.VISIBLE);
                                        editButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.dl));
                                        editButton.setClickable(true);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } else if (requestCode == 3) {
            // Result 4 is what the edit screen sets after a save. Passing null to reload means
            // there is no follow-up work.
            if (resultCode == 4) {
                adapter.reload(null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.security.pro.R.layout.ax);
        // Clearing the window background removes one layer of drawing; the layout is expected to
        // paint its own background.
        getWindow().setBackgroundDrawable(null);
        initViews();

        Analytics.logEvent("SafeBrowsing_PageBookmarksList_Viewed");
    }
}
