/*
 * Lets the user choose a safe-browsing password as a lock pattern or a PIN, confirm it by entering
 * it again, and store it through SafeBrowsingHelper. onCreate inflates the layout and calls
 * showTimeToast, which wires the toolbar, the mode-switch and reset controls and both input
 * listeners, then draws the first state with refreshUi. The fields step, firstInput, errorCount
 * and passwordType are shared by all the listeners: input callbacks advance step, and refreshUi
 * redraws for the current passwordType and step, itself moving step 2 on to 3. A matching
 * confirmation saves the type and password, then after 500 ms either sets a result or opens the
 * bookmarks screen, and finishes.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingBookmarksActivity;

public class SafeBrowsingPasswordSetActivity extends SafeBrowsingBaseActivity {

    private LockPatternView lockPatternView;
    private PINKeyboardView pinKeyboardView;
    private PINIndicatorView pinIndicatorView;
    private TextView titleText;
    private TextView hintText;
    private TextView resetText;
    private TextView switchModeText;
    private AppCompatImageView switchIcon;
    /**
     * Counts failed confirmations; onInputError sets it back to 0 when it reaches 2, and the reset
     * and mode-switch controls also clear it.
     */
    private int errorCount = 0;
    /**
     * The first entry, a pattern string or a PIN, that the confirmation must equal; set back to an
     * empty string whenever entry restarts from the controls.
     */
    private String firstInput;
    // 1: first input, 2: first input done, 3: confirm input, 4: confirmed
    private int step;
    // 101: pattern, 102: PIN
    private int passwordType;
    /**
     * Runs the delayed exit after a successful save; its pending callbacks are removed on back
     * press and in onDestroy.
     */
    private Handler handler2 = new Handler();
    /**
     * Read from the INTENT_FORM_BOTTOM extra; when true, success sets result 3 and finishes
     * instead of opening the bookmarks screen.
     */
    private boolean fromBottom;

    /**
     * Looks up every view and attaches every listener, then draws the initial state; it must run
     * after setContentView because all lookups use findViewById on the inflated layout.
     */
    private void showTimeToast() {
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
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

        // Entry always starts at step 1 with no first entry; the stored type from
        // SafeBrowsingHelper picks which input is shown first.
        firstInput = "";
        step = 1;
        passwordType = SafeBrowsingHelper.getPasswordType();
        fromBottom = getIntent().getBooleanExtra("INTENT_FORM_BOTTOM", false);

        // Shared by the switch icon and its label. Only the in-memory passwordType flips here, so
        // nothing changes in storage until a confirmation matches; a type other than 101 or 102 is
        // left as is, but entry still restarts.
        View.OnClickListener resetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggles between pattern and PIN
                switch (passwordType) {
                    case 101:
                        passwordType = 102;
                        break;
                    case 102:
                        passwordType = 101;
                        break;
                }
                errorCount = 0;
                pinIndicatorView.clearDigits();
                lockPatternView.clearPattern();
                firstInput = "";
                step = 1;
                refreshUi();
            }
        };

        switchIcon = (AppCompatImageView) findViewById(R.id.ns);
        switchIcon.setOnClickListener(resetListener);
        switchModeText = (TextView) findViewById(R.id.nr);
        switchModeText.setOnClickListener(resetListener);

        // Restarts entry in the current mode without touching passwordType, dropping the first
        // entry and the error count.
        resetText = (TextView) findViewById(R.id.awl);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorCount = 0;
                pinIndicatorView.clearDigits();
                lockPatternView.clearPattern();
                firstInput = "";
                step = 1;
                refreshUi();
            }
        });

        titleText = (TextView) findViewById(R.id.amq);
        hintText = (TextView) findViewById(R.id.amp);
        lockPatternView = (LockPatternView) findViewById(R.id.a50);
        assert lockPatternView != null;
        lockPatternView.setPathHide(false);
        lockPatternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int inputCount, String password) {
                // Patterns with fewer than 4 points are rejected. At step 1 this only shows an
                // error on the view and is not counted; at step 3 it counts as a failed
                // confirmation, the same as a mismatch.
                if (inputCount < 4) {
                    switch (step) {
                        case 1:
                            lockPatternView.showError(6);
                            break;
                        case 3:
                            hintText.setText(getString(R.string.ud));
                            lockPatternView.showError(3);
                            onInputError();
                            break;
                    }
                } else {
                    switch (step) {
                        case 1:
                            // Stores the first pattern and moves to step 2; refreshUi then clears
                            // the drawn pattern and goes straight on to step 3 for the
                            // confirmation.
                            firstInput = password;
                            step = 2;
                            refreshUi();
                            break;
                        case 3:
                            // A match saves the type, the pattern and the set flag before the
                            // delayed exit is scheduled, so the password stays stored even if the
                            // user backs out during the 500 ms wait.
                            if (password.equals(firstInput)) {
                                step = 4;
                                refreshUi();
                                SafeBrowsingHelper.setPasswordType(passwordType);
                                SafeBrowsingHelper.setPatternPassword(firstInput);
                                SafeBrowsingHelper.markPasswordSet();
                                // The 500 ms delay keeps the step 4 success screen visible before
                                // leaving; on the pattern path the toast is shown only when the
                                // bookmarks screen is opened.
                                handler2.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fromBottom) {
                                            setResult(3);
                                        } else {
                                            Intent intent = new Intent(SafeBrowsingPasswordSetActivity.this, SafeBrowsingBookmarksActivity.class);
                                            startActivity(intent);
                                            Toast.makeText(HSApplication.c(),getString(R.string.ac_),Toast.LENGTH_SHORT).show();
                                        }
                                        finish();
                                    }
                                }, 500);
                            } else {
                                hintText.setText(getString(R.string.ud));
                                lockPatternView.showError(3);
                                onInputError();
                            }
                            break;
                    }
                }
            }
        });

        pinKeyboardView = (PINKeyboardView) findViewById(R.id.anh);
        pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int keyCode) {
                // Non-negative key codes are digits to append; any negative code deletes the last
                // digit.
                if (keyCode >= 0) {
                    pinIndicatorView.appendDigit(keyCode);
                } else {
                    pinIndicatorView.deleteDigit();
                }
            }
        });

        pinIndicatorView = (PINIndicatorView) findViewById(R.id.ane);
        // Receives the whole PIN once the indicator reports it finished; unlike the pattern path
        // there is no length check here.
        pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                switch (step) {
                    case 1:
                        firstInput = pin;
                        step = 2;
                        refreshUi();
                        break;
                    case 3:
                        // Mirrors the pattern path but saves through setPinPassword; here the
                        // toast is shown after finish on both the fromBottom and the bookmarks
                        // exits.
                        if (pin.equals(firstInput)) {
                            step = 4;
                            refreshUi();
                            SafeBrowsingHelper.setPasswordType(passwordType);
                            SafeBrowsingHelper.setPinPassword(firstInput);
                            SafeBrowsingHelper.markPasswordSet();
                            handler2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (fromBottom) {
                                        setResult(3);
                                    } else {
                                        Intent intent = new Intent(SafeBrowsingPasswordSetActivity.this, SafeBrowsingBookmarksActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                    Toast.makeText(HSApplication.c(),getString(R.string.ac_),Toast.LENGTH_SHORT).show();
                                }
                            }, 500);
                        } else {
                            // A mismatch shows the error state and clears the digits so the
                            // confirmation can be typed again, then counts one failure.
                            hintText.setText(getString(R.string.ue));
                            pinIndicatorView.showState(3);
                            pinIndicatorView.clearDigits();
                            onInputError();
                        }
                        break;
                }
            }
        });
        refreshUi();
    }

    /**
     * Redraws titles, hints and which input is visible and enabled from passwordType and step.
     * Step 2 is passing: it disables input, clears the entry, sets step 3 and calls itself once,
     * so the screen settles in the confirmation state. Step 4 disables input for the success
     * screen. With a type other than 101 or 102 only the hint visibility changes.
     */
    private void refreshUi() {
        switch (passwordType) {
            case 101:
                lockPatternView.setVisibility(View.VISIBLE);
                pinKeyboardView.setVisibility(View.INVISIBLE);
                pinIndicatorView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.uq));
                        hintText.setText(getString(R.string.ui));
                        lockPatternView.setInputEnabled(true);
                        resetText.setVisibility(View.INVISIBLE);
                        // The switch label and icon are set only at step 1, which every mode
                        // switch and reset returns to, so they always name the other mode.
                        switchModeText.setText(getResources().getString(R.string.u_));
                        switchIcon.setImageResource(R.drawable.a75);
                        break;
                    case 2:
                        titleText.setText(getString(R.string.ur));
                        hintText.setText(getString(R.string.uj,getString(R.string.u8)));
                        lockPatternView.setInputEnabled(false);
                        lockPatternView.setDrawCode(4);
                        lockPatternView.invalidate();
                        lockPatternView.clearPattern();
                        resetText.setVisibility(View.VISIBLE);
                        step = 3;
                        refreshUi();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.us));
                        hintText.setText(getString(R.string.uk));
                        lockPatternView.setInputEnabled(true);
                        resetText.setVisibility(View.VISIBLE);
                        // Logged each time the confirmation state is drawn, in either mode.
                        Analytics.logEvent("AppLock_PageConfirmPassword_Viewed");
                        break;
                    case 4:
                        titleText.setText(getString(R.string.ut));
                        hintText.setText(getString(R.string.ul));
                        lockPatternView.setInputEnabled(false);
                        lockPatternView.setDrawCode(2);
                        lockPatternView.invalidate();
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 102:
                pinKeyboardView.setVisibility(View.VISIBLE);
                pinIndicatorView.setVisibility(View.VISIBLE);
                lockPatternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.uu));
                        hintText.setText(getString(R.string.um));
                        pinKeyboardView.setTouchable(true);
                        resetText.setVisibility(View.INVISIBLE);
                        switchModeText.setText(getResources().getString(R.string.u9));
                        switchIcon.setImageResource(R.drawable.a74);
                        break;
                    case 2:
                        titleText.setText(getString(R.string.uv));
                        hintText.setText(getString(R.string.un,getString(R.string.u8)));
                        pinKeyboardView.setTouchable(false);
                        pinIndicatorView.showState(5);
                        pinIndicatorView.clearDigits();
                        resetText.setVisibility(View.VISIBLE);
                        step = 3;
                        refreshUi();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.uw));
                        hintText.setText(getString(R.string.uo));
                        pinKeyboardView.setTouchable(true);
                        resetText.setVisibility(View.VISIBLE);
                        Analytics.logEvent("AppLock_PageConfirmPassword_Viewed");
                        break;
                    case 4:
                        titleText.setText(getString(R.string.ux));
                        hintText.setText(getString(R.string.up));
                        pinKeyboardView.setTouchable(false);
                        pinIndicatorView.showState(5);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
        // Hides the hint with GONE when its text is empty, so it takes no layout space.
        hintText.setVisibility(TextUtils.isEmpty(hintText.getText()) ? View.GONE : View.VISIBLE);
    }

    // After two failed confirmations the input starts over
    private void onInputError() {
        // On the second failure the count and step go back to 1 and the screen is redrawn;
        // firstInput is not cleared here but is overwritten by the next first entry.
        ++errorCount;
        if (errorCount == 2) {
            errorCount = 0;
            step = 1;
            refreshUi();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dn);
        // Drops the window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(null);
        showTimeToast();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back cancels any pending delayed exit before finishing, so no result is set and no
        // bookmarks screen opens afterwards, though a password already confirmed stays saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler2.removeCallbacksAndMessages(null);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Clears pending callbacks so the delayed exit cannot start an activity after this one is
        // destroyed.
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
