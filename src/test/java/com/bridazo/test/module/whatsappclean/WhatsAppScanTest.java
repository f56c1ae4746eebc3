package com.bridazo.test.module.whatsappclean;

import static com.bridazo.test.module.whatsappclean.WhatsAppCleanTest.media;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.drabevik.max.security.pro.ByteSizeFormatter;
import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppScanTest {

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
}
