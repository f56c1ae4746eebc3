/*
 * A settings screen with one switch that turns the notifications on or off, stored through
 * NotificationSwitchPrefs. Tapping the row flips the switch, logs only when it is turned off, and
 * saves the new state. onResume reloads the switch from the stored value, so it reflects changes
 * made elsewhere. The category label gets an extra suffix string when the SecurityReport feature
 * switch is off.
 */
package com.bridazo.test.module.security.securityreport;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.NotificationSwitchPrefs;
import com.drabevik.max.security.pro.FeatureSwitch;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.HSAppCompatActivity;

public class SecurityReportSettingActivity extends HSAppCompatActivity {

    private SwitchCompat settingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dz);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(getString(R.string.afd));
        Drawable navigateDrawable = VectorDrawableCompat.create(getResources(), R.drawable.j6, null);
        // The navigation icon is tinted in the same colour as the title.
        navigateDrawable.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigateDrawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingSwitch = (SwitchCompat) findViewById(R.id.b_5);
        findViewById(R.id.aw9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped first and then read back, so both the log check and the
                // saved value use the new state.
                settingSwitch.setChecked(!settingSwitch.isChecked());
                if (!settingSwitch.isChecked()) {
                    Analytics.logEvent("SecurityReport_Setting_Off_Clicked");
                }
                NotificationSwitchPrefs.setNotificationEnabled(settingSwitch.isChecked());
            }
        });

        // The feature switch decides only the label text; the toggle behaves the same either way.
        String notificalionCategoryStr = FeatureSwitch.isOn("SecurityReport") ?
                getString(R.string.ak7) : getString(R.string.ak7) + " " + getString(R.string.km);
        ((TextView) findViewById(R.id.ah1)).setText(notificalionCategoryStr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncing here rather than only in onCreate picks up changes made while the screen was in
        // the background.
        settingSwitch.setChecked(NotificationSwitchPrefs.isNotificationEnabled());
    }
}
