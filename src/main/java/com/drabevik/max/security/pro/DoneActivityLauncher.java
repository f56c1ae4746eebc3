package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ihs.app.framework.HSApplication;

/**
 * Opens the page shown after a module finishes its task: the page of the first content that the
 * promote registry recommends, or else the result page with its cards. The module is left pending
 * so that the main page can offer its pop-up on return.
 */
public class DoneActivityLauncher {

    public static void launch(Activity activity, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        PendingStateManager.getInstance().setPending(moduleName);
        String origin = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("EXTRA_ORIGIN_NAME");
        ModuleEntry entry = PromoteContentRegistry.getInstance().findEntry(moduleName);
        if (entry != null) {
            Logger.debug("DoneActivityLauncher", "launch() " + moduleName + " promotes " + entry.getName());
            entry.launch(activity, moduleName, origin, toolbarTitle, labelTitle, labelSubtitle);
            return;
        }
        showResult(activity, moduleName, origin, toolbarTitle, labelTitle, labelSubtitle);
    }

    /** The result page with its cards, titled with the module's result. */
    static void showResult(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, DoneResultActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /** Gets the done page's native ad ready while the module still runs. */
    public static void preload(String moduleName) {
        AdManager.preload(1, "Done");
    }

    /** A module page that leads to the done page was opened: a chance for the done page's ad. */
    public static void onModuleStart(String moduleName) {
        AdManager.logFrontChance("Done");
    }

    /** A done page, result or promote, was shown. */
    public static void onDonePageShown() {
        AdManager.logChance("Done");
    }

    /** Screens of at least 600 dp on their shortest side get extra side padding. */
    public static boolean isLargeScreen() {
        return HSApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
