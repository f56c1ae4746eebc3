package com.bridazo.test.module.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.drabevik.max.security.pro.CardProvider;
import com.drabevik.max.security.pro.CardViewHolder;
import com.drabevik.max.security.pro.DoneCardViewHolder;
import com.bridazo.test.module.safebox.recommendrule.donepage.PhotoVaultPromoteActivity;
import com.drabevik.max.security.pro.PhotoVaultDoneCardFactory;
import com.drabevik.max.security.pro.PhotoVaultPromoteProvider;
import com.drabevik.max.security.pro.PrivacyMediaStore;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.SafeBoxManager;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.ihs.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The vault's screens: homes, the picker, the viewer, unhiding, and the password. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyVaultScreensTest {
    private File photo;
    private File video;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(HSApplication.c()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field instance = SafeBoxManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A visit of the vault lasts as long as one of its screens is started; each test starts
        // outside the vault.
        Field started = SafeBoxWithLockActivity.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.set(null, 0);
        SafeBoxWithLockActivity.unlocked = false;
        AutopilotConfig.put("topic-6yjkddm7p", "style", "new");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        photo = write(new File(camera, "beach.jpg"));
        video = write(new File(camera, "party.mp4"));
        PrivacyMediaStore mediaStore = PrivacyMediaStore.install();
        mediaStore.addPhoto(photo, 1000L);
        mediaStore.addVideo(video, 2000L, 61000);
    }

    @After
    public void tearDown() {
        // The remote values are kept for the whole run.
        AutopilotConfig.put("topic-6yjkddm7p", "style", "new");
    }

    private static File write(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the vault's background tasks, which run on the shared pool. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private void hidePhotoAndVideo() {
        ArrayList<FileInfo> files = new ArrayList<>();
        files.add(new FileInfo(photo.getAbsolutePath(), "Photo", 1));
        files.add(new FileInfo(video.getAbsolutePath(), "Video", 2));
        SafeBoxManager.getInstance().hideFiles2(files);
    }

    private static void typePin(Dialog dialog, String pin) {
        PINKeyboardView keyboard = findKeyboard(dialog.getWindow().getDecorView());
        for (char digit : pin.toCharArray()) {
            ViewGroup row = (ViewGroup) keyboard.getChildAt(digit == '0' ? 3 : (digit - '1') / 3);
            row.getChildAt(digit == '0' ? 1 : (digit - '1') % 3).performClick();
        }
    }

    private static PINKeyboardView findKeyboard(View view) {
        if (view instanceof PINKeyboardView) {
            return (PINKeyboardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PINKeyboardView found = findKeyboard(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void donePageCardOpensTheHomeOfTheRemoteStyle() {
        Activity donePage = Robolectric.buildActivity(Activity.class).setup().get();
        CardProvider card = new PhotoVaultDoneCardFactory().createCard();
        CardViewHolder holder = card.createViewHolder(donePage, null, null);
        card.bindViewHolder(donePage, null, holder, 0);
        ((DoneCardViewHolder) holder).cardView.performClick();
        assertEquals(SafeBoxNewHomeActivity.class.getName(), shadowOf(donePage).getNextStartedActivity().getComponent().getClassName());

        AutopilotConfig.put("topic-6yjkddm7p", "style", "old");
        ((DoneCardViewHolder) holder).cardView.performClick();
        assertEquals(SafeBoxHomeActivity.class.getName(), shadowOf(donePage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void donePagePromotionOpensTheVaultAndIsOfferedOnce() {
        PhotoVaultPromoteProvider provider = new PhotoVaultPromoteProvider();
        assertTrue(provider.shouldShow("Boost"));
        Activity donePage = Robolectric.buildActivity(Activity.class).setup().get();
        provider.getModuleEntry().launch(donePage, "Boost", "Done", "Boost", "Freed 200 MB", "");
        Intent promotion = shadowOf(donePage).getNextStartedActivity();
        Activity promote = Robolectric.buildActivity(PhotoVaultPromoteActivity.class, promotion).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));

        promote.findViewById(R.id.qz).performClick();
        Intent vault = shadowOf(promote).getNextStartedActivity();
        assertEquals(SafeBoxNewHomeActivity.class.getName(), vault.getComponent().getClassName());
        assertEquals("Donepage", vault.getStringExtra("EXTRA_ORIGIN_NAME"));
        assertFalse(provider.shouldShow("Boost"));
    }

    @Test
    public void newHomeShowsTheHiddenCountsAndOldStyleHomeOpensTheFolderPicker() throws Exception {
        hidePhotoAndVideo();
        SafeBoxUtils.setHasHiddenFilesBefore(HSApplication.c());
        Activity home = Robolectric.buildActivity(SafeBoxNewHomeActivity.class).setup().get();
        settle();
        assertEquals("1", ((TextView) home.findViewById(R.id.bcm)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.bcs)).getText().toString());

        AutopilotConfig.put("topic-6yjkddm7p", "style", "old");
        Activity oldHome = Robolectric.buildActivity(SafeBoxHomeActivity.class).setup().get();
        assertTrue(((TextView) oldHome.findViewById(R.id.safe_box_home_photos)).getText().toString().endsWith("(1)"));
        oldHome.findViewById(R.id.safe_box_home_add_videos).performClick();
        Intent started = shadowOf(oldHome).getNextStartedActivity();
        assertEquals(SafeBoxAddPrivateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Video", started.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE"));
    }

    @Test
    public void picksFromTheGalleryAreHiddenAndTheHomeCountsRise() throws Exception {
        SafeBoxUtils.setHasHiddenFilesBefore(HSApplication.c());
        Activity home = Robolectric.buildActivity(SafeBoxNewHomeActivity.class).setup().get();
        settle();
        assertEquals("0", ((TextView) home.findViewById(R.id.bcm)).getText().toString());

        // The add button opens the panel; its photo entry opens the gallery picker.
        home.findViewById(R.id.l_).performClick();
        home.findViewById(R.id.aa_).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("Photo", pick.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE"));
        Activity picker = Robolectric.buildActivity(SafeBoxSelectMoreActivity.class, pick).setup().get();
        settle();
        RecyclerView grid = picker.findViewById(R.id.aih);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(1, grid.getAdapter().getItemCount());
        picker.findViewById(R.id.bcn).performClick();
        picker.findViewById(R.id.bck).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
        assertFalse(photo.exists());
        assertTrue(video.exists());
        assertEquals("1", ((TextView) home.findViewById(R.id.bcm)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.bcs)).getText().toString());
    }

    @Test
    public void oldStylePickerHidesAWholeFolder() throws Exception {
        Activity picker = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class,
                new Intent().putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo")).setup().get();
        settle();
        RecyclerView folders = picker.findViewById(R.id.ax9);
        folders.measure(1080, 1920);
        folders.layout(0, 0, 1080, 1920);
        folders.getChildAt(0).findViewById(R.id.a2e).performClick();
        picker.findViewById(R.id.ax8).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertFalse(photo.exists());
        assertEquals(1, SafeBoxManager.getInstance().loadHiddenPhotos().get(0).files.size());
    }

    @Test
    public void oneFolderPickerReturnsThePickedPositions() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", "Camera");
        bundle.putInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION", 0);
        bundle.putIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST", new ArrayList<Integer>());
        Intent intent = new Intent(HSApplication.c(), SafeBoxMoreFromAddActivity.class)
                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo")
                .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle);
        Activity picker = Robolectric.buildActivity(SafeBoxMoreFromAddActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.ax9);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.oa).performClick();
        picker.findViewById(R.id.ax8).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Bundle result = shadowOf(picker).getResultIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        assertEquals("Camera", result.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME"));
        assertEquals(java.util.Collections.singletonList(0), result.getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST"));
    }

    @Test
    public void hiddenVideoOpensInAPlayer() {
        hidePhotoAndVideo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", SafeBoxManager.getInstance().loadHiddenVideos().get(0).files.get(0));
        Intent intent = new Intent(HSApplication.c(), SafeBoxCompleteShowActivity.class)
                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Video")
                .putExtra("INTENT_EXTRA_KEY_HIDDEN_FILES", true)
                .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle);
        Intent player = new Intent(Intent.ACTION_VIEW);
        player.setDataAndType(android.net.Uri.parse(video.getAbsolutePath() + ".pmd"), "video/*");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.player";
        info.activityInfo.name = "Player";
        shadowOf(HSApplication.c().getPackageManager()).addResolveInfoForIntent(player, info);

        Activity viewer = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class, intent).setup().get();
        SafeBoxViewPager pager = viewer.findViewById(R.id.axb);
        assertEquals(1, pager.getAdapter().getCount());
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        page.getChildAt(1).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("video/*", started.getType());
    }

    @Test
    public void unhidingFromTheHiddenListPutsThePhotoBack() throws Exception {
        hidePhotoAndVideo();
        Activity list = Robolectric.buildActivity(SafeBoxHiddenFilesActivity.class,
                new Intent().putExtra("INTENT_EXTRA_KEY_FILE_TYPE", "Photo")).setup().get();
        settle();
        RecyclerView recycler = list.findViewById(R.id.avv);
        assertEquals(1, recycler.getAdapter().getItemCount());
        list.findViewById(R.id.b2t).performClick();
        list.findViewById(R.id.b2s).performClick();
        list.findViewById(R.id.bgc).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(photo.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.aje).getVisibility());
    }

    @Test
    public void settingsChangeThePasswordAndTheUnlockLineWithoutLockingTheVisit() {
        ActivityController<SafeBoxSettingActivity> settings = Robolectric.buildActivity(SafeBoxSettingActivity.class).setup();
        settings.get().findViewById(R.id.safe_box_setting_password).performClick();
        Intent setPassword = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        assertEquals(SafeBoxPasswordSetActivity.class.getName(), setPassword.getComponent().getClassName());

        SafeBoxManager.getInstance().savePassword("2580", 102);
        settings.pause();
        shadowOf(settings.get()).receiveResult(setPassword, Activity.RESULT_OK, null);
        settings.resume();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        settings.get().findViewById(R.id.safe_box_setting_unlock_line).performClick();
        assertTrue(SafeBoxManager.getInstance().isUnlockLineHidden());
    }

    @Test
    public void pinSetTwiceLocksTheVaultAndOnlyTheRightPinOpensIt() {
        Activity setter = Robolectric.buildActivity(SafeBoxPasswordSetActivity.class).setup().get();
        setter.findViewById(R.id.a6f).performClick();
        PINKeyboardView keyboard = setter.findViewById(R.id.a6h);
        for (String round : new String[]{"1234", "1234"}) {
            for (char digit : round.toCharArray()) {
                ((ViewGroup) keyboard.getChildAt((digit - '1') / 3)).getChildAt((digit - '1') % 3).performClick();
            }
        }
        assertTrue(setter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setter).getResultCode());
        assertTrue(SafeBoxManager.getInstance().hasPassword());

        ActivityController<SafeBoxHiddenFilesActivity> controller = Robolectric.buildActivity(SafeBoxHiddenFilesActivity.class).setup();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        typePin(lock, "4321");
        assertTrue(lock.isShowing());
        typePin(lock, "1234");
        assertFalse(lock.isShowing());

        // Once in, the other vault screens of the visit open without asking.
        Robolectric.buildActivity(SafeBoxNewHomeActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == lock);
        controller.pause().stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void aPinLockedVaultOpensByTappingTheKeypadOnTheScreen() {
        SafeBoxManager.getInstance().savePassword("2580", 102);
        Robolectric.buildActivity(SafeBoxNewHomeActivity.class).setup();
        Dialog lock = ShadowDialog.getLatestDialog();
        idle();
        PINKeyboardView keyboard = findKeyboard(lock.getWindow().getDecorView());
        for (char digit : "2580".toCharArray()) {
            // A tap where the key shows on the laid-out screen.
            View key = ((ViewGroup) keyboard.getChildAt(digit == '0' ? 3 : (digit - '1') / 3)).getChildAt(digit == '0' ? 1 : (digit - '1') % 3);
            int[] at = new int[2];
            key.getLocationInWindow(at);
            float x = at[0] + key.getWidth() / 2f;
            float y = at[1] + key.getHeight() / 2f;
            lock.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            lock.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
        assertFalse(lock.isShowing());
    }
}
