package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.module.safebox.FileInfo;
import com.ihs.app.framework.HSApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.List;

/** The photo and video vault: hiding through FileCacheTask, then unhiding and deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class PrivacyVaultTest {
    private File photo;
    private File video;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The manager keeps its folders from its first use; each test gets a fresh one.
        Field instance = SafeBoxManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        photo = write(new File(camera, "beach.jpg"));
        video = write(new File(camera, "party.mp4"));
        PrivacyMediaStore mediaStore = PrivacyMediaStore.install();
        mediaStore.addPhoto(photo, 1000L);
        mediaStore.addVideo(video, 2000L, 61000);
    }

    private static File write(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    /** Loads files the way the vault screens do: mode 1 the hidden ones, mode 2 the gallery's. */
    private List<FileInfo> load(String type, int mode) {
        final List<FileInfo> result = new ArrayList<>();
        new FileLoaderTask(activity, type, mode, new FileLoaderTask.OnFilesLoadedListener() {
            @Override
            public void onFilesLoaded(List<FileInfo> files) {
                result.addAll(files);
            }
        }).executeOnExecutor(DIRECT);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private List<FileInfo> hideAll() {
        List<FileInfo> picked = load("AllUnhidden", 2);
        final boolean[] finished = {false};
        new FileCacheTask(activity, picked, new Runnable() {
            @Override
            public void run() {
                finished[0] = true;
            }
        }).executeOnExecutor(DIRECT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
        return picked;
    }

    @Test
    public void hidingMovesPhotosAndVideosOutOfTheGalleryAndTheCountsRise() {
        assertTrue(load("AllUnhidden", 1).isEmpty());
        List<FileInfo> picked = hideAll();

        assertEquals(2, picked.size());
        assertEquals(61000, picked.get(0).getDuration());
        assertFalse(photo.exists());
        assertFalse(video.exists());
        File hiddenPhoto = new File(Environment.getExternalStorageDirectory(),
                "." + HSApplication.c().getPackageName() + ".photos" + photo.getAbsolutePath() + ".pmd");
        assertTrue(hiddenPhoto.exists());
        assertTrue(new File(video.getAbsolutePath() + ".pmd").exists());
        // Both media rows are removed, so the gallery no longer lists the files.
        assertTrue(load("AllUnhidden", 2).isEmpty());
        assertEquals(1, load("Photo", 1).size());
        assertEquals(1, load("Video", 1).size());
    }

    @Test
    public void unhidingPutsFilesBackAndDeletingRemovesThem() {
        hideAll();
        List<FileInfo> hiddenPhotos = load("Photo", 1);
        List<FileInfo> hiddenVideos = load("Video", 1);

        assertEquals(1, SafeBoxManager.getInstance().unhideFiles(hiddenPhotos));
        assertTrue(photo.exists());
        assertTrue(load("Photo", 1).isEmpty());

        SafeBoxManager.getInstance().deleteFiles(hiddenVideos);
        assertFalse(video.exists());
        assertFalse(new File(video.getAbsolutePath() + ".pmd").exists());
        assertTrue(load("AllUnhidden", 1).isEmpty());
    }

    @Test
    public void styleComesFromTheRemoteSwitch() {
        assertTrue(SafeBoxUtils.isNewStyle());
        try {
            AutopilotConfig.put("topic-6yjkddm7p", "style", "old");
            assertFalse(SafeBoxUtils.isNewStyle());
            AutopilotConfig.put("topic-6yjkddm7p", "style", "none");
            assertFalse(SafeBoxPushPrefs.hasSafeBoxSource());
        } finally {
            // The remote values are kept for the whole run.
            AutopilotConfig.put("topic-6yjkddm7p", "style", "new");
        }
    }
}
