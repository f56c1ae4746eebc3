/*
 * Configures Glide at startup: ViewTargets store their request under a fixed view tag id, and the
 * disk cache lives in the app's internal cache with a 16 * 1024 * 1024 = 16,777,216-byte limit.
 */
package com.bridazo.test;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.drabevik.max.security.pro.R;

public class CommonGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.a59);
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 16 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
