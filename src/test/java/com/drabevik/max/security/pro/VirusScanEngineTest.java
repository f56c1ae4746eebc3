package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.clean.security.SecurityService;
import com.ihs.device.common.HSAppFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app's own engine: its update, the app scan through the scan service, and its grading. */
@RunWith(RobolectricTestRunner.class)
public class VirusScanEngineTest {

    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private Application app;

    /** An APK-like file: a zip with a manifest entry and one asset holding the given text. */
    public static File writeApk(String name, String asset) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{3, 0, 8, 0});
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/readme.txt"));
            zip.write(asset.getBytes("US-ASCII"));
            zip.closeEntry();
        }
        return file;
    }

    /** Registers an installed (non-system) package whose APK is the given file. */
    public static void installPackage(String packageName, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void runUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done[0]);
    }

    /** Runs the engine update as the scan service does and waits for its end. */
    public static int update(AntiVirusEngine engine) throws InterruptedException {
        final boolean[] done = {false};
        final int[] progress = {-1};
        engine.setProtectListener(new AntiVirusEngine.ProtectCallback() {
            @Override
            public void onProgress(int i) {
                progress[0] = i;
                done[0] = true;
            }

            @Override
            public void onStart() {
            }
        });
        runUntil(done);
        return progress[0];
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the app scan of the screens through the scan service; returns the threats found. */
    private static List<HSSecurityInfo> scanInstalledApps(final List<String> scanned) throws Exception {
        final boolean[] done = {false};
        final List<HSSecurityInfo> threats = new ArrayList<>();
        EngineUpdateManager.getInstance().setScanFilter(new HSAppFilter().a());
        EngineUpdateManager.getInstance().scan(new EngineUpdateManager.ScanListener() {
            @Override
            public void onScanStarted(int count) {
            }

            @Override
            public void onScanProgress(int index, HSSecurityInfo info) {
                scanned.add(info.getPackageName());
                if (ThreatChecker.isThreat(info)) {
                    threats.add(info);
                }
            }

            @Override
            public void onScanFailed(int code, String message) {
                done[0] = true;
            }

            @Override
            public void onScanSucceeded(List<HSSecurityInfo> infos) {
                done[0] = true;
            }
        });
        runUntil(done);
        return threats;
    }

    @Test
    @Config(shadows = ShadowServiceBinding.class)
    public void appScanFindsTheApkHoldingEicarAndNoOther() throws Exception {
        installPackage("com.example.infected", writeApk("infected", "test file: " + EICAR));
        installPackage("com.example.clean", writeApk("clean", "nothing to see"));
        assertEquals(1024, update(AntiVirusEngineManager.getInstance().getEngine()));
        assertTrue(EngineUpdateManager.getInstance().isEngineReady());

        List<String> scanned = new ArrayList<>();
        List<HSSecurityInfo> threats = scanInstalledApps(scanned);
        assertTrue(scanned.contains("com.example.clean"));
        assertEquals(1, threats.size());
        assertEquals("com.example.infected", threats.get(0).getPackageName());
        assertEquals("EICAR-Test-File", threats.get(0).l());
        assertEquals(1, threats.get(0).e());
    }

    /** The scan service runs in another process: its calls then travel as parcels. */
    @Test
    public void appScanWorksAcrossProcesses() throws Exception {
        installPackage("com.example.infected", writeApk("infected", EICAR));
        assertEquals(1024, update(AntiVirusEngineManager.getInstance().getEngine()));
        final IBinder service = Robolectric.buildService(SecurityService.class).create().get().onBind(new Intent());
        Binder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class), remote);

        List<HSSecurityInfo> threats = scanInstalledApps(new ArrayList<String>());
        assertEquals(1, threats.size());
        assertEquals("EICAR-Test-File", threats.get(0).l());
    }

    @Test
    public void oneFileScanFillsTheInfo() throws Exception {
        DefaultAntiVirusEngine engine = new DefaultAntiVirusEngine();
        HSSecurityInfo infected = new HSSecurityInfo().a(writeApk("single", EICAR).getPath());
        engine.deleteThreat(infected);
        assertEquals("EICAR-Test-File", infected.l());
        assertFalse(infected.f().get(0).isEmpty());

        HSSecurityInfo clean = new HSSecurityInfo().a(writeApk("single-clean", "clean").getPath());
        engine.deleteThreat(clean);
        assertEquals(0, clean.e());
        assertNull(clean.l());
    }

    @Test
    public void detectionsAreGradedByNamePrefix() {
        assertEquals(1, DefaultAntiVirusEngine.gradeOf("a", "EICAR-Test-File"));
        assertEquals(1, DefaultAntiVirusEngine.gradeOf("a", "Android/Spy.Agent"));
        assertEquals(1, DefaultAntiVirusEngine.gradeOf("a", "TR/Dropper.Gen"));
        assertEquals(2, DefaultAntiVirusEngine.gradeOf("a", "PUA/Toolbar"));
        assertEquals(2, DefaultAntiVirusEngine.gradeOf("a", "SPR/Tool"));
        assertEquals(0, DefaultAntiVirusEngine.gradeOf("a", "APPL/Dubious"));
        assertEquals(0, DefaultAntiVirusEngine.gradeOf("a", null));
    }

    @Test
    public void failedUpdateLeavesTheEngineNotReady() throws Exception {
        DefaultAntiVirusEngine engine = new DefaultAntiVirusEngine("no_such_signatures.txt");
        assertEquals(0, update(engine));
        assertFalse(engine.isEnabled());
        assertEquals(1001, engine.getState());
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.ihs.device.clean.security.ENGINE_UPDATE_DONE", done.getAction());
        assertEquals(-1, done.getIntExtra("INTENT_EXTRA_ENGINE_UPDATE_RESULT", 0));
    }
}
