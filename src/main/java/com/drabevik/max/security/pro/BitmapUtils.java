package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.ihs.app.framework.HSApplication;

/**
 * Pixel, screen, string and bitmap helpers on the application context.
 */
public class BitmapUtils {

    public static int dpToPx(float dp) {
        return dpToPx(HSApplication.c(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return getScreenWidth(HSApplication.c());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return HSApplication.c().getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of a collapsed app bar: the action bar. */
    public static int getCollapsedHeight() {
        return dpToPx(56);
    }

    public static int getDimen(int dimenId) {
        return HSApplication.c().getResources().getDimensionPixelSize(dimenId);
    }

    public static String getString(int stringId) {
        return HSApplication.c().getString(stringId);
    }

    public static String getStringRes(int stringId) {
        return getString(stringId);
    }

    public static Bitmap getBitmap(Context context, int drawableId) {
        return toBitmap(ResourceCompat.getDrawable(context, drawableId));
    }

    public static Bitmap getBitmap(Context context, int drawableId, int width, int height) {
        return decodeBitmap(context, drawableId, width, height);
    }

    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        return getBitmap(context, drawableId);
    }

    public static Bitmap decodeBitmap(Context context, int drawableId) {
        return getBitmap(context, drawableId);
    }

    public static Bitmap decodeBitmap(Context context, int drawableId, int width, int height) {
        return createBitmap(ResourceCompat.getDrawable(context, drawableId), width, height);
    }

    public static Bitmap decodeResource(Context context, int drawableId, int width, int height) {
        return decodeBitmap(context, drawableId, width, height);
    }

    public static Bitmap loadScaledBitmap(Context context, int drawableId, int width, int height) {
        return decodeBitmap(context, drawableId, width, height);
    }

    /** Draws the drawable at its own size (1 px when it has none). */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return toBitmap(drawable, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
    }

    public static Bitmap toBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return toBitmap(drawable);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        return toBitmap(drawable, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        return toBitmap(drawable, width, height, config);
    }

    public static Bitmap createBitmap(Drawable drawable, int width, int height) {
        return toBitmap(drawable, width, height, Bitmap.Config.ARGB_8888);
    }

    /** An app icon at the launcher icon size. */
    public static Bitmap toIconBitmap(Drawable icon) {
        return createBitmap(icon, dpToPx(40), dpToPx(40));
    }

    /** The bitmap cut to a circle of its shorter side. */
    public static Bitmap toAvatarBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }
}
