/*
 * Base activity that gives each activity a context in the app's chosen locale and restarts the
 * activity when the language preference changes. It finishes the activity when the
 * declined-data-permission broadcast arrives, and it keeps at most one tracked dialog. It logs
 * start events to Analytics in onStart and ends the session in onStop. It also moves origin extras
 * from the current intent into any intent it starts or receives. onCreate registers the observer
 * and receiver that onDestroy releases.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.drabevik.max.security.pro.AppInitializer;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppStateHelper;
import com.drabevik.max.security.pro.ExternalActivityMarker;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.TopicTracker;

@SuppressLint("Registered")
public class ExternalAppCompatActivity extends AppCompatActivity implements ExternalActivityMarker {
    /**
     * The only dialog tracked at a time: showing a new one dismisses this one first, and
     * dismissDialog clears it.
     */
    private Dialog dialog;
    /**
     * Set by the settings observer and read in onResume, which resets it before recreate so each
     * change restarts the activity only once.
     */
    private boolean languageChanged;
    private ContentObserver settingsObserver;
    private BroadcastReceiver declinedPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Each non-empty origin value is put on target, overwriting any value already there, and then
     * removed from source, so only the first intent started afterwards receives it. For example,
     * if the current intent holds EXTRA_ORIGIN_NAME "push", startActivity(a) gives a "push", and a
     * later startActivity(b) gets nothing. Exceptions are swallowed and may leave a partial copy.
     */
    private void copyOriginExtras(Intent source, Intent target) {
        try {
            String sourceOrigin = source.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(sourceOrigin)) {
                target.putExtra("EXTRA_ORIGIN_NAME", sourceOrigin);
                source.removeExtra("EXTRA_ORIGIN_NAME");
            }
            String sourceExternalPushOrigin = source.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(sourceExternalPushOrigin)) {
                target.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", sourceExternalPushOrigin);
                source.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * The Handler binds to the thread that calls onCreate. onChange only raises a flag, so the
     * restart waits until the activity is resumed.
     */
    private void registerLanguageObserver() {
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                languageChanged = true;
            }
        };
        PrefsHelper.registerObserver(this, settingsObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    /**
     * Returns false without showing anything while the activity is finishing or if show throws.
     * Otherwise it returns true and keeps the dialog for later dismissal.
     */
    public boolean showAlertDialog(AlertDialog dialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();
                this.dialog = dialog;
                this.dialog.show();
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public boolean showDialog(Dialog dialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();
                this.dialog = dialog;
                this.dialog.show();
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale from OptimizerApplication is written into the Configuration object returned
        // by getResources, so resource lookups in this activity use the chosen language.
        Resources resources = newBase.getResources();
        Configuration config = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(OptimizerApplication.getInstance().getLocale());
        } else {
            config.locale = OptimizerApplication.getInstance().getLocale();
        }
        // API 17+ wraps the base context in one built from the changed configuration. Older
        // versions push the change into the existing Resources instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.attachBaseContext(newBase.createConfigurationContext(config));
        } else {
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            super.attachBaseContext(newBase);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Style applied in onCreate; subclasses override this method to use a different theme.
     */
    public int getThemeResId() {
        return R.style.n;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getThemeResId());
        registerLanguageObserver();
        registerReceiver(declinedPermissionReceiver, new IntentFilter("com.drabevik.max.security.pro:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        if (settingsObserver != null) {
            PrefsHelper.unregisterObserver(this, settingsObserver);
        }
        unregisterReceiver(declinedPermissionReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Old non-empty origin values are copied in before setIntent, so getIntent still reports
        // the origin and those values replace the new intent's own.
        if (intent != null) {
            copyOriginExtras(getIntent(), intent);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (languageChanged) {
            languageChanged = false;
            recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, so these events are logged on each
        // return to the activity, not only at launch.
        Analytics.onSessionStart();
        TopicTracker.onAppStart();
        Analytics.logEventWithFlag("App_Started", true);

        Analytics.logEvent("App_Opened");

        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
            // The VIP events fire only when the stored user type is 1; a missing value reads as 0.
            if (PrefsHelper.getPreferences(this, "optimizer_free_vip").getInt("MMKV_KEY_USER_TYPE", 0) == 1) {
                Analytics.logEvent("App_Started_Vip");
                TopicTracker.logTopicEvent("topic-76719u9id", "app_started_vip");
            }
        }

        AppInitializer.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session end is logged only when AppStateHelper.isActive() returns false.
        if (!AppStateHelper.isActive()) {
            Analytics.onSessionEnd();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent started through here takes the current intent's origin extras, and the
        // current intent loses them.
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }
}
