/*
 * Shows the web protection status screen and keeps it in step with the protection switch and the
 * access permission. On each resume it refreshes the permission status and then picks one of three
 * cards. If the switch is off it shows the not-safe card. If the switch is on but permission is
 * missing it shows the count card. Otherwise it shows the safe card. The card is rebuilt only when
 * its type differs from the one on screen, and it supplies the view, animation path, status text
 * and safe flag that drive the rest of the screen. The enable button either turns the switch on
 * directly, or first goes through the accessibility alert and then relaunches this activity.
 */
package com.bridazo.test.module.webprotectionforppp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.PermissionManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.ObjectChecks;
import com.drabevik.max.security.pro.ProtectionCard;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.WebProtectionController;
import com.drabevik.max.security.pro.WebProtectionNotSafeCard;
import com.drabevik.max.security.pro.WebProtectionNotSafeCountCard;
import com.drabevik.max.security.pro.WebProtectionPrefs;
import com.drabevik.max.security.pro.WebProtectionSafeCard;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.view.LottieView;

public class WebProtectionActivity extends HSAppCompatActivity {

    /**
     * Starts this screen with a plain explicit intent; no flags are added, so the caller's context
     * decides which task it lands in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebProtectionActivity.class);
        context.startActivity(intent);
    }

    /**
     * The four status icons; all of them are swapped together between two drawables according to
     * the current card's safe flag.
     */
    private int[] statusImageIds = new int[]{R.id.a_b, R.id.a_c, R.id.a_d, R.id.a_e};
    /**
     * The card now on screen, or null before the first resume; its runtime type is compared
     * against the wanted card to decide whether a rebuild is needed.
     */
    private ProtectionCard currentCard;
    private LottieView animationView;

    /**
     * Hands the action to the accessibility alert, with a title and two messages that are both
     * built from the same format string and the app name string. Any exception is printed and
     * dropped, and in that case this method never runs the action.
     */
    private void runAfterVerification(Runnable action) {
        try {
            PermissionManager.getInstance().showAccessibilityAlertDefault(this, action, null, getString(R.string.arq),
                    getString(R.string.aro, getString(R.string.db)),
                    getString(R.string.aro, getString(R.string.db)), "WebProtection");
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    protected void applyToolbarColor() {
        // The translucent status bar is only applied from KitKat on. Padding ax1 by the status bar
        // height keeps the toolbar from sitting under the now see-through bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            findViewById(R.id.ax1).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ee);
        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.t, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.ahr:
                startActivity(new Intent(WebProtectionActivity.this, WebProtectionSettingActivity.class));
                Analytics.logEvent("WebProtection_Settings_Btn_Clicked");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses and installs the card for the current state. If the wanted card type is already on
     * screen, it returns early and leaves the view, listeners and icons untouched.
     */
    private void registerLanguageObserver() {
        findViewById(R.id.ahd).setVisibility(View.GONE);
        // Pick the card for the current state; keep the shown one if it already matches
        ProtectionCard protectionCard;
        // The switch is tested before the permission, so a switched-off state always shows the
        // not-safe card whether or not permission is granted.
        if (!WebProtectionPrefs.isSwitchOn()) {
            // The event is logged on every pass while the switch is off, before the card check, so
            // each resume in that state logs again even when the card is kept.
            TopicTracker.logTopicEvent("topic-76q94r0o2", "unprotected_page_viewed");
            if (currentCard == null || !(currentCard instanceof WebProtectionNotSafeCard)) {
                protectionCard = new WebProtectionNotSafeCard();
                findViewById(R.id.ahd).setVisibility(View.VISIBLE);
            } else {
                return;
            }
        } else if (!WebProtectionController.isAccessPermissionGranted()) {
            if (currentCard == null || !(currentCard instanceof WebProtectionNotSafeCountCard)) {
                protectionCard = new WebProtectionNotSafeCountCard();
            } else {
                return;
            }
        } else {
            if (currentCard == null || !(currentCard instanceof WebProtectionSafeCard)) {
                protectionCard = new WebProtectionSafeCard();
            } else {
                return;
            }
        }

        // The outgoing card is released before the new one replaces it and builds its view into
        // the same container.
        if (currentCard != null) {
            currentCard.release();
        }
        currentCard = protectionCard;
        ObjectChecks.checkNotNull(protectionCard.createView((FrameLayout) findViewById(R.id.azc), WebProtectionActivity.this));

        animationView = findViewById(R.id.ag0);
        animationView.setLottiePath(protectionCard.getLottiePath());
        animationView.playAnimation(true);

        TextView status = findViewById(R.id.bcp);
        status.setText(protectionCard.getText());

        // Lets the card change the screen title later. The null check means a layout without bcc
        // simply ignores the update.
        protectionCard.setListener(new ProtectionCard.ProtectionCardListener() {
            @Override
            public void onUpdate(String cardName) {
                TextView textTitle = findViewById(R.id.bcc);
                if (textTitle != null) {
                    textTitle.setText(cardName);
                }
            }
        });

        // The click listener is re-attached each time a card is built. It reads currentCard at
        // click time, so the enable event is logged only while the not-safe card is showing.
        findViewById(R.id.l0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentCard instanceof WebProtectionNotSafeCard) {
                    TopicTracker.logTopicEvent("topic-76q94r0o2", "enable_btn_clicked");
                }
                // With permission already granted, the switch is set and the selection re-run at
                // once, which swaps in the safe card. Otherwise the alert's action sets the switch
                // and relaunches this activity with clear-top and single-top, so the existing
                // instance is brought back instead of being stacked again, and its resume re-runs
                // the selection.
                if (WebProtectionController.isAccessPermissionGranted()) {
                    WebProtectionPrefs.setSwitchEnabled(true);
                    registerLanguageObserver();
                } else {
                    runAfterVerification(new Runnable() {
                        @Override
                        public void run() {
                            WebProtectionPrefs.setSwitchEnabled(true);
                            startActivity(new Intent(WebProtectionActivity.this, WebProtectionActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    });
                }
            }
        });

        for (int imageId : statusImageIds) {
            // Every icon gets q6 when the card is safe and kr otherwise.
            if (protectionCard.isSafe()) {
                ((AppCompatImageView) findViewById(imageId)).setImageResource(R.drawable.q6);
            } else {
                ((AppCompatImageView) findViewById(imageId)).setImageResource(R.drawable.kr);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the card selection, so the selection sees the permission status this call
        // records.
        WebProtectionPrefs.checkAccPermissionStatus();
        registerLanguageObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the card and stops the animation. Clearing the animation listener drops its
        // reference to this screen; the null checks cover a destroy that happens before any
        // resume.
        if (currentCard != null) {
            currentCard.release();
        }
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setListener(null);
        }
    }
}
