package com.bridazo.test.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drabevik.max.security.pro.ShadowServiceBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (not one of the tests): starts the activity of the manifest's LAUNCHER
 * intent through the application class the manifest names, draws the screen into
 * target/start-screen.png and tells which activity shows in target/start-screen.txt (the build
 * sends test output to files). Binds of the app's own services reach them, as on a device. Run it with
 * {@code mvn -q -B test -Dtest=StartScreen && cat target/start-screen.txt}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = ShadowServiceBinding.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the app was installed just now.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Two seconds of the user's time: the start's background work ends and the screen settles.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent next = shadowOf(activity).peekNextStartedActivity();
        String report = "Application: " + app.getClass().getName() + "\n"
                + "Showing: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "")
                + (next != null && next.getComponent() != null ? ", which opened " + next.getComponent().getClassName() : "") + "\n"
                + "Screen: " + png.getAbsolutePath() + "\n";
        System.out.print(report);
        try (FileOutputStream out = new FileOutputStream("target/start-screen.txt")) {
            out.write(report.getBytes("UTF-8"));
        }
    }
}
