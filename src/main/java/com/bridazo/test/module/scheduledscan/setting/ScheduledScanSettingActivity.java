package com.bridazo.test.module.scheduledscan.setting;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ScanPreferences;

/** The scheduled scan period: off, every day, every week or every month. */
public class ScheduledScanSettingActivity extends HSAppCompatActivity {

    private static final int[] PERIOD_BUTTONS = {R.id.scheduled_scan_off, R.id.scheduled_scan_daily,
            R.id.scheduled_scan_weekly, R.id.scheduled_scan_monthly};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduled_scan_setting);
        RadioGroup periods = (RadioGroup) findViewById(R.id.scheduled_scan_periods);
        periods.check(PERIOD_BUTTONS[ScanPreferences.getScanMode()]);
        periods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int period = 0; period < PERIOD_BUTTONS.length; period++) {
                    if (PERIOD_BUTTONS[period] == checkedId) {
                        ScanPreferences.setScanMode(period);
                    }
                }
            }
        });
    }
}
