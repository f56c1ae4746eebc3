/*
 * Builds the compact toggle notification as RemoteViews from static labels, one broadcast
 * PendingIntent per button, and icons chosen from the ToggleController's current state. Icons are
 * vector drawables that createIconBitmap renders into bitmaps and keeps in bitmapCache by icon
 * type, so later builds reuse them until clearCache empties the cache. The memory ring is drawn by
 * an offscreen CircleView, and its drawing cache becomes the image. Each build reads the
 * controller again, so a caller rebuilds to show new state.
 */
package com.drabevik.max.security.pro;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.notificationtoggle.view.CircleView;

public class CompactToggleViews implements RemoteViewsProvider {
    private ToggleController toggleState;
    /**
     * Holds rendered icons for types 0 to 10. Only bitmaps that were drawn successfully are
     * stored, and entries go away only through clearCache.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public CompactToggleViews(ToggleController toggleState) {
        this.toggleState = toggleState;
    }

    /**
     * Every button shares request code 0, but PendingIntent matching compares the intent action,
     * so each action string gets its own PendingIntent. FLAG_UPDATE_CURRENT refreshes one that
     * already exists, and setPackage limits the broadcast to receivers in this app.
     */
    private PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(HSApplication.getContext().getPackageName());
        return PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Renders the vector icon for the given type into a bitmap and caches it; null for unknown types
    private Bitmap createIconBitmap(int iconType) {
        // A cache hit returns at once. For example, the first call with type 3 draws n6, and later
        // calls return that same Bitmap object.
        Bitmap bitmap = bitmapCache.get(iconType, null);
        if (bitmap == null) {
            int resId = 0;
            switch (iconType) {
                case 0:
                    resId = R.drawable.nf;
                    break;
                case 1:
                    resId = R.drawable.ne;
                    break;
                case 2:
                    resId = R.drawable.nd;
                    break;
                case 3:
                    resId = R.drawable.n6;
                    break;
                case 4:
                    resId = R.drawable.n9;
                    break;
                case 5:
                    resId = R.drawable.n8;
                    break;
                case 6:
                    resId = R.drawable.nb;
                    break;
                case 7:
                    resId = R.drawable.n3;
                    break;
                case 8:
                    resId = R.drawable.n2;
                    break;
                case 9:
                    resId = R.drawable.mz;
                    break;
                case 10:
                    resId = R.drawable.my;
                    break;
                // Types outside 0 to 10 return here, before anything is allocated or cached.
                default:
                    return null;
            }
            int weight = 0;
            int height = 0;
            // Type 0 is drawn as a square of the nr dimension, and every other type is nt wide by
            // ns high.
            if (iconType == 0) {
                weight = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nr);
                height = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nr);
            } else {
                weight = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nt);
                height = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.ns);
            }
            // ARGB_8888 uses 4 bytes per pixel and keeps an alpha channel, so transparent areas of
            // the icon stay transparent. A 48 by 48 bitmap takes 9,216 bytes.
            bitmap = Bitmap.createBitmap(weight, height, Bitmap.Config.ARGB_8888);

            try {
                Canvas canvas = new Canvas(bitmap);
                // Loading goes through VectorDrawableCompat so vector resources render on platform
                // versions without native vector support. A null drawable gives a null result that
                // is not cached, so the next call tries the load again.
                Drawable drawable = VectorDrawableCompat.create(HSApplication.getContext().getResources(), resId, null);
                if (null == drawable) {
                    bitmap = null;
                } else {
                    // A drawable starts with empty bounds and would draw nothing, so the bounds
                    // are set to the canvas size to stretch it over the whole bitmap.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmapCache.append(iconType, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }

    @Override
    public RemoteViews buildRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.ne);
        remoteViews.setTextViewText(R.id.alg, HSApplication.getContext().getString(R.string.a3y));
        remoteViews.setTextViewText(R.id.al6, HSApplication.getContext().getString(R.string.a3z));
        remoteViews.setTextViewText(R.id.al9, HSApplication.getContext().getString(R.string.iq));
        remoteViews.setTextViewText(R.id.alb, HSApplication.getContext().getString(R.string.aos));
        remoteViews.setTextViewText(R.id.al4, HSApplication.getContext().getString(R.string.a3w));
        remoteViews.setTextViewText(R.id.alf, HSApplication.getContext().getString(R.string.a3x));

        remoteViews.setOnClickPendingIntent(R.id.aek,
                createActionIntent("notification_toggle.ACTION_CLICK_HOME"));
        remoteViews.setOnClickPendingIntent(R.id.aee,
                createActionIntent("notification_toggle.ACTION_CLICK_BOOST"));
        remoteViews.setOnClickPendingIntent(R.id.aef,
                createActionIntent("notification_toggle.ACTION_CLICK_CLEAN"));
        remoteViews.setOnClickPendingIntent(R.id.aeh,
                createActionIntent("notification_toggle.ACTION_CLICK_CPU"));
        remoteViews.setOnClickPendingIntent(R.id.aed,
                createActionIntent("notification_toggle.ACTION_CLICK_BATTERY"));
        remoteViews.setOnClickPendingIntent(R.id.aej,
                createActionIntent("notification_toggle.ACTION_CLICK_FLASHLIGHT"));
        remoteViews.setOnClickPendingIntent(R.id.aeg,
                createActionIntent("notification_toggle.ACTION_CLICK_CLOSE"));

        remoteViews.setImageViewBitmap(R.id.aa3, createIconBitmap(0));
        // Uses type 1 when isFlashlightOpen() is true and type 2 otherwise.
        remoteViews.setImageViewBitmap(R.id.aa2,
                toggleState.isFlashlightOpen() ? createIconBitmap(1) : createIconBitmap(2));

        remoteViews.setImageViewBitmap(R.id.a_z, createIconBitmap(3));
        // When this check is true, the ala badge is set to GONE so it takes no space. Otherwise
        // ala shows type 6, the same badge image the junk and battery rows use when their checks
        // are false.
        if (toggleState.isCpuOptimized()) {
            remoteViews.setImageViewBitmap(R.id.aa0, createIconBitmap(4));
            remoteViews.setViewVisibility(R.id.ala, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.aa0, createIconBitmap(5));
            remoteViews.setImageViewBitmap(R.id.ala, createIconBitmap(6));
            remoteViews.setViewVisibility(R.id.ala, View.VISIBLE);
        }

        int weight =  0, height = 0;
        weight = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.no);
        height = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.no);
        // One value feeds both the ring and the bb1 label, so 63 draws the ring for 63 and shows
        // "63%".
        int boostSize = toggleState.getMemoryPercent();
        // Draw the boost circle offscreen and use its drawing cache as the image
        CircleView circleView = new CircleView(HSApplication.getContext(), null);
        // The view is laid out to a square of the no dimension before its cache is read, because
        // getDrawingCache renders at the laid-out size.
        circleView.measure(weight, height);
        circleView.layout(0, 0, weight, height);
        circleView.setDrawingCacheEnabled(true);
        circleView.setBoostPercent(boostSize);
        remoteViews.setTextViewText(R.id.bb1, String.valueOf(boostSize) + "%");
        // getDrawingCache renders at this point, after setBoostPercent, so the bitmap shows the
        // current percent.
        remoteViews.setImageViewBitmap(R.id.a_x, circleView.getDrawingCache());

        if (toggleState.isJunkCleaned()) {
            remoteViews.setImageViewBitmap(R.id.a_y, createIconBitmap(7));
            remoteViews.setViewVisibility(R.id.al8, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.a_y, createIconBitmap(8));
            remoteViews.setImageViewBitmap(R.id.al8, createIconBitmap(6));
            remoteViews.setViewVisibility(R.id.al8, View.VISIBLE);
        }

        if (toggleState.isBatteryOptimized()) {
            remoteViews.setImageViewBitmap(R.id.a_w, createIconBitmap(9));
            remoteViews.setViewVisibility(R.id.al3, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.a_w, createIconBitmap(10));
            remoteViews.setImageViewBitmap(R.id.al3, createIconBitmap(6));
            remoteViews.setViewVisibility(R.id.al3, View.VISIBLE);
        }

        return remoteViews;
    }

    @Override
    public void clearCache() {
        // Empties the cache so the next buildRemoteViews redraws every icon from its resource.
        bitmapCache.clear();
    }
}
