package com.drabevik.max.security.pro;

/**
 * The CPU push shown right at an unlock, or when the user leaves an app, while the phone is hot
 * (the conditions and limits of CpuPushContent).
 */
public class CpuExternalContent implements ExternalContent, PackageHandler {
    private final CpuPushContent push = new CpuPushContent();

    @Override
    public String getName() {
        return "CpuExternal";
    }

    @Override
    public void checkValid(final ExternalContentCallback callback) {
        push.checkValid(new ExternalCreatorBase.Callback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public void showNotification() {
        push.onUserPresent();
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
