package com.bridazo.test.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

/**
 * App lock: the guide sets it up and switches it on, the home locks and unlocks apps, the :work
 * process locks a locked app that comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockScreensTest {

    @Test
    public void theGuideSetsAppLockUpAndTheHomeLocksTheTickedApp() {
        installLauncherApp("com.example.notes", "Notes");
        assertFalse(AppLockProvider.isAppLockSetUp());

        // As the main page's entry opens it while app lock is not set up.
        GuideAppProtectedActivity guide = Robolectric.buildActivity(GuideAppProtectedActivity.class,
                new Intent(HSApplication.c(), GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_MAIN_TAB")).setup().get();
        typePin(guide, "1234");
        typePin(guide, "1235");
        assertEquals("The PINs do not match. Set a 4-digit PIN.", ((TextView) guide.findViewById(R.id.app_lock_pin_text)).getText().toString());
        assertFalse(AppLockProvider.isAppLockSetUp());
        typePin(guide, "1234");
        typePin(guide, "1234");
        assertTrue(AppLockProvider.isAppLockSetUp());
        assertTrue(AppLockProvider.isAppLockEnabled());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class, next).setup().get();
        ListView list = home.findViewById(R.id.screen_list);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(AppLockProvider.getLockedPackages().contains("com.example.notes"));
        // Reopened, the home shows the app ticked; unticking unlocks it.
        list = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get().findViewById(R.id.screen_list);
        assertTrue(list.isItemChecked(0));
        list.performItemClick(null, 0, 0);
        assertFalse(AppLockProvider.getLockedPackages().contains("com.example.notes"));
    }

    @Test
    public void intruderSelfieOpensFromItsPush() {
        IntruderSelfieActivity activity = Robolectric.buildActivity(IntruderSelfieActivity.class,
                new Intent(HSApplication.c(), IntruderSelfieActivity.class)).setup().get();
        assertEquals("Intruder Selfie", activity.getSupportActionBar().getTitle());
        assertEquals("No intruder photos yet.", ((TextView) activity.findViewById(R.id.screen_text)).getText().toString());
    }

    @Test
    public void aLockedAppThatComesToTheFrontOpensOnlyWithThePin() throws Exception {
        installLauncherApp("com.example.notes", "Notes");
        // The host: usage access, the camera permission and a front camera.
        OptimizerApplication app = (OptimizerApplication) RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppStartTest.createWorkProcess(app);

        // App lock set up as the guide and the home keep it: PIN 1234, on, Notes locked.
        AppLockProvider.setPIN("1234");
        AppLockProvider.setAppLockSetUp(true);
        AppLockProvider.addLockedPackage("com.example.notes");
        AppLockProvider.setAppLockEnabled(true);
        ShadowLooper.idleMainLooper();

        // Notes comes to the front: the lock opens over it.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent("com.example.notes", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());
        AppLockScreenActivity lock = Robolectric.buildActivity(AppLockScreenActivity.class, lockIntent).setup().get();
        assertEquals("Enter your PIN to open Notes.", ((TextView) lock.findViewById(R.id.app_lock_pin_text)).getText().toString());

        // A wrong PIN keeps the lock and takes an intruder photo.
        typePin(lock, "4321");
        assertFalse(lock.isFinishing());
        assertEquals("Wrong PIN. Try again.", ((TextView) lock.findViewById(R.id.app_lock_pin_text)).getText().toString());
        IntruderSelfieActivity selfies = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        assertEquals(1, ((ListView) selfies.findViewById(R.id.screen_list)).getCount());

        // The right PIN lets Notes through while it stays at the front.
        typePin(lock, "1234");
        assertTrue(lock.isFinishing());
        usage.addEvent("com.example.notes", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void typePin(Activity activity, String pin) {
        ViewGroup keyboard = activity.findViewById(R.id.app_lock_pin_keyboard);
        for (char digit : pin.toCharArray()) {
            ((ViewGroup) keyboard.getChildAt((digit - '1') / 3)).getChildAt((digit - '1') % 3).performClick();
        }
    }

    private static void installLauncherApp(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(HSApplication.c().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }
}
