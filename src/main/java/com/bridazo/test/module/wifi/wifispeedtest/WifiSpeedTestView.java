/*
 * Draws an animated speedometer dial for a Wi-Fi speed test: a translucent disc, nine labelled
 * ticks from -120 to +120 degrees, a stack of layered level images, a red triangular needle, the
 * formatted speed and a status line. onSizeChanged must run before drawing, because it sets every
 * size and rasterises the level bitmaps. startAnimation lifts the images, then showIndicator fades
 * in the needle and text, then startLevelAnimations runs a repeating alpha wave across the images
 * plus an expanding pulse ring. Only after that entry sequence do animateToSpeed calls move the
 * needle and text. The animator callbacks and onDraw share the paint alphas and offset fields, and
 * every update calls invalidate.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.BezierInterpolators;
import com.drabevik.max.security.pro.NetworkSpeed;
import com.drabevik.max.security.pro.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WifiSpeedTestView extends View {

	private int viewHeight;
	private int viewWidth;
	private int tickLength;
	private int bitmapOffsetY;

	private float radius;
	/**
	 * Set by resetLevelAnimations; while true, the first level animator does not restart the wave
	 * when it ends.
	 */
	private boolean stopped;
	/**
	 * Becomes true once the needle fade-in finishes and is never cleared, so later animateToSpeed
	 * calls are accepted.
	 */
	private boolean entered;
	private int indicatorHeight;
	private int indicatorWidth;
	private float textOffsetY;
	/**
	 * Upward shift of the level bitmaps, from 0 to 0.385 of their height during startAnimation.
	 */
	private float bitmapShift;
	private float pulseRadius;
	private int bitmapWidth;

	/**
	 * Speed now shown, in bytes per second; during animateToSpeed it holds the in-between value,
	 * not the target.
	 */
	private long wifiSpeed;

	private Paint tickPaint;
	private Paint labelPaint;
	private Paint valuePaint;
	private Paint unitPaint;
	private Paint statusPaint;
	private Paint backgroundPaint;
	private Paint indicatorPaint;
	private Paint pulsePaint;

	private String statusText;

	private String speedUnit;

	private String speedValue;

	private Path indicatorPath;

	/**
	 * Dial breakpoints in Mbps, one per tick; nine entries match the nine 30-degree steps from
	 * -120 to +120 degrees.
	 */
	private static final float speedLevels[] = {0, 0.5F, 1, 2, 4, 6, 10, 40, 100};
	/**
	 * Index 0 is drawn above the needle; indexes 1 to 3 are drawn beneath the text and needle.
	 */
	private static final int levelDrawableIds[] = {
			R.drawable.a_z,
			R.drawable.aa0,
			R.drawable.aa1,
			R.drawable.aa2};

	private String tickLabels[] = new String[speedLevels.length];
	private List<Paint> levelPaints;
	private List<Bitmap> levelBitmaps;
	private List<ValueAnimator> levelAnimators;
	
	private ValueAnimator speedAnimator;
	private ValueAnimator pulseAnimator;
	
	/**
	 * The pattern drops trailing zeros, so 0.5 becomes "0.5" and 100 becomes "100"; the decimal
	 * separator follows the default locale.
	 */
	private String formatLabel(float f) {
		DecimalFormat df = new DecimalFormat("###.###");
		return df.format(f);
	}

	// Maps a speed in bytes per second onto the dial; each level spans 30 degrees
	private float speedToAngle(long speedBytesPerSecond){

		float angleStart = -120;
		float angleExtent = 30;
		// Example: 393216 bytes/s is 3 Mbps, between levels 2 and 4 at index 3, so -120 + 90 + 30
		// * 1/2 = -15 degrees; 100 Mbps or more pins the needle at +120.
		float speedInMbps = (float)speedBytesPerSecond * 8 / 1024 / 1024;

		float result = angleStart;

		if(speedInMbps <= speedLevels[0]){
			result = angleStart;
		} else if(speedInMbps >= speedLevels[speedLevels.length - 1]){
			result = angleStart + (speedLevels.length - 1) * angleExtent;
		} else {
			for(int i = 0; i < speedLevels.length - 1; i++){
				if(speedInMbps >= speedLevels[i] && speedInMbps < speedLevels[i+1]){
					result = angleStart + i * angleExtent + angleExtent * (speedInMbps - speedLevels[i]) / (speedLevels[i+1] - speedLevels[i]);
				}
			}
		}

		return result;
	}

	public WifiSpeedTestView(Context context) {
		super(context);
		initialize();
	}

	public WifiSpeedTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public WifiSpeedTestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize(){

		// Value and text sizes are set here; anything that depends on the view size waits for
		// onSizeChanged.
		tickLength = BitmapUtils.dpToPx(10);

		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.parseColor("#32ffffff"));
		backgroundPaint.setAntiAlias(true);

		tickPaint = new Paint();
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeWidth(3);
		tickPaint.setColor(Color.WHITE);
		tickPaint.setAntiAlias(true);

		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setAlpha(128);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(BitmapUtils.dpToPx(14));

		for(int i = 0; i < speedLevels.length; i++){
			tickLabels[i] = formatLabel(speedLevels[i]);
		}

		levelBitmaps = new ArrayList<>();
		levelPaints = new ArrayList<>();
		levelAnimators = new ArrayList<>();

		for(int i = 0; i < levelDrawableIds.length; i++){

			Paint levelPaint = new Paint();
			levelPaint.setAlpha(255);

			if(i == 0){
				levelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			}

			levelPaints.add(levelPaint);
		}

		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(Color.WHITE);
		// Value, unit, status, needle and pulse paints start fully transparent and stay hidden
		// until showIndicator or startPulse raise their alpha.
		valuePaint.setAlpha(0);
		valuePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
		valuePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tq));

		unitPaint = new Paint();
		unitPaint.setAntiAlias(true);
		unitPaint.setColor(Color.WHITE);
		unitPaint.setAlpha(0);
		unitPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCond-Medium.otf"));
		unitPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tp));

		statusPaint = new Paint();
		statusPaint.setAntiAlias(true);
		statusPaint.setColor(Color.WHITE);
		statusPaint.setTypeface(Typeface.SANS_SERIF);
		statusPaint.setAlpha(0);
		statusPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tr));

		NetworkSpeed speed = new NetworkSpeed(0);
		speedValue = speed.value;
		speedUnit = speed.unit;
		statusText = getResources().getString(R.string.atp);

		indicatorPaint = new Paint();
		indicatorPaint.setAlpha(0);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(Color.RED);

		indicatorPath = new Path();
		
		pulsePaint = new Paint();
		pulsePaint.setAntiAlias(true);
		pulsePaint.setColor(Color.WHITE);
		pulsePaint.setAlpha(0);
		pulsePaint.setStyle(Paint.Style.STROKE);
		pulsePaint.setStrokeWidth(6);

	}
	
	/**
	 * Listeners are removed before cancel because cancel still fires onAnimationEnd, which would
	 * otherwise restart the wave. All level images return to full opacity.
	 */
	private void resetLevelAnimations() {
		
		for(ValueAnimator va : levelAnimators) {
			va.removeAllListeners();
			va.cancel();
		}
		
		for(int i = 0; i < levelDrawableIds.length; i++){
			levelPaints.get(i).setAlpha(255);
		}
		
		levelAnimators.clear();
		invalidate();
		stopped = true;
		
	}

	private void showIndicator(){
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(280);
		valueAnimator.setInterpolator(BezierInterpolators.create(0, 0.4F, 0.2F, 1));

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) valueAnimator.getAnimatedValue();

				valuePaint.setAlpha((int) (value * 255));
				unitPaint.setAlpha((int) (value * 255));
				// Moves the speed text from 0.72 to 0.62 of the radius below the centre as value
				// goes from 0 to 1.
				textOffsetY = (0.1F - 0.2F) * radius * value;

				statusPaint.setAlpha((int) (128 * value));

				// Scales the triangle from 20% to 100% of its full size; at value 0.5 the factor
				// is 0.6.
				float alphaValue = (1 - 0.2F) * value + 0.2F;

				indicatorPath.reset();
				// The base sits on the view centre and the tip points straight up, so the rotation
				// applied in onDraw turns it about the centre.
				indicatorPath.moveTo(viewWidth / 2 - indicatorWidth * alphaValue / 2, viewHeight / 2);
				indicatorPath.lineTo(viewWidth / 2 + indicatorWidth * alphaValue / 2, viewHeight / 2);
				indicatorPath.lineTo(viewWidth / 2, viewHeight / 2 - indicatorHeight * alphaValue);
				indicatorPath.close();

				indicatorPaint.setAlpha((int) (255 * value));

				invalidate();
			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				entered = true;
				// Runs the wave without image 0 and with the pulse ring.
				startLevelAnimations(false);
			}
		});

		valueAnimator.start();
	}

	private void startPulse(){

		// Alpha goes 0 to 51 and back to 0 while the ring grows from the centre out to the dial
		// radius.
		pulseAnimator = ValueAnimator.ofFloat(0.0F, 0.2F, 0.0F).setDuration(1380);
		pulseAnimator.setInterpolator(BezierInterpolators.create(0, 0.4F, 0.2F, 1));

		pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) valueAnimator.getAnimatedValue();
				pulsePaint.setAlpha((int) (255 * value));
				pulseRadius = radius * valueAnimator.getAnimatedFraction();
				
				invalidate();
			}
		});

		pulseAnimator.start();
	}

	public void startAnimation(){

		resetLevelAnimations();
		// Cleared after the reset so that the wave started later can restart itself.
		stopped = false;

		// animate levels
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(280);
		valueAnimator.setInterpolator(BezierInterpolators.create(0, 0.4F, 0.2F, 1));

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = (float) valueAnimator.getAnimatedValue();
				// With a 400 px tall view, bitmapOffsetY is 148 and the images rise by up to 56.98
				// px.
				bitmapShift = value * 0.385F * bitmapOffsetY;

				invalidate();
			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				showIndicator();
			}
		});

		valueAnimator.start();
	}

	public void animateToSpeed(long speedBytesPerSecond){

		// Calls that arrive before the entry animation finishes are ignored, not queued.
		if(!entered) {
			return;
		}

		// A running needle move is stopped where it is; wifiSpeed keeps that in-between value, so
		// the next move starts from what is on screen.
		if(speedAnimator != null){
			speedAnimator.removeAllListeners();
			speedAnimator.cancel();
			speedAnimator = null;
		}

		speedAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
			@Override
			public Object evaluate(float position, Object startValue, Object endValue) {
				long start = (long) startValue;
				long end = (long) endValue;
				// Linear step between longs; from 1000 to 2000 at position 0.5 this gives 1500.
				return (long) (start + (end - start) * position);
			}
		}, wifiSpeed, speedBytesPerSecond);

		speedAnimator.setDuration(300);

		speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				wifiSpeed = (long) valueAnimator.getAnimatedValue();
				NetworkSpeed speed = new NetworkSpeed(wifiSpeed);
				speedValue = speed.value;
				speedUnit = speed.unit;

				invalidate();
			}
		});

		speedAnimator.start();
	}
	
	/**
	 * With endless false, only images 1 to 3 pulse and the pulse ring is replayed on each cycle;
	 * with endless true, all four images pulse. Each cycle starts after a 450 ms delay.
	 */
	public void startLevelAnimations(boolean endless){
		
		levelAnimators.clear();
		
		for(int i = 0; i < levelDrawableIds.length; i++) {
			
			if(i == 0 && !endless) {
				continue;
			}
			
			ValueAnimator animator = ValueAnimator.ofFloat(1, 0.5F, 1);
			animator.setDuration(660);
			
			// Only the first animator in the chain gets the delay; each later one is started by
			// the one before it.
			if(levelAnimators.isEmpty()) {
				animator.setStartDelay(300 + 150);
			}
			
			levelAnimators.add(animator);
		}
		
		for(int i = 0; i < levelAnimators.size(); i++) {

			// Without endless, animator i drives the paint of image i + 1, because image 0 was
			// skipped.
			final Paint levelPaint = levelPaints.get(endless ? i : i + 1);
			ValueAnimator animator = levelAnimators.get(i);
			
			final int index = i;
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				private boolean started;
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					levelPaint.setAlpha((int) ((Float)animation.getAnimatedValue() * 255));
					invalidate();
					if(index < levelAnimators.size() - 1 && !started) {
						// Each animator goes 1 to 0.5 to 1 in 660 ms. On the way down it passes
						// 0.71, which starts the next animator once, so the dimming overlaps like
						// a wave.
						if((Float)animation.getAnimatedValue() <= 0.71F) {
							started = true;
							levelAnimators.get(index + 1).start();
						}
					}
				}
			});
			
			if(i == 0) {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Restarts the cycle with the same endless mode until resetLevelAnimations
						// sets stopped.
						if(!stopped) {
							startLevelAnimations(endless);
						}
					}
					
					@Override
					public void onAnimationStart(Animator animation) {
						if(!endless) {
							startPulse();
						}
					}
				});
			}
		}
		
		levelAnimators.get(0).start();
	}
	
	public void stopAnimations() {
		
		if(speedAnimator != null){
			speedAnimator.removeAllListeners();
			speedAnimator.cancel();
			speedAnimator = null;
		}
		
		resetLevelAnimations();
		
		if(pulseAnimator != null) {
			pulseAnimator.removeAllListeners();
			pulseAnimator.cancel();
			pulseAnimator = null;
		}
		// The pulse ring is hidden, but the needle, speed text and wifiSpeed keep their last
		// values.
		pulsePaint.setAlpha(0);
		invalidate();
	}

	public long getWifiSpeed(){
		return wifiSpeed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// drawing background
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, backgroundPaint);

		// drawing tick marks
		canvas.save();
		// The loop rotates 30 degrees before each tick, so the nine ticks land at -120, -90, …
		// +120 degrees, the same angles speedToAngle produces.
		canvas.rotate(-150, viewWidth / 2, viewHeight / 2);

		for(String s : tickLabels){
			canvas.rotate(30, viewWidth / 2, viewHeight / 2);
			canvas.drawLine(viewWidth / 2, viewHeight / 2 - radius, viewWidth / 2, viewHeight / 2 - radius + tickLength, tickPaint);
			canvas.drawText(s, viewWidth / 2 - labelPaint.measureText(s)/2, viewHeight / 2 - radius - 10, labelPaint);
		}

		canvas.restore();

		// drawing speed level logo
		for(int i = 1; i < levelDrawableIds.length; i++) {
			// The top edge centres each bitmap vertically, since its height equals bitmapOffsetY,
			// then raises it by bitmapShift.
			canvas.drawBitmap(levelBitmaps.get(i), (viewWidth - bitmapWidth) / 2, viewHeight / 2 - bitmapOffsetY * 0.5f - bitmapShift, levelPaints.get(i));
		}

		// The number and the unit are laid out as one centred run with a 4 px gap between them.
		float totalValueWidth = valuePaint.measureText(speedValue) + unitPaint.measureText(speedUnit) + 4;
		canvas.drawText(speedValue, (viewWidth / 2 - totalValueWidth / 2), viewHeight / 2 + radius * 0.72F + textOffsetY, valuePaint);
		canvas.drawText(speedUnit, (viewWidth / 2 - totalValueWidth/2 + valuePaint.measureText(speedValue) + 4), viewHeight / 2 + radius * 0.72F + textOffsetY, unitPaint);

		canvas.drawText(statusText, viewWidth / 2 - statusPaint.measureText(statusText) / 2, viewHeight / 2 + radius * 0.83F , statusPaint);

		// The outer save pairs with the final restore and the inner one with the restore after the
		// needle, so image 0 is drawn unrotated.
		canvas.save();
		canvas.save();
		canvas.rotate(speedToAngle(wifiSpeed), viewWidth / 2, viewHeight / 2);
		canvas.drawPath(indicatorPath, indicatorPaint);
		canvas.restore();

		// Image 0 is drawn after the needle so it covers the needle's base.
		canvas.drawBitmap(levelBitmaps.get(0), (viewWidth - bitmapWidth) / 2, viewHeight / 2 - bitmapOffsetY * 0.5f - bitmapShift, levelPaints.get(0));
		canvas.restore();
		
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, pulseRadius, pulsePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewHeight = getHeight();
		viewWidth = getWidth();

		// Example for a 400 x 400 view: radius 170, bitmaps 207 x 148 px, needle 128 px tall and
		// 24 px wide.
		radius = viewWidth / 2 * 0.85F;

		bitmapOffsetY = (int) (viewHeight * 0.37F);
		bitmapWidth = (int) (viewWidth * 0.518f);

		// The level bitmaps are rebuilt at each size change; onDraw reads them by index, so it
		// needs this method to have run first.
		levelBitmaps.clear();

		for(int i = 0; i < levelDrawableIds.length; i++){
			VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), levelDrawableIds[i], null);
			levelBitmaps.add(BitmapUtils.toBitmap(
					vectorDrawableCompat, bitmapWidth, bitmapOffsetY, Bitmap.Config.ARGB_8888));
		}

		indicatorHeight = (int) (viewHeight * 0.32F);
		indicatorWidth = (int) (viewWidth * 0.06F);

	}
}
