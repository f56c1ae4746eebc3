package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import com.drabevik.max.security.pro.OnClickEventListener;
import com.drabevik.max.security.pro.R;

/**
 * The vital notifications as a screen of their own, for devices where the lock screen can't show
 * them as an overlay.
 */
public class VitalNotificationActivity extends AppCompatActivity {
    private VitalNotificationListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (VitalNotificationListView) LayoutInflater.from(this).inflate(R.layout.pg, null);
        setContentView(listView);
        listView.setOnClickEventListener(new OnClickEventListener() {
            @Override
            public void onCloseClicked() {
                finish();
            }

            @Override
            public void onSettingClicked() {
                VitalNotificationSettingView settingView = (VitalNotificationSettingView) LayoutInflater
                        .from(VitalNotificationActivity.this).inflate(R.layout.ph, null);
                settingView.setOnClickEventListener(this);
                setContentView(settingView);
            }

            @Override
            public void onItemClicked() {
                finish();
            }

            @Override
            public void onOutsideClicked() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        listView.release();
        super.onDestroy();
    }
}
