/*
 * Settings screen with one switch that mirrors the stored protection switch. Turning it on stores
 * enabled. Turning it off stores disabled and also calls extendProtectionPeriod with zero. The b_1
 * row only flips the switch, so every stored change goes through the switch's listener. The home
 * button acts as back.
 */
package com.bridazo.test.module.webprotectionforppp;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.WebProtectionPrefs;
import com.bridazo.test.HSAppCompatActivity;

public class WebProtectionSettingActivity extends HSAppCompatActivity {

    @Override
    protected void applyToolbarColor() {
        // Same status bar treatment as the status screen: from KitKat on, the bar is made
        // translucent and ax1 is padded by its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.ax1).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eg);
        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final SwitchCompat switchView = findViewById(R.id.atn);
        // The initial state is set before the listener is attached, so opening the screen writes
        // nothing to the preferences.
        switchView.setChecked(WebProtectionPrefs.isSwitchOn());
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every switch change writes the stored switch, whether it comes from a direct tap
                // or from the row click below.
                if (isChecked) {
                    WebProtectionPrefs.setSwitchEnabled(true);
                } else {
                    WebProtectionPrefs.setSwitchEnabled(false);
                    WebProtectionPrefs.extendProtectionPeriod(0L);
                }
            }
        });
        findViewById(R.id.b_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip always changes the state, so the listener fires and stores the new
                // value. The check then reads the new state and logs only when protection was just
                // turned off.
                switchView.setChecked(!switchView.isChecked());
                if (!switchView.isChecked()) {
                    Analytics.logEvent("WebProtection_TurnOff_Btn_Clicked");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
