package com.bridazo.test.module.appmanagement;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.AlertManager;
import com.drabevik.max.security.pro.DeleteConfirmDialog;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The files on external storage above the size threshold, largest first; the ticked ones are
 * deleted after a confirmation and the done page tells how much that freed.
 */
public class BigFilesActivity extends HSAppCompatActivity {
    static final long MIN_SIZE = 10 * 1024 * 1024;

    private final List<File> files = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;
    private Button delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.f8);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = findViewById(R.id.screen_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                delete.setEnabled(list.getCheckedItemCount() > 0);
            }
        });
        delete = findViewById(R.id.screen_action);
        delete.setText(R.string.delete_confirm_delete);
        delete.setEnabled(false);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<File> ticked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        ticked.add(files.get(i));
                    }
                }
                DeleteConfirmDialog dialog = new DeleteConfirmDialog(BigFilesActivity.this, ticked);
                dialog.setOnConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteFiles(ticked);
                    }
                });
                showDialog(dialog);
            }
        });
        ((TextView) findViewById(R.id.screen_text)).setText(R.string.big_files_scanning);

        // The scan starts at once with storage access, else once it is granted. Refusing closes the screen.
        AlertManager.getInstance().requestAccess(new Runnable() {
            @Override
            public void run() {
                startScanning();
            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, true, getString(R.string.f8), getString(R.string.big_files_access, getString(R.string.db)), "BigFiles");
    }

    private void startScanning() {
        final Handler mainHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<>();
                collect(Environment.getExternalStorageDirectory(), found);
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.length(), a.length());
                    }
                });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(found);
                    }
                });
            }
        }).start();
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                collect(file, into);
            } else if (file.length() > MIN_SIZE) {
                into.add(file);
            }
        }
    }

    private void show(List<File> found) {
        files.addAll(found);
        for (File file : files) {
            rows.add(file.getName() + "\n" + Formatter.formatShortFileSize(this, file.length()) + "  " + file.getParent());
        }
        adapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.screen_text)).setText(files.isEmpty() ? R.string.big_files_empty : R.string.big_files_text);
        delete.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void deleteFiles(List<File> ticked) {
        long freed = 0;
        for (File file : ticked) {
            long size = file.length();
            if (file.delete()) {
                freed += size;
            }
        }
        DoneActivityLauncher.launch(this, "BigFiles", getString(R.string.f8), getString(R.string.big_files_done),
                getString(R.string.junk_clean_done_subtitle, Formatter.formatShortFileSize(this, freed)));
        finish();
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
