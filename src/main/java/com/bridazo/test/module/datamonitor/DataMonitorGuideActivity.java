package com.bridazo.test.module.datamonitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.DataMonitorStats;
import com.drabevik.max.security.pro.R;

/**
 * Asks for the monthly data plan in MB, stores it and opens the monitor.
 */
public class DataMonitorGuideActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netlock_data_monitor_guide);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.netlock_data_monitor);
        setSupportActionBar(toolbar);
        final EditText planInput = (EditText) findViewById(R.id.netlock_data_plan_input);
        findViewById(R.id.netlock_data_plan_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = planInput.getText().toString().trim();
                if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text) || Long.parseLong(text) <= 0) {
                    planInput.setError(getString(R.string.netlock_data_plan));
                    return;
                }
                DataMonitorStats.setDataPlan(Long.parseLong(text) * 1000 * 1000);
                startActivity(new Intent(DataMonitorGuideActivity.this, DataMonitorMainActivity.class));
                finish();
            }
        });
    }
}
