package com.bridazo.test.module.whatsappclean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;
import com.bridazo.test.module.whatsappclean.recyclebin.RecycleBinActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.drabevik.max.security.pro.ByteSizeFormatter;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RecycleBinManager;
import com.drabevik.max.security.pro.RecycleBinUtils;
import com.drabevik.max.security.pro.WhatsAppJunkManager;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class WhatsAppCleanTest {

    /** Writes a file of the given bytes below WhatsApp/Media on external storage. */
    static File media(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/" + path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Scans the voice notes and moves them all into the bin, as the sort screen's delete does. */
    static void deleteVoiceNotes() {
        WhatsAppJunkManager.getInstance().scanVoices();
        for (File file : WhatsAppJunkManager.getInstance().getVoices()) {
            assertTrue(RecycleBinManager.getInstance().moveToBin(file, "WHATS_APP_JUNK_VOICE"));
        }
    }

    @Test
    public void scanShowsEachKindWithCountAndSize() throws Exception {
        media("WhatsApp Images/IMG-1.jpg", 1024);
        media("WhatsApp Images/Sent/IMG-2.jpg", 1024);
        media("WhatsApp Video/VID-1.mp4", 4096);
        media("WhatsApp Voice Notes/202650/PTT-1.opus", 10);
        media("WhatsApp Documents/report.pdf", 10);
        media("WhatsApp Images/.nomedia", 0);
        shadowOf(HSApplication.c()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WhatsAppsScanAndDetailActivity activity = Robolectric.setupActivity(WhatsAppsScanAndDetailActivity.class);
        TextView imageCount = activity.findViewById(R.id.bkh);
        for (int i = 0; i < 200 && !"(2)".contentEquals(imageCount.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals("(2)", imageCount.getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.bkw)).getText().toString());
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.bl_)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bjr).getVisibility());
        assertEquals(new ByteSizeFormatter(2048).fullText, ((TextView) activity.findViewById(R.id.bkg)).getText().toString());
    }

    @Test
    public void sortDetailDeletesSelectedIntoBin() throws IOException {
        File first = media("WhatsApp Images/IMG-1.jpg", 20);
        File second = media("WhatsApp Images/Sent/IMG-2.jpg", 30);
        WhatsAppJunkManager.getInstance().scanImages();
        Intent intent = new Intent(HSApplication.c(), WhatsAppSortDetailActivity.class)
                .putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_IMAGE");
        WhatsAppSortDetailActivity activity = Robolectric.buildActivity(WhatsAppSortDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.whatsapp_sort_list);
        list.findViewById(R.id.ac0).performClick();
        activity.findViewById(R.id.whatsapp_sort_delete).performClick();

        assertTrue(first.exists() != second.exists());
        assertEquals(1, WhatsAppJunkManager.getInstance().getImages().size());
        assertEquals(1, RecycleBinUtils.loadRecycleBinItems().size());
        assertTrue(WhatsAppJunkManager.getInstance().isChanged());
    }

    @Test
    public void restorePutsFileBackAtItsPath() throws IOException {
        File voice = media("WhatsApp Voice Notes/202650/PTT-1.opus", 10);
        byte[] content = Files.readAllBytes(voice.toPath());
        deleteVoiceNotes();
        assertFalse(voice.exists());

        RecycleBinActivity activity = Robolectric.setupActivity(RecycleBinActivity.class);
        shadowOf(activity).clickMenuItem(R.id.bkl);
        activity.findViewById(R.id.avq).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(content, Files.readAllBytes(voice.toPath()));
        assertTrue(RecycleBinUtils.loadRecycleBinItems().isEmpty());
    }

    @Test
    public void deleteForGoodOnlyAfterConfirm() throws IOException {
        media("WhatsApp Voice Notes/202650/PTT-2.opus", 10);
        deleteVoiceNotes();
        RecycleBinActivity activity = Robolectric.setupActivity(RecycleBinActivity.class);
        shadowOf(activity).clickMenuItem(R.id.bkl);
        activity.findViewById(R.id.avn).performClick();
        assertEquals(1, RecycleBinUtils.loadRecycleBinItems().size());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecycleBinUtils.loadRecycleBinItems().isEmpty());
    }
}
