package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabevik.max.security.pro.OnClickEventListener;
import com.drabevik.max.security.pro.R;

/**
 * The vital notifications' setting: notification access, which opens in the system settings.
 */
public class VitalNotificationSettingView extends LinearLayout {
    private OnClickEventListener listener;

    public VitalNotificationSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.netlock_vital_access).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        findViewById(R.id.netlock_vital_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOutsideClicked();
                }
            }
        });
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }
}
