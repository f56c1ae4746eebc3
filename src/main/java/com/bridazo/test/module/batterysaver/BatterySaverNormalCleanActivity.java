/*
 * Runs the battery-clean screen. It builds a package list from an intent extra and the shared
 * app-usage list, hands it to AppMemoryManager, and animates each package's icon breaking into
 * coloured bubbles that fly into the battery view. Cleaning callbacks feed a queue of package
 * names, where a null entry marks the end and carries the saved time. animateNextPackage drains
 * that queue only when readyForNext shows the previous icon has finished fading in. Icon loading
 * and bubble placement run on a worker HandlerThread, and results return through mainHandler,
 * whose delayed steps check isFinishing first. After the end marker, a chain of dot, fade and
 * slide animations shows the final count and then calls showResultAndFinish.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.security.pro.AppIconLoader;
import com.drabevik.max.security.pro.AppMemoryManager;
import com.drabevik.max.security.pro.AppUsageDataManager;
import com.drabevik.max.security.pro.AppUsageFilter;
import com.drabevik.max.security.pro.BezierInterpolators;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.DimenUtils;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.ForceStopManager;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.view.BatteryCleanView;
import com.bridazo.test.module.batterysaver.view.BubbleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatterySaverNormalCleanActivity extends HSAppCompatActivity {

    /**
     * Vertical offset the saved-time block starts from. Its fade-in runs v from 0.5 to 1 and
     * offsets it by (1 - v) * 2 * this, which is 24dp at the start and 0 at the end.
     */
    private static final int TRANSLATION_DISTANCE = DimenUtils.dpToPx(24);
    /**
     * Bubble size in pixels (20dp). Half of it is subtracted from bubble Y offsets and from the
     * fly start offset, so positions refer to bubble centres.
     */
    private static final int BUBBLE_SIZE = DimenUtils.dpToPx(20);
    private RelativeLayout contentLayout;
    private BatteryCleanView batteryCleanView;
    private AppCompatImageView appIconView;
    private AppCompatTextView progressText;
    /**
     * Posts to the worker HandlerThread started in initViews. onDestroy quits its looper, so work
     * posted after that never runs.
     */
    private Handler workerHandler;
    private View saveTimeLayout;
    private View footerView;
    private View headerView;
    private LinearLayout infoLayout;
    private TextView countText;
    /**
     * Created with the activity on the main thread, so runnables posted here may touch views. Each
     * of them checks isFinishing before doing so.
     */
    private Handler mainHandler = new Handler();
    /**
     * Dot pulse animators, restarted for every package. finishAnimators hold the last dot wave,
     * and its final entry starts the closing sequence.
     */
    private List<ValueAnimator> iconAnimators = new ArrayList<>();
    private List<ValueAnimator> finishAnimators = new ArrayList<>();
    /**
     * Filled with six views in initViews. Their count sets how many positions calcBubblePositions
     * must return and how many fly ends animateNextPackage waits for.
     */
    private final List<BubbleView> bubbleViews = new ArrayList<>();
    private final List<View> dotViews = new ArrayList<>();
    /**
     * Eleven filters from initSaturationFilters, where index i gives saturation i / 10. Index 10
     * shows the icon in full colour and index 0 in grey.
     */
    private ColorMatrixColorFilter[] saturationFilters;
    /**
     * Icons shown so far, incremented in showAppIcon. The cleaning callback's parameter of the
     * same name is a separate value.
     */
    private int cleanedCount;
    /**
     * Gate for animateNextPackage. It is false while an icon is flying or fading in, and set true
     * 300ms after a fade-in ends.
     */
    private boolean readyForNext;
    /**
     * Packages waiting to be animated, in arrival order. A null entry marks the end and starts the
     * closing animations instead of another icon.
     */
    private final List<String> pendingPackages = new ArrayList<>();
    /**
     * Number of packages handed to the cleaner, set in startCleanProcess. It is the denominator in
     * the progress text and the value in the final count.
     */
    private int totalCount;
    /**
     * Sum of the times passed to addPendingPackage. Only the end entry queued by onScanComplete
     * passes a non-zero value.
     */
    private int savedMinutes;
    /**
     * Assigned only in applyToolbarColor. initViews sets its background, so that method has to
     * have run before initViews.
     */
    private View statusBarView;

    /**
     * Loads the icon and places bubbles over its coloured pixels on the worker thread, then on the
     * main thread fills the bubble views, advances the progress text and fades the icon in. View
     * width and height are read here, on the main thread, before posting. When the fade-in ends,
     * after 300ms more, readyForNext opens and animateNextPackage runs, so an entry queued
     * meanwhile is picked up. oneKey is true only for the first icon, from onPackageReady, and
     * skips the ForceStopManager notice.
     */
    private void showAppIcon(final String packageName, final boolean oneKey) {
        Logger.debug("BatterySaverActivity", "calcFloatBubblePositionsAndFadeInNextAppIcon");
        // Minimum time, 560ms, from the start of bitmap work until the icon appears; see the delay
        // computed below.
        final int delayTime = 20 * 28;
        final int width = appIconView.getWidth();
        final int height = appIconView.getHeight();
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final Drawable icon = AppIconLoader.getAppIcon(packageName);
                long t = System.currentTimeMillis();
                final Bitmap bitmap = drawableToBitmap(icon);
                final List<BubbleView.BubbleParams> bubbles = calcBubblePositions(bitmap, bubbleViews.size(), width, height);
                // calcBubblePositions has already copied the pixels into an array, so the bitmap
                // can be released before its results are used.
                bitmap.recycle();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // Loops over the returned list rather than the views, so an empty
                            // result leaves every bubble view with its previous parameters.
                            for (int i = 0; i < bubbles.size(); i++) {
                                bubbleViews.get(i).setParams(bubbles.get(i));
                            }
                            cleanedCount++;
                            progressText.setText(cleanedCount + "/" + totalCount + " " + getResources().getQuantityString(R.plurals.e, cleanedCount));
                            appIconView.setAlpha(0f);
                            appIconView.setScaleX(0.8f);
                            appIconView.setScaleY(0.8f);
                            // Starts at full saturation (index 10) so the icon shows its own
                            // colours. animateNextPackage later steps it down to grey.
                            appIconView.setColorFilter(saturationFilters[10]);
                            appIconView.setImageDrawable(icon);

                            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1f);
                            alphaAnimator.setDuration(280);
                            alphaAnimator.setInterpolator(BezierInterpolators.create(0, 0, 0.2f, 1f));
                            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float v = (float) animation.getAnimatedValue();
                                    appIconView.setAlpha(v);
                                    // Scale grows from 0.8 to 1.0 as v goes from 0 to 1; for
                                    // example, it is 0.9 at v = 0.5.
                                    appIconView.setScaleX(0.8f + v / 5f);
                                    appIconView.setScaleY(0.8f + v / 5f);
                                }
                            });
                            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                // Opening the gate and then calling
                                                // animateNextPackage picks up any entry that was
                                                // queued while this icon was still appearing.
                                                readyForNext = true;
                                                if (!oneKey) {
                                                    ForceStopManager.getInstance().onNextAppShown();
                                                }
                                                animateNextPackage();
                                            }
                                        }
                                    }, 300);
                                }
                            });

                            alphaAnimator.start();
                        }
                    }
                }, Math.min(Math.max(0, delayTime - (System.currentTimeMillis() - t)), delayTime));
            }
        });
    }

    /**
     * Renders the icon into a bitmap no larger than 80 pixels per side for colour sampling. A null
     * drawable, or one with no intrinsic size, yields a 1x1 RGB_565 bitmap, and RGB_565 has no
     * alpha channel, so its pixels read as opaque. Each side is capped on its own: a 192x192 icon
     * is drawn into 80x80, a 200x50 one into 80x50.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

        }
        else {
            boolean valid = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
            if (valid) {
                final int size = 80;
                int targetWidth = Math.min(drawable.getIntrinsicWidth(), size);
                int targetHeight = Math.min(drawable.getIntrinsicHeight(), size);
                // ARGB_8888 keeps alpha, so transparent parts of the icon stay transparent and
                // add no weight to the bins below.
                bitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                        Bitmap.Config.ARGB_8888);
            } else {
                // A drawable without an intrinsic size is still drawn below, into this single
                // pixel.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }
            Canvas canvas = new Canvas(bitmap);
            // The bounds match the bitmap, so the drawable is scaled to fill it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Picks count bubble positions, scales and colours from the icon's pixels. Pixels are sorted
     * into 14 colour bins weighted by alpha, and the bins are ranked by weight. Bubbles are then
     * taken in turn from each bin holding more than a twentieth of the candidate pixels, heaviest
     * bin first, so dominant colours repeat. If that cannot fill count, or anything throws, random
     * pixels supply the rest. Offsets are relative to a view of width x height: X from its
     * horizontal centre, Y from its top minus half a bubble. Each bubble then gets an angle by its
     * left-to-right order.
     */
    private static List<BubbleView.BubbleParams> calcBubblePositions(Bitmap bitmap, int count, int width, int height) {
        long t = System.currentTimeMillis();
        List<BubbleView.BubbleParams> resultList = new ArrayList<>();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Returns an empty list, and showAppIcon then leaves the bubble views as they were.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return resultList;
        }
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        try {
            // Bins 0..11 are hues, bin 12 is black and bin 13 is white or grey.
            int numberOfColors = 14;
            final int hueStepDegree = 30;
            int[] hueStatsArray = new int[numberOfColors];
            int[] colorRankMapping = new int[numberOfColors];
            SparseArray<List<Integer>> pixelsForHues = new SparseArray<>();
            // Pixels below this alpha are not kept as bubble candidates, though they still add
            // their alpha to the bin weights.
            int darkEnoughAlpha = 25;
            // Despite the name, this ends as the total number of candidate pixels across all bins.
            // The per-bin threshold below is taken from it.
            int minStatsCount = 0;
            for (int i = 0; i < numberOfColors; i++) {
                pixelsForHues.put(i, new ArrayList<Integer>());
            }
            float[] hsv = new float[3];
            for (int y = 0; y < bitmapHeight; y++) {
                for (int x = 0; x < bitmapWidth; x++) {
                    int pixelIndex = y * bitmapWidth + x;
                    int color = pixels[pixelIndex];
                    Color.colorToHSV(color, hsv);
                    // Shifts the hue by 15 degrees, then divides by 30. Truncation toward zero
                    // puts hues below 45 into bin 0; for example, hue 10 gives (int) -5 = -5, and
                    // -5 / 30 = 0. Hue 200 gives 185 / 30 = 6, and hues from 345 up land in bin
                    // 11, so the index stays within 0..11.
                    int index = (int) (hsv[0] - hueStepDegree / 2) / hueStepDegree;
                    // Brightness is checked before saturation, so a dark pixel counts as black
                    // even when it is also unsaturated.
                    if (hsv[2] < 0.1f) {
                        //darker than 10% treated as black.
                        index = 12;
                    } else if (hsv[1] < 0.05f) {
                        //less saturation than 5% treated as white
                        index = 13;
                    }
                    // Weights by alpha, so a fully transparent pixel adds nothing and a
                    // half-transparent one adds about half.
                    hueStatsArray[index] += Color.alpha(color);

                    if (Color.alpha(color) >= darkEnoughAlpha) {
                        List<Integer> colorPositions = pixelsForHues.get(index);
                        colorPositions.add(pixelIndex);
                        minStatsCount++;
                    }
                }
            }
            for (int i = 0; i < colorRankMapping.length; i++) {
                colorRankMapping[i] = -1;
            }
            // The rank of bin i is the number of bins strictly heavier than it. Bins with equal
            // weights get the same rank, so the while loop moves the later bin to the next free
            // slot. Weights A=9, B=5, C=5 fill slots 0, 1 and 2 with A, B and C. The result lists
            // every bin exactly once, heaviest first.
            for (int i = 0; i < hueStatsArray.length; i++) {
                int rank = 0;
                for (int j = 0; j < hueStatsArray.length; j++) {
                    if (i != j && hueStatsArray[j] > hueStatsArray[i]) {
                        rank++;
                    }
                }
                while (colorRankMapping[rank] != -1) {
                    rank++;
                }
                colorRankMapping[rank] = i;
            }
            for (int i = 0; i < numberOfColors; i++) {
                Logger.debug("BatterySaverActivity", "index " + i
                        + "count = " + pixelsForHues.get(i).size() + "; weight = " + hueStatsArray[i]);
            }
            int selectTimes = 10;
            Random random = new Random(System.currentTimeMillis());
            // Each pass over the ranks adds one bubble from every qualifying bin, so two
            // qualifying bins yield A, B, A, B and so on. If any pixel passed the alpha test, the
            // bin with the most candidates holds more than a twentieth of them, so every pass adds
            // at least one bubble. Fourteen passes therefore fill any count up to 14, and the
            // fallback is reached only when no pixel passed or an exception was thrown.
            outerloop:
            for (int trialIndex = 0; trialIndex < numberOfColors; trialIndex++) {
                for (int rank = 0; rank < numberOfColors; rank++) {
                    int colorIndex = colorRankMapping[rank];
                    // Integer threshold: with 6400 candidates, as in a fully opaque 80x80 icon, a
                    // bin needs more than 320 pixels.
                    if (pixelsForHues.get(colorIndex).size() > minStatsCount / 20) {
                        int pixelPos = 0;
                        int j = selectTimes;
                        while (--j >= 0) {
                            int index = random.nextInt(pixelsForHues.get(colorIndex).size());
                            pixelPos = pixelsForHues.get(colorIndex).get(index);
                            if (Color.alpha(pixels[pixelPos]) < darkEnoughAlpha) {
                                //retry a limited number of times when the pixel is too transparent.
                                continue;
                            }
                            break;
                        }
                        if (Color.alpha(pixels[pixelPos]) < darkEnoughAlpha) {
                            continue;
                        }

                        // pixelPos / bitmapWidth is integer division and gives the row, while the
                        // remainder gives the column. Both become 0..1 ratios of the bitmap size.
                        float posRatioY = pixelPos / bitmapWidth / (float) bitmapHeight;
                        float posRatioX = (pixelPos % bitmapWidth) / (float) bitmapWidth;
                        // Scale can shrink further the more bubbles already exist. The first
                        // bubble gets 0.761..0.8, and the sixth, with nextInt(240), gets
                        // 0.561..0.8.
                        float scaleRatio = 0.8f - new Random().nextInt(40 * (resultList.size() + 1)) / 1000f;
                        // X is measured from the view's horizontal centre: column 20 of 80 in a
                        // 100-pixel-wide view gives (0.25 - 0.5) * 100 = -25.
                        resultList.add(new BubbleView.BubbleParams((float) ((posRatioX - 0.5f) * width),
                                posRatioY * height - BUBBLE_SIZE / 2, scaleRatio, pixels[pixelPos]));
                        if (resultList.size() >= count) {
                            break outerloop;
                        }
                    }
                }
            }
            // In this path the list holds exactly count bubbles, because the loop stops as soon as
            // it reaches count.
            if (resultList.size() >= count) {
                Logger.debug("BatterySaverActivity", "calcFloatBubblePositions spend: " + (System.currentTimeMillis() - t));
                float[] angles = new float[count];
                // Angles are consecutive integers centred on zero. Count 5 gives -2..2, and count
                // 6 gives -3, -2, -1, 1, 2, 3, skipping 0 so both halves stay symmetric.
                if (count % 2 == 1) {
                    for (int i = 0; i < count; i++) {
                        angles[i] = -(count / 2) + i;
                    }
                } else {
                    for (int i = 0; i < count / 2; i++) {
                        angles[i] = -(count / 2) + i;
                    }
                    for (int i = count / 2; i < count; i++) {
                        angles[i] = -(count / 2) + i + 1;
                    }
                }
                // Each bubble's rank is the number of bubbles strictly left of it, so the leftmost
                // gets the most negative angle. Bubbles with equal offsetX share a rank, and
                // therefore an angle.
                for (BubbleView.BubbleParams b: resultList) {
                    int rank = 0;
                    for (BubbleView.BubbleParams other: resultList) {
                        if (b != other && (other.offsetX < b.offsetX)) {
                            rank++;
                        }
                    }

                    b.setAngle(angles[rank]);
                }
                return resultList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fill the remaining bubbles from random opaque pixels
        Random random = new Random(System.currentTimeMillis());
        // Keeps any bubbles already found and adds more until count is reached. Each gets up to
        // 1024 random draws for a pixel with alpha of at least 25. If every draw fails, the last
        // drawn pixel is used anyway, so a fully transparent icon still yields bubbles.
        for (int i = resultList.size(); i < count; i++) {
            int pixelPos = 0;
            int j = 1024;
            while (--j >= 0) {
                int index = random.nextInt(bitmapWidth * bitmapHeight);
                pixelPos = index;
                if (Color.alpha(pixels[index]) < 25) {
                    continue;
                }
                break;
            }
            float posRatioY = pixelPos / bitmapWidth / (float) bitmapHeight;
            float posRatioX = (pixelPos % bitmapWidth) / (float) bitmapWidth;
            // Fallback scales are spread over 0.7..0.999, without the growing shrink used in the
            // main path.
            float scaleRatio = 0.7f + new Random().nextInt(300) / 1000f;
            resultList.add(new BubbleView.BubbleParams((float) ((posRatioX - 0.5f) * width),
                    posRatioY * height - BUBBLE_SIZE / 2, scaleRatio, pixels[pixelPos]));
        }
        // Same angle layout and left-to-right assignment as the main path.
        float[] angles = new float[count];
        if (count % 2 == 1) {
            for (int i = 0; i < count; i++) {
                angles[i] = -(count / 2) + i;
            }
        } else {
            for (int i = 0; i < count / 2; i++) {
                angles[i] = -(count / 2) + i;
            }
            for (int i = count / 2; i < count; i++) {
                angles[i] = -(count / 2) + i + 1;
            }
        }

        for (BubbleView.BubbleParams b: resultList) {
            int rank = 0;
            for (BubbleView.BubbleParams other: resultList) {
                if (b != other && (other.offsetX < b.offsetX)) {
                    rank++;
                }
            }
            b.setAngle(angles[rank]);
        }

        Logger.debug("BatterySaverActivity", "calcFloatBubblePositions spend: " + (System.currentTimeMillis() - t));
        return resultList;
    }

    /**
     * Starts the worker thread, binds the views and builds the dot animations. The listener on the
     * last finish animator runs the closing chain. It fills in the final count, fades out the
     * header, info, footer and battery shadow, and slides the saved-time block in. It then holds
     * the block, fades the whole content out, and calls showResultAndFinish 200ms later.
     */
    private void initViews() {
        HandlerThread workerThread = new HandlerThread("BatterySaverActivity");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ResourceCompat.getColor(this, R.color.r2));
        toolbar.setTitle(getString(R.string.eh));
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.j6, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.gp);
        batteryCleanView = (BatteryCleanView) findViewById(R.id.gq);
        infoLayout = (LinearLayout) findViewById(R.id.gn);
        headerView = findViewById(R.id.gm);

        batteryCleanView.setBackgroundPaintColor(getResources().getColor(R.color.c4));
        RelativeLayout.LayoutParams hlp = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        // The top margin is 10.82% of the screen height; for example, round(1920 * 0.1082) = 208
        // pixels.
        hlp.setMargins(
                hlp.leftMargin,
                Math.round(BitmapUtils.getScreenHeight() * 0.1082f),
                hlp.rightMargin,
                hlp.bottomMargin
        );
        headerView.setLayoutParams(hlp);

        // Dots are added in this order, and each dot's position i sets its start delay below.
        dotViews.add(findViewById(R.id.gw));
        dotViews.add(findViewById(R.id.gv));
        dotViews.add(findViewById(R.id.gu));
        dotViews.add(findViewById(R.id.gt));
        dotViews.add(findViewById(R.id.gs));

        footerView = findViewById(R.id.ge);
        appIconView = (AppCompatImageView) findViewById(R.id.gd);
        progressText = (AppCompatTextView) findViewById(R.id.gf);
        saveTimeLayout = findViewById(R.id.ayr);
        countText = (TextView) findViewById(R.id.ays);
        saveTimeLayout.setAlpha(0f);

        progressText.setText("0/" + totalCount + " " + getResources().getQuantityString(R.plurals.e, 0));

        bubbleViews.add((BubbleView) findViewById(R.id.gg));
        bubbleViews.add((BubbleView) findViewById(R.id.gh));
        bubbleViews.add((BubbleView) findViewById(R.id.gi));
        bubbleViews.add((BubbleView) findViewById(R.id.gj));
        bubbleViews.add((BubbleView) findViewById(R.id.gk));
        bubbleViews.add((BubbleView) findViewById(R.id.gl));

        // Has to run before any icon is shown, since showAppIcon and animateNextPackage index into
        // saturationFilters.
        initSaturationFilters();

        statusBarView.setBackgroundColor(getResources().getColor(R.color.c2));
        contentLayout.setBackgroundColor(getResources().getColor(R.color.c2));
        infoLayout.setBackgroundColor(getResources().getColor(R.color.c2));
        batteryCleanView.setBackgroundPaintColor(getResources().getColor(R.color.c2));

        int i = 0;
        for (final View dot : dotViews) {
            // Pulses from 0.1 to 0.6 and back over 644ms. Start delays of (i * 200 + 360) * 0.7
            // give 252, 392, 532, 672 and 812ms for the five dots, a wave along the row.
            ValueAnimator va = ValueAnimator.ofFloat(0.1f, 0.6f, 0.1f);
            va.setDuration(644);
            va.setStartDelay((long) ((i * 200 + 360) * 0.7f));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    dot.setAlpha(v);
                }
            });
            iconAnimators.add(va);
            ++i;
        }

        i = 0;
        for (final View dot : dotViews) {
            // Same wave, but it ends at 0.5 over 448ms, so the dots stay half visible after the
            // last package.
            ValueAnimator va = ValueAnimator.ofFloat(0.1f, 0.6f, 0.5f);
            va.setDuration(28 * 16);
            va.setStartDelay((long) ((i * 200 + 360) * 0.7f));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    dot.setAlpha(v);
                }
            });
            ++i;
            finishAnimators.add(va);
        }
        // All finish animators share one duration and the last has the longest delay, so its end
        // marks the end of the whole wave.
        finishAnimators.get(finishAnimators.size() - 1).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFinishing()) {
                    countText.setText(String.valueOf(totalCount));
                    ((TextView) findViewById(R.id.ayt)).setText(getResources().getQuantityText(R.plurals.e, totalCount));
                    // After 600ms, fades the header, info, footer and battery shadow from 1 to 0
                    // over 280ms.
                    ValueAnimator contentAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0f);
                    contentAlphaAnimator.setDuration(20 * 14);
                    contentAlphaAnimator.setStartDelay(40 * 15);
                    contentAlphaAnimator.setInterpolator(new LinearInterpolator());
                    contentAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            batteryCleanView.setShadowAlphaRatio(value);
                            infoLayout.setAlpha(value);
                            headerView.setAlpha(value);
                            footerView.setAlpha(value);

                        }
                    });
                    contentAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isFinishing()) {
                                // Backgrounds become transparent once the content has faded.
                                contentLayout.setBackgroundColor(0);
                                batteryCleanView.setBackgroundPaintColor(0);

                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (!isFinishing()) {
                                Logger.debug("BatterySaverActivity", "all out onAnimationStart");
                                // Starts together with the content fade. After 160ms the
                                // saved-time block jumps from 0 to 0.5 alpha and eases to 1 over
                                // 320ms, rising from one TRANSLATION_DISTANCE below to its place.
                                ValueAnimator alphaInAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
                                alphaInAnimator.setDuration(40 * 8);
                                alphaInAnimator.setStartDelay(40 * 4);
                                alphaInAnimator.setInterpolator(new DecelerateInterpolator());
                                alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float v = (float) animation.getAnimatedValue();
                                        saveTimeLayout.setAlpha(v);
                                        saveTimeLayout.setTranslationY((1 - v) * 2 * TRANSLATION_DISTANCE);
                                    }
                                });
                                alphaInAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (!isFinishing()) {
                                            Logger.debug("BatterySaverActivity", "saveTimeLayout in onAnimationEnd");
                                            // Holds the saved-time block for 800ms, then fades the
                                            // whole content layout out over 320ms.
                                            ValueAnimator saveTimeAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0f);
                                            saveTimeAlphaAnimator.setDuration(40 * 8);
                                            saveTimeAlphaAnimator.setStartDelay(40 * 20);
                                            saveTimeAlphaAnimator.setInterpolator(new LinearInterpolator());
                                            saveTimeAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    float value = (float) animation.getAnimatedValue();
                                                    contentLayout.setAlpha(value);

                                                }
                                            });
                                            saveTimeAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if (!isFinishing()) {
                                                        // 200ms after the last fade, the done screen
                                                        // replaces this one.
                                                        mainHandler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (!isFinishing()) {
                                                                    showResultAndFinish();
                                                                }
                                                            }
                                                        }, 200);
                                                    }
                                                }
                                            });
                                            saveTimeAlphaAnimator.start();
                                        }
                                    }
                                });
                                alphaInAnimator.start();
                            }
                        }
                    });
                    contentAlphaAnimator.start();
                }
            }
        });
    }

    /**
     * Chooses the packages to clean and starts AppMemoryManager with a listener that feeds the
     * animation queue. With a package list in the intent, only usage entries for those packages
     * are taken. Without one, every usage entry that the filter does not ignore is taken. If the
     * usage list is null, the intent list is used as it is and the saved time comes from an intent
     * extra. With nothing to clean, it goes straight to showResultAndFinish with savedMinutes
     * still 0.
     */
    private void startCleanProcess() {
        final List<String> packageList = new ArrayList<>();
        if (getIntent().getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST") != null) {
            packageList.addAll(getIntent().getStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST"));
        }

        List<HSAppUsageInfo> packageInfos = AppUsageDataManager.getInstance().getAppUsageInfoList();
        // Finishes here only when both sources are empty. A usage list that matches none of the
        // given packages is caught by the memoryList check below.
        if ((packageInfos == null || packageInfos.isEmpty()) && packageList.isEmpty()) {
            showResultAndFinish();

        } else {
            AppUsageFilter filter = new AppUsageFilter();
            final List<HSAppMemory> memoryList = new ArrayList<>();
            int savedTime = 0;

            if (packageInfos == null) {
                for (String packageName : packageList) {
                    memoryList.add(new HSAppMemory(packageName));
                    // Reads the same extra on every pass, so the result is that one value, not a
                    // sum.
                    savedTime = getIntent().getIntExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", 0);
                }

            } else {
                for (HSAppUsageInfo info : packageInfos) {
                    if (packageList.isEmpty()) {
                        if (!filter.shouldIgnore(info, true)) {
                            memoryList.add(new HSAppMemory(info.getPackageName()));
                            // Saved time is summed only over the entries actually chosen.
                            savedTime += info.e();
                        }
                    } else {
                        if (packageList.contains(info.getPackageName())) {
                            memoryList.add(new HSAppMemory(info.getPackageName()));
                            savedTime += info.e();
                        }

                    }

                }
            }


            if (memoryList.isEmpty()) {
                showResultAndFinish();
            } else {
                // Set before cleaning starts, so the progress text shown with each icon has its
                // denominator.
                this.totalCount = memoryList.size();
                final int totalSaveTime = savedTime;
                AppMemoryManager.getInstance().startClean(memoryList, new AppMemoryManager.MemoryScanListener() {
                    @Override
                    public void onScanStart(int totalCount, String firstPackageName) {
                        // The null end entry with the total saved time is queued only by
                        // onScanComplete.
                    }

                    @Override
                    public void onPackageReady() {
                        // Closes the gate so that nothing queued before the first icon finishes
                        // appearing can start a fly-out.
                        readyForNext = false;
                        showAppIcon(memoryList.get(0).getPackageName(), true);
                    }

                    @Override
                    public void onPackageCleaned(int cleanedCount, int totalCount, HSAppMemory packageMemory) {
                        // Removes the cleaned package from the shared usage list. The break right
                        // after remove ends the for-each before its iterator advances past the
                        // removal.
                        if (AppUsageDataManager.getInstance().getAppUsageInfoList() != null) {
                            for (HSAppUsageInfo info : AppUsageDataManager.getInstance().getAppUsageInfoList()) {
                                if (TextUtils.equals(info.getPackageName(), packageMemory.getPackageName())) {
                                    AppUsageDataManager.getInstance().getAppUsageInfoList().remove(info);
                                    break;
                                }
                            }
                        }
                        // Queues the entry at index cleanedCount, the one after those already
                        // reported. With three packages, (1, 3) queues memoryList.get(1) and (3,
                        // 3) queues nothing. The first entry is shown by onPackageReady instead.
                        if (cleanedCount < totalCount) {
                            addPendingPackage(memoryList.get(cleanedCount).getPackageName(), 0);
                        }
                    }

                    @Override
                    public void onScanComplete(List<HSAppMemory> memoryList, long totalMemorySaved) {
                        // A null name marks the end and carries the total saved time into
                        // savedMinutes.
                        addPendingPackage(null, totalSaveTime);
                        BatterySaverContentProvider.setBatteryCleaned(true);
                        BatterySaverContentProvider.setCleanResultAvailable(true);
                        BatterySaverContentProvider.setLastCleanTime(System.currentTimeMillis());
                    }
                });
            }
        }
    }

    /**
     * Builds 11 filters with saturations 0.0, 0.1 and so on up to 1.0, reusing one ColorMatrix, so
     * animateNextPackage can pick a grey level by index.
     */
    private void initSaturationFilters() {
        ColorMatrix tmpCM = new ColorMatrix();
        saturationFilters = new ColorMatrixColorFilter[11];
        for (int i = 0; i <= 10; ++i) {
            float percent = i / 10f;
            tmpCM.setSaturation(percent);
            saturationFilters[i] = new ColorMatrixColorFilter(tmpCM);
        }
    }

    /**
     * Consumes one queue entry when readyForNext allows it. The shown icon turns grey and fades
     * while all bubble views fly from it into the battery view. For a package name, once every
     * bubble reports its fly end, that package's icon is shown and the dots pulse. For the null
     * end marker, the finish dot wave runs instead. It is called from addPendingPackage and from
     * the end of each fade-in, so whichever of the two comes last starts the step.
     */
    private void animateNextPackage() {
        if (isFinishing()) {
            return;
        }
        if (!pendingPackages.isEmpty() && readyForNext) {
            readyForNext = false;
            final String packageName = pendingPackages.remove(0);
            int[] batteryViewWindowPos = new int[2];
            batteryCleanView.getLocationInWindow(batteryViewWindowPos);
            int[] appIconViewWindowPos = new int[2];
            appIconView.getLocationInWindow(appIconViewWindowPos);

            // Half the battery view's height above its bottom strip, passed to the bubbles as
            // iconViewHalfHeight.
            float iconViewHalfHeight = (batteryCleanView.getHeight() - BatteryCleanView.BOTTOM_HEIGHT) / 2;
            // Vertical distance, in window coordinates, from a bubble centre at the icon view's
            // top to the middle of the battery view's bottom strip.
            float startOffsetY =
                    (batteryViewWindowPos[1] + batteryCleanView.getHeight() - BatteryCleanView.BOTTOM_HEIGHT / 2) - (appIconViewWindowPos[1] + BUBBLE_SIZE / 2);

            // Takes the smallest calcEndOffsetY over all bubbles, capped at 0, and gives every
            // bubble that same end offset.
            float biggestEndOffsetY = 0;
            for (BubbleView bubbleView : bubbleViews) {
                biggestEndOffsetY = Math.max(biggestEndOffsetY, -bubbleView.calcEndOffsetY(startOffsetY, iconViewHalfHeight));
            }
            final float endOffsetY = -biggestEndOffsetY;
            // A one-element array so the listeners can count down. Each fly end lowers it, and the
            // last one shows the next icon.
            final int[] remainingCount = {bubbleViews.size()};
            ValueAnimator iconAnimator = ValueAnimator.ofFloat(1f, 0f);
            iconAnimator.setDuration(700);
            iconAnimator.setInterpolator(new LinearInterpolator());
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (float) animation.getAnimatedValue();
                    // Alpha stays 1 until value falls below 0.2, so the icon fades only in the
                    // last 140ms of the 700ms.
                    appIconView.setAlpha(Math.min(1f, value * 5f));
                    // Value 1 maps to index 10 (full colour) and values under 0.1 map to 0 (grey),
                    // staying within the 11 filters.
                    int index = (int) (value * 10);
                    appIconView.setColorFilter(saturationFilters[index]);
                }
            });
            iconAnimator.start();

            for (BubbleView bubbleView : bubbleViews) {
                bubbleView.startFlyAnimation(startOffsetY, endOffsetY, 700, iconViewHalfHeight, new BubbleView.OnFlyEndListener() {
                    @Override
                    public void onFlyEnd() {
                        if (isFinishing()) {
                            return;
                        }
                        // The end marker has no icon to show, so its fly ends are not counted.
                        if (packageName != null) {
                            --remainingCount[0];
                            if (remainingCount[0] == 0) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            showAppIcon(packageName, false);
                                        }
                                    }
                                });
                            }
                        }

                    }
                });
            }
            if (packageName != null) {
                for (ValueAnimator animator : iconAnimators) {
                    // Calling cancel and then start restarts the dot wave from the beginning, even
                    // if the previous wave is still running.
                    animator.cancel();
                    animator.start();
                }
            } else {
                for (ValueAnimator animator : finishAnimators) {
                    animator.cancel();
                    animator.start();
                }
            }


        }
    }

    /**
     * Formats savedMinutes as hours and minutes for BatterySaverContentProvider; for example, 125
     * gives "2h 5m" and 60 gives "1h". It then picks the saved or nothing-saved message, opens the
     * done screen and finishes this activity. With zero minutes, no text is stored.
     */
    private void showResultAndFinish() {
        String text;
        if (savedMinutes > 0) {
            String hoursDisplay = "";
            int hours = savedMinutes / 60;
            if (hours > 0) {
                hoursDisplay = hours + "h";
            }
            int minutes = savedMinutes % 60;
            if (minutes > 0) {
                hoursDisplay += " " + minutes + "m";
            }
            BatterySaverContentProvider.setSavedTimeText(hoursDisplay.length() > 0 ? hoursDisplay : "0m");
            text = getString(R.string.ds);
        } else {
            text = getString(R.string.a0u);
        }

        DoneActivityLauncher.launch(BatterySaverNormalCleanActivity.this, "BatterySaver", getString(R.string.eh), getString(R.string.a46), text);
        finish();
    }


    /**
     * Adds timeSaved to savedMinutes, appends the name (null marks the end) and tries to animate
     * it at once. If an icon is still appearing, animateNextPackage returns and the entry waits
     * for the gate.
     */
    public void addPendingPackage(String packageName, int timeSaved) {
        savedMinutes += timeSaved;
        pendingPackages.add(packageName);

        animateNextPackage();
    }

    /**
     * Binds statusBarView. From KitKat on, it also makes the status bar translucent and pads the
     * view by the bar's height so content starts below it. Earlier versions get no padding.
     */
    @Override
    protected void applyToolbarColor() {
        statusBarView = findViewById(R.id.ax3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            statusBarView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Cancels the running clean before the default back handling.
     */
    @Override
    public void onBackPressed() {
        AppMemoryManager.getInstance().cancelClean();
        super.onBackPressed();
    }

    /**
     * The order matters: initViews creates the worker handler, bubble views and filters that the
     * cleaning callbacks started by startCleanProcess use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        initViews();
        startCleanProcess();
    }

    /**
     * Quits the worker looper, so bitmap work still posted to it never runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        workerHandler.getLooper().quit();
    }
}
