/*
 * Shows the safe box help page: onCreate sets the layout, fills the help text with this app's name
 * and logs a page view, and the home button closes the page. On KitKat and later,
 * applyToolbarColor makes the status bar translucent and pads the header down by the status bar
 * height, and in the new style it also recolours the header and toolbar.
 */
package com.bridazo.test.module.safebox;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppInfoManager;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;

public class SafeBoxHelpActivity extends HSAppCompatActivity {

    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            // The padding keeps header content below the translucent status bar, which it would
            // otherwise sit under.
            findViewById(R.id.ax3).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

            if (SafeBoxUtils.isNewStyle()) {
                findViewById(R.id.ax3).setBackgroundColor(getResources().getColor(R.color.ji));
                findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.ji));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView helpText = (TextView) findViewById(R.id.d9);
        String appName = AppInfoManager.getInstance().getAppName(getPackageName());
        // A null app name becomes an empty string, so the formatted text never shows "null".
        helpText.setText(getString(R.string.aaj, appName == null ? "" : appName));

        Analytics.logEvent("SafeBox_Help_Page_Viewed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandeled;

        int id = item.getItemId();

        switch (id) {
            // The toolbar's home arrow only closes the page; other items go to the superclass.
            case android.R.id.home:
                finish();
                isHandeled = true;
                break;
            default:
                isHandeled = super.onOptionsItemSelected(item);
        }

        return isHandeled;
    }

}
