package com.bridazo.test.main;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.EntryRule;
import com.drabevik.max.security.pro.PlacementRuleRegistry;
import com.drabevik.max.security.pro.R;

/**
 * The "enter app" step that the main screen opens once per process: a see-through screen that
 * opens the first app-launch rule that should show now (free VIP, call assistant, an entry ad),
 * then closes.
 */
public class EnterAppActivity extends HSAppCompatActivity {
    private static boolean shown;

    public static boolean isShown() {
        return shown;
    }

    public static void markShown() {
        shown = true;
    }

    @Override
    public int getThemeResId() {
        return R.style.main_enter_app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntryRule rule = PlacementRuleRegistry.getInstance().findRule();
        if (rule != null) {
            rule.launch(this);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
