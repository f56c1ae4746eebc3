/*
 * Shows a done-page screen that plays an entrance animation and then replaces it with a
 * promotional card for one encourage item taken from the launching intent. onCreate sets up the
 * toolbar and an EntranceDrawTickView, and starts its entrance animation once the view is first
 * laid out. The view's listener then chains the entrance end to the exit animation, and the exit
 * end to showPromoteView. showPromoteView inflates the card, binds the item's title, description
 * and image, and slides it into the content container. Its flashing button opens the encourage
 * activity and closes this screen. The shared encourageItem feeds the analytics events and the
 * card.
 */
package com.bridazo.test.module.security.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.EntranceListener;
import com.drabevik.max.security.pro.EntranceController;
import com.drabevik.max.security.pro.UserEncourageHelper;
import com.drabevik.max.security.pro.EncourageManager;
import com.drabevik.max.security.pro.EventLogger;
import com.drabevik.max.security.pro.DisplayUtils;
import com.drabevik.max.security.pro.TopicLogger;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.security.userencourage.EncourageItem;
import com.bridazo.test.view.FlashButton;

public class UserEncouragePromoteActivity extends DonePageContentBaseActivity {
    /**
     * Stays null when the intent has no EXTRA_KEY_ENCOURAGE_CONTENT extra; read by the view-event
     * log, the card and the click handler.
     */
    private EncourageItem encourageItem;
    private FrameLayout contentContainer;
    /**
     * Tick-drawing entrance animation; its listener callbacks drive the switch to the promotional
     * card.
     */
    private EntranceController entranceView;
    /**
     * Assigned only inside showPromoteView, so it is null until the entrance and exit animations
     * have both finished.
     */
    private FlashButton flashButton;

    @Override
    protected String getPromoteName() {
        return "UserEncourage";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_content);
        if (getIntent().hasExtra("EXTRA_KEY_ENCOURAGE_CONTENT")) {
            encourageItem = (EncourageItem) getIntent().getExtras().get("EXTRA_KEY_ENCOURAGE_CONTENT");
        }

        // The title is set before setSupportActionBar so the action bar picks it up when it adopts
        // this toolbar.
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        // labelTitle and labelSubtitle are fields of the base class; the swap below may overwrite
        // them before they are passed to the view.
        entranceView = new EntranceDrawTickView(UserEncouragePromoteActivity.this);
        // Without a title, the subtitle is shown as the title
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }
        entranceView.setLabelTitle(labelTitle);
        entranceView.setLabelSubtitle(labelSubtitle);
        entranceView.setEntranceListener(new EntranceListener() {

            @Override
            public void onEntranceAnimationEnd() {
                // Each step of the chain checks isFinishing so a screen the user has already left
                // does not start more animations or inflate the card.
                if (!UserEncouragePromoteActivity.this.isFinishing()) {
                    entranceView.startExitAnimation();
                }
            }

            @Override
            public void onExitAnimationEnd() {
                if (!UserEncouragePromoteActivity.this.isFinishing()) {
                    showPromoteView();
                }
            }
        });
        // The entrance animation waits for the first layout pass so the view has real sizes when
        // it starts.
        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // to start the animation only once.
                entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!UserEncouragePromoteActivity.this.isFinishing()) {
                    entranceView.startEntranceAnimation();
                }
            }
        });
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.entrance_container);
        // Attaching the view here triggers the layout pass that fires the listener registered
        // above.
        contentLayout.addView(entranceView.getEntranceView());

        // Records the showing and logs the view event as soon as the screen is created, before any
        // animation has run.
        EncourageManager.recordPromoteShown();
        TopicLogger.logEvent("topic-740qyuibm", "done_antivirus_content_viewed");
        EventLogger.logEvent("AntiVirus_Content_Recommend_Viewed", new String[]{"placement", "Done", "content", encourageItem.getName()});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the flash if the card was shown; when the screen closes before the card appears,
        // there is nothing to stop.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPromoteView() {
        final View promoteView = LayoutInflater.from(UserEncouragePromoteActivity.this).inflate(R.layout.user_encourage_promote_content, null);

        flashButton = (FlashButton) promoteView.findViewById(R.id.action_button);
        // The button flashes here while the card slides in, and the animator listener starts it
        // again when the slide ends.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the encourage screen for the same item, logs the click, then finishes so
                // back navigation skips this screen.
                UserEncourageHelper.showEncourageActivity(UserEncouragePromoteActivity.this, encourageItem);
                TopicLogger.logEvent("topic-740qyuibm", "done_antivirus_content_clicked");
                EventLogger.logEvent("AntiVirus_Content_Recommend_Clicked", new String[]{"placement", "Done", "content", encourageItem.getName()});
                finish();
            }
        });

        TextView title = (TextView) promoteView.findViewById(R.id.title_text);
        TextView desc = (TextView) promoteView.findViewById(R.id.description_text);
        title.setText(encourageItem.getTitle());
        desc.setText(encourageItem.getDescription());

        ImageView image = (ImageView) promoteView.findViewById(R.id.icon_image);
        // The item stores only an image name; EncourageManager turns it into a URL, which Glide
        // loads into the icon.
        Glide.with(UserEncouragePromoteActivity.this).load(EncourageManager.getImageUrl(encourageItem.getImageName())).into(image);

        // The slide-in waits for the card's own layout pass and, as in onCreate, unregisters
        // itself so it runs once.
        promoteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                promoteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The card starts 200 dp below its resting place and moves to translation 0 while
                // its alpha goes from 0 to 1; both run together over 500 ms.
                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(promoteView, "translationY", DisplayUtils.dpToPx(UserEncouragePromoteActivity.this, 200), 0);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(promoteView, "alpha", 0, 1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new SmoothInterpolator());
                animatorSet.playTogether(translateAnim, alphaAnim);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        flashButton.startFlash();
                    }
                });
                animatorSet.start();
            }
        });

        // Clears whatever the container held before adding the card, so only the card is shown.
        contentContainer.removeAllViews();
        contentContainer.addView(promoteView);
    }
}
