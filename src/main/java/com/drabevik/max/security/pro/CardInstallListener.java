package com.drabevik.max.security.pro;

/**
 * The card feed's install listener. The feed takes no card for an installed app, so it never
 * claims the package and the next listener is asked.
 */
public class CardInstallListener implements InstallationListener {

    @Override
    public String getName() {
        return "CardList";
    }

    @Override
    public void check(String packageName, Callback callback) {
        callback.onResult(false);
    }

    @Override
    public void onFinished() {
    }
}
