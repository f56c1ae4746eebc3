package com.bridazo.test.module.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.security.pro.FileGroup;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxUtils;

import java.util.List;

/**
 * The old-style vault home: the hidden photo and video counts, each opening its hidden list, and
 * one add entry per type that opens the folder picker (SafeBoxAddPrivateActivity).
 */
public class SafeBoxHomeActivity extends SafeBoxWithLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_box_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.aa8);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileType = v.getId() == R.id.safe_box_home_photos || v.getId() == R.id.safe_box_home_add_photos ? "Photo" : "Video";
                if (v.getId() == R.id.safe_box_home_photos || v.getId() == R.id.safe_box_home_videos) {
                    startActivity(new Intent(SafeBoxHomeActivity.this, SafeBoxHiddenFilesActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType));
                } else {
                    startActivityForResult(new Intent(SafeBoxHomeActivity.this, SafeBoxAddPrivateActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                            .putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME")), 905);
                }
            }
        };
        findViewById(R.id.safe_box_home_photos).setOnClickListener(listener);
        findViewById(R.id.safe_box_home_videos).setOnClickListener(listener);
        findViewById(R.id.safe_box_home_add_photos).setOnClickListener(listener);
        findViewById(R.id.safe_box_home_add_videos).setOnClickListener(listener);
        SafeBoxUtils.markHomePageVisited(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showCount(R.id.safe_box_home_photos, R.string.ab9, SafeBoxManager.getInstance().loadHiddenPhotos());
        showCount(R.id.safe_box_home_videos, R.string.ab_, SafeBoxManager.getInstance().loadHiddenVideos());
    }

    private void showCount(int viewId, int titleId, List<FileGroup> groups) {
        int count = 0;
        for (FileGroup group : groups) {
            count += group.files.size();
        }
        if (count > 0) {
            SafeBoxUtils.setHasHiddenFilesBefore(this);
        }
        ((TextView) findViewById(viewId)).setText(getString(titleId) + " (" + count + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.r, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.ahm:
                startActivity(new Intent(this, SafeBoxSettingActivity.class));
                return true;
            case R.id.ahk:
                startActivity(new Intent(this, SafeBoxHelpActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
