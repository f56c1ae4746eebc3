package com.drabevik.max.security.pro;

/** After an app is installed, the battery saver's push, when the battery runs low. */
public class BatterySaverInstallListener implements PlacementCallback {
    private final BatteryPushContent push = new BatteryPushContent();

    @Override
    public String getName() {
        return "BatterySaverInstall";
    }

    @Override
    public void check(String packageName, final Callback callback) {
        push.checkValid(new ExternalCreatorBase.Callback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public void onFinished() {
        push.onUserPresent();
    }
}
