package com.bridazo.test.module.whatsappclean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;
import com.bridazo.test.module.whatsappclean.recyclebin.RecycleBinActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RecycleBinManager;
import com.drabevik.max.security.pro.RecycleBinUtils;
import com.drabevik.max.security.pro.WhatsAppJunkManager;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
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
