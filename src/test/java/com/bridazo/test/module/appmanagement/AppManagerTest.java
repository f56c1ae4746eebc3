package com.bridazo.test.module.appmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The app manager lists the user's apps and hands a tapped one to the system's uninstall. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void aTappedAppIsUninstalledAndLeavesTheList() {
        ShadowPackageManager packageManager = shadowOf(HSApplication.c().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        info.applicationInfo.nonLocalizedLabel = "Game";
        packageManager.installPackage(info);

        // As the advanced tab's tile opens it.
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(HSApplication.c(), AppManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup();
        ListView list = controller.get().findViewById(R.id.screen_list);
        assertEquals(1, list.getCount());
        assertEquals("Game", list.getItemAtPosition(0));

        list.performItemClick(null, 0, 0);
        Intent uninstall = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());

        packageManager.deletePackage("com.example.game");
        controller.pause().resume();
        assertEquals(0, list.getCount());
    }
}
