package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.drabevik.max.security.pro.Analytics2;
import com.drabevik.max.security.pro.R;

/**
 * The app lock's set-up guide, opened while app lock is not set up. Its button sets app lock up,
 * switches it on and goes on to the app lock's home.
 */
public class GuideAppProtectedActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_lock_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.screen_text)).setText(R.string.app_lock_guide_text);
        final String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        Analytics2.logEvent("AppLock_Guide_Viewed", "Entrance", String.valueOf(entrance));

        Button button = findViewById(R.id.screen_action);
        button.setText(R.string.app_lock_guide_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockProvider.setAppLockSetUp(true);
                AppLockProvider.setAppLockEnabled(true);
                Analytics2.logEvent("AppLock_Guide_Protect_Clicked", "Entrance", String.valueOf(entrance));
                startActivity(new Intent(GuideAppProtectedActivity.this, AppLockHomeActivity.class));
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
