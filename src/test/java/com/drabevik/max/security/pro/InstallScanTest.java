package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.view.ViewGroup;

import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.appsecurityinspection.AppVirusFondAlertActivity;
import com.bridazo.test.module.security.securityreport.SecurityReportActivity;
import com.bridazo.test.module.security.securityreport.SecurityReportSettingActivity;
import com.ihs.device.clean.security.HSSecurityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The install-time scan of real-time protection. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceBinding.class)
public class InstallScanTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VirusScanEngineTest.installPackage("com.example.infected", VirusScanEngineTest.writeApk("infected", VirusScanEngineTest.EICAR));
        VirusScanEngineTest.installPackage("com.example.clean", VirusScanEngineTest.writeApk("clean", "clean"));
        assertEquals(1024, VirusScanEngineTest.update(AntiVirusEngineManager.getInstance().getEngine()));
        InstallationPlacement.getInstance().addListener(new AppInstallScanListener());
    }

    private Intent installAndWait(String packageName) throws Exception {
        InstallationPlacement.getInstance().processInstallation(packageName);
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void infectedInstallOpensTheVirusAlert() throws Exception {
        RealTimeProtectionManager.getInstance().start();
        Intent alert = installAndWait("com.example.infected");
        assertNotNull(alert);
        assertEquals(AppVirusFondAlertActivity.class.getName(), alert.getComponent().getClassName());
        HSSecurityInfo info = alert.getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
        assertEquals("EICAR-Test-File", info.l());

        AppVirusFondAlertActivity activity = Robolectric.buildActivity(AppVirusFondAlertActivity.class, alert).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ax2)).getChildAt(4);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (activity.getString(R.string.security_alert_ignore).contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertTrue(SecurityProvider.getIgnoredApps(app).contains("com.example.infected"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanInstallGoesToTheSecurityReport() throws Exception {
        RealTimeProtectionManager.getInstance().start();
        assertNull(installAndWait("com.example.clean"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification report = shadowOf(manager).getNotification(17081);
        assertNotNull(report);
        Intent open = shadowOf(report.contentIntent).getSavedIntent();
        assertEquals(SecurityReportActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getCharSequenceArrayListExtra("EXTRA_KEY_APP_LIST").contains("com.example.clean"));
    }

    @Test
    public void securityReportSettingOffSendsNoReport() throws Exception {
        RealTimeProtectionManager.getInstance().start();
        SecurityReportSettingActivity setting = Robolectric.buildActivity(SecurityReportSettingActivity.class).setup().get();
        setting.findViewById(R.id.aw9).performClick();
        assertNull(installAndWait("com.example.clean"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(17081));
    }

    @Test
    public void noScanWhileRealTimeProtectionIsStopped() throws Exception {
        RealTimeProtectionManager.getInstance().stop();
        assertNull(installAndWait("com.example.infected"));
    }
}
