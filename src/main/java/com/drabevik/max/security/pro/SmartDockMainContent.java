package com.drabevik.max.security.pro;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.smartdock.setting.SmartDockSettingActivity;

/**
 * A card that offers the smart dock's settings while both of its docks are switched off.
 */
public class SmartDockMainContent implements ContentCreatorWithArg {

    @Override
    public String getContentType() {
        return "SmartDock";
    }

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(ApiLevelChecker.isSmartDockSupported() && !SmartDockSettings.isSmartDockNotificationEnabled()
                && !SmartDockSettings.isSmartDockPopupEnabled());
    }

    @Override
    public ContentWithArg createContent(String arg) {
        return new ContentWithArg() {
            @Override
            public View getContentView(final ContentCardHost host) {
                View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.netlock_smart_locker_card, null);
                ((TextView) view.findViewById(R.id.netlock_card_title)).setText(R.string.a3y);
                ((TextView) view.findViewById(R.id.netlock_card_message)).setText(R.string.netlock_dock_card_message);
                Button button = (Button) view.findViewById(R.id.netlock_smart_locker_enable);
                button.setText(R.string.netlock_turn_on);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.onContentClick(getContentType());
                        HSApplication.c().startActivity(new Intent(HSApplication.c(), SmartDockSettingActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                return view;
            }

            @Override
            public void release() {
            }
        };
    }
}
