package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rate pop-ups of the done page, asked in the order they were registered.
 */
public class RateAlertPopupRegistry {
    private static final RateAlertPopupRegistry INSTANCE = new RateAlertPopupRegistry();

    private final List<RateAlertPopupHandler> handlers = new CopyOnWriteArrayList<>();

    public static RateAlertPopupRegistry getInstance() {
        return INSTANCE;
    }

    public void register(RateAlertPopupHandler handler) {
        handlers.add(handler);
    }

    /** Shows the first pop-up that fits the module; returns whether one was shown. */
    public boolean showPopup(HSAppCompatActivity activity, String moduleName) {
        for (RateAlertPopupHandler handler : handlers) {
            if (handler.shouldShow(moduleName)) {
                handler.show(activity);
                return true;
            }
        }
        return false;
    }
}
