package com.bridazo.test.module.safebox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBoxManager;

/**
 * Base of the vault screens. Once a password is set, the first vault screen of a visit covers
 * itself with an unlock panel (pattern or PIN, as set); the right password lets the user in for
 * the rest of the visit, Back leaves. The visit ends when no vault screen is started any more.
 */
@SuppressLint("Registered")
public class SafeBoxWithLockActivity extends HSAppCompatActivity {
    private static int startedCount;
    protected static boolean unlocked;
    private Dialog lockDialog;

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!unlocked && SafeBoxManager.getInstance().hasPassword() && (lockDialog == null || !lockDialog.isShowing())) {
            showLock();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (--startedCount <= 0) {
            startedCount = 0;
            unlocked = false;
        }
    }

    private void showLock() {
        final String password = SafeBoxManager.getInstance().getPasswordValue();
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(33, 51, 94));
        final TextView title = new TextView(this);
        title.setText(R.string.aca);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        lockDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (SafeBoxManager.getInstance().getPasswordStyle() == 102) {
            final PINIndicatorView indicator = new PINIndicatorView(this);
            PINKeyboardView keyboard = new PINKeyboardView(this);
            keyboard.typeInto(indicator);
            indicator.setOnPINFinishedListener(new PINIndicatorView.PinFinishedListener() {
                @Override
                public void onPINFinished(String pin) {
                    if (!checkPassword(pin, password)) {
                        title.setText(R.string.ue);
                        indicator.showState(3);
                        indicator.clearDigits();
                    }
                }
            });
            panel.addView(indicator, new LinearLayout.LayoutParams(BitmapUtils.dpToPx(160), BitmapUtils.dpToPx(24)));
            panel.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            final LockPatternView patternView = new LockPatternView(this);
            patternView.setPathHide(SafeBoxManager.getInstance().isUnlockLineHidden());
            patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
                @Override
                public void onGestureFinished(int count, String code) {
                    if (!checkPassword(code, password)) {
                        title.setText(R.string.ud);
                        patternView.showError(3);
                    }
                }
            });
            int side = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 4 / 5;
            panel.addView(patternView, new LinearLayout.LayoutParams(side, side));
        }
        lockDialog.setContentView(panel);
        lockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // Shown through the base so that it is dismissed with the screen.
        showDialog(lockDialog);
    }

    private boolean checkPassword(String input, String password) {
        if (input.equals(password)) {
            unlocked = true;
            lockDialog.dismiss();
            return true;
        }
        return false;
    }
}
