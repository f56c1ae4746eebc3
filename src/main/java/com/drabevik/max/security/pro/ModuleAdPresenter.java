package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the main page shows when the user comes back from a module: the first registered handler
 * that fits the module, an exit content or a rate alert.
 */
public class ModuleAdPresenter {
    private static final ModuleAdPresenter INSTANCE = new ModuleAdPresenter();

    private final List<RateAlertHandler> handlers = new CopyOnWriteArrayList<>();

    public static ModuleAdPresenter getInstance() {
        return INSTANCE;
    }

    public void register(RateAlertHandler handler) {
        handlers.add(handler);
    }

    /** Returns whether something popped up. */
    public boolean showAd(HSAppCompatActivity activity, String moduleName) {
        for (RateAlertHandler handler : handlers) {
            if (handler.shouldShow(moduleName)) {
                Logger.debug("ModuleAdPresenter", "showAd() " + moduleName + " shows " + handler.getName());
                handler.show(activity);
                return true;
            }
        }
        return false;
    }
}
