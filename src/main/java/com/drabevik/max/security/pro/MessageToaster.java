package com.drabevik.max.security.pro;

import android.widget.Toast;

import com.ihs.app.framework.HSApplication;

/**
 * Short toasts on the application context.
 */
public class MessageToaster {

    public static void show(CharSequence message) {
        Toast.makeText(HSApplication.c(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(CharSequence message) {
        show(message);
    }

    public static void showMessage(CharSequence message) {
        show(message);
    }
}
