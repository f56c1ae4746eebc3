package com.bridazo.test.module.datamonitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.DataMonitorStats;
import com.drabevik.max.security.pro.R;

/**
 * This month's mobile data against the plan; the plan can be changed through the guide.
 */
public class DataMonitorMainActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netlock_data_monitor_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.netlock_data_monitor);
        setSupportActionBar(toolbar);
        findViewById(R.id.netlock_data_plan_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DataMonitorMainActivity.this, DataMonitorGuideActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        long usage = DataMonitorStats.getMonthUsage();
        ((TextView) findViewById(R.id.netlock_data_used)).setText(getString(R.string.netlock_data_used,
                Formatter.formatFileSize(this, usage), Formatter.formatFileSize(this, DataMonitorStats.getDataPlan())));
        ((ProgressBar) findViewById(R.id.netlock_data_progress)).setProgress(Math.min(100, DataMonitorStats.getUsedPercent()));
    }
}
