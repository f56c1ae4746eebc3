/*
 * Lets the user enter a bookmark title and URL and saves them to SafeBrowsingDatabase. The save
 * button stays unclickable and greyed until both fields hold text, which one TextWatcher shared by
 * both fields checks. A tap builds a BookmarkItem from the fields and writes it on a new
 * background thread. It then posts back to the main looper to return result code 2 and close the
 * activity.
 */
package com.bridazo.test.module.safebrowsing.bookmark;

import android.graphics.drawable.Drawable;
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

public class SafeBrowsingAddBookmarkActivity extends SafeBrowsingBaseActivity {

    private EditText titleEdit;
    private EditText urlEdit;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.security.pro.R.layout.ak);
        getWindow().setBackgroundDrawable(null);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.r2));
        toolbar.setTitle(getString(com.drabevik.max.security.pro.R.string.aj));
        Drawable cleanIcon = VectorDrawableCompat.create(getResources(), com.drabevik.max.security.pro.R.drawable.j6,
                null);
        toolbar.setNavigationIcon(cleanIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleEdit = (EditText) findViewById(com.drabevik.max.security.pro.R.id.c0);
        urlEdit = (EditText) findViewById(com.drabevik.max.security.pro.R.id.c1);
        saveButton = (TextView) findViewById(com.drabevik.max.security.pro.R.id.bz);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, so the saved values are whatever is on screen
                // when the button is pressed.
                String title = titleEdit.getText().toString();
                String url = urlEdit.getText().toString();
                final BookmarkItem bookmark = new BookmarkItem();
                bookmark.title = title;
                bookmark.url = url;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SafeBrowsingDatabase.getInstance().addBookmark(bookmark);
                        // setResult and finish are posted to the main looper so they run on the UI
                        // thread, and only after addBookmark has returned.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Result code 2 is set only on this save path; leaving through the
                                // toolbar icon finishes without setting it.
                                setResult(2);
                                finish();
                            }
                        });
                    }
                });
                thread.start();
            }
        });

        // Must come after setOnClickListener, which makes the view clickable again. The watcher
        // runs only on text changes, so this line sets the starting state for the empty fields.
        saveButton.setClickable(false);

        TextWatcher editWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are rechecked whichever one changed. isEmpty does not trim, so a
                // title of a single space plus any URL still enables saving.
                if (urlEdit.getText().toString().isEmpty() || titleEdit.getText().toString().isEmpty()) {
                    saveButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.fo));
                    saveButton.setClickable(false);
                } else {
                    saveButton.setTextColor(getResources().getColor(com.drabevik.max.security.pro.R.color.r2));
                    saveButton.setClickable(true);
                }
            }
        };
        urlEdit.addTextChangedListener(editWatcher);
        titleEdit.addTextChangedListener(editWatcher);
    }
}
