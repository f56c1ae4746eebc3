package com.bridazo.test.module.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.drabevik.max.security.pro.FileGroup;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxFileGridAdapter;
import com.drabevik.max.security.pro.SafeBoxManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every file of one folder, for picking more than the folder row of SafeBoxAddPrivateActivity
 * shows. It comes in with the folder's bundle and returns it, the positions now picked in place
 * of the ones it came with.
 */
public class SafeBoxMoreFromAddActivity extends SafeBoxWithLockActivity {
    private SafeBoxFileGridAdapter adapter;
    private List<FileInfo> files = new ArrayList<>();
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_);
        bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        if (bundle == null) {
            finish();
            return;
        }
        String folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(folderName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<FileGroup> groups = "Video".equals(getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE"))
                ? SafeBoxManager.getInstance().getVideos() : SafeBoxManager.getInstance().getPhotos();
        int folderPosition = bundle.getInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION", -1);
        if (folderPosition >= 0 && folderPosition < groups.size()) {
            files = groups.get(folderPosition).files;
        }
        adapter = new SafeBoxFileGridAdapter(this);
        adapter.setSelectionMode(true);
        adapter.setItems(files);
        List<FileInfo> selected = new ArrayList<>();
        ArrayList<Integer> positions = bundle.getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST");
        if (positions != null) {
            for (int position : positions) {
                if (position >= 0 && position < files.size()) {
                    selected.add(files.get(position));
                }
            }
        }
        adapter.setSelectedItems(selected);
        findViewById(R.id.apt).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.ax9);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ax8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> picked = new ArrayList<>();
                for (FileInfo info : adapter.getSelectedItems()) {
                    picked.add(files.indexOf(info));
                }
                bundle.putIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST", picked);
                setResult(RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle));
                finish();
            }
        });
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
