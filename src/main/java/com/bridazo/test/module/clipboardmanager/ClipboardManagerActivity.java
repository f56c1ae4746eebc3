package com.bridazo.test.module.clipboardmanager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.R;

/** What the clipboard holds, and a button that clears it. */
public class ClipboardManagerActivity extends HSAppCompatActivity {
    private ClipboardManager clipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.clipboard_manager_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        Button clear = findViewById(R.id.screen_action);
        clear.setText(R.string.clipboard_manager_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 28) {
                    clipboard.clearPrimaryClip();
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                }
                showClip();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showClip();
    }

    private void showClip() {
        ClipData clip = clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(this);
        ((TextView) findViewById(R.id.screen_text)).setText(text == null || text.length() == 0 ? getString(R.string.clipboard_manager_empty) : text);
        findViewById(R.id.screen_action).setEnabled(clip != null);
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
