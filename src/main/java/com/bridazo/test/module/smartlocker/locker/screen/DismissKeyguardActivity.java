/*
 * A short-lived activity that asks the system to dismiss the keyguard and then finishes itself.
 * launchIfLocked starts it only when the device is in keyguard-restricted input mode and
 * isKeyguardSecure reports true. On an insecure keyguard, or when the reflective check fails and
 * returns its false default, it does nothing. Just before the window first draws, a one-shot
 * pre-draw listener schedules finish: after 1000 ms on a secure keyguard, immediately otherwise.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.drabevik.max.security.pro.R;
import com.bridazo.test.ExternalAppCompatActivity;

import java.lang.reflect.Method;

public class DismissKeyguardActivity extends ExternalAppCompatActivity {
    /**
     * The handler is created when the activity is instantiated on the main thread, so
     * finishRunnable runs there.
     */
    private Handler handler = new Handler();
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public static void launchIfLocked(Context context) {
        if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            if (!isKeyguardSecure(context, false)) {
                return;
            }

            Intent intent = new Intent(context, DismissKeyguardActivity.class);
            // The caller's context may not be an activity, hence NEW_TASK. Any failure to start is
            // silently swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    // Queried by reflection; returns the given default when the call fails
    private static boolean isKeyguardSecure(Context context, boolean b) {
        KeyguardManager temp= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            // getDeclaredMethod searches only KeyguardManager's own declarations, not its
            // superclasses.
            Method method = KeyguardManager.class.getDeclaredMethod("isKeyguardSecure");
            method.setAccessible(true);
            b = (Boolean) method.invoke(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public int getThemeResId() {
        return R.style.mk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_DISMISS_KEYGUARD asks the system to remove a non-secure keyguard when this window
        // shows, or to bring up the secure unlock prompt.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, because pre-draw fires before
                // every frame. Without this, finish would be rescheduled repeatedly.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                handler.postDelayed(finishRunnable, isKeyguardSecure(DismissKeyguardActivity.this, false) ? 1000 : 0);
                // Returning true lets this first frame draw.
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
