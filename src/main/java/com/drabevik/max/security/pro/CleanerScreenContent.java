package com.drabevik.max.security.pro;

/**
 * The pending junk clean push shown when the screen turns on (the conditions and limits of
 * CleanerJunkPushContent), beside CleanerExternalContent in the screen-on registry.
 */
public class CleanerScreenContent implements ExternalContent {
    private final CleanerJunkPushContent push = new CleanerJunkPushContent();

    @Override
    public String getName() {
        return "CleanerScreen";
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
