package com.drabevik.max.security.pro;

/** After an app is removed, the CPU push, when the phone is hot. */
public class CpuUninstallListener implements PlacementCallback {
    private final CpuPushContent push = new CpuPushContent();

    @Override
    public String getName() {
        return "CpuUninstall";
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
