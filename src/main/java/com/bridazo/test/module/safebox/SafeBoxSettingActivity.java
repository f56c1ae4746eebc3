package com.bridazo.test.module.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxPushPrefs;

/**
 * Vault settings: set or change the password, hide the pattern line while unlocking, and the
 * reminder about new photos.
 */
public class SafeBoxSettingActivity extends SafeBoxWithLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_box_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.safe_box_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.safe_box_setting_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SafeBoxSettingActivity.this, SafeBoxPasswordSetActivity.class), 910);
            }
        });
        SwitchCompat unlockLine = findViewById(R.id.safe_box_setting_unlock_line);
        unlockLine.setChecked(SafeBoxManager.getInstance().isUnlockLineHidden());
        unlockLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SafeBoxManager.getInstance().setUnlockLineHidden(isChecked);
            }
        });
        SwitchCompat reminder = findViewById(R.id.safe_box_setting_reminder);
        reminder.setChecked(SafeBoxPushPrefs.isReminderEnabled());
        reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SafeBoxPushPrefs.setReminderEnabled(isChecked);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 910 && resultCode == RESULT_OK) {
            // The user has just entered the new password twice: the visit stays unlocked.
            unlocked = true;
            Toast.makeText(this, R.string.safe_box_password_saved, Toast.LENGTH_SHORT).show();
        }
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
