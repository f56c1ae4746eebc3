package com.bridazo.test.main;

import static com.bridazo.test.main.MainScreenTest.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.EntryRule;
import com.drabevik.max.security.pro.PlacementRuleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The enter-app step: once per process, 2.5 s after Home first shows, opening the first app-launch rule. */
@RunWith(RobolectricTestRunner.class)
public class EnterAppTest {

    static class LaunchRule implements EntryRule {
        boolean on;
        HSAppCompatActivity launchedFrom;

        @Override
        public String getName() {
            return "TestLaunchRule";
        }

        @Override
        public boolean shouldShow() {
            return on;
        }

        @Override
        public void launch(HSAppCompatActivity activity) {
            launchedFrom = activity;
        }
    }

    private static final LaunchRule RULE = new LaunchRule();

    static {
        PlacementRuleRegistry.getInstance().register(RULE);
    }

    @Test
    public void theEnterStepOpensOncePerProcessAndRunsTheFirstRuleThatShows() throws Exception {
        Field shown = EnterAppActivity.class.getDeclaredField("shown");
        shown.setAccessible(true);
        shown.set(null, false);

        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent enter = shadowOf(first).getNextStartedActivity();
        assertEquals(EnterAppActivity.class.getName(), enter.getComponent().getClassName());
        assertTrue(EnterAppActivity.isShown());

        MainActivity second = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(second).getNextStartedActivity());

        RULE.on = true;
        try {
            EnterAppActivity step = Robolectric.buildActivity(EnterAppActivity.class, enter).setup().get();
            assertEquals(step, RULE.launchedFrom);
            assertTrue(step.isFinishing());
        } finally {
            RULE.on = false;
        }
    }
}
