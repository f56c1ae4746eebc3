package com.bridazo.test.module.callassistant;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;

/**
 * The caller-id banner over the ringing screen: it shows how many people reported the caller as
 * spam. It needs the draw-over-apps permission; without it nothing is shown.
 */
public class InComingCallView {

    private final Context context;
    private final WindowManager windowManager;
    private TextView view;

    public InComingCallView(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** spamType is the number of spam reports; none (0 or less) hides the banner. */
    public void updateSpamType(int spamType) {
        if (spamType <= 0) {
            hide();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        if (view == null) {
            view = new TextView(context);
            view.setBackgroundResource(R.color.call_spam_banner);
            view.setTextColor(0xFFFFFFFF);
            view.setGravity(Gravity.CENTER);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            windowManager.addView(view, params);
        }
        view.setText(context.getString(R.string.gc, spamType));
    }

    public void hide() {
        if (view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }
}
