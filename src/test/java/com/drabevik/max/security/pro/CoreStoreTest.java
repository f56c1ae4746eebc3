package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;

import com.bridazo.test.module.setting.SettingProvider;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** The settings store (PrefsHelper and its other names) and the settings switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class CoreStoreTest {

    private final Context context = HSApplication.c();

    @Test
    public void valueWrittenUnderOneNameIsReadUnderTheOthers() {
        PrefsHelper.getPrefs(context, "optimizer_free_vip").putInt("MMKV_KEY_USER_TYPE", 1);
        PrefsHelper.getInstance(context, "optimizer_free_vip").putLong("T", 5L);

        assertEquals(1, PrefsHelper.getPreferences(context, "optimizer_free_vip").getInt("MMKV_KEY_USER_TYPE", 0));
        assertEquals(1, PrefsHelper.obtainPrefs(context, "optimizer_free_vip").getInt("MMKV_KEY_USER_TYPE", 0));
        assertEquals(5L, PrefsHelper.getMultiProcess(context, "optimizer_free_vip").getLong("T", 0L));
        assertEquals(5L, PrefsManager.getPrefs(context, "optimizer_free_vip").get("T", 0L));
        assertTrue(PreferenceHelper.get(context, "optimizer_free_vip").contains("T"));
        // Another file does not see the key.
        assertFalse(PrefsHelper.get(context, "optimizer_main").contains("T"));
    }

    @Test
    public void observerHearsAChangeOfItsKeyOnly() {
        final AtomicInteger changes = new AtomicInteger();
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes.incrementAndGet();
            }
        };
        PrefsHelper.registerObserver(context, observer, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");

        PrefsHelper.get(context, "optimizer_setting_language").putString("PREF_KEY_LANGUAGE_COUNTRY", "de");
        PrefsHelper.get(context, "optimizer_setting_language").putString("OTHER", "x");
        assertEquals(1, changes.get());

        PrefsHelper.unregisterObserver(context, observer);
        PrefsHelper.get(context, "optimizer_setting_language").putString("PREF_KEY_LANGUAGE_COUNTRY", "fr");
        assertEquals(1, changes.get());
    }

    @Test
    public void valueWrittenOnAWorkThreadStaysWhileTheFileIsRead() throws Exception {
        // A work thread stores a new file's first value while the main thread keeps reading it.
        for (int i = 0; i < 100; i++) {
            final PrefsHelper prefs = PrefsHelper.get(context, "optimizer_network_analysis_manager_" + i);
            Thread work = new Thread(new Runnable() {
                @Override
                public void run() {
                    prefs.putInt("PREF_KEY_NETWORK_SCAN_TYPE", 1);
                }
            });
            work.start();
            while (work.isAlive()) {
                prefs.getInt("PREF_KEY_NETWORK_SCAN_TYPE", 0);
            }
            assertEquals(1, prefs.getInt("PREF_KEY_NETWORK_SCAN_TYPE", 0));
        }
    }

    @Test
    public void migrationCopiesOldFilesWithoutOverwriting() {
        context.getSharedPreferences("optimizer_guide", Context.MODE_PRIVATE).edit()
                .putBoolean("A", true).putInt("B", 7).commit();
        PrefsHelper.get(context, "optimizer_guide").putInt("B", 9);

        PrefsHelper.migrateFromSharedPreferences(context, "optimizer_guide");

        assertTrue(PrefsHelper.get(context, "optimizer_guide").getBoolean("A", false));
        assertEquals(9, PrefsHelper.get(context, "optimizer_guide").getInt("B", 0));
    }

    @Test
    public void settingSwitchIsStoredAndAnnounced() {
        final AtomicInteger changes = new AtomicInteger();
        context.getContentResolver().registerContentObserver(SettingProvider.getUri(context, "PATH_CALL_REMINDER_SWITCH"), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes.incrementAndGet();
                    }
                });
        assertTrue(SettingProvider.isCallReminderEnabled(context));

        SettingProvider.setCallReminderEnabled(context, false);

        assertFalse(SettingProvider.isCallReminderEnabled(context));
        assertEquals(1, changes.get());
    }
}
