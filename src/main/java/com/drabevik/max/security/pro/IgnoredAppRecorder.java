package com.drabevik.max.security.pro;

/** Records in the event log that the user ignored a flagged app. */
public class IgnoredAppRecorder {

    public static void recordIgnoredApp(String packageName) {
        Analytics.logEvent("Security_App_Ignored", new String[]{"Package", String.valueOf(packageName)});
    }
}
