/*
 * Produces signal strings from a context, a view or an activity. Also accepts registered views,
 * motion events and dimension updates.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public interface TouchEventReporter {
    String getToken(Context context);

    String getClickSignal(Context context, String adUnitId, View view);

    String getClickSignalWithActivity(Context context, String token, View view, Activity activity);

    void registerView(View view);

    void onMotionEvent(MotionEvent event);

    void onDimensionsChanged(int width, int height, int delta);
}
