package com.bridazo.test.junkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bridazo.test.CommonGlideModule;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.DoneResultActivity;
import com.drabevik.max.security.pro.JunkCleanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** The session hooks the manifest declares: the junk session receiver and the Glide module. */
@RunWith(RobolectricTestRunner.class)
public class SessionHooksTest {

    private static File junk(Application app) throws Exception {
        File file = new File(app.getCacheDir(), "junk.tmp");
        assertTrue(file.createNewFile());
        return file;
    }

    private static void send(Application app, String action, int sessionId) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("hs.app.session.SESSION_ID", sessionId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewSessionRunsThePendingJunkCleanOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = junk(app);
        JunkCleanManager.setNeedsClean(true);
        send(app, "hs.app.session.SESSION_START", 41);
        assertFalse(file.exists());
        assertFalse(JunkCleanManager.needsClean());
        assertEquals(41, JunkCleanManager.getSessionId());

        // The same session again does nothing, even with a clean pending.
        file = junk(app);
        JunkCleanManager.setNeedsClean(true);
        send(app, "hs.app.session.SESSION_START", 41);
        assertTrue(file.exists());

        // The session's end runs the pending clean.
        send(app, "hs.app.session.SESSION_END", 41);
        assertFalse(file.exists());
        assertFalse(JunkCleanManager.needsClean());
    }

    @Test
    public void junkFoundByTheDonePageIsCleanedAtTheNextSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = junk(app);
        Activity boost = Robolectric.buildActivity(Activity.class).setup().get();
        DoneActivityLauncher.launch(boost, "MemoryBoost", "Boost", "Done", "120 MB freed");
        Robolectric.buildActivity(DoneResultActivity.class, shadowOf(boost).getNextStartedActivity()).setup();
        assertTrue(file.exists());

        send(app, "hs.app.session.SESSION_START", 42);
        assertFalse(file.exists());

        // The session clean restarts the interval: the next done page finds no junk piling up.
        DoneActivityLauncher.launch(boost, "MemoryBoost", "Boost", "Done", "120 MB freed");
        Robolectric.buildActivity(DoneResultActivity.class, shadowOf(boost).getNextStartedActivity()).setup();
        assertFalse(JunkCleanManager.needsClean());
    }

    @Test
    public void glideFindsTheAppModuleInTheManifest() {
        @SuppressWarnings("deprecation")
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof CommonGlideModule);
    }
}
