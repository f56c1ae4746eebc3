/*
 * Fills its whole area with a vertical two-color gradient held in one shared Paint.
 * setGradientColors is the only place the shader is built, and onDraw just paints a full-size
 * rectangle with whatever shader the Paint holds at that moment.
 */
package com.bridazo.test.module.protectionlevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientBackgroundView extends View {

    private int[] colors = new int[2];
    private Paint paint;

    public GradientBackgroundView(Context context) {
        super(context);
        initPaint();
    }

    public GradientBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GradientBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void setGradientColors(int startColor, int endColor) {
        colors[0] = startColor;
        colors[1] = endColor;
        // The gradient runs from the top to the height the view has when this method is called,
        // and is clamped beyond that. Nothing rebuilds it later, so it does not follow a later
        // size change.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), colors, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        invalidate();
    }

    /**
     * Returns 0 until setGradientColors has been called, because a new int array starts zeroed.
     */
    public int getStartColor() {
        return colors[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

}
