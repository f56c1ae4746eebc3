/*
 * Base activity that applies the app's chosen locale to its context, restarts itself after a
 * language change, and finishes when the declined-data-permission broadcast arrives. Origin extras
 * are copied from the current intent into each intent started or received; the two-argument
 * startActivityWithOrigin lets the caller decide whether the current intent keeps them. Calling
 * setContentView with a layout id also tints the status bar to match a solid-colored toolbar.
 * onCreate registers the observer and finish receiver, onDestroy releases them, and the language
 * flag takes effect in onResume.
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
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.facebook.ads.R;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.StatusBarUtils;

@SuppressLint("Registered")
public class HSAppCompatActivity extends AppCompatActivity {
    private BroadcastReceiver receiver;
    /**
     * Holds at most one dialog; showDialog and showAlertDialog dismiss the previous one before
     * storing the new one.
     */
    private Dialog dialog;
    /**
     * Protected so subclasses can read or set it; onResume clears it and then recreates the
     * activity.
     */
    protected boolean languageChanged;
    private ContentObserver settingsObserver;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Copies each non-empty origin extra to target, overwriting any value target already has. When
     * removeFromSource is true the extra is also removed from source, so it is handed on only
     * once. Exceptions are swallowed, which can leave a partial copy.
     */
    private void copyOriginExtras(Intent source, Intent target, boolean removeFromSource) {
        try {
            String sourceOrigin = source.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(sourceOrigin)) {
                target.putExtra("EXTRA_ORIGIN_NAME", sourceOrigin);
                if (removeFromSource) {
                    source.removeExtra("EXTRA_ORIGIN_NAME");
                }
            }
            String sourceExternalPushOrigin = source.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(sourceExternalPushOrigin)) {
                target.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", sourceExternalPushOrigin);
                if (removeFromSource) {
                    source.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
                }
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    private void registerLanguageObserver() {
        // The observer runs on the thread that created the Handler. It only sets languageChanged;
        // the actual restart happens in onResume.
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                languageChanged = true;
            }
        };
        PrefsHelper.registerObserver(this, settingsObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    /**
     * Starts the activity after copying the origin extras of the current intent into it.
     */
    public void startActivityWithOrigin(Intent intent, boolean removeFromSource) {
        // Calls super.startActivity directly, so it does not loop back through this class's
        // startActivity override.
        copyOriginExtras(getIntent(), intent, removeFromSource);
        super.startActivity(intent);
    }

    /**
     * Returns false while finishing or if show throws; otherwise it tracks and shows the dialog
     * and returns true.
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
        // The locale is written into the Configuration object from getResources. API 24+ uses
        // setLocale, and older versions assign the locale field directly.
        Resources resources = newBase.getResources();
        Configuration config = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(OptimizerApplication.getInstance().getLocale());
        } else {
            config.locale = OptimizerApplication.getInstance().getLocale();
        }
        // API 17+ builds a new context from the changed configuration. Earlier versions update the
        // existing Resources in place instead.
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
     * The status bar changes only when a toolbar with this id exists and its background is a plain
     * ColorDrawable. Any other background, or no toolbar at all, leaves the status bar untouched.
     */
    protected void applyToolbarColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    /**
     * Theme set in onCreate; subclasses override this method to choose another style.
     */
    public int getThemeResId() {
        return com.drabevik.max.security.pro.R.style.n;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getThemeResId());
        registerLanguageObserver();
        registerReceiver(finishReceiver, new IntentFilter("com.drabevik.max.security.pro:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the tracked dialog from staying on screen after the activity is
        // gone.
        dismissDialog();
        if (settingsObserver != null) {
            PrefsHelper.unregisterObserver(this, settingsObserver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Balances the registration in onCreate.
        unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The old intent's origin values replace the new intent's own and are removed from the
            // old intent before setIntent swaps in the new one.
            copyOriginExtras(getIntent(), intent, true);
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

    /**
     * Only this layout-id overload tints the status bar, because the toolbar must already be
     * inflated when applyToolbarColor looks it up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyToolbarColor();
    }

    public void startActivityWithOrigin(Intent intent) {
        // Goes through the startActivity override, so the current intent gives up its origin
        // extras.
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        startActivityWithOrigin(intent, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Origin extras move to intents started for a result in the same way, and are removed from
        // the current intent.
        copyOriginExtras(getIntent(), intent, true);
        super.startActivityForResult(intent, requestCode);
    }
}
