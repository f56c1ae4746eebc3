/*
 * Copies an optional AppConfigData into package-visible fields next to the application context.
 * With null data, collectionEnabled stays true and the other fields stay null.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

public final class AppConfig {
    final Context appContext;
    String packageName;
    String gmpAppId;
    String appInstanceId;
    boolean collectionEnabled = true;
    Boolean dataCollectionDefault;

    public AppConfig(Context context, AppConfigData appConfigData) {
        Preconditions.checkNotNull(context);
        // Keeps the application context instead of the caller's context, and checks it again
        // because getApplicationContext may return null.
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        this.appContext = applicationContext;
        if (appConfigData != null) {
            this.gmpAppId = appConfigData.gmpAppId;
            this.appInstanceId = appConfigData.appInstanceId;
            this.packageName = appConfigData.packageName;
            this.collectionEnabled = appConfigData.collectionEnabled;
            if (appConfigData.extras != null) {
                // Set only when extras exist, and a missing key gives true, so the field stays
                // null only when there is no data or no extras.
                this.dataCollectionDefault = appConfigData.extras.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
