/*
 * Fills the view with a radial gradient from color q3 at the center to q4 at the edge. The
 * gradient is built lazily in onDraw and dropped whenever the size changes.
 */
package com.bridazo.test.main.freevip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ResourceCompat;

public class VipRadialGradientView extends View {
    private RadialGradient gradient;
    private Paint paint;
    private int centerColor, edgeColor;

    public VipRadialGradientView(Context context) {
        super(context);
        initColors(context);
    }

    public VipRadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public VipRadialGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    private void initColors(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgeColor = ResourceCompat.getColor(context, R.color.q4);
        centerColor = ResourceCompat.getColor(context, R.color.q3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the cached gradient is reset here; the paint and colors survive size changes.
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient is built from the drawn size and then reused; a size change rebuilds it
        // with the new geometry.
        if (gradient == null) {
            float cx = getWidth() / 2f;
            // The center sits at 288/640 of the height and the radius is 328/360 of the width: a
            // 360 by 640 view gives center (180, 288) and radius 328.
            float cy = getHeight() * 288 / 640f;
            float r = getWidth() * 328 / 360f;

            // CLAMP paints everything beyond the radius in the edge color.
            gradient = new RadialGradient(cx, cy, r, centerColor, edgeColor, Shader.TileMode.CLAMP);
        }

        // Dithering smooths banding between the gradient's color steps.
        paint.setDither(true);
        paint.setShader(gradient);

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
