/*
 * Tints a star-shaped bitmap. The star image and tint color come from XML attributes, and the size
 * comes straight from the measure specs. Each draw composites a circle that covers the whole view
 * onto the star inside an offscreen layer.
 */
package com.bridazo.test.main.alert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ThemeAttrs;
import com.drabevik.max.security.pro.BitmapUtils;

/**
 * Draws the star bitmap, then paints a circle that covers the view over it, kept only where the
 * star itself has pixels.
 */
public class RateAlertStar extends View {
    private Bitmap starBitmap;
    private Paint starPaint;
    private int viewWidth;
    private int viewHeight;
    private float radius = 0;

    public RateAlertStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public RateAlertStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.styleable.RateAlertStar);
        // Attribute index 0 picks the star image and index 1 picks the tint; when either is
        // absent, drawable vq or color p2 is used.
        int starSrcId = typedArray.getResourceId(0, R.drawable.vq);
        starBitmap = BitmapUtils.getBitmap(context, starSrcId);
        starPaint = new Paint();
        int starColor = typedArray.getColor(1, getResources().getColor(R.color.p2));
        starPaint.setColor(starColor);
        // SRC_ATOP keeps the circle's color only where the star already has pixels, so the star's
        // outline takes the tint.
        starPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes SRC_ATOP combine with just the star bitmap rather than with
        // whatever lies behind this view.
        int layerId = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(starBitmap, 0f, 0f, null);
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, starPaint);
        canvas.restoreToCount(layerId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Half the diagonal reaches every corner from the center: a 300 by 400 view gives hypot
        // 500 and radius 250.
        radius = (float) Math.hypot(viewWidth, viewHeight) / 2;
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
