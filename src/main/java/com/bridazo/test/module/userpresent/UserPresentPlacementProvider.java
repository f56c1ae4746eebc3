package com.bridazo.test.module.userpresent;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.drabevik.max.security.pro.UserPresentManager;
import com.ihs.app.framework.HSApplication;

/**
 * Whether the user is at the unlocked phone, and the content to open at the next unlock.
 */
public class UserPresentPlacementProvider {
    private static IUserPresentDynamicContent dynamicContent;

    public static boolean isUserPresent() {
        Context context = HSApplication.getContext();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !keyguardManager.isKeyguardLocked() && powerManager.isInteractive();
    }

    /** A later call replaces content not yet opened. The process that queues it takes it at the unlock. */
    public static synchronized void setDynamicContent(IUserPresentDynamicContent content) {
        dynamicContent = content;
        UserPresentManager.getInstance();
    }

    /** The content to open now, once; null when there is none. */
    public static synchronized IUserPresentDynamicContent takeDynamicContent() {
        IUserPresentDynamicContent content = dynamicContent;
        dynamicContent = null;
        return content;
    }
}
