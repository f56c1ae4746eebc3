package com.drabevik.max.security.pro;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.module.security.recommendrule.SecurityUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.ihs.app.framework.HSApplication;

/**
 * The lock screen card that asks for a security scan. Its click opens the scan once the user
 * unlocks, and notifies the screen's click URI so that the screen closes.
 */
public class PlacementHandler implements ContentWithArg {
    private final String clickUri;

    public PlacementHandler(String clickUri) {
        this.clickUri = clickUri;
    }

    @Override
    public View getContentView(final ContentCardHost host) {
        Analytics.logEvent("Content_Viewed", "Placement_Content", "SmartLock_Security");
        PrefsHelper.getInstance(HSApplication.c(), "optimizer_security_content")
                .putLong("PREF_KEY_SECURITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
        View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.lock_security_card, null);
        view.findViewById(R.id.lock_security_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Content_Clicked", "Placement_Content", "SmartLock_Security");
                UserPresentPlacementProvider.setDynamicContent(new SecurityUserPresentDynamicContent());
                host.onContentClick("Security");
                HSApplication.c().getContentResolver().notifyChange(Uri.parse(clickUri), null);
            }
        });
        return view;
    }

    @Override
    public void release() {
    }
}
