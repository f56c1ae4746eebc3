/*
 * Shows the call assistant's main screen: the layout, then a toolbar with a title and a tinted up
 * arrow built in registerLanguageObserver. On KitKat and later the status bar is made translucent
 * with alpha 44, and view beo is padded down by the status bar height so its content sits below
 * the bar. The menu item k2 opens CallBlockerActivity. The up button goes through onBackPressed,
 * so both ways out use the same exit animation.
 */
package com.bridazo.test.module.callassistant;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.HSAppCompatActivity;

public class CallAssistantActivity extends HSAppCompatActivity {

    private void registerLanguageObserver() {

        Toolbar toolbar = findViewById(R.id.af);
        toolbar.setTitleTextColor(ResourceCompat.getColor(CallAssistantActivity.this, R.color.r2));
        toolbar.setTitle(getString(R.string.zq));

        // VectorDrawableCompat.create can return null. In that case no custom navigation icon is
        // set, but the up affordance is still enabled below.
        Drawable upArrow = VectorDrawableCompat.create(
                getResources(), R.drawable.j4, null);
        if (upArrow != null) {
            upArrow.setColorFilter(ResourceCompat.getColor(CallAssistantActivity.this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // setSupportActionBar must run before getSupportActionBar, which otherwise would not
        // return the bar backed by this toolbar.
        ab.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(CallAssistantActivity.this);
            StatusBarUtils.setStatusBarAlpha(CallAssistantActivity.this, 44);
            View view = findViewById(R.id.beo);
            // The top padding equals the status bar height, so content under the translucent bar
            // is pushed down instead of being drawn behind it.
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.e1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super.onBackPressed has started finishing, so these
        // animations replace the default exit animation.
        overridePendingTransition(R.anim.af, R.anim.ah);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        // With the window background cleared, the inflated layout must paint the whole screen
        // itself.
        getWindow().setBackgroundDrawable(null);

        registerLanguageObserver();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.k2:
                Intent blockerIntent = new Intent(CallAssistantActivity.this, CallBlockerActivity.class);
                startActivity(blockerIntent);
                return true;

            case android.R.id.home:
                // Up goes through onBackPressed so it gets the same custom exit transition as the
                // hardware back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
