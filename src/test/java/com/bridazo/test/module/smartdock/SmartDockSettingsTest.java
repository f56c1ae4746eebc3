package com.bridazo.test.module.smartdock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.smartdock.setting.SmartDockSettingActivity;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SmartDockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Smart dock settings: its screen lists the two dock switches, and a tap switches one off. */
@RunWith(RobolectricTestRunner.class)
public class SmartDockSettingsTest {

    @Test
    public void tappingARowSwitchesItsDockOff() {
        SmartDockSettingActivity activity = Robolectric.setupActivity(SmartDockSettingActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.b4s);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The section title, then the notification bar and popup rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.akj), ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(SmartDockSettings.isSmartDockNotificationEnabled());

        list.getChildAt(1).performClick();
        assertFalse(SmartDockSettings.isSmartDockNotificationEnabled());
        assertTrue(SmartDockSettings.isSmartDockPopupEnabled());
        list.getChildAt(2).performClick();
        assertFalse(SmartDockSettings.isSmartDockPopupEnabled());
    }
}
