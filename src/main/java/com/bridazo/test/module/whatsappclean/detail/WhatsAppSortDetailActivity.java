package com.bridazo.test.module.whatsappclean.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.whatsappclean.WhatsAppViewPictureActivity;
import com.drabevik.max.security.pro.BaseRecyclerItem;
import com.drabevik.max.security.pro.ByteSizeFormatter;
import com.drabevik.max.security.pro.ItemAdapter;
import com.drabevik.max.security.pro.JunkFileUtils;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RecycleBinManager;
import com.drabevik.max.security.pro.RecycleBinUtils;
import com.drabevik.max.security.pro.SelectAllHeaderItem;
import com.drabevik.max.security.pro.WhatsAppJunkManager;
import com.drabevik.max.security.pro.WhatsAppMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One kind of WhatsApp media (the extra WHATS_APP_JUNK_TYPE), grouped by age: this week, this
 * month, this year and older, three files a row. The selected files are deleted into the recycle
 * bin.
 */
public class WhatsAppSortDetailActivity extends HSAppCompatActivity {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long[] GROUP_AGES = {7 * DAY, 30 * DAY, 365 * DAY, Long.MAX_VALUE};

    private final Set<File> selectedFiles = new LinkedHashSet<>();
    private String junkType;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private Button deleteButton;

    @Override
    public int getThemeResId() {
        return R.style.whatsapp_sort_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsapp_sort_detail);
        junkType = getIntent().getStringExtra("WHATS_APP_JUNK_TYPE");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleOf(junkType));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.whatsapp_sort_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = (TextView) findViewById(R.id.whatsapp_sort_empty);
        deleteButton = (Button) findViewById(R.id.whatsapp_sort_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        refreshList();
    }

    public void selectFile(File file) {
        selectedFiles.add(file);
        updateDeleteButton();
    }

    public void deselectFile(File file) {
        selectedFiles.remove(file);
        updateDeleteButton();
    }

    private List<File> filesOfType() {
        WhatsAppJunkManager manager = WhatsAppJunkManager.getInstance();
        if ("WHATS_APP_JUNK_VIDEO".equals(junkType)) {
            return manager.getVideos();
        } else if ("WHATS_APP_JUNK_VOICE".equals(junkType)) {
            return manager.getVoices();
        } else if ("WHATS_APP_JUNK_AUDIO".equals(junkType)) {
            return manager.getAudios();
        } else if ("WHATS_APP_JUNK_DOCUMENT".equals(junkType)) {
            return manager.getDocuments();
        }
        return manager.getImages();
    }

    private int titleOf(String type) {
        if ("WHATS_APP_JUNK_VIDEO".equals(type)) {
            return R.string.whatsapp_videos;
        } else if ("WHATS_APP_JUNK_VOICE".equals(type)) {
            return R.string.whatsapp_voices;
        } else if ("WHATS_APP_JUNK_AUDIO".equals(type)) {
            return R.string.whatsapp_audios;
        } else if ("WHATS_APP_JUNK_DOCUMENT".equals(type)) {
            return R.string.whatsapp_documents;
        }
        return R.string.whatsapp_images;
    }

    /** Headers of the age groups that hold files, each followed by its rows of up to three files. */
    private void refreshList() {
        selectedFiles.clear();
        updateDeleteButton();
        List<List<File>> groups = new ArrayList<>();
        for (int i = 0; i < GROUP_AGES.length; i++) {
            groups.add(new ArrayList<File>());
        }
        long now = System.currentTimeMillis();
        for (File file : filesOfType()) {
            long age = now - file.lastModified();
            int group = 0;
            while (age > GROUP_AGES[group]) {
                group++;
            }
            groups.get(group).add(file);
        }
        List<BaseRecyclerItem> items = new ArrayList<>();
        WhatsAppMediaItem.MediaClickListener clickListener = new WhatsAppMediaItem.MediaClickListener() {
            @Override
            public void onFileClick(File file, String type) {
                openFile(file, type);
            }
        };
        for (int g = 0; g < groups.size(); g++) {
            List<File> files = groups.get(g);
            if (files.isEmpty()) {
                continue;
            }
            String subtitle = getResources().getQuantityString(R.plurals.whatsapp_group_files, files.size(), files.size(),
                    new ByteSizeFormatter(JunkFileUtils.getTotalSize(files)).displayText);
            SelectAllHeaderItem header = new SelectAllHeaderItem(g + 1, subtitle);
            for (int start = 0; start < files.size(); start += 3) {
                WhatsAppMediaItem row = new WhatsAppMediaItem(this, new ArrayList<>(files.subList(start, Math.min(start + 3, files.size()))), junkType);
                row.setAdapter(header);
                row.setListener(clickListener);
                row.setPresenter(header);
                header.addItem(row);
            }
            items.add(header);
        }
        recyclerView.setAdapter(new ItemAdapter<>(items));
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateDeleteButton() {
        deleteButton.setEnabled(!selectedFiles.isEmpty());
        deleteButton.setText(getString(R.string.whatsapp_sort_delete, selectedFiles.size()));
    }

    private void openFile(File file, String type) {
        if ("WHATS_APP_JUNK_IMAGE".equals(type)) {
            Intent intent = new Intent(this, WhatsAppViewPictureActivity.class);
            intent.putExtra("PICTURE_PATH", file.getPath());
            startActivity(intent);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), RecycleBinUtils.getMimeType(file));
            startActivity(intent);
        } catch (Exception e) {
            // No app opens this kind of file: the tap does nothing.
        }
    }

    /** Moves the selected files into the recycle bin and drops them from the scan result. */
    private void deleteSelected() {
        int moved = 0;
        List<File> files = filesOfType();
        for (File file : new ArrayList<>(selectedFiles)) {
            if (RecycleBinManager.getInstance().moveToBin(file, junkType)) {
                files.remove(file);
                moved++;
            }
        }
        WhatsAppJunkManager.getInstance().setChanged(true);
        Toast.makeText(this, getResources().getQuantityString(R.plurals.whatsapp_moved_to_bin, moved, moved), Toast.LENGTH_SHORT).show();
        refreshList();
    }
}
