package com.bridazo.test.module.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu's About page and the promote pages' privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    @Test
    public void aboutShowsTheVersionAndPrivacyPolicyItsText() {
        // As SidebarPresenter and the call assistant's promote pages open them.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(HSApplication.c(), AboutActivity.class)).setup().get();
        assertEquals("About", title(about));
        assertTrue(text(about).endsWith("Version 1.0"));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, new Intent(HSApplication.c(), PrivacyPolicyActivity.class)).setup().get();
        assertEquals("Privacy Policy", title(policy));
        assertEquals(policy.getString(R.string.privacy_policy_text), text(policy));
    }

    private static CharSequence title(AppCompatActivity activity) {
        return activity.getSupportActionBar().getTitle();
    }

    private static String text(AppCompatActivity activity) {
        return ((TextView) activity.findViewById(R.id.screen_text)).getText().toString();
    }
}
