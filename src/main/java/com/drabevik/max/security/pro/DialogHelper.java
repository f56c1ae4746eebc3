package com.drabevik.max.security.pro;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/** Module entrance records and the result dialog a module shows when there is nothing to do. */
public class DialogHelper {

    public static void recordEntrance(String moduleName) {
        Analytics.logEvent("Module_Entrance_Clicked", "Module", moduleName);
    }

    public static void showResultDialog(Activity activity, String moduleName, String title, String message, String button) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
        Analytics.logEvent("Module_Result_Dialog_Viewed", "Module", moduleName);
    }
}
