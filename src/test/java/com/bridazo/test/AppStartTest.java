package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.module.setting.SettingActivity;
import com.drabevik.max.security.pro.FeatureSection;
import com.drabevik.max.security.pro.FeatureSectionManager;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The application's start in the main process and in the :work process. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theMainProcessStartRegistersTheSettingsSections() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OptimizerApplication);
        assertSame(app, OptimizerApplication.getInstance());
        assertNotNull(OptimizerApplication.getInstance().getLocale());
        // The autopilot-ready step ran (the config stand-in is ready at once) and set the sections.
        List<FeatureSection> sections = FeatureSectionManager.getInstance().getSections();
        assertFalse(sections.isEmpty());
        // The drawer's Settings lists every shown section with its rows.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.main_setting_list);
        assertTrue(list.getAdapter().getItemCount() > sections.size());
    }

    @Test
    public void theWorkProcessRunsItsIdleChain() throws Exception {
        OptimizerApplication app = (OptimizerApplication) RuntimeEnvironment.getApplication();
        startWorkProcess(app);
        // Step 21 of the chain records the installed version.
        assertEquals(HSApplication.i().b, PrefsHelper.get(app, "optimizer_upgrade_alert").getInt("PREF_KEY_LAST_VERSION_CODE", -1));
    }

    @Test
    public void removingAnAppAsksTheWorkProcessUninstallListener() throws Exception {
        OptimizerApplication app = (OptimizerApplication) RuntimeEnvironment.getApplication();
        startWorkProcess(app);
        // A hot phone: the CPU push that the uninstall listener offers applies.
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "ExternalContent", "Cpu", "Enable");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 450));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.removed")));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(803104));
    }

    /** The :work process is created the way Android creates it: onCreate in that process. */
    public static void createWorkProcess(OptimizerApplication app) throws Exception {
        Field processName = HSApplication.class.getDeclaredField("processName");
        processName.setAccessible(true);
        Object mainName = processName.get(null);
        processName.set(null, app.getPackageName() + ":work");
        try {
            app.onCreate();
        } finally {
            processName.set(null, mainName);
        }
    }

    /** The :work process starts the way Android starts it: onCreate in that process, then its idle chain. */
    private static void startWorkProcess(OptimizerApplication app) throws Exception {
        createWorkProcess(app);
        // One step of the chain per idle pass, as the looper runs a queue's idle handlers when
        // it has nothing else to do.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field idleHandlers = MessageQueue.class.getDeclaredField("mIdleHandlers");
        idleHandlers.setAccessible(true);
        for (int pass = 0; pass < 30; pass++) {
            ShadowLooper.idleMainLooper();
            @SuppressWarnings("unchecked")
            List<MessageQueue.IdleHandler> handlers = new ArrayList<>((List<MessageQueue.IdleHandler>) idleHandlers.get(queue));
            for (MessageQueue.IdleHandler handler : handlers) {
                if (!handler.queueIdle()) {
                    queue.removeIdleHandler(handler);
                }
            }
        }
    }
}
