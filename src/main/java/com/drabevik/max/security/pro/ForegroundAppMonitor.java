package com.drabevik.max.security.pro;

/** Another name of the front-app tracking; hands on to AppContext. */
public class ForegroundAppMonitor {

    private static final ForegroundAppMonitor INSTANCE = new ForegroundAppMonitor();

    public static ForegroundAppMonitor getInstance() {
        return INSTANCE;
    }

    public String getForegroundPackageName() {
        return AppContext.getInstance().getForegroundPackageName();
    }
}
