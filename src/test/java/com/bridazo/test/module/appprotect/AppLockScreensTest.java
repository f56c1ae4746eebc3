package com.bridazo.test.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** App lock: the guide sets it up and switches it on, the home locks and unlocks apps. */
@RunWith(RobolectricTestRunner.class)
public class AppLockScreensTest {

    @Test
    public void theGuideSetsAppLockUpAndTheHomeLocksTheTickedApp() {
        installLauncherApp("com.example.notes", "Notes");
        assertFalse(AppLockProvider.isAppLockSetUp());

        // As the main page's entry opens it while app lock is not set up.
        GuideAppProtectedActivity guide = Robolectric.buildActivity(GuideAppProtectedActivity.class,
                new Intent(HSApplication.c(), GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_MAIN_TAB")).setup().get();
        guide.findViewById(R.id.screen_action).performClick();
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
