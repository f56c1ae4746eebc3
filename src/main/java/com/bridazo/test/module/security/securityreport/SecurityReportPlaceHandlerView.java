/*
 * A RelativeLayout slot that fills itself with either a native ad or a fallback content card.
 * Whether ads are wanted is fixed at construction from SecurityAdManager. loadAd starts at most
 * one ad request. A received ad is shown at once if startShowing has already run, and is otherwise
 * held for startShowing. startShowing acts only once, showing the held ad when ads are enabled or
 * else the fallback card. cancelLoading sets cancelled, which blocks later shows, and releases or
 * cancels what was created.
 */
package com.bridazo.test.module.security.securityreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.max.security.pro.AdLoader;
import com.drabevik.max.security.pro.AdManager;
import com.drabevik.max.security.pro.AdPlacementError;
import com.drabevik.max.security.pro.AdStateManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.ContentCardHost;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.NativeAd;
import com.drabevik.max.security.pro.AdEvents;
import com.drabevik.max.security.pro.NativeAdViews;
import com.drabevik.max.security.pro.FeatureSwitch;
import com.drabevik.max.security.pro.SecurityAdCard;
import com.drabevik.max.security.pro.SecurityAdManager;

import java.util.List;

public class SecurityReportPlaceHandlerView extends RelativeLayout{
    private static final String TAG = SecurityReportPlaceHandlerView.class.getName();
    /**
     * Read in every constructor, so it reflects the ad setting at the moment the view was built.
     */
    private final boolean shouldDisplayAd;
    private  boolean started;
    private boolean cancelled;
    private ContentCardHost callBack;
    /**
     * Views are ignored; a click is forwarded to the host as "Ad" only if a callback has been set.
     */
    private AdEvents.AdEventListener adListener  = new AdEvents.AdEventListener() {
        @Override
        public void onAdViewed() {

        }

        @Override
        public void onAdClicked() {
            if (callBack != null) {
                callBack.onContentClick("Ad");
            }
        }
    };
    private NativeAd nativeAd;
    private AdLoader nativeAdLoader;
    private SecurityAdCard contentView;
    public SecurityReportPlaceHandlerView(Context context) {
        super(context);
        shouldDisplayAd = SecurityAdManager.getInstance().isAdEnabled();
    }

    public SecurityReportPlaceHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldDisplayAd = SecurityAdManager.getInstance().isAdEnabled();
    }

    public SecurityReportPlaceHandlerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shouldDisplayAd = SecurityAdManager.getInstance().isAdEnabled();
    }

    /**
     * Does nothing if no ad has arrived yet, if the ad has expired or been released, or if loading
     * was cancelled. Successful shows are the only ones logged.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (!cancelled && nativeAd != null && !nativeAd.isExpired() && !nativeAd.isReleased()) {
            NativeAdViews.showNativeAd(nativeAd, SecurityReportPlaceHandlerView.this, adListener);
            Analytics.logEvent("App_ManyInOne_AdViewed", "Content", "SecurityReportPlace");
        }
    }

    /**
     * Replaces any existing children with the card's view. The card is kept so that cancelLoading
     * can refresh it. The callback is passed by its value at this moment, so setCallBack must come
     * before startShowing for the card to receive it.
     */
    private void showFallbackContent() {
        if (!cancelled) {
            contentView = SecurityAdManager.getInstance().getCard();
                if (contentView != null) {
                    removeAllViews();
                    View mainView = contentView.createView(callBack);
                    if (mainView != null) {
                        addView(mainView);
                    }
            }
        }
    }

    /**
     * The front-chance log runs on every call. A load starts only when ads are wanted, no loader
     * exists yet, the user is not ad-free, and the SecurityReport switch is off, so repeated calls
     * never start a second request.
     */
    public void loadAd() {
        AdManager.logFrontChance("SecurityReport");
        if (shouldDisplayAd && (nativeAdLoader == null) && !AdStateManager.getInstance().isAdFree() && !FeatureSwitch.isOn("SecurityReport")) {
            Analytics.logEvent("App_ManyInOne_PlacementViewed", "Content", "SecurityReportPlace");
            AdManager.activatePlacement("SecurityReport");
            nativeAdLoader = AdManager.createLoader("SecurityReport");
            nativeAdLoader.load(new AdLoader.AdLoadListener() {
                @Override
                public void onAdFinished(AdPlacementError error) {

                }

                @Override
                public void onAdReceived(List<NativeAd> nativeAdList) {
                    // An empty or null result leaves nativeAd unset, so a later startShowing shows
                    // nothing.
                    if (nativeAdList == null || nativeAdList.isEmpty()) {
                        Logger.debug(TAG, "AcbNativeAdLoader(), list == null || list.isEmpty()");
                        return;
                    }
                    Analytics.logEvent("App_ManyInOne_Status", "Content", "SecurityReportPlace", "Action", "Load", "Result", "Success");
                    // Only the first ad is kept, and it replaces any earlier one.
                    nativeAd = nativeAdList.get(0);
                    // If startShowing has already run, the ad is shown now; otherwise startShowing
                    // will show it.
                    if (started) {
                        showNativeAd(nativeAd);
                    }
                }
            });
        } else {
            Logger.debug(TAG, "checkToLoadAd(), shouldDisplayAd:" + shouldDisplayAd + "  nativeAdLoader == null ? " + (nativeAdLoader != null));
        }
    }

    public void startShowing(){
        if (!started) {
            started = true;
            if (shouldDisplayAd) {
                showNativeAd(nativeAd);
            } else {
                showFallbackContent();
            }
        }
    }

    /**
     * Safe to call at any point, since each resource is checked for null. The cancel event is
     * logged whenever a loader exists, even if its load has already finished.
     */
    public void cancelLoading() {
        cancelled = true;
        if (null != contentView) {
            contentView.refresh();
        }
        if (nativeAd != null) {
            nativeAd.release();
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            Analytics.logEvent("App_ManyInOne_Status", "Content", "SecurityReportPlace", "Action", "Load", "Result", "Cancel");
        }
    }

    public void setCallBack(ContentCardHost callBack) {
        this.callBack = callBack;
    }
}
