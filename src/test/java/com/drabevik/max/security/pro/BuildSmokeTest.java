package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;

import com.ihs.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void applicationStartsWithFixedIds() {
        assertEquals("com.drabevik.max.security.pro", HSApplication.c().getPackageName());
        assertEquals(0x7f0a0b70, com.facebook.ads.R.id.toolbar);
        assertEquals(com.facebook.ads.R.id.toolbar, R.id.toolbar);
        assertEquals(com.facebook.ads.R.id.ad_container, R.id.ad_container);
    }
}
