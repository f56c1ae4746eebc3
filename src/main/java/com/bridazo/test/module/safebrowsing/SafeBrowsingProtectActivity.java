/*
 * Asks for the stored safe-browsing password before opening the bookmarks screen, as a pattern or
 * a PIN according to SafeBrowsingHelper's stored type. onCreate inflates the layout and calls
 * showTimeToast, which wires the toolbar and both input listeners and then calls refreshUi to show
 * the matching input. A correct entry opens the bookmarks screen, finishes and marks the helper
 * unlocked. A wrong entry shows an error hint and animates the title and hint, and the user may
 * try again as often as they like.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingBookmarksActivity;

public class SafeBrowsingProtectActivity extends SafeBrowsingBaseActivity {

    private LockPatternView lockPatternView;
    private PINKeyboardView pinKeyboardView;
    private PINIndicatorView pinIndicatorView;
    private TextView titleText;
    private TextView hintText;
    // 101: pattern, 102: PIN
    private int passwordType;

    /**
     * Must run after setContentView, since every view is found with findViewById on the inflated
     * layout.
     */
    private void showTimeToast() {
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.r2));
        toolbar.setTitle("");
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.j6, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        passwordType = SafeBrowsingHelper.getPasswordType();

        titleText = (TextView) findViewById(R.id.at9);
        hintText = (TextView) findViewById(R.id.at8);
        lockPatternView = (LockPatternView) findViewById(R.id.at5);
        assert lockPatternView != null;
        lockPatternView.setPathHide(false);
        lockPatternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String middleCode) {
                // Patterns shorter than 4 points count as wrong without being compared to the
                // stored pattern.
                if (count < 4) {
                    hintText.setText(getString(R.string.ud));
                    lockPatternView.showError(3);
                    playAnimation();
                } else {
                    // Compares with the stored pattern string; setUnlocked(true) runs after
                    // finish, which only asks for the activity to close, so the flag is still set.
                    if (middleCode.equals(SafeBrowsingHelper.getPatternPassword())) {
                        Intent intent = new Intent(SafeBrowsingProtectActivity.this
                                , SafeBrowsingBookmarksActivity.class);
                        startActivity(intent);
                        finish();
                        SafeBrowsingHelper.setUnlocked(true);
                    } else {
                        hintText.setText(getString(R.string.ud));
                        lockPatternView.showError(3);
                        playAnimation();
                    }
                }
            }
        });

        pinKeyboardView = (PINKeyboardView) findViewById(R.id.at7);
        pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int keyCode) {
                if (keyCode >= 0) {
                    pinIndicatorView.appendDigit(keyCode);
                } else {
                    pinIndicatorView.deleteDigit();
                }
            }
        });

        pinIndicatorView = (PINIndicatorView) findViewById(R.id.at6);
        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                // Any PIN the indicator reports as finished is compared with the stored PIN; on a
                // mismatch the digits are cleared for the next try.
                if (pin.equals(SafeBrowsingHelper.getPinPassword())) {
                    Intent intent = new Intent(SafeBrowsingProtectActivity.this
                            , SafeBrowsingBookmarksActivity.class);
                    startActivity(intent);
                    finish();
                    SafeBrowsingHelper.setUnlocked(true);
                } else {
                    hintText.setText(getString(R.string.ue));
                    pinIndicatorView.showState(3);
                    pinIndicatorView.clearDigits();
                    playAnimation();
                }
            }
        });
        refreshUi();
    }

    /**
     * Only passwordType picks the input; both modes use the same title, and there are no steps as
     * on the setup screen.
     */
    private void refreshUi() {
        switch (passwordType) {
            case 101:
                lockPatternView.setVisibility(View.VISIBLE);
                pinKeyboardView.setVisibility(View.INVISIBLE);
                pinIndicatorView.setVisibility(View.INVISIBLE);
                titleText.setText(getString(R.string.aca));
                lockPatternView.setInputEnabled(true);
                break;
            case 102:
                pinKeyboardView.setVisibility(View.VISIBLE);
                pinIndicatorView.setVisibility(View.VISIBLE);
                lockPatternView.setVisibility(View.INVISIBLE);
                titleText.setText(getString(R.string.aca));
                pinKeyboardView.setTouchable(true);
                break;
        }
        // The hint starts empty, so it is hidden until the first error sets its text.
        hintText.setVisibility(TextUtils.isEmpty(hintText.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Forces the hint visible, since refreshUi may have set it GONE, then loads one animation and
     * sets it on both the title and the hint.
     */
    private void playAnimation() {
        hintText.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.a7);
        titleText.setAnimation(animation);
        hintText.setAnimation(animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493026);
        getWindow().setBackgroundDrawable(null);
        showTimeToast();
    }

}
