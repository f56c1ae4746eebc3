/*
 * Walks the user through choosing a safe box password by drawing a pattern or typing a PIN twice.
 * It then saves the password through SafeBoxManager together with the chosen mode and finishes
 * with RESULT_OK. The pattern view and the PIN indicator pass each finished entry to listeners
 * that move the shared step field forward, and registerLanguageObserver redraws titles, hints and
 * the visible input from inputMode and step after every change. Tapping the icon or the skip text
 * flips between the two modes, and the reset text restarts entry in the current mode; both clear
 * the first entry, the retry count and both inputs. Two failed confirmations send the user back to
 * the first entry.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class SafeBoxPasswordSetActivity extends HSAppCompatActivity {
    private TextView titleText;
    private TextView hintText;
    private AppCompatImageView iconView;
    private TextView skipText;
    private TextView resetText;
    private LockPatternView patternView;
    private PINKeyboardView pinKeyboard;
    private PINIndicatorView pinIndicator;
    /**
     * Holds the first entry until the confirmation is compared against it; it is set back to an
     * empty string whenever entry restarts.
     */
    private String firstPassword;
    // 1: first entry, 2: first entry done, 3: confirming, 4: confirmed
    private int step;
    // 101: pattern, 102: PIN
    private int inputMode;
    /**
     * Counts failed confirmations since the last restart; onAttemptFailed sets it back to zero
     * when it reaches two.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.di);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");
        toolbar.setNavigationIcon(R.drawable.a3o);

        titleText = (TextView) findViewById(R.id.a6k);
        hintText = (TextView) findViewById(R.id.a6j);
        // Shared by the icon and the skip text. Switching mode discards any partial entry in both
        // inputs, so a pattern is never compared against a PIN or the reverse.
        View.OnClickListener toggleModeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two known mode values flip; any other value stays as it is.
                switch (inputMode) {
                    case 101:
                        inputMode = 102;
                        break;
                    case 102:
                        inputMode = 101;
                        break;
                }
                retryCount = 0;
                pinIndicator.clearDigits();
                patternView.clearPattern();
                firstPassword = "";
                step = 1;
                registerLanguageObserver();
            }
        };

        iconView = (AppCompatImageView) findViewById(R.id.a6e);
        iconView.setOnClickListener(toggleModeClickListener);

        skipText = (TextView) findViewById(R.id.a6f);
        skipText.setOnClickListener(toggleModeClickListener);

        resetText = (TextView) findViewById(R.id.a6i);
        // Restarts entry in the current mode without changing the mode.
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCount = 0;
                pinIndicator.clearDigits();
                patternView.clearPattern();
                firstPassword = "";
                step = 1;
                registerLanguageObserver();
            }
        });

        patternView = (LockPatternView) findViewById(R.id.a6c);
        assert patternView != null;

        patternView.setPathHide(false);

        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int length, String patternPassword) {
                // Patterns of fewer than four points are rejected. On the first entry only an
                // error is shown and no attempt is counted, while during confirmation a short
                // pattern counts as a failed attempt.
                if (length < 4) {
                    switch (step) {
                        case 1: // Do First
                            patternView.showError(6);
                            break;
                        case 3: // Do Second
                            hintText.setText(getString(R.string.ud));
                            patternView.showError(3);
                            onAttemptFailed();
                            break;
                    }
                } else {
                    // At step 1 a pattern that is long enough is stored and the step moves to 2,
                    // which registerLanguageObserver turns straight into step 3. At step 3 the
                    // pattern must equal the stored entry exactly.
                    switch (step) {
                        case 1:
                            firstPassword = patternPassword;
                            step = 2;
                            registerLanguageObserver();
                            break;
                        case 3:
                            if (patternPassword.equals(firstPassword)) {
                                step = 4;
                                registerLanguageObserver();
                                // The confirmed state is drawn before saving, then the activity
                                // reports RESULT_OK and closes.
                                SafeBoxManager.getInstance().savePassword(firstPassword, inputMode);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                hintText.setText(getString(R.string.ud));
                                patternView.showError(3);
                                onAttemptFailed();
                            }
                            break;
                    }
                }
            }
        });

        pinKeyboard = (PINKeyboardView) findViewById(R.id.a6h);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int keyValue) {
                // Non-negative key values are digits appended to the indicator; any negative value
                // deletes the last digit.
                if (keyValue >= 0) {
                    pinIndicator.appendDigit(keyValue);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator = (PINIndicatorView) findViewById(R.id.a6g);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
            @Override
            public void onPINFinished(String password) {
                switch (step) {
                    case 1:
                        firstPassword = password;
                        step = 2;
                        registerLanguageObserver();
                        break;
                    case 3:
                        if (password.equals(firstPassword)) {
                            step = 4;
                            registerLanguageObserver();
                            SafeBoxManager.getInstance().savePassword(firstPassword, inputMode);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            hintText.setText(getString(R.string.ue));
                            pinIndicator.showState(3);
                            pinIndicator.clearDigits();
                            onAttemptFailed();
                        }
                        break;
                }
            }
        });

        // Start in pattern mode at the first entry; inputMode and step must be set before the
        // first redraw because registerLanguageObserver reads both.
        firstPassword = "";
        step = 1;
        inputMode = 101;
        registerLanguageObserver();
    }

    /**
     * Applies the current inputMode and step to the screen: it shows either the pattern view or
     * the PIN keyboard with its indicator, and sets the title, the hint, reset visibility and
     * whether input is accepted. Step 2 never stays: it clears the input, sets step to 3 and calls
     * itself again, so the confirmation prompt appears at once (step 1, entry, then 2, then 3).
     */
    private void registerLanguageObserver() {
        switch (inputMode) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);

                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.uq));
                        hintText.setText(getString(R.string.ui));
                        patternView.setInputEnabled(true);

                        // Reset is hidden at step 1 and shown at steps 2 to 4 in both modes.
                        resetText.setVisibility(View.INVISIBLE);
                        // The skip text and icon are only updated at step 1 of each mode, so they
                        // keep these values through the later steps.
                        skipText.setText(getResources().getString(R.string.u_));
                        iconView.setImageResource(R.drawable.a75);
                        break;
                    case 2:
                        titleText.setText(getString(R.string.ur));
                        hintText.setText(getString(R.string.uj, getString(R.string.u8)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        resetText.setVisibility(View.VISIBLE);
                        step = 3;
                        registerLanguageObserver();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.us));
                        hintText.setText(getString(R.string.uk));
                        patternView.setInputEnabled(true);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        titleText.setText(getString(R.string.ut));
                        hintText.setText(getString(R.string.ul));
                        // Input stays disabled after confirmation because the listener finishes
                        // the activity right after this redraw.
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 102:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1: // Do First
                        titleText.setText(getString(R.string.uu));
                        hintText.setText(getString(R.string.um));
                        pinKeyboard.setTouchable(true);
                        resetText.setVisibility(View.INVISIBLE);

                        skipText.setText(getResources().getString(R.string.u9));
                        iconView.setImageResource(R.drawable.a74);
                        break;
                    case 2: // Do Second
                        titleText.setText(getString(R.string.uv));
                        hintText.setText(getString(R.string.un, getString(R.string.u8)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showState(5);
                        pinIndicator.clearDigits();

                        resetText.setVisibility(View.VISIBLE);
                        step = 3;
                        registerLanguageObserver();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.uw));
                        hintText.setText(getString(R.string.uo));
                        pinKeyboard.setTouchable(true);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        titleText.setText(getString(R.string.ux));
                        hintText.setText(getString(R.string.up));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showState(5);
                        resetText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }
        // Collapses the hint whenever the text just set is empty, so the layout only reserves
        // space for a non-empty hint.
        hintText.setVisibility(TextUtils.isEmpty(hintText.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts a failed confirmation. On the second failure since the last restart it returns to
     * step 1: retryCount 0 becomes 1 and confirming continues, while 1 becomes 2, is reset to 0,
     * and the first-entry screen is shown. The old firstPassword stays until the next first entry
     * overwrites it.
     */
    private void onAttemptFailed() {
        retryCount++;
        if (retryCount == 2) {
            retryCount = 0;
            step = 1;
            registerLanguageObserver();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving and without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
