/*
 * Applies a concrete Typeface object rather than a family name. It applies it for both drawing and
 * measuring, so measured widths match the drawn glyphs. Any style the paint had that the new
 * typeface lacks is simulated.
 */
package com.bridazo.test.main.mainpager.advance.freevip;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    private void applyTypeface(Paint paint, Typeface newType) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        // fakeStyle holds the styles the old paint had but the new typeface lacks. For example, an
        // old BOLD_ITALIC (3) and a new BOLD (1) give 3 & ~1 = 2, so only a fake italic skew is
        // added. A null old typeface gives 0, so nothing is faked.
        int fakeStyle = oldStyle & ~newType.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(newType);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}
