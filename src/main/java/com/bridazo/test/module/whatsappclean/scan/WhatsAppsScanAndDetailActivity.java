/*
 * Scans WhatsApp media in five categories (images, videos, voice notes, audio, documents) and
 * shows each one's file count and size, plus up to three thumbnails for images and videos.
 * onCreate builds the views, asks for access if it is missing, then startScanning runs the circle
 * animation while scanInBackground fills the shared WhatsAppJunkManager singleton on a worker
 * thread and posts the result back to the main thread. Results are revealed only after both the
 * scan and the chained icon pop-in animation have finished; the dataLoaded and iconAnimationDone
 * flags track this. Stopping the circle triggers revealResults. Tapping a non-empty category card
 * opens a detail screen, and onResume recounts sizes when the manager reports a change.
 */
package com.bridazo.test.module.whatsappclean.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.AdLoader;
import com.drabevik.max.security.pro.AdEvents;
import com.drabevik.max.security.pro.AlertManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.ByteSizeFormatter;
import com.drabevik.max.security.pro.LaunchInterceptor;
import com.drabevik.max.security.pro.JunkFileUtils;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.NativeAd;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.WhatsAppJunkManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;
import com.bridazo.test.module.whatsappclean.recyclebin.RecycleBinActivity;
import com.bridazo.test.view.DetectScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the five category cards and the recycle bin button, so
 * onClick tells them apart by view id.
 */
