package com.drabevik.max.security.pro;

/** The junk clean push shown right at an unlock (the conditions and limits of CleanerPushContent). */
public class CleanerExternalContent implements ExternalContent {
    private final CleanerPushContent push = new CleanerPushContent();

    @Override
    public String getName() {
        return "CleanerExternal";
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
}
