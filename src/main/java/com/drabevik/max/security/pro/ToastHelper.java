package com.drabevik.max.security.pro;

import android.widget.Toast;

import com.ihs.app.framework.HSApplication;

/**
 * A long toast with a title line over a message.
 */
public class ToastHelper {

    public static void show(String title, String message) {
        Toast.makeText(HSApplication.c(), title + "\n" + message, Toast.LENGTH_LONG).show();
    }
}
