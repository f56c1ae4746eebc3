// Stand-in for the ad SDK's native ad container (outside code that can't be had): it holds the
// ad's layout and remembers which child views show which part of the ad.
package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAdContainer extends FrameLayout {
    private View primaryView;
    private TextView titleView;
    private TextView bodyView;
    private ViewGroup choiceView;
    private View actionView;
    private View iconView;
    private NativeAd ad;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    public void setAdPrimaryView(View view) {
        primaryView = view;
    }

    public void setAdTitleView(TextView view) {
        titleView = view;
    }

    public void setAdBodyView(TextView view) {
        bodyView = view;
    }

    public void setAdChoiceView(ViewGroup view) {
        choiceView = view;
    }

    public void setAdActionView(View view) {
        actionView = view;
    }

    public void setAdIconView(View view) {
        iconView = view;
    }

    public void bindAd(NativeAd nativeAd) {
        ad = nativeAd;
    }
}
