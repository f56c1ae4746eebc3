/*
 * Shows a done page for protection level: a tick animation plays its entrance and then its exit,
 * after which a card with the current level slides in with a button leading to the detail screen.
 * Control runs through callbacks in a fixed order: the first layout of the entrance view starts
 * the entrance animation, its end starts the exit animation, and the end of the exit builds the
 * card and logs the done-page view. Each step checks isFinishing, so nothing new starts once the
 * activity is closing. Viewing and clicking the content are reported to analytics and the topic
 * tracker.
 */
package com.bridazo.test.module.protectionlevel.donepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.DimenUtils;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.EntranceController;
import com.drabevik.max.security.pro.EntranceListener;
import com.drabevik.max.security.pro.ProtectionLevelContentRecommender;
import com.drabevik.max.security.pro.ProtectionLevelController;
import com.drabevik.max.security.pro.ProtectionLevelUtils;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.protectionlevel.ProtectionLevelDetailActivity;

public class PromoteProtectionLevelActivity extends DonePageContentBaseActivity {

    /**
     * Created in onCreate and released in onDestroy; the listener set on it drives the page's
     * sequence.
     */
    private EntranceController entranceDrawView;

    /**
     * Reads the current level and reveals the card: it starts fully transparent and 300 dp below
     * its place, then slides up and fades in over 200 ms. The button stays unclickable until that
     * animation ends, so a tap cannot land while the card is still moving.
     */
    private void setupPromoteCard() {
        ViewGroup content = (ViewGroup) findViewById(R.id.atk);
        ProtectionLevelController controller = new ProtectionLevelController();

        int[] levels = controller.getScoreAndLevel();
        final Button moreProtection = (Button) findViewById(R.id.bgo);
        AppCompatImageView protection_Icon = (AppCompatImageView) findViewById(R.id.ol);
        final TextView protection_Text = (TextView) findViewById(R.id.af3);
        moreProtection.setClickable(false);
        content.setAlpha(0.0F);
        content.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "translationY", BitmapUtils.dpToPx(300), 0.0F);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(content, "alpha", 0.0F, 1.0F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        animatorSet.play(animator).with(animator1);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moreProtection.setClickable(true);
            }
        });
        moreProtection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", "DonePage_ProtectionLevel"});
                TopicTracker.logTopicEvent("topic-6wjw3nc92", "promote_done_clicked");
                // Opens the detail screen and closes this page, so going back from the detail
                // screen does not return here.
                final Intent launchIntent = new Intent(PromoteProtectionLevelActivity.this, ProtectionLevelDetailActivity.class);
                // SINGLE_TOP | NEW_TASK | CLEAR_TOP
                launchIntent.addFlags(872415232);
                Analytics.logEvent("ProtectionLevel_Detail_Viewed", new String[]{"From", "Done"});
                startActivity(launchIntent);
                finish();
            }
        });
        // The button is made unclickable again after its listener is attached; the end listener
        // above turns it back on once the 200 ms slide finishes.
        moreProtection.setClickable(false);

        // Level 1 gets its own icon; every other level, including unknown values, uses the default
        // one.
        switch (levels[1]) {
            case 1:
                protection_Icon.setBackgroundResource(R.drawable.a3q);
                break;
            default:
                protection_Icon.setBackgroundResource(R.drawable.a4f);
                break;
        }

        protection_Text.setText(getString(ProtectionLevelUtils.getLevelTitle(levels[1])));
    }

    @Override
    protected String getPromoteName() {
        return "ProtectionLevel";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d8);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setTitle(toolbarTitle);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((RelativeLayout) findViewById(R.id.agh)).setBackgroundColor(ResourceCompat.getColor(this, R.color.lh));

        // init view
        entranceDrawView = new EntranceDrawTickView(this);
        // Title and subtitle come from fields inherited from the base done-page class.
        entranceDrawView.setLabelTitle(labelTitle);
        entranceDrawView.setLabelSubtitle(labelSubtitle);
        entranceDrawView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceAnimationEnd() {
                if (!PromoteProtectionLevelActivity.this.isFinishing()) {
                    entranceDrawView.startExitAnimation();
                }
            }

            @Override
            public void onExitAnimationEnd() {
                if (!PromoteProtectionLevelActivity.this.isFinishing()) {
                    setupPromoteCard();
                    Analytics.logEvent("DonePage_Viewed", new String[]{"Entrance", entrance, "Content", getPromoteName(), "origin", origin, "IsNetworkConnected", String.valueOf(DimenUtils.isNetworkConnected())});
                    // A second view event is logged only when the page was reached from the card
                    // list.
                    if (TextUtils.equals(origin, "CardList")) {
                        Analytics.logEvent("DonePage_Viewed_FromCardList", new String[]{"Entrance", entrance, "Content", getPromoteName(), "origin", origin, "IsNetworkConnected", String.valueOf(DimenUtils.isNetworkConnected())});
                    }
                    TopicTracker.logEvent("donepage_viewed");
                    DoneActivityLauncher.onDonePageShown();
                }
            }
        });
        entranceDrawView.getEntranceView().
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the entrance animation
                        // starts once and only after the view has been laid out; below API 16 only
                        // the older removal method exists.
                        if (Build.VERSION.SDK_INT < 16) {
                            entranceDrawView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            entranceDrawView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        if (!PromoteProtectionLevelActivity.this.isFinishing()) {
                            entranceDrawView.startEntranceAnimation();
                        }
                    }
                });
        ((ViewGroup) findViewById(R.id.zp)).addView(entranceDrawView.getEntranceView());

        // These view events are logged as soon as the page is created, while DonePage_Viewed waits
        // until the exit animation has ended.
        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "DonePage_ProtectionLevel"});
        TopicTracker.logTopicEvent("topic-6wjw3nc92", "promote_done_viewed");
        ProtectionLevelContentRecommender.recordDisplay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        entranceDrawView.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        // Home is the up arrow enabled in onCreate and closes the page; any other item is passed
        // to the base class.
        if (itemId == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
