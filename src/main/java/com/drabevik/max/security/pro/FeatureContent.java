package com.drabevik.max.security.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.ihs.app.framework.HSApplication;

/**
 * A recommendation card of one optimiser for the lock screen and the app lock: its message and a
 * button; the button opens the optimiser's page on the main screen once the phone is unlocked.
 */
class FeatureContent implements ContentCard, ContentWithArg {
    private final String type;
    private final CharSequence message;
    private final int buttonRes;
    private final String jumpValue;

    FeatureContent(String type, CharSequence message, int buttonRes, String jumpValue) {
        this.type = type;
        this.message = message;
        this.buttonRes = buttonRes;
        this.jumpValue = jumpValue;
    }

    @Override
    public String getContentType() {
        return type;
    }

    @Override
    public View getContentView(final ContentCardHost host) {
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "SmartLock_" + type});
        View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.p2, null);
        ((TextView) view.findViewById(R.id.r_)).setText(message);
        Button button = (Button) view.findViewById(R.id.qz);
        button.setText(buttonRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", "SmartLock_" + type});
                UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent(jumpValue));
                host.onContentClick(type);
            }
        });
        return view;
    }

    @Override
    public View getAppLockContentView(ContentCardHost host) {
        return getContentView(host);
    }

    @Override
    public void onContentShown() {
    }

    @Override
    public void onContentHidden() {
    }

    @Override
    public void release() {
    }
}
