/*
 * Builds the full toggle notification: the toggle controls plus a network section whose title, two
 * status texts, text colors and icons come from the ToggleController. Icons are vector drawables
 * rendered into bitmaps and cached by type in bitmapCache, with the lookup, the store and
 * clearCache each locking on the cache object. Every build creates fresh RemoteViews from current
 * state, and clearCache makes the next build draw all icons again.
 */
package com.drabevik.max.security.pro;

import android.app.PendingIntent;
import android.content.Context;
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

public class FullToggleViews implements RemoteViewsProvider {
    private ToggleController toggleState;
    /**
     * Holds icons for types 0 to 14. Only drawn bitmaps are stored, and each access locks on this
     * object.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public FullToggleViews(ToggleController toggleState) {
        this.toggleState = toggleState;
    }

    /**
     * Each action string gets a distinct PendingIntent despite the shared request code 0, because
     * intent matching compares actions. FLAG_UPDATE_CURRENT updates one that already exists.
     */
    private PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(HSApplication.getContext().getPackageName());
        return PendingIntent.getBroadcast(HSApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Renders the vector icon for the given type into a bitmap and caches it; null for unknown types
    private Bitmap createIconBitmap(int iconType) {
        Bitmap bitmap;
        // Only the lookup holds the lock and drawing below runs outside it. A later store for the
        // same type replaces the earlier one, because append falls back to put when the key is not
        // the largest.
        synchronized (bitmapCache) {
            bitmap = bitmapCache.get(iconType, null);
        }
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
                // Types 11 to 14 exist only in this class and are chosen from the two network
                // states in buildRemoteViews.
                case 11:
                    resId = R.drawable.gz;
                    break;
                case 12:
                    resId = R.drawable.aah;
                    break;
                case 13:
                    resId = R.drawable.h0;
                    break;
                case 14:
                    resId = R.drawable.aai;
                    break;
                default:
                    return null;
            }

            // Size depends on type: 0 is an nr square, 11 to 14 are an nv square, and all others
            // are nt wide by ns high. For example, type 12 gets nv by nv.
            switch (iconType) {
                case 0:
                    bitmap = Bitmap.createBitmap(HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nr),
                            HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nr), Bitmap.Config.ARGB_8888);
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                    bitmap = Bitmap.createBitmap(HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nv),
                            HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nv), Bitmap.Config.ARGB_8888);
                    break;
                default:
                    bitmap = Bitmap.createBitmap(HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.nt),
                            HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.ns), Bitmap.Config.ARGB_8888);
                    break;
            }

            try {
                Canvas canvas = new Canvas(bitmap);
                // A null drawable gives a null result that is not stored, so a later call retries
                // the load.
                Drawable drawable = VectorDrawableCompat.create(HSApplication.getContext().getResources(), resId, null);
                if (null == drawable) {
                    bitmap = null;
                } else {
                    // Empty default bounds would draw nothing, so the bounds are set to the canvas
                    // size to fill the whole bitmap.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    synchronized (bitmapCache) {
                        bitmapCache.append(iconType, bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }

    @Override
    public RemoteViews buildRemoteViews() {
        Context context = HSApplication.getContext();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.nf);
        remoteViews.setTextViewText(R.id.al6, HSApplication.getContext().getString(R.string.a3z));
        remoteViews.setTextViewText(R.id.al9, HSApplication.getContext().getString(R.string.iq));
        remoteViews.setTextViewText(R.id.alb, HSApplication.getContext().getString(R.string.aos));
        remoteViews.setTextViewText(R.id.al4, HSApplication.getContext().getString(R.string.a3w));
        remoteViews.setTextViewText(R.id.alf, HSApplication.getContext().getString(R.string.a3x));
        // The network title and both status texts come straight from the controller on each build.
        remoteViews.setTextViewText(R.id.alh, toggleState.getNetworkTitle());
        remoteViews.setTextViewText(R.id.yy, toggleState.getPrimaryNetworkText());
        remoteViews.setTextViewText(R.id.bgs, toggleState.getSecondaryNetworkText());
        // State 1 selects color jh and any other value selects qv, and the secondary line uses the
        // same test. For example, states 1 and 0 give jh and qv.
        remoteViews.setTextColor(R.id.yy, toggleState.getPrimaryNetworkState() == 1 ? ResourceCompat.getColor(context, R.color.jh) : ResourceCompat.getColor(context, R.color.qv));
        remoteViews.setTextColor(R.id.bgs, toggleState.getSecondaryNetworkState() == 1 ? ResourceCompat.getColor(context, R.color.jh) : ResourceCompat.getColor(context, R.color.qv));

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
        // Only this layout has the ael target, which sends the network analysis action.
        remoteViews.setOnClickPendingIntent(R.id.ael,
                createActionIntent("notification_toggle.ACTION_CLICK_NETWORK_ANALYSIS"));

        remoteViews.setImageViewBitmap(R.id.aa3, createIconBitmap(0));
        remoteViews.setImageViewBitmap(R.id.aa2,
                toggleState.isFlashlightOpen() ? createIconBitmap(1) : createIconBitmap(2));

        remoteViews.setImageViewBitmap(R.id.a_z, createIconBitmap(3));
        // Hidden badges use GONE so they take no space. Type 6 is the badge image shared by the
        // CPU, junk and battery rows when their check is false.
        if (toggleState.isCpuOptimized()) {
            remoteViews.setImageViewBitmap(R.id.aa0, createIconBitmap(4));
            remoteViews.setViewVisibility(R.id.ala, View.GONE);
        } else {
            remoteViews.setImageViewBitmap(R.id.aa0, createIconBitmap(5));
            remoteViews.setImageViewBitmap(R.id.ala, createIconBitmap(6));
            remoteViews.setViewVisibility(R.id.ala, View.VISIBLE);
        }

        int weight = 0, height = 0;
        weight = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.no);
        height = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.no);
        // One value drives both the ring and the bb1 label, so 42 draws the ring for 42 and shows
        // "42%".
        int boostSize = toggleState.getMemoryPercent();
        // Draw the boost circle offscreen and use its drawing cache as the image
        CircleView circleView = new CircleView(HSApplication.getContext(), null);
        // The view must be laid out to the no square before its cache is read, and setBoostPercent
        // must come before getDrawingCache, which renders at that moment.
        circleView.measure(weight, height);
        circleView.layout(0, 0, weight, height);
        circleView.setDrawingCacheEnabled(true);
        circleView.setBoostPercent(boostSize);
        remoteViews.setTextViewText(R.id.bb1, String.valueOf(boostSize) + "%");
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

        // The primary icon is 13 when its state is 1 and 11 otherwise, and the secondary icon is
        // 14 or 12 by the same test, matching the text colors set above.
        remoteViews.setImageViewBitmap(R.id.yw, createIconBitmap(toggleState.getPrimaryNetworkState() == 1 ? 13 : 11));
        remoteViews.setImageViewBitmap(R.id.bgq, createIconBitmap(toggleState.getSecondaryNetworkState() == 1 ? 14 : 12));

        return remoteViews;
    }

    @Override
    public void clearCache() {
        // Clears under the same lock used for lookup and store, and the next build redraws every
        // icon.
        synchronized (bitmapCache) {
            bitmapCache.clear();
        }
    }
}
