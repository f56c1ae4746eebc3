package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.R;

/**
 * The app lock's set-up guide, opened while app lock is not set up. It asks for a PIN twice; when
 * both match it keeps the PIN, sets app lock up, switches it on and goes on to the app lock's home.
 */
public class GuideAppProtectedActivity extends HSAppCompatActivity {
    private String firstPIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_pin_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_lock_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final TextView text = findViewById(R.id.app_lock_pin_text);
        text.setText(R.string.app_lock_guide_text);
        final String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        Analytics.logEvent("AppLock_Guide_Viewed", "Entrance", String.valueOf(entrance));

        final PINIndicatorView indicator = findViewById(R.id.app_lock_pin_indicator);
        ((PINKeyboardView) findViewById(R.id.app_lock_pin_keyboard)).typeInto(indicator);
        indicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                indicator.clearDigits();
                if (firstPIN == null) {
                    firstPIN = pin;
                    text.setText(R.string.app_lock_guide_confirm);
                } else if (pin.equals(firstPIN)) {
                    AppLockProvider.setPIN(pin);
                    AppLockProvider.setAppLockSetUp(true);
                    AppLockProvider.setAppLockEnabled(true);
                    Analytics.logEvent("AppLock_Guide_Protect_Clicked", "Entrance", String.valueOf(entrance));
                    startActivity(new Intent(GuideAppProtectedActivity.this, AppLockHomeActivity.class));
                    finish();
                } else {
                    firstPIN = null;
                    text.setText(R.string.app_lock_guide_mismatch);
                    indicator.showState(3);
                }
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
