/*
 * Static handlers for the toggle's buttons, plus helpers for its state. Each open method checks
 * UserPresentPlacementProvider.isUserPresent(). If it is true, the method starts the target
 * activity directly, usually MainActivity with a jump extra. If it is false, the method stores
 * matching dynamic content with the provider and starts DismissKeyguardActivity. Memory usage
 * comes from MemoryInfo, with the total kept in a static field. Flashlight state lives in a static
 * flag that toggleFlashlight and a lazily registered torch callback keep current.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity;
import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertActivity;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class NotificationToggleActions {
    /**
     * Stays zero until the first getMemoryUsagePercent call reads the total, and later calls reuse
     * that stored value.
     */
    private static long totalMemory = 0L;

    /**
     * When the user is present, MainActivity opens with no jump extra. When the device is locked,
     * the dynamic content carries an empty page value.
     */
    static void openMainScreen() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            // NEW_TASK | SINGLE_TOP | CLEAR_TOP
            intent.addFlags(872415232);
            HSApplication.getContext().startActivity(intent);
        } else {
            // Device is locked: remember the target and ask the user to unlock first
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent(""));
            openDismissLockScreen();
        }
    }

    static void openMemoryPage() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            // NEW_TASK | SINGLE_TOP | CLEAR_TOP | NO_ANIMATION
            intent.addFlags(872480768);
            // MainActivity gets the page value under EXTRA_KEY_FUNCTION_NAME_JUMP_TO. The locked
            // branch passes the same value to MainUserPresentDynamicContent, so both paths carry
            // one key.
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.getContext().startActivity(intent);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_MEMORY"));
            openDismissLockScreen();
        }

    }

    static void openCpuPage() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            // Uses the same flag value as openMemoryPage. Any exception from startActivity is
            // caught and logged here.
            intent.addFlags(872480768);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            try {
                HSApplication.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_CPU"));
            openDismissLockScreen();
        }
    }

    static void openJunkPage() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(872480768);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.getContext().startActivity(intent);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_JUNK"));
            openDismissLockScreen();
        }
    }

    static void openBatterySavePage() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(872480768);
            // Unlike the other page launches, this one adds no EXTRA_ORIGIN_NAME and catches only
            // ActivityNotFoundException.
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
            try {
                HSApplication.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_BATTERY_SAVE"));
            openDismissLockScreen();
        }

    }

    static void openNotificationCloseAlert() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            try {
                // The close alert is its own activity. When the device is locked, its own dynamic
                // content type is stored instead of a page value.
                Intent intent = new Intent(HSApplication.getContext(), NotificationToggleCloseAlertActivity.class);
                intent.addFlags(872480768);
                HSApplication.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UserPresentPlacementProvider.setDynamicContent(new NotificationToggleCloseAlertDynamicContent());
            openDismissLockScreen();
        }

    }

    /**
     * Returns used memory as a rounded percent of the total. For example, a total of 4,000 and
     * 1,000 available give round(3,000 * 100 / 4,000) = 75. Multiplying by 100f switches to float
     * math, so the fraction survives until rounding.
     */
    static int getMemoryUsagePercent() {
        if (totalMemory == 0) {
            totalMemory = MemoryInfo.getTotalMemory();
        }
        long availableMemory = MemoryInfo.getAvailableMemory();
        return Math.round((totalMemory - availableMemory) * 100f / totalMemory);
    }

    /**
     * This method and refreshToggle delegate to the NotificationToggleManager singleton.
     */
    static boolean isToggleActive() {
        return NotificationToggleManager.getInstance().isActive();
    }

    static void refreshToggle() {
        NotificationToggleManager.getInstance().refresh();
    }

    public static void openNetworkAnalysisPage() {
        if (UserPresentPlacementProvider.isUserPresent()) {
            Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
            intent.addFlags(872480768);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NETWORK_ANALYSIS");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.getContext().startActivity(intent);
        } else {
            UserPresentPlacementProvider.setDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_NETWORK_ANALYSIS"));
            openDismissLockScreen();
        }

    }

    /**
     * Starts the keyguard dismissal screen with the same flags as openMainScreen. If that activity
     * cannot be found, the call does nothing.
     */
    private static void openDismissLockScreen() {
        try {
            Intent intent = new Intent(HSApplication.getContext(), DismissKeyguardActivity.class);
            intent.addFlags(872415232);
            HSApplication.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ignored
        }
    }

    /**
     * Last known torch state, written both by toggleFlashlight and by the torch callback.
     */
    private static boolean flashlightOn;
    /**
     * Null until watchTorch first runs. After that it stays registered, because nothing in this
     * class unregisters it.
     */
    private static CameraManager.TorchCallback torchCallback;

    /**
     * The torch state as the camera service last reported it. Must run on a thread with a looper
     * (the toggle calls it on the main thread).
     */
    static boolean isFlashlightOn() {
        watchTorch();
        return flashlightOn;
    }

    /**
     * Switches the torch of the first camera that has a flash unit.
     */
    static void toggleFlashlight() {
        CameraManager cameraManager = (CameraManager) HSApplication.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Cameras are checked in the order getCameraIdList returns. The first one whose
            // FLASH_INFO_AVAILABLE is true is set to the opposite of the stored state, and the
            // loop ends. A null characteristic counts as no flash because of Boolean.TRUE.equals.
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraManager.setTorchMode(cameraId, !flashlightOn);
                    // The flag flips as soon as setTorchMode returns without throwing. If
                    // watchTorch has registered the callback, the callback also reports the change
                    // later.
                    flashlightOn = !flashlightOn;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void watchTorch() {
        if (torchCallback == null) {
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    // A report from any camera overwrites the flag, not only the camera
                    // toggleFlashlight switched.
                    flashlightOn = enabled;
                }
            };
            CameraManager cameraManager = (CameraManager) HSApplication.getContext().getSystemService(Context.CAMERA_SERVICE);
            // Callbacks run on the main looper's thread, and registration also delivers each
            // available torch's current state.
            cameraManager.registerTorchCallback(torchCallback, new Handler(Looper.getMainLooper()));
        }
    }
}
