/*
 * Draws a shield image and, once startAnimation runs, an 800 ms sweep across it. Five bitmaps are
 * rasterized from vector drawables the first time a size is known. Each frame draws the shield,
 * then, in an offscreen layer, a mask bitmap clipped to the base shape as it moves diagonally
 * across the view. In the last 35% of the sweep, a spark and a glow, each clipped to the base
 * shape in its own layer, fade in while sliding to their resting spots. The animator updates
 * fraction and maskRect, and onDraw reads them.
 */
package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.R;

public class SecurityShieldView extends View {
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private RectF bounds;
    private RectF maskRect;
    private RectF sparkRect;
    private RectF glowRect;
    /**
     * Set by startAnimation and not cleared in this class, so after the sweep ends the layers keep
     * drawing at fraction 1.
     */
    private boolean animating;
    /**
     * Sweep progress from 0 to 1; the spark and glow appear only above 0.65.
     */
    private float fraction;
    private Bitmap shieldBitmap;
    private Bitmap baseBitmap;
    private Bitmap maskBitmap;
    private Bitmap sparkBitmap;
    private Bitmap glowBitmap;
    private PorterDuffXfermode srcInMode;

    public SecurityShieldView(Context context) {
        super(context);
        // SRC_IN keeps source pixels only where the layer already holds the base bitmap, which
        // clips the mask, spark and glow to the base shape.
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        initObjects();
    }

