// Stand-in for the ad SDK's native ad container views (outside code that can't be had): plain
// views that a native ad's icon and main image would be drawn into.
package net.vallara.ads.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class ContainerView {

    private ContainerView() {
    }

    public static class AcbNativeAdIconView extends ImageView {
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public AcbNativeAdIconView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setBitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
        }
    }

    public static class AcbNativeAdPrimaryView extends FrameLayout {
        public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
