package com.drabevik.max.security.pro;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads the system wallpaper as a bitmap off the main thread and hands it back on the main
 * thread; nothing is handed back when the wallpaper can't be read.
 */
public class WallpaperLoader {

    public static void load(final Context context, final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Handler(ThreadHelper.getWorkerLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
                    bitmap = toBitmap(drawable);
                } catch (Exception e) {
                    return;
                }
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(bitmap);
                        }
                    });
                }
            }
        });
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public interface Callback {
        void onLoaded(Bitmap bitmap);
    }
}
