package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.ihs.app.framework.HSApplication;

/**
 * Values of the app theme.
 */
public class ThemeUtils {

    /** The app theme's style. */
    public static int getCurrentTheme() {
        return R.style.n;
    }

    /** The app theme's colorPrimary. */
    public static int getPrimaryColor() {
        Context context = HSApplication.c();
        TypedArray array = context.obtainStyledAttributes(getCurrentTheme(), new int[]{R.attr.colorPrimary});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    public static int getThemeColor() {
        return getPrimaryColor();
    }

    /** The resource id that the attribute points at in the context's theme. */
    public static int resolveAttrResId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.resourceId;
    }
}
