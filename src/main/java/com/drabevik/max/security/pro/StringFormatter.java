package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;

/**
 * Text formatting in the app's locale, and highlighting a part of a text.
 */
public class StringFormatter {

    public static String format(Context context, String format, Object... args) {
        return String.format(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale, format, args);
    }

    /** The text with the span over the first occurrence of part (none when it is absent). */
    public static SpannableString highlight(String text, String part, Object span, int flags) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), flags);
        }
        return spannable;
    }
}
