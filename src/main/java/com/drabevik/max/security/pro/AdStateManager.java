package com.drabevik.max.security.pro;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import net.vallara.billing.Billing;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remove-ads purchase state, read from billing. Ads stop once removal is bought. Listeners
 * hear each purchase query, and observers each change of the state.
 */
public class AdStateManager {
    static final String SKU_REMOVE_ADS = "remove_ads";
    private static final AdStateManager INSTANCE = new AdStateManager();

    public interface PurchaseListener {
        void onQuerySucceeded();

        void onQueryFailed(int errorCode, String errorMessage);

        void onVerifySucceeded(String sku, JSONObject skuDetails);

        /** The remove-ads state changed (the purchase is a one-time product: no subscription, no trial). */
        void onIapStateChanged(boolean isPurchased, boolean isSubs, boolean isActive, boolean isTrial);
    }

    public static class PurchaseListenerAdapter implements PurchaseListener {
        @Override
        public void onQuerySucceeded() {
        }

        @Override
        public void onQueryFailed(int errorCode, String errorMessage) {
        }

        @Override
        public void onVerifySucceeded(String sku, JSONObject skuDetails) {
        }

        @Override
        public void onIapStateChanged(boolean isPurchased, boolean isSubs, boolean isActive, boolean isTrial) {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PurchaseListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ContentObserver> observers = new CopyOnWriteArrayList<>();
    private volatile boolean removeAdsPurchased;

    public static AdStateManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        removeAdsPurchased = Billing.isPurchased(SKU_REMOVE_ADS);
    }

    /**
     * Each session asks billing again; a change is passed on to the observers. The application
     * calls this on its broadcast thread, and the listeners (screens) hear on the main thread.
     */
    public void onSessionStart() {
        if (!Billing.isAvailable()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PurchaseListener listener : listeners) {
                        listener.onQueryFailed(3, "billing unavailable");
                    }
                }
            });
            return;
        }
        final boolean purchased = Billing.isPurchased(SKU_REMOVE_ADS);
        final boolean changed = purchased != removeAdsPurchased;
        removeAdsPurchased = purchased;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyQueried(purchased, changed);
            }
        });
    }

    private void notifyQueried(boolean purchased, boolean changed) {
        for (PurchaseListener listener : listeners) {
            listener.onQuerySucceeded();
        }
        if (changed) {
            for (PurchaseListener listener : listeners) {
                listener.onIapStateChanged(purchased, false, purchased, false);
            }
            for (ContentObserver observer : observers) {
                observer.dispatchChange(false, null);
            }
        }
    }

    public void registerObserver(ContentObserver observer) {
        observers.add(observer);
    }

    public void addListener(PurchaseListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PurchaseListener listener) {
        listeners.remove(listener);
    }

    /** Whether the remove-ads purchase can be offered: billing is there to sell it. */
    public boolean isFeatureAvailable() {
        return Billing.isAvailable();
    }

    public boolean isRemoveAdsPurchased() {
        return removeAdsPurchased;
    }

    public boolean isAdsEnabled() {
        return !removeAdsPurchased;
    }

    public boolean shouldStopAds() {
        return removeAdsPurchased;
    }

    public boolean isAdFree() {
        return removeAdsPurchased;
    }

    public boolean isAdDisabled() {
        return removeAdsPurchased;
    }

    public boolean isAdRemoved() {
        return removeAdsPurchased;
    }

    public boolean isPurchased() {
        return removeAdsPurchased;
    }
}
