// Stand-in for the app-store billing service (outside code that can't be had): the store is
// reachable but nothing was ever bought, so every purchase query answers "not bought".
package net.vallara.billing;

import android.app.Activity;

public final class Billing {

    private Billing() {
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isPurchased(String sku) {
        return false;
    }

    /** The purchase flow ends without a purchase. */
    public static boolean purchase(Activity activity, String sku) {
        return false;
    }
}
