package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import com.drabevik.max.security.pro.OnClickEventListener;
import com.drabevik.max.security.pro.R;

/**
 * The notification access guide as a screen of its own.
 */
public class VitalNotificationGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VitalNotificationGuideView guideView = (VitalNotificationGuideView) LayoutInflater.from(this).inflate(R.layout.pf, null);
        setContentView(guideView);
        guideView.setOnClickEventListener(new OnClickEventListener() {
            @Override
            public void onCloseClicked() {
                finish();
            }

            @Override
            public void onSettingClicked() {
            }

            @Override
            public void onItemClicked() {
            }

            @Override
            public void onOutsideClicked() {
                finish();
            }
        });
    }
}
