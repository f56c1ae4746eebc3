// Interim build scaffold, not part of the app: stands in for com.bridazo.test.OptimizerApplication
// (src/main/java) only while that file is not yet in a build list, so that the base activities,
// which ask it for the locale, can be built and tested. build/prepare.sh copies it only then.
package com.bridazo.test;

import com.ihs.app.framework.HSApplication;

import java.util.Locale;

public class OptimizerApplication extends HSApplication {
    private static OptimizerApplication instance;

    public static OptimizerApplication getInstance() {
        return instance;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
