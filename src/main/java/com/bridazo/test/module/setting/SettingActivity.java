package com.bridazo.test.module.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.FeatureSectionManager;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SettingAdapter;

/**
 * The drawer's Settings: every feature-settings section the application registered, each title
 * followed by the rows shown on this device. The list is rebuilt whenever the screen shows, so
 * rows read their switches afresh.
 */
public class SettingActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_setting_activity);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(R.string.alb);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        RecyclerView list = (RecyclerView) findViewById(R.id.main_setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SettingAdapter(this, FeatureSectionManager.getInstance().getSections()));
    }
}
