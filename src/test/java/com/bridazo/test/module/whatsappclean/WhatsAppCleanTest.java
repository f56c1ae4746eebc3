package com.bridazo.test.module.whatsappclean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.drabevik.max.security.pro.RecycleBinAdapter;
import com.drabevik.max.security.pro.RecycleBinManager;
import com.drabevik.max.security.pro.RecycleBinUtils;
import com.drabevik.max.security.pro.WhatsAppJunkManager;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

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

    @Test
    public void restorePutsFileBackAtItsPath() throws IOException {
        File voice = media("WhatsApp Voice Notes/202650/PTT-1.opus", 10);
        byte[] content = Files.readAllBytes(voice.toPath());
        WhatsAppJunkManager.getInstance().scanVoices();
        assertEquals(Collections.singletonList(voice), WhatsAppJunkManager.getInstance().getVoices());

        assertTrue(RecycleBinManager.getInstance().moveToBin(voice, "WHATS_APP_JUNK_VOICE"));
        assertFalse(voice.exists());
        List<RecycleBinAdapter.Item> bin = RecycleBinUtils.loadRecycleBinItems();
        assertEquals(1, bin.size());
        assertEquals("WHATS_APP_JUNK_VOICE", RecycleBinManager.getInstance().getJunkType(bin.get(0).file));

        RecycleBinManager.getInstance().recover(Collections.singletonList(bin.get(0).file));
        assertArrayEquals(content, Files.readAllBytes(voice.toPath()));
        assertTrue(RecycleBinUtils.loadRecycleBinItems().isEmpty());
    }
}
