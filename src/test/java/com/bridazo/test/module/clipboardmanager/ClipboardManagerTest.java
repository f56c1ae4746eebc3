package com.bridazo.test.module.clipboardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SecurityStatus;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The clipboard manager shows the clip and clears it, which the security scan then finds empty. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerTest {

    @Test
    public void clearingEmptiesTheClipboardThatTheScanChecks() {
        ClipboardManager clipboard = (ClipboardManager) HSApplication.c().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "card 1234"));
        assertFalse(SecurityStatus.isClipboardEmpty());

        // As the clipboard push opens it.
        ClipboardManagerActivity activity = Robolectric.buildActivity(ClipboardManagerActivity.class,
                new Intent(HSApplication.c(), ClipboardManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        TextView text = activity.findViewById(R.id.screen_text);
        assertEquals("card 1234", text.getText().toString());

        activity.findViewById(R.id.screen_action).performClick();
        assertTrue(SecurityStatus.isClipboardEmpty());
        assertEquals("The clipboard is empty.", text.getText().toString());
    }
}
