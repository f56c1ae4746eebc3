package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSApplication.class)
public class MemoryContentTest {

    static void memoryInUse(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb << 20;
        info.availMem = availableMb << 20;
        shadowOf((ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void memoryCardIsOfferedPastTheAlarmAndItsClickOpensTheBoost() {
        RemoteConfig.put(true, "Application", "ContentRecommendRule", "Content", "Memory", "Enable");
        memoryInUse(4000, 3500);
        assertFalse(new MemoryContentCreator().isValid2());
        memoryInUse(4000, 1000);
        assertTrue(new MemoryContentCreator().isValid2());
        final boolean[] offered = new boolean[1];
        new MemoryContentFactory().offerContent(new ContentOffer.Callback() {
            @Override
            public void onResult(boolean valid) {
                offered[0] = valid;
            }
        });
        assertTrue(offered[0]);

        ContentWithArg content = new MemoryContentFactory().createContent("content://memory");
        View view = content.getContentView(new ContentCardHost() {
            @Override
            public void onContentClick(String name) {
            }
        });
        view.findViewById(R.id.qz).performClick();
        UserPresentPlacementProvider.takeDynamicContent().launchContent();
        Intent boost = shadowOf(HSApplication.c()).getNextStartedActivity();
        assertEquals("EXTRA_VALUE_MEMORY", boost.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