    public SecurityShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        initObjects();
    }

    public SecurityShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        initObjects();
    }

    private void initObjects() {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.bounds = new RectF();
        this.maskRect = new RectF();
        this.sparkRect = new RectF();
        this.glowRect = new RectF();
    }

    public void startAnimation() {
        this.animating = true;
        // A new linear animator is built on each call, and no field keeps it.
        ValueAnimator maskAnimator = ValueAnimator.ofFloat(0, 1);
        maskAnimator.setDuration(800).setInterpolator(new LinearInterpolator());
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                fraction = animator.getAnimatedFraction();
                // The rect keeps the mask bitmap's size, 1.2W by 1.2756W, and shifts left by 2.2W
                // and up by H + 1.2756W. At fraction 0 its top-left sits at (W, H), past the
                // bottom-right corner. At fraction 1 its bottom-right reaches (0, 0). With W = 100
                // and H = 120, fraction 0.5 gives left -10 and top -3.78.
                maskRect.set(
                        viewWidth - fraction * 2.2f * viewWidth,
                        viewHeight - fraction * (viewHeight + viewWidth * 1.2f * 1.063f),
                        viewWidth * 2.2f - fraction * 2.2f * viewWidth,
                        viewHeight + viewWidth * 1.2f * 1.063f - fraction * (viewHeight + viewWidth * 1.2f * 1.063f)
                );
                invalidate();
            }
        });
        maskAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // First draw shield bitmap
        canvas.drawBitmap(this.shieldBitmap, null, bounds, this.paint);
        if (animating) {
            // Second draw intermediate
            int sc2 = canvas.saveLayer(0, 0, getWidth(), getHeight(), this.paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(baseBitmap, null, bounds, paint);
            paint.setXfermode(srcInMode);
            canvas.drawBitmap(this.maskBitmap, null, maskRect, this.paint);
            // Reset so later draws with this shared paint are not blended with SRC_IN.
            this.paint.setXfermode(null);
            canvas.restoreToCount(sc2);

            // Third draw spark
            if(fraction > 0.65) {
                // The offset shrinks linearly from 3.6% of the size at fraction 0.65 to 0 at
                // fraction 1: at 0.825 with width 100 it is 1.8 px.
                float dx = viewWidth * 0.036f * (1 - fraction) / 0.35f;
                float dy = viewHeight * 0.036f * (1 - fraction) / 0.35f;
                // Maps 0.65..1 onto 0..1 for alpha: at 0.825 the alpha is (int) (255 * 0.5) = 127.
                float scale = (fraction - 0.65f) / 0.35f;
                int sc3 = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(baseBitmap, null, bounds, paint);
                paint.setXfermode(srcInMode);
                paint.setAlpha((int) (255 * scale));
                sparkRect.set(dx, dy, dx + viewWidth * 0.5f, dy + viewWidth * 0.5f * 1.57f);
                canvas.drawBitmap(sparkBitmap, null, sparkRect, paint);
                paint.setXfermode(null);
                // Full alpha is restored because the same paint draws the shield on the next
                // frame.
                paint.setAlpha(255);
                canvas.restoreToCount(sc3);

                // Forth draw glow
                float dx2 = viewWidth * 0.046f * (1 - fraction) / 0.35f;
                float dy2 = viewHeight * 0.046f * (1 - fraction) / 0.35f;
                float scale2 = (fraction - 0.65f) / 0.35f;
                int sc4 = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(baseBitmap, null, bounds, paint);
                paint.setXfermode(srcInMode);
                paint.setAlpha((int) (255 * scale2));
                // The glow rect has the glow bitmap's size, W by 1.3375W, starting 35% of the
                // width and height up and left of the origin, plus the shrinking offset.
                glowRect.set(-viewWidth*0.35f + dx2, -viewHeight*0.35f + dy2  , viewWidth*0.65f + dx2, -viewHeight*0.35f + viewWidth * 1.3375f + dy2);
                canvas.drawBitmap(glowBitmap, null, glowRect, paint);
                paint.setXfermode(null);
                paint.setAlpha(255);
                canvas.restoreToCount(sc4);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Bitmaps are built only while null, so later size changes keep the first raster sizes,
        // and the draws scale them into the new rects.
        if(shieldBitmap == null){
            VectorDrawableCompat shieldDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a__, null);
            // Shield
            if(shieldDrawable != null) {
                shieldBitmap = BitmapUtils.drawableToBitmap(
                        shieldDrawable, viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
        }
        if(baseBitmap == null) {
            VectorDrawableCompat baseDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a_a, null);
            // Base view
            if(baseDrawable != null) {
                baseBitmap = BitmapUtils.drawableToBitmap(
                        baseDrawable, viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
        }
        if(maskBitmap == null) {
            VectorDrawableCompat maskDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a5_, null);
            // Mask
            if(maskDrawable != null) {
                // The mask is rasterized at 1.2W by 1.2756W, the same size as maskRect, so it is
                // drawn without scaling.
                maskBitmap = BitmapUtils.drawableToBitmap(
                        maskDrawable, (int) (viewWidth*1.2), (int) (viewWidth*1.2*1.063), Bitmap.Config.ARGB_8888);
            }
        }
        if(sparkBitmap == null) {
            VectorDrawableCompat sparkDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a98, null);
            // Spark
            if(sparkDrawable != null) {
                sparkBitmap = BitmapUtils.drawableToBitmap(
                        sparkDrawable, (int) (viewWidth*0.5), (int) (viewWidth*0.5*1.57), Bitmap.Config.ARGB_8888);
            }
        }
        if(glowBitmap == null) {
            VectorDrawableCompat glowDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a_j, null);
            // Glow
            if(glowDrawable != null) {
                glowBitmap = BitmapUtils.drawableToBitmap(
                        glowDrawable, viewWidth, (int) (viewWidth*1.3375), Bitmap.Config.ARGB_8888);
            }
        }

        // maskRect starts where fraction 0 puts it, while sparkRect and glowRect start at the
        // resting spots that fraction 1 leaves them in.
        bounds.set(0, 0, viewWidth, viewHeight);
        maskRect.set(viewWidth, viewHeight, viewWidth * 2.2f, viewHeight + viewWidth * 1.2f * 1.063f);
        sparkRect.set(0, 0, viewWidth * 0.5f, viewWidth * 0.5f * 1.57f);
        glowRect.set(-viewWidth*0.35f, -viewHeight*0.35f  , viewWidth*0.65f, -viewHeight*0.35f + viewWidth * 1.3375f);
    }
}
