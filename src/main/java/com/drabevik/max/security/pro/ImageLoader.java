package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads app icons by package name into image views: off the main thread, with a small memory
 * cache, and only into a view that still waits for that package.
 */
public class ImageLoader {
    private static final LruCache<String, Drawable> CACHE = new LruCache<>(64);
    /** The package each view waits for; a later load into the view replaces it. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    public static Request with(Context context) {
        return new Request();
    }

    public static class Request {
        private String packageName;

        public Request load(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /** Icons are set without a fade. */
        public Request dontAnimate() {
            return this;
        }

        public void into(final ImageView view) {
            final String key = packageName;
            PENDING.put(view, key);
            Drawable cached = key == null ? null : CACHE.get(key);
            if (cached != null || key == null) {
                view.setImageDrawable(cached);
                return;
            }
            new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... voids) {
                    return AppIconLoader.getAppIcon(key);
                }

                @Override
                protected void onPostExecute(Drawable icon) {
                    if (icon != null) {
                        CACHE.put(key, icon);
                    }
                    if (key.equals(PENDING.get(view))) {
                        view.setImageDrawable(icon);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
