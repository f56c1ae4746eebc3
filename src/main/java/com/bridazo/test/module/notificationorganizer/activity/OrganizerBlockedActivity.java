package com.bridazo.test.module.notificationorganizer.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.R;

import java.util.ArrayList;
import java.util.List;

/** The notifications that the organizer blocked, newest first, and a button that clears them. */
public class OrganizerBlockedActivity extends HSAppCompatActivity {
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    protected Uri getNotificationsUri() {
        return BlockedNotificationProvider.getOrganizerUri(this);
    }

    protected int getTitleRes() {
        return R.string.organizer_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleRes());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Analytics.logEvent("NotiOrganizer_BlockedPage_Viewed", "Origin", String.valueOf(getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME")),
                "FromNotification", String.valueOf(getIntent().getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false)));

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.screen_list)).setAdapter(adapter);
        Button clear = findViewById(R.id.screen_action);
        clear.setText(R.string.blocked_notifications_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContentResolver().delete(getNotificationsUri(), null, null);
                load();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        rows.clear();
        try (Cursor cursor = getContentResolver().query(getNotificationsUri(), null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                rows.add(cursor.getString(cursor.getColumnIndex(BlockedNotificationProvider.COLUMN_TITLE)) + "\n"
                        + cursor.getString(cursor.getColumnIndex(BlockedNotificationProvider.COLUMN_TEXT)));
            }
        }
        adapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.screen_text)).setText(getString(R.string.blocked_notifications_count, rows.size()));
        findViewById(R.id.screen_action).setEnabled(!rows.isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
