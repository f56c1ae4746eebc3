/*
 * Builds native ad views, places them on screen, and tracks whether the user closed the main-page
 * ad in the current app session. createAdView returns a finished container for the caller to
 * place. showNativeAd inflates a layout, binds the ad into a NativeAdContainer and puts it into a
 * given container view, sending two ad types to a separate fallback layout. In every path the
 * click listener is set on the ad before bindAd, and the listener's viewed callback fires right
 * after binding. markCloseAdSession and isAdClosedInSession share one preferences key that holds a
 * session id.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class NativeAdViews {

    /**
     * Two ad type strings select the first layout and every other type selects the second. Both
     * layouts must contain the views bindAdViews looks up. The returned view is the container, not
     * the inflated layout, and it carries the ad as its tag.
     */
    public static View createAdView(Context context, NativeAd nativeAd, final AdEvents.AdEventListener listener) {
        View adView;
        if (nativeAd.getAdData().getType().equals("FACEBOOKNATIVE") || nativeAd.getAdData().getType().equals("FACEBOOKNATIVEBANNER")) {
            // Inflating with a null root means the layout attributes on the XML root element are
            // not applied.
            adView = LayoutInflater.from(context).inflate(R.layout.q0, null);
        } else {
            adView = LayoutInflater.from(context).inflate(R.layout.q1, null);
        }

        NativeAdContainer nativeAdContainer = bindAdViews(context, adView);

        nativeAd.setAdClickListener(new NativeAd.AdClickListener() {
            @Override
            public void onClick() {
                listener.onAdClicked();
            }
        });
        nativeAdContainer.bindAd(nativeAd);
        nativeAdContainer.setTag(nativeAd);
        // onAdViewed is reported as soon as the view is built, before the caller has placed it on
        // screen.
        listener.onAdViewed();
        return nativeAdContainer;
    }

    /**
     * Wires each child of the inflated layout into its slot in a new container. The icon view
     * decodes bitmaps as RGB_565, which uses two bytes per pixel and no alpha, half the memory of
     * ARGB_8888. The action view is made visible whatever visibility the XML gives it.
     */
    private static NativeAdContainer bindAdViews(Context context, View adView) {
        NativeAdContainer adContainer = new NativeAdContainer(context);
        adContainer.setContentView(adView);
        adContainer.setAdPrimaryView((AcbNativeAdPrimaryView) adView.findViewById(R.id.bp));
        adContainer.setAdTitleView((TextView) adView.findViewById(R.id.bw));
        adContainer.setAdBodyView((TextView) adView.findViewById(R.id.ay));
        adContainer.setAdChoiceView((ViewGroup) adView.findViewById(R.id.b1));
        adContainer.setAdActionView(adView.findViewById(R.id.as));
        AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) adView.findViewById(R.id.bg);
        acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adContainer.setAdIconView(acbNativeAdIconView);
        adView.findViewById(R.id.as).setVisibility(View.VISIBLE);
        return adContainer;
    }

    /**
     * Stores the current session id. isAdClosedInSession compares against it, so the ad counts as
     * closed until AppStateHelper reports a different session id.
     */
    public static void markCloseAdSession() {
        PrefsHelper.obtainPrefs(HSApplication.c(), "optimizer_main_page_ad")
                .putInt("MMKV_KEY_CLOSE_AD_SESSION_ID", AppStateHelper.getSessionId());
    }

    public static void showNativeAd(final NativeAd nativeAd, ViewGroup containerView, final AdEvents.AdEventListener listener) {
        // Null, expired and closed ads are ignored, and the container view is left as it was.
        if (nativeAd == null || nativeAd.isExpired() || nativeAd.isClosed()) {
            return;
        }
        if (nativeAd.getAdData().getType().equals("FACEBOOKNATIVE") || nativeAd.getAdData().getType().equals("FACEBOOKNATIVEBANNER")) {
            showFallbackAd(nativeAd, containerView, listener);
            return;
        }
        // Both the layout and the container are built from the HSApplication.c() context, not from
        // the container view's context.
        final View adView = LayoutInflater.from(HSApplication.c()).inflate(R.layout.g8, null);
        NativeAdContainer adContainer = new NativeAdContainer(HSApplication.c());
        adContainer.setContentView(adView);
        adContainer.setAdPrimaryView((AcbNativeAdPrimaryView) adView.findViewById(R.id.bp));
        adContainer.setAdTitleView((TextView) adView.findViewById(R.id.bw));
        adContainer.setAdBodyView((TextView) adView.findViewById(R.id.ay));
        adContainer.setAdChoiceView((ViewGroup) adView.findViewById(R.id.b1));
        adContainer.setAdActionView( adView.findViewById(R.id.as));
        AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) adView.findViewById(R.id.bg);
        acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adContainer.setAdIconView(acbNativeAdIconView);
        adView.findViewById(R.id.as).setVisibility(View.VISIBLE);
        nativeAd.setAdClickListener(new NativeAd.AdClickListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // With a null container the ad is prepared but never bound, and onAdViewed is not called.
        // removeAllViews clears any earlier content, so after this call the container view holds
        // only this ad.
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
            containerView.removeAllViews();
            containerView.addView(adContainer);
            adContainer.bindAd(nativeAd);
            adContainer.setTag(nativeAd);
            if (listener != null) {
                listener.onAdViewed();
            }
        }
    }

    /**
     * The fallback layout sets no primary view, and its action view comes from a different id than
     * in the other two layouts. The action view is not forced visible here. Any Exception during
     * inflation returns quietly, leaving the container view unchanged with no callbacks fired.
     */
    private static void showFallbackAd(final NativeAd nativeAd, ViewGroup containerView, final AdEvents.AdEventListener listener) {
        if (nativeAd == null || nativeAd.isExpired() || nativeAd.isClosed()) {
            return;
        }
        View adView;
        try {
            adView = LayoutInflater.from(HSApplication.c()).inflate(R.layout.q2, null);
        } catch (Exception e) {
            return;
        }
        NativeAdContainer adContainer = new NativeAdContainer(HSApplication.c());
        adContainer.setContentView(adView);
        adContainer.setAdTitleView((TextView) adView.findViewById(R.id.bw));
        adContainer.setAdBodyView((TextView) adView.findViewById(R.id.ay));
        adContainer.setAdChoiceView((ViewGroup) adView.findViewById(R.id.b1));
        adContainer.setAdActionView(adView.findViewById(R.id.at));
        AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) adView.findViewById(R.id.bg);
        acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adContainer.setAdIconView(acbNativeAdIconView);
        nativeAd.setAdClickListener(new NativeAd.AdClickListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
            containerView.removeAllViews();
            containerView.addView(adContainer);
            adContainer.bindAd(nativeAd);
            adContainer.setTag(nativeAd);
            if (listener != null) {
                listener.onAdViewed();
            }
        }
    }

    public static boolean isAdClosedInSession() {
        // The -1 default makes the result false while nothing is stored, unless the session id
        // itself is -1. For example, a close stored in session 5 gives true while the session is
        // still 5 and false once it becomes 6.
        return AppStateHelper.getSessionId() == PrefsHelper
                .obtainPrefs(HSApplication.c(), "optimizer_main_page_ad")
                .getInt("MMKV_KEY_CLOSE_AD_SESSION_ID", -1);
    }

}
