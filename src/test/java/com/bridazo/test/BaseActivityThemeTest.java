package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.os.Bundle;

import com.drabevik.max.security.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base activities apply the theme and toolbar colour that a subclass names. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityThemeTest {

    public static class DarkActivity extends HSAppCompatActivity {
        boolean toolbarColored;

        @Override
        public int getThemeResId() {
            return R.style.Theme_AppCompat_NoActionBar;
        }

        @Override
        protected void applyToolbarColor() {
            toolbarColored = true;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.support_simple_spinner_dropdown_item);
        }
    }

    public static class PlainActivity extends ExternalAppCompatActivity {
    }

    @Test
    public void aSubclassThemeAndToolbarColourAreApplied() {
        DarkActivity dark = Robolectric.buildActivity(DarkActivity.class).setup().get();
        assertEquals(false, isLightTheme(dark));
        assertTrue(dark.toolbarColored);
        // Without an override the app theme n (a light one) applies.
        assertEquals(true, isLightTheme(Robolectric.buildActivity(PlainActivity.class).setup().get()));
    }

    private static boolean isLightTheme(android.app.Activity activity) {
        TypedArray array = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.isLightTheme});
        boolean light = array.getBoolean(0, false);
        array.recycle();
        return light;
    }
}
