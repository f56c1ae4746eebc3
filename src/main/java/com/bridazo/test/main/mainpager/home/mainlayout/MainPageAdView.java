/*
 * Shows a native ad inside a frame inflated from a layout, with a one-time intro animation. showAd
 * builds the ad view through NativeAdViews and swaps it into the ad container. On the first call
 * only, it also starts a LottieView animation and fires onAdShown. When that animation ends, the
 * image sweeps across the screen and the content container slides in behind it. The close button
 * hides this whole view, logs the tap and fires onAdClosed. The listener is read when each event
 * happens, so one set after the first showAd never receives onAdShown.
 */
package com.bridazo.test.main.mainpager.home.mainlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabevik.max.security.pro.AdEvents;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.NativeAd;
import com.drabevik.max.security.pro.NativeAdViews;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.view.LottieView;

public class MainPageAdView extends FrameLayout {
    private ViewGroup adContainer;
    private ImageView imageView;
    private LottieView lottieView;
    private ViewGroup contentContainer;

    /**
     * onAdShown fires at most once per view instance, because lottieLoaded guards it. onAdClosed
     * fires on every close tap.
     */
    public interface AdViewListener {
        void onAdShown();

        void onAdClosed();
    }

    public MainPageAdView(Context context) {
        super(context);
        init(context);
    }

    public MainPageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainPageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. The inflated layout must contain every looked-up id,
     * because lottieView is used at once.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.iq, this);
        adContainer = (ViewGroup) findViewById(com.facebook.ads.R.id.ad_container);
        contentContainer = (ViewGroup) findViewById(R.id.b5);
        imageView = (ImageView) findViewById(R.id.yn);
        lottieView = (LottieView) findViewById(R.id.yp);
        lottieView.setListener(new LottieView.Listener() {
            @Override
            public void onAnimationEnd() {
                if (imageView != null) {
                    // Slide the image across the whole screen width
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationX",
                            0 - imageView.getWidth(), BitmapUtils.getScreenWidth(getContext()));
                    // The image starts at minus its own width, so it begins fully off the left
                    // edge. For example, a 200 px image on a 1080 px screen travels from -200 to
                    // 1080, which is 1280 px in 720 ms.
                    objectAnimator.setDuration(720).setInterpolator(new SmoothInterpolator());
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            imageView.setVisibility(VISIBLE);
                        }
                    });
                    objectAnimator.start();

                    // Slide the content in slightly past its place, then settle back
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(contentContainer, "translationX",
                            -(BitmapUtils.getScreenWidth(getContext()) * 0.95f), BitmapUtils.dpToPx(getContext(), 6));
                    // On a 1080 px screen this starts at -1026 px. At density 3 it stops at +18
                    // px, the 6 dp overshoot.
                    objectAnimator1.setDuration(720).setInterpolator(new SmoothInterpolator());
                    objectAnimator1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (contentContainer != null) {
                                // Starts from the same 6 dp value the slide ended on, so the
                                // settle back to 0 has no jump.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentContainer, "translationX",
                                        BitmapUtils.dpToPx(getContext(), 6), 0);
                                objectAnimator.setDuration(200).setInterpolator(new SmoothInterpolator());
                                objectAnimator.start();
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            contentContainer.setVisibility(VISIBLE);
                        }
                    });
                    // The content trails the image by 160 ms. The full sequence ends about 1080 ms
                    // (160 + 720 + 200) after the Lottie animation ends.
                    objectAnimator1.setStartDelay(160);
                    objectAnimator1.start();
                }
            }
        });
        findViewById(R.id.yh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is already GONE when the listener is told about the close.
                setVisibility(GONE);
                NativeAdViews.markCloseAdSession();
                Analytics.logEvent("Ad_Close_Click");

                if (adListener != null) {
                    adListener.onAdClosed();
                }
                TopicTracker.logEvent("topic-768rhehwt", "main_ad_close_click");
            }
        });
    }

    /**
     * Every call replaces whatever ad view the container held, so the container only ever holds
     * the latest ad.
     */
    public void showAd(NativeAd ad) {
        View adView = NativeAdViews.createAdView(getContext(), ad, new AdEvents.AdEventListener() {
            @Override
            public void onAdViewed() {
                TopicTracker.logEvent("topic-768rhehwt", "main_ad_viewed");
            }

            @Override
            public void onAdClicked() {
                TopicTracker.logEvent("topic-768rhehwt", "main_ad_click");
            }
        });
        adContainer.removeAllViews();
        adContainer.addView(adView);

        if (!lottieLoaded) {
            lottieView.setLottiePath("lottie/main_page_dog_head.json");
            lottieView.play();
            if (adListener != null) {
                adListener.onAdShown();
            }
            lottieLoaded = true;
        }
    }

    /**
     * This flag is never reset, so the intro animation and onAdShown happen once per instance even
     * across several ads.
     */
    private boolean lottieLoaded;
    private AdViewListener adListener;

    /**
     * The listener may be null; every use of it is null-checked.
     */
    public void setAdViewListener(AdViewListener adListener) {
        this.adListener = adListener;
    }

}
