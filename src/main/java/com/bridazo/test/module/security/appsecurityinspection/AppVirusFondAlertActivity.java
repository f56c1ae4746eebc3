/*
 * Shows an alert for one app flagged by the security engine, with the HSSecurityInfo passed in the
 * launching intent under "EXTRA_KEY_VIRUS_INFO". onCreate reads that info, binds it to the
 * VirusFoundView with the alert text and current theme, and attaches the listener.
 * onSaveInstanceState stores the same info under the same key, so onRestoreInstanceState can bind
 * the view again after recreation. The listener turns user choices into actions: ignore records
 * the package as ignored, and uninstall starts an AppUninstaller for that one package. Each choice
 * also logs a Security_AlertVirus_Clicked event with its own Operation value.
 */
package com.bridazo.test.module.security.appsecurityinspection;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppInfo;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.IgnoredAppRecorder;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ThemeUtils;
import com.drabevik.max.security.pro.AppUninstaller;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.view.VirusFoundView;

import java.util.ArrayList;
import java.util.List;

public class AppVirusFondAlertActivity extends ExternalAppCompatActivity {

    /**
     * Kept as a field so it can be saved across recreation and read by the listener callbacks when
     * the user acts.
     */
    private HSSecurityInfo securityInfo;

    @Override
    public int getThemeResId() {
        return R.style.jv;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Analytics.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_SYSTEM_BACK", "Type", "APP"});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate with the same animation for enter and exit, and onDismiss
        // repeats it on the way out.
        overridePendingTransition(R.anim.a9, R.anim.a9);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.p5);
        if (securityInfo == null) {
            securityInfo = getIntent().getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
            VirusFoundView virusFoundView = findViewById(R.id.ax2);
            virusFoundView.setSecurityInfo(securityInfo);
            virusFoundView.bindAlert(getString(R.string.apg), ThemeUtils.getCurrentTheme());
            bindViewListener(virusFoundView);
        }
        // Both events are logged whenever onCreate runs, including when the activity is recreated.
        Analytics.logEvent("SystemEvent_SecurityVirusAlert_Viewed", new String[]{"osversion", Build.VERSION.SDK_INT + ""});
        Analytics.logEvent("Security_InstallAppSuccessfully", new String[]{"Type", "VirusAlert"});
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After recreation the view is bound again from the saved bundle, replacing the binding
        // onCreate made from the intent.
        if (savedInstanceState != null) {
            securityInfo = savedInstanceState.getParcelable("EXTRA_KEY_VIRUS_INFO");
            VirusFoundView virusFoundView = findViewById(R.id.ax2);
            virusFoundView.setSecurityInfo(securityInfo);
            virusFoundView.bindAlert(getString(R.string.apg), ThemeUtils.getCurrentTheme());
            bindViewListener(virusFoundView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when no info was loaded, so a later restore reads null for this key.
        if (outState != null && securityInfo != null) {
            outState.putParcelable("EXTRA_KEY_VIRUS_INFO", securityInfo);
        }
    }

    /**
     * The callbacks read the securityInfo field at the moment of the click, so they use whichever
     * info was bound last.
     */
    private void bindViewListener(VirusFoundView virusFoundView) {
        virusFoundView.setViewListener(new VirusFoundView.ViewListener() {
            @Override
            public void onDismiss() {
                finish();
                overridePendingTransition(R.anim.a9, R.anim.a9);
            }

            @Override
            public void onCloseClicked() {
                Analytics.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation",
                        "APP_ALERT_CLOSE", "Type", "APP"});
            }

            @Override
            public void onIgnoreClicked() {
                // The provider entry is added only for a non-empty package name, while
                // IgnoredAppRecorder below is called in every case.
                if (!TextUtils.isEmpty(securityInfo.getPackageName())) {
                    SecurityProvider.addIgnoredApp(AppVirusFondAlertActivity.this, securityInfo.getPackageName());
                }
                IgnoredAppRecorder.recordIgnoredApp(securityInfo.getPackageName());

                Analytics.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_IGNORE", "Type", "APP"});
            }

            @Override
            public void onUninstallClicked() {
                if (!TextUtils.isEmpty(securityInfo.getPackageName())) {
                    // AppUninstaller takes a list, so the single flagged package is wrapped in a
                    // one-element list of HSAppInfo.
                    List<HSAppInfo> virusApps = new ArrayList<>();
                    virusApps.add(new HSAppInfo(securityInfo.getPackageName()));
                    AppUninstaller uninstallPkgAsyncTask = new AppUninstaller(AppVirusFondAlertActivity.this, virusApps, null);
                    uninstallPkgAsyncTask.start();
                }

                Analytics.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation",
                        "APP_UNINSTALL", "Type", "APP"});
            }

            @Override
            public void onSystemBack() {
                Analytics.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation",
                        "APP_SYSTEM_BACK", "Type", "APP"});
            }

            @Override
            public void onSystemHome() {
                Analytics.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation",
                        "APP_SYSTEM_HOME", "Type", "APP"});
            }
        });
    }
}
