/*
 * Edits one bookmark whose id arrives in the EDIT_BOOKMARK_ID extra. A non-zero id causes the
 * stored title and URL to be loaded on a worker thread and filled into the two fields. Save is
 * clickable only while both fields are non-empty. Saving writes the entered values under the same
 * id on a worker thread, then sets result 4 and finishes, which tells the list screen to reload.
 */
package com.bridazo.test.module.safebrowsing.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.ads.R;
import com.drabevik.max.security.pro.BookmarkItem;
import com.drabevik.max.security.pro.SafeBrowsingDatabase;
import com.bridazo.test.module.safebrowsing.SafeBrowsingBaseActivity;

public class SafeBrowsingEditBookmarkActivity extends SafeBrowsingBaseActivity {

    private EditText titleEdit;
    private EditText urlEdit;
    private TextView saveButton;

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.r2));
        toolbar.setTitle(getString(com.drabevik.max.security.pro.R.string.fr));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), com.drabevik.max.security.pro.R.drawable.j6, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleEdit = findViewById(com.drabevik.max.security.pro.R.id.z2);
        urlEdit = findViewById(com.drabevik.max.security.pro.R.id.z3);
        saveButton = findViewById(com.drabevik.max.security.pro.R.id.z1);

        Intent intent = getIntent();
        // An id of 0 is treated as "no bookmark given", so no fields are prefilled.
        final int bookmarkId = intent.getIntExtra("EDIT_BOOKMARK_ID", 0);

        if (bookmarkId != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BookmarkItem bookmark = SafeBrowsingDatabase.getInstance().
                            getBookmark(bookmarkId);
                    new Handler(SafeBrowsingEditBookmarkActivity.this.getMainLooper()).
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // If no bookmark matches the id, the fields stay empty.
                                    // Filling them fires the text watcher, which turns Save on
                                    // once both fields hold text.
                                    if (bookmark != null) {
                                        titleEdit.setText(bookmark.title);
                                        urlEdit.setText(bookmark.url);
                                    }
                                }
                            });
                }
            }).start();
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title = titleEdit.getText().toString();
                final String url = urlEdit.getText().toString();

                // A fresh BookmarkItem carries only the title and URL; the id is passed separately
                // to updateBookmark.
                final BookmarkItem bookmark = new BookmarkItem();
                bookmark.title = title;
                bookmark.url = url;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The write happens off the main thread. setResult and finish are posted
                        // back to the main looper only after it returns, so the list screen
                        // reloads data that is already saved.
                        SafeBrowsingDatabase.getInstance().updateBookmark(bookmark, bookmarkId);
                        new Handler(SafeBrowsingEditBookmarkActivity.this.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setResult(4);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        });

        // This must come after setOnClickListener, because attaching a click listener makes a view
        // clickable again. Save starts disabled until the watcher sees text in both fields.
        saveButton.setClickable(false);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are checked on every change, whichever one fired. For example, a
                // title with an empty URL leaves Save in the fo color and unclickable.
                if (!urlEdit.getText().toString().isEmpty() && !titleEdit.getText().toString().
                        isEmpty()) {
                    saveButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.r2));
                    saveButton.setClickable(true);
                } else {
                    saveButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.fo));
                    saveButton.setClickable(false);
                }
            }
        };
        // One watcher is shared by both fields, since its rule depends on both values.
        urlEdit.addTextChangedListener(watcher);
        titleEdit.addTextChangedListener(watcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.security.pro.R.layout.bk);
        getWindow().setBackgroundDrawable(null);
        initViews();
    }
}