public class WhatsAppsScanAndDetailActivity extends HSAppCompatActivity implements View.OnClickListener {
  private AdLoader adPresenter;
  private TextView totalSizeValueText;
  private TextView totalLabelText;
  private TextView totalSizeUnitText;
  private AppCompatImageView totalIcon;
  private WhatsAppCircleScanView scanCircleView;
  private AppCompatImageView iconStepOne;
  private AppCompatImageView iconStepTwo;
  private AppCompatImageView iconStepFinal;
  private AppCompatImageView iconStepPreview;
  private AppCompatImageView iconStepThree;
  private DetectScrollView scrollView;
  private PercentRelativeLayout headerLayout;
  private PercentRelativeLayout overlayLayout;
  private View scrimView;
  private CardView imageCard;
  private CardView videoCard;
  private CardView voiceCard;
  private CardView audioCard;
  private CardView documentCard;
  private TextView imageCountText;
  private TextView videoCountText;
  private TextView voiceCountText;
  private TextView audioCountText;
  private TextView documentCountText;
  private LinearLayout imageListContainer;
  private LinearLayout videoListContainer;
  private RelativeLayout voiceContainer;
  private RelativeLayout audioContainer;
  private RelativeLayout documentContainer;
  private ImageView[] imageThumbs = new ImageView[3];
  private ImageView[] videoThumbs = new ImageView[3];
  private AppCompatImageView[] videoPlayIcons = new AppCompatImageView[3];
  private TextView imageEmptyText;
  private TextView videoEmptyText;
  private TextView voiceEmptyText;
  private TextView audioEmptyText;
  private TextView documentEmptyText;
  private TextView imageSizeText;
  private TextView videoSizeText;
  private TextView voiceSizeText;
  private TextView audioSizeText;
  private TextView documentSizeText;
  /**
   * Created on the main thread with the activity, so anything posted here from the scan thread
   * runs where views may be touched.
   */
  private Handler mainHandler = new Handler();
  /**
   * Set when the last icon (bjn) finishes popping in. Together with dataLoaded it decides who
   * stops the circle: whichever of the two finishes second calls stopScan.
   */
  private boolean iconAnimationDone = false;
  /**
   * Set on the main thread after the scan results have been written into the views; read by the
   * icon animation's last step.
   */
  private boolean dataLoaded = false;
  /**
   * Each entry is released in onDestroy.
   */
  private List<NativeAd> pendingDisposables = new ArrayList<>();
  /**
   * Logs view and click events for the ad with the function tagged as "whatsapp".
   */
  private AdEvents.AdEventListener moreSpaceAdListener = new AdEvents.AdEventListener() {

    @Override
    public void onAdViewed() {
      Analytics.logEvent("MoreSpace_ad_Viewed", new String[]{"WhichFunc", "whatsapp"});
    }

    @Override
    public void onAdClicked() {
      Analytics.logEvent("MoreSpace_ad_Clicked", new String[]{"WhichFunc", "whatsapp"});
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The Runnable handed to the interceptor closes this screen when it runs.
    if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro") && LaunchInterceptor.intercept(WhatsAppsScanAndDetailActivity.this, 1, new Runnable() {
      @Override
      public void run() {
        finish();
      }
    })) {
      // When LaunchInterceptor intercepts, setup stops before the layout is set. The Runnable passed to
      // it closes the screen.
      return;
    }
    setContentView(R.layout.dp);
    // Clears the window background.
    getWindow().setBackgroundDrawable(null);

    initViews();

    // Without access the scan waits for the prompt: granting runs startScanning and refusing
    // closes the screen, so scanning never starts before access is settled.
    if (!AccessUtils.hasAccess(this)) {
      AlertManager.getInstance().requestAccess(new Runnable() {
        @Override
        public void run() {
          startScanning();
        }
      }, new Runnable() {
        @Override
        public void run() {
          finish();
        }
      }, true, getString(R.string.j1), getString(R.string.as5, getString(R.string.db)), "WhatsApp");
    } else {
      startScanning();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The manager is a process-wide singleton, so its scan lists are emptied when this screen goes
    // away instead of lingering for the next visit.
    WhatsAppJunkManager.getInstance().clear();
    // Cancels an ad load that is still pending and logs the load as cancelled.
    if (adPresenter != null) {
      adPresenter.cancel();
      Analytics.logEvent("App_ManyInOne_Status", new String[]{"Content", "WhatsAppSortScanAndDetail", "Action", "Load", "Result", "Cancel"});
    }
    for (NativeAd disposable : pendingDisposables) {
      disposable.release();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The change flag is cleared before recounting, so later resumes do not recount again unless
    // something marks the data as changed once more.
    if (WhatsAppJunkManager.getInstance().isChanged()) {
      WhatsAppJunkManager.getInstance().setChanged(false);
      refreshTotalSize();
    }
    Analytics.logEvent("WhatsApp_MainPage_Viewed");
  }

  /**
   * Pops an icon in by scaling it from 0 up to 1.4 and back to 1.0 over 500 ms. When it ends, the
   * next icon in the chain starts, so each call drives the rest of the sequence.
   */
  private void animateIcon(final AppCompatImageView iconView) {
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1.4f, 1.0f);
    animator.setDuration(500);
    animator.setInterpolator(new SmoothInterpolator());
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // The view is made visible only when the animation starts, so it does not flash at full
        // size before the first scale update.
        iconView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Icons pop in one after another: bl4 -> bkp -> bka -> bjz -> bjn
        switch (iconView.getId()) {
          case R.id.bjz:
            animateIcon(iconStepFinal);
            break;
          case R.id.bka:
            animateIcon(iconStepOne);
            break;
          case R.id.bkp:
            animateIcon(iconStepTwo);
            break;
          case R.id.bl4:
            animateIcon(iconStepThree);
            break;
          case R.id.bjn:
            // If the scan has already loaded its data, this last step stops the circle, which
            // leads to revealResults. Otherwise the scan callback stops it later, once it sees
            // iconAnimationDone.
            if (dataLoaded) {
              scanCircleView.stopScan();
            }
            iconAnimationDone = true;
            break;
        }
      }
    });
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (Float) animation.getAnimatedValue();
        iconView.setScaleX(currentValue);
        iconView.setScaleY(currentValue);
      }
    });
    animator.start();

  }

  /**
   * Each section updater adds its category's byte size into totalSize[0], a one-element array used
   * as an out-parameter, and leaves the total unchanged when the category is empty.
   */
  private void updateImageSection(long[] totalSize) {
    List<File> junkList = WhatsAppJunkManager.getInstance().getImages();
    if (junkList.isEmpty()) {
      imageListContainer.setVisibility(View.GONE);
      imageCountText.setVisibility(View.INVISIBLE);
      imageEmptyText.setVisibility(View.VISIBLE);
      // Empty categories show the x1 string in place of a size and become unclickable, so their
      // card cannot open an empty detail screen.
      imageSizeText.setText(R.string.x1);
      imageCard.setClickable(false);
    } else {
      imageListContainer.setVisibility(View.VISIBLE);
      imageCountText.setVisibility(View.VISIBLE);
      imageEmptyText.setVisibility(View.INVISIBLE);
      imageCountText.setText("(" + junkList.size() + ")");

      // Fills three fixed thumbnail slots from the first files in the list. With two images, slots
      // 0 and 1 load them and slot 2 is set INVISIBLE, which keeps its space in the row.
      for (int i = 0; i < 3; i++) {
        if (i < junkList.size()) {
          imageThumbs[i].setVisibility(View.VISIBLE);
          // Glide loads the file path off the main thread and center-crops it into the slot.
          Glide.with(this).load(junkList.get(i).getPath()).transform(new CenterCrop(this)).into(imageThumbs[i]);
        } else {
          imageThumbs[i].setVisibility(View.INVISIBLE);
        }
      }

      long imageSize = JunkFileUtils.getTotalSize(junkList);
      totalSize[0] += imageSize;
      ByteSizeFormatter byteSizeFormatter = new ByteSizeFormatter(imageSize);
      imageSizeText.setText(byteSizeFormatter.fullText);
      imageCard.setClickable(true);
    }
  }

  /**
   * Works like the image section, but each filled thumbnail slot also shows its play icon, and
   * empty slots hide both.
   */
  private void updateVideoSection(long[] totalSize) {
    List<File> junkList = WhatsAppJunkManager.getInstance().getVideos();
    if (junkList.isEmpty()) {
      videoListContainer.setVisibility(View.GONE);
      videoCountText.setVisibility(View.INVISIBLE);
      videoEmptyText.setVisibility(View.VISIBLE);
      videoSizeText.setText(R.string.x1);
      videoCard.setClickable(false);
    } else {
      videoListContainer.setVisibility(View.VISIBLE);
      videoCountText.setVisibility(View.VISIBLE);
      videoEmptyText.setVisibility(View.INVISIBLE);
      videoCountText.setText("(" + junkList.size() + ")");
      for (int i = 0; i < 3; i++) {
        if (i < junkList.size()) {
          videoThumbs[i].setVisibility(View.VISIBLE);
          Glide.with(this).load(junkList.get(i).getPath()).transform(new CenterCrop(this)).into(videoThumbs[i]);
          videoPlayIcons[i].setVisibility(View.VISIBLE);
        } else {
          videoThumbs[i].setVisibility(View.INVISIBLE);
          videoPlayIcons[i].setVisibility(View.INVISIBLE);
        }
      }

      long videoSize = JunkFileUtils.getTotalSize(junkList);
      totalSize[0] += videoSize;
      ByteSizeFormatter byteSizeFormatter = new ByteSizeFormatter(videoSize);
      videoSizeText.setText(byteSizeFormatter.fullText);
      videoCard.setClickable(true);
    }
  }

  /**
   * Voice notes show no thumbnails, only the count and the total size, and the count is set GONE
   * when the list is empty.
   */
  private void updateVoiceSection(long[] totalSize) {
    List<File> junkList = WhatsAppJunkManager.getInstance().getVoices();
    if (junkList.isEmpty()) {
      Logger.debug("alex  voice is null");
      voiceContainer.setVisibility(View.GONE);
      voiceCountText.setVisibility(View.GONE);
      voiceEmptyText.setVisibility(View.VISIBLE);
      voiceSizeText.setText(R.string.x1);
      voiceCard.setClickable(false);
    } else {
      voiceContainer.setVisibility(View.VISIBLE);
      voiceCountText.setVisibility(View.VISIBLE);
      voiceEmptyText.setVisibility(View.INVISIBLE);
      int size = junkList.size();
      voiceCountText.setText("(" + size + ")");
      voiceCard.setClickable(true);
      long junkSize = JunkFileUtils.getTotalSize(junkList);
      totalSize[0] += junkSize;
      ByteSizeFormatter byteSizeFormatter = new ByteSizeFormatter(junkSize);
      voiceSizeText.setText(byteSizeFormatter.fullText);
    }
  }

  /**
   * Same structure as the voice section, for audio files.
   */
  private void updateAudioSection(long[] totalSize) {
    List<File> junkList = WhatsAppJunkManager.getInstance().getAudios();
    if (junkList.isEmpty()) {
      audioContainer.setVisibility(View.GONE);
      audioCountText.setVisibility(View.GONE);
      audioEmptyText.setVisibility(View.VISIBLE);
      audioCard.setClickable(false);
      audioSizeText.setText(R.string.x1);
    } else {
      audioContainer.setVisibility(View.VISIBLE);
      audioCountText.setVisibility(View.VISIBLE);
      audioEmptyText.setVisibility(View.INVISIBLE);
      int size = junkList.size();
      audioCountText.setText("(" + size + ")");
      audioCard.setClickable(true);
      long junkSize = JunkFileUtils.getTotalSize(junkList);
      totalSize[0] += junkSize;
      ByteSizeFormatter byteSizeFormatter = new ByteSizeFormatter(junkSize);
      audioSizeText.setText(byteSizeFormatter.fullText);
    }
  }

  /**
   * Same structure as the voice section, for documents.
   */
  private void updateDocumentSection(long[] totalSize) {
    List<File> junkList = WhatsAppJunkManager.getInstance().getDocuments();
    if (junkList.isEmpty()) {
      documentContainer.setVisibility(View.GONE);
      documentEmptyText.setVisibility(View.VISIBLE);
      documentCountText.setVisibility(View.GONE);
      documentSizeText.setText(R.string.x1);
      documentCard.setClickable(false);
    } else {
      documentContainer.setVisibility(View.VISIBLE);
      documentCountText.setVisibility(View.VISIBLE);
      documentEmptyText.setVisibility(View.INVISIBLE);
      documentCountText.setText("(" + junkList.size() + ")");
      documentCard.setClickable(true);
      long junkSize = JunkFileUtils.getTotalSize(junkList);
      totalSize[0] += junkSize;
      ByteSizeFormatter byteSizeFormatter = new ByteSizeFormatter(junkSize);
      documentSizeText.setText(byteSizeFormatter.fullText);
    }
  }

  /**
   * The circle starts after a 300 ms delay while the file scan starts right away, so the two run
   * at the same time.
   */
  private void startScanning() {
    scanCircleView.postDelayed(new Runnable() {
      @Override
      public void run() {
        scanCircleView.startScan();
      }
    }, 300);
    scanInBackground(new ScanCallback() {
      @Override
      public void onScanFinished() {
        // If the screen is closing, only the circle is stopped and no views are filled.
        if (isFinishing()) {
          scanCircleView.stopScan();
        } else {
          try {
            refreshTotalSize();
          } catch (Exception e) {
            // A failure while filling the views is rethrown in debug builds. Otherwise it is only
            // printed, and dataLoaded is still set so the reveal can go ahead.
            if (Logger.isDebug()) {
              throw e;
            }
            e.printStackTrace();
          }
          dataLoaded = true;
          // When the icon chain is already done, nothing else will stop the circle, so it is
          // stopped here. Otherwise the chain's last step does it.
          if (iconAnimationDone) {
            scanCircleView.stopScan();
          }
        }
      }
    });
  }

  private void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    VectorDrawableCompat navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.j4, null);
    // Tints the vector back arrow with color r2 before it is put on the toolbar.
    navigationIcon.setColorFilter(ResourceCompat.getColor(WhatsAppsScanAndDetailActivity.this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
    toolbar.setNavigationIcon(navigationIcon);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    totalSizeValueText = (TextView) findViewById(R.id.bk8);
    totalLabelText = (TextView) findViewById(R.id.bk9);
    totalSizeUnitText = (TextView) findViewById(R.id.bk_);
    totalIcon = (AppCompatImageView) findViewById(R.id.bk7);
    AppCompatImageView recycleBinButton = (AppCompatImageView) findViewById(R.id.ae3);
    recycleBinButton.setOnClickListener(this);

    scanCircleView = (WhatsAppCircleScanView) findViewById(R.id.om);
    // Drives the reveal sequence: the circle starting schedules the first icon 200 ms later, and
    // the circle stopping reveals the results.
    scanCircleView.setListener(new WhatsAppCircleScanView.ScanListener() {
      @Override
      public void onScanStarted() {
        scanCircleView.postDelayed(new Runnable() {
          @Override
          public void run() {
            animateIcon(iconStepPreview);
          }
        }, 200);
      }

      @Override
      public void onScanStopped() {
        revealResults();
      }
    });

    // The id-to-field pairing sets the pop-in order used in animateIcon: bl4 (preview), bkp
    // (three), bka (two), bjz (one), bjn (final).
    iconStepOne = (AppCompatImageView) findViewById(R.id.bjz);
    iconStepTwo = (AppCompatImageView) findViewById(R.id.bka);
    iconStepFinal = (AppCompatImageView) findViewById(R.id.bjn);
    iconStepThree = (AppCompatImageView) findViewById(R.id.bkp);
    iconStepPreview = (AppCompatImageView) findViewById(R.id.bl4);

    headerLayout = (PercentRelativeLayout) findViewById(R.id.a7t);

    overlayLayout = (PercentRelativeLayout) findViewById(R.id.bkm);
    scrollView = (DetectScrollView) findViewById(R.id.bkn);
    scrimView = findViewById(R.id.bko);
    // Starting state: only the scanning overlay shows. The header, results list and scrim stay
    // hidden until revealResults fades them in.
    overlayLayout.setVisibility(View.VISIBLE);
    scrollView.setVisibility(View.INVISIBLE);
    scrimView.setVisibility(View.INVISIBLE);

    headerLayout.setVisibility(View.INVISIBLE);

    scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
      @Override
      public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Parallax: the header moves up at a third of the scroll speed
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        // Integer division truncates toward zero, so a scrollY of 100 gives a top margin of -33.
        layoutParams.topMargin = (scrollY * -1 / 3);
        headerLayout.setLayoutParams(layoutParams);

        // Hides the total-size row once the list has scrolled past half the header plus 28 dp.
        // With a 400 px header and 56 px for 28 dp, it hides beyond scrollY 256.
        if (scrollY > headerLayout.getHeight() / 2 + BitmapUtils.dpToPx(28)) {
          totalSizeValueText.setVisibility(View.INVISIBLE);
          totalIcon.setVisibility(View.INVISIBLE);
          totalLabelText.setVisibility(View.INVISIBLE);
          totalSizeUnitText.setVisibility(View.INVISIBLE);
        } else {
          totalSizeValueText.setVisibility(View.VISIBLE);
          totalIcon.setVisibility(View.VISIBLE);
          totalLabelText.setVisibility(View.VISIBLE);
          totalSizeUnitText.setVisibility(View.VISIBLE);
        }
      }
    });
    imageCard = (CardView) findViewById(R.id.bkb);
    videoCard = (CardView) findViewById(R.id.bkq);
    voiceCard = (CardView) findViewById(R.id.bl5);
    audioCard = (CardView) findViewById(R.id.bjo);
    documentCard = (CardView) findViewById(R.id.bk0);

    imageCard.setOnClickListener(this);
    videoCard.setOnClickListener(this);
    voiceCard.setOnClickListener(this);
    audioCard.setOnClickListener(this);
    documentCard.setOnClickListener(this);

    // Cards stay unclickable until a section update finds files for them.
    imageCard.setClickable(false);
    videoCard.setClickable(false);
    voiceCard.setClickable(false);
    audioCard.setClickable(false);
    documentCard.setClickable(false);

    imageThumbs[0] = (ImageView) findViewById(R.id.bki);
    imageThumbs[1] = (ImageView) findViewById(R.id.bkk);
    imageThumbs[2] = (ImageView) findViewById(R.id.bkj);
    videoThumbs[0] = (ImageView) findViewById(R.id.bkx);
    videoThumbs[1] = (ImageView) findViewById(R.id.bl1);
    videoThumbs[2] = (ImageView) findViewById(R.id.bkz);
    videoPlayIcons[0] = (AppCompatImageView) findViewById(R.id.bky);
    videoPlayIcons[1] = (AppCompatImageView) findViewById(R.id.bl2);
    videoPlayIcons[2] = (AppCompatImageView) findViewById(R.id.bl0);

    imageCountText = (TextView) findViewById(R.id.bkh);
    videoCountText = (TextView) findViewById(R.id.bkw);
    voiceCountText = (TextView) findViewById(R.id.bl_);
    audioCountText = (TextView) findViewById(R.id.bjt);
    documentCountText = (TextView) findViewById(R.id.bk5);

    imageListContainer = (LinearLayout) findViewById(R.id.bkc);
    videoListContainer = (LinearLayout) findViewById(R.id.bkr);
    voiceContainer = (RelativeLayout) findViewById(R.id.bl6);
    audioContainer = (RelativeLayout) findViewById(R.id.bjp);
    documentContainer = (RelativeLayout) findViewById(R.id.bk1);

    imageEmptyText = (TextView) findViewById(R.id.bke);
    videoEmptyText = (TextView) findViewById(R.id.bkt);
    voiceEmptyText = (TextView) findViewById(R.id.bl8);
    audioEmptyText = (TextView) findViewById(R.id.bjr);
    documentEmptyText = (TextView) findViewById(R.id.bk3);

    imageSizeText = (TextView) findViewById(R.id.bkg);
    videoSizeText = (TextView) findViewById(R.id.bkv);
    voiceSizeText = (TextView) findViewById(R.id.bla);
    audioSizeText = (TextView) findViewById(R.id.bju);
    documentSizeText = (TextView) findViewById(R.id.bk6);
  }

  /**
   * Rebuilds every section from the manager's current lists and sums their sizes. Images of 2 MB
   * and videos of 3 MB with the other three categories empty give a 5 MB total, split into value
   * text and unit text.
   */
  private void refreshTotalSize() {
    long[] result = new long[1];
    updateImageSection(result);
    updateVideoSection(result);
    updateVoiceSection(result);
    updateAudioSection(result);
    updateDocumentSection(result);
    ByteSizeFormatter formatter = new ByteSizeFormatter(result[0]);
    totalSizeValueText.setText(formatter.valueText);
    totalSizeUnitText.setText(formatter.unitText);
  }

  /**
   * Chains three animations with an AnimatorSet. First the overlay fades out over 500 ms, then the
   * header slides down over 300 ms, then the list and scrim fade in over 150 ms, about 950 ms in
   * total.
   */
  private void revealResults() {
    ValueAnimator overlayAnimator = ValueAnimator.ofFloat(1.0f, 0);
    overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (Float) animation.getAnimatedValue();
        overlayLayout.setAlpha(currentValue);
      }
    });
    overlayAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Setting it invisible after the fade stops the transparent overlay from sitting over the
        // results.
        overlayLayout.setVisibility(View.INVISIBLE);
      }
    });
    overlayAnimator.setDuration(500);
    // Only the animated fraction is used, so the 0-to-1 int range just sets the timing.
    ValueAnimator headerAnimator = ValueAnimator.ofInt(0, 1);
    headerAnimator.setDuration(300);
    final int offset = getResources().getDimensionPixelSize(R.dimen.k1);
    headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Slides the header from -offset up to its resting place. At fraction 0.5 it sits at
        // -offset/2.
        headerLayout.setTranslationY((1.0f - fraction) * (-offset));
      }
    });
    headerAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        headerLayout.setVisibility(View.VISIBLE);
      }
    });
    ValueAnimator scrollAnimator = ValueAnimator.ofFloat(0, 1);
    scrollAnimator.setDuration(150);
    scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float currentValue = (Float) animation.getAnimatedValue();
        scrimView.setAlpha(currentValue);
        scrollView.setAlpha(currentValue);
      }
    });
    scrollAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Both views start at alpha 0 before being made visible, so they appear without a flash
        // and then fade in.
        scrollView.setAlpha(0);
        scrollView.setVisibility(View.VISIBLE);
        scrimView.setAlpha(0);
        scrimView.setVisibility(View.VISIBLE);
      }
    });
    AnimatorSet animatorSet = new AnimatorSet();
    // play(header).after(overlay).before(scroll) orders the animations overlay, header, scroll,
    // with no overlap.
    animatorSet.play(headerAnimator).after(overlayAnimator).before(scrollAnimator);
    animatorSet.start();
  }

  /**
   * Clears the manager and then scans the five categories one after another on a new thread. The
   * callback is posted through mainHandler, so onScanFinished can update views safely.
   */
  public void scanInBackground(final ScanCallback callback) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        WhatsAppJunkManager.getInstance().clear();
        WhatsAppJunkManager.getInstance().scanImages();
        WhatsAppJunkManager.getInstance().scanVideos();
        WhatsAppJunkManager.getInstance().scanVoices();
        WhatsAppJunkManager.getInstance().scanAudios();
        WhatsAppJunkManager.getInstance().scanDocuments();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.onScanFinished();
          }
        });
      }
    });
    thread.start();
  }

  @Override
  public void onClick(View v) {
    // Every card opens the same detail screen, and the WHATS_APP_JUNK_TYPE extra tells it which
    // category to list. Cards for empty categories are unclickable, so they do not reach this
    // point.
    Intent intent = new Intent(this, WhatsAppSortDetailActivity.class);
    switch (v.getId()) {
      case R.id.bkb:
        intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_IMAGE");
        startActivity(intent);
        break;
      case R.id.bkq:
        intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_VIDEO");
        startActivity(intent);
        break;
      case R.id.bl5:
        intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_VOICE");
        startActivity(intent);
        break;
      case R.id.bjo:
        intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_AUDIO");
        startActivity(intent);
        break;
      case R.id.bk0:
        intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_DOCUMENT");
        startActivity(intent);
        break;
      // The recycle bin button opens its own screen instead of the detail screen.
      case R.id.ae3:
        startActivity(new Intent(this, RecycleBinActivity.class));
        break;
    }
  }

  /**
   * Called once on the main thread after the background scan has finished all five categories.
   */
  public interface ScanCallback {
    void onScanFinished();
  }
}
