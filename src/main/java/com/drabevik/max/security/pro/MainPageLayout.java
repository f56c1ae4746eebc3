/*
 * Builds and drives the home-screen header. createView inflates the layout, wires the entry click
 * handlers, sets up the wave renderer and picks one of three DownloadCallback strategies from
 * engine readiness and network state. While the engine downloads, DownloadAnimCallback runs a
 * progress animation and cycles status text on the shared Handler. onStateChanged forwards the
 * result, after which currentCallback becomes normalCallback and is restarted 500 ms later.
 * setVisible picks a lazily cached StatusRenderer from SecurityStatus and applies it, and the
 * encourage card, native ad and pet dog views are inflated on demand from ViewStubs inside
 * contentView2.
 */
package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.mainpager.home.mainlayout.MainPageAdView;
import com.bridazo.test.main.mainpager.home.mainlayout.PetDogAnimView;
import com.bridazo.test.module.security.userencourage.EncourageItem;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.LottieView;

import java.util.Date;
import java.util.List;

/**
 * activity, contentView and glView are not declared here and come from HeaderController, as do
 * getListener and the base onHide.
 */
public class MainPageLayout extends HeaderController {
    /**
     * Strategy that currently owns the download area. selectCallback sets it, and
     * DownloadAnimCallback.onResult later switches it to normalCallback. showDogGuide compares it
     * by identity against normalCallback.
     */
    DownloadCallback currentCallback;
    /**
     * Shared by the text ticker, the delayed restart and the delayed shield animations. Each
     * removeCallbacksAndMessages(null) call (in onHide, onResult and
     * AnimListener.onAnimationCancel) drops all of their pending tasks together.
     */
    Handler handler;
    /**
     * Stores the flag set when the download animation starts.
     */
    PrefsHelper virusUpdatePrefs;
    private TextView titleText;
    private TextView descriptionText;
    private TextView actionText;
    private AppCompatImageView statusIcon;
    private LottieAnimationView shieldAnimView;
    private View topBackground;
    private View bottomBackground;
    /**
     * Null until bindViews runs, so setVisible, fadeOutContent and the Glide and ad callbacks
     * check it before touching child views.
     */
    private View contentView2;
    private IcosahedronSurfaceRenderer waveRenderer;
    /**
     * The three renderers are created on first use in setVisible and reused after that, so each
     * one keeps no per-call state.
     */
    private StatusRenderer defaultStatus;
    private StatusRenderer safeStatus;
    private StatusRenderer virusStatus;
    private ImageView promoIcon;
    private FrameLayout entranceContainer;
    private FlashButton flashButton;
    /**
     * Holds the time the dog guide was last shown. showDogGuide writes it, and the action-button
     * click reads it.
     */
    private PrefsHelper petPrefs;
    /**
     * Non-null only while an ad load is in flight. tryShowAd returns early while it is set, and
     * both load callbacks clear it.
     */
    private AdLoader adLoader;
    private NativeAd nativeAd;
    private MainPageAdView mainPageAd;
    private View adFadeView;
    private PetDogAnimView petDogAnimView;
    /**
     * Null until the encourage stub is first inflated. A ViewStub inflates only once, so this
     * reference is kept for later calls.
     */
    private View encourageView;

    /**
     * Looks up and caches every view field, so it must run before initWaveView, selectCallback or
     * setVisible use them. createView calls it first.
     */
    private void bindViews(View rootView) {
        // The same flag also changes which entry index the bha view dispatches in the shared click
        // listener below.
        if (mainPageEntrance) {
            AppCompatImageView circleIcon = rootView.findViewById(R.id.e7);
            circleIcon.setImageResource(R.drawable.a6s);
            TextView circleText = rootView.findViewById(R.id.bai);
            circleText.setText(R.string.aa8);
        }

        adFadeView = rootView.findViewById(R.id.atf);
        actionText = rootView.findViewById(R.id.bby);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero timestamp means the dog guide was never shown, so the pet-click analytics
                // are skipped. Navigation to entry 6 still happens.
                long clickTimestamp = petPrefs.getLong("MMKV_KEY_DOG_GUIDE_VIEWED_TIME", 0L);
                if (clickTimestamp > 0) {
                    // Whole seconds elapsed since the guide was shown.
                    int clickDuration = (int) ((System.currentTimeMillis() - clickTimestamp) / 1000);
                    if (clickDuration > 30) {
                        Analytics.logEvent("Home_Scan_Button_Pet_View_Button_Click", "Time", "30+");
                    } else {
                        // Rounds the elapsed time into 5-second buckets labelled by their upper
                        // edge. For example 0 s gives 5, 12 s gives 12/5=2, (2+1)*5=15, and
                        // exactly 30 s gives 35, because only values above 30 become "30+".
                        String presentDuration = String.valueOf((clickDuration / 5 + 1) * 5);
                        Analytics.logEvent("Home_Scan_Button_Pet_View_Button_Click", "Time", presentDuration);
                    }
                    EventLogger.log("topic-77svj8o1s", "button_pet_click");
                }
                // Entry index 6 belongs to the action text and index 7 to the status icon. The
                // indices 0 to 5 and 8 are used by the shared listener below.
                MainEntranceHelper.onMainEntryClicked(activity, 6);
            }
        });

        titleText = rootView.findViewById(R.id.bc_);
        descriptionText = rootView.findViewById(R.id.bca);
        statusIcon = rootView.findViewById(R.id.aa8);
        shieldAnimView = rootView.findViewById(R.id.ag4);
        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainEntranceHelper.onMainEntryClicked(activity, 7);
            }
        });

        contentView2 = rootView.findViewById(R.id.ax2);
        // contentView is the inherited field. Both backgrounds are recoloured by applyColors.
        contentView = rootView.findViewById(R.id.a02);
        topBackground = rootView.findViewById(R.id.la);
        bottomBackground = rootView.findViewById(R.id.bf2);
        promoIcon = rootView.findViewById(R.id.a8p);

        entranceContainer = rootView.findViewById(R.id.a8o);
        flashButton = rootView.findViewById(R.id.bi6);
        entranceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_MAIN_PAGE_ENTRANCE");
            }
        });
        // The flash button is made non-clickable, leaving the container's listener to handle taps
        // on the entrance.
        flashButton.setClickable(false);
        // The first call passes true, so the button flashes three times. onShow later passes
        // false, which only refreshes visibility.
        updateAdVisibility(true);

        View rateButton = rootView.findViewById(R.id.b5a);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getListener may return null, so the rate button does nothing until a listener is
                // set.
                if (getListener() != null) {
                    getListener().onEvent();
                }
            }
        });

        // Bind main page entries
        View.OnClickListener mainEntrancesOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps each entry view id to a MainEntranceHelper index. Only bha depends on
                // mainPageEntrance, using index 8 when the circle entry was relabelled and 5
                // otherwise.
                switch (view.getId()) {
                    case R.id.bho:
                        MainEntranceHelper.onMainEntryClicked(activity, 0);
                        break;
                    case R.id.bhc:
                        MainEntranceHelper.onMainEntryClicked(activity, 3);
                        break;
                    case R.id.bht:
                        MainEntranceHelper.onMainEntryClicked(activity, 1);
                        break;
                    case R.id.bhq:
                        MainEntranceHelper.onMainEntryClicked(activity, 4);
                        break;
                    case R.id.bhh:
                        MainEntranceHelper.onMainEntryClicked(activity, 2);
                        break;
                    case R.id.bha:
                        if (mainPageEntrance) {
                            MainEntranceHelper.onMainEntryClicked(activity, 8);
                        } else {
                            MainEntranceHelper.onMainEntryClicked(activity, 5);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        rootView.findViewById(R.id.bho).setOnClickListener(mainEntrancesOnClick);
        rootView.findViewById(R.id.bhc).setOnClickListener(mainEntrancesOnClick);
        rootView.findViewById(R.id.bht).setOnClickListener(mainEntrancesOnClick);
        rootView.findViewById(R.id.bhq).setOnClickListener(mainEntrancesOnClick);
        rootView.findViewById(R.id.bhh).setOnClickListener(mainEntrancesOnClick);
        rootView.findViewById(R.id.bha).setOnClickListener(mainEntrancesOnClick);
    }

    private void initWaveView(View rootView) {
        // The initial colours iq and ir are the same pair InstallDurationStatus.applyColors sets
        // later, so the wave starts in the normal palette. glView is the inherited surface view.
        waveRenderer = new IcosahedronSurfaceRenderer(16f);
        waveRenderer.setBackgroundColor(activity.getResources().getColor(R.color.iq));
        waveRenderer.setColor(activity.getResources().getColor(R.color.ir));
        glView = rootView.findViewById(R.id.ax6);
        glView.setRenderer(waveRenderer);
    }

    /**
     * The entrance shows only when the VIP feature is available, the user is not VIP and no user
     * type is stored. Any one failing condition hides it, and shouldMotivate has no effect in that
     * case.
     */
    private void updateAdVisibility(boolean shouldMotivate) {
        boolean shouldVisible = true;
        shouldVisible = shouldVisible && VipStateManager.getInstance().isVipFeatureAvailable();
        shouldVisible = shouldVisible && !VipStateManager.getInstance().isVipUser();
        shouldVisible = shouldVisible && !VipStateManager.getInstance().hasStoredUserType();

        if (shouldVisible) {
            entranceContainer.setVisibility(View.VISIBLE);
            if (shouldMotivate) {
                flashButton.setRepeatCount(3);
                flashButton.startFlash();
            }
        } else {
            entranceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Priority order: a ready engine selects the normal state even when offline. Otherwise, no
     * network selects the failed state, and only the remaining case plays the download animation.
     * The chosen callback starts immediately on the new root view.
     */
    private void selectCallback(View rootView) {
        if (EngineUpdateManager.getInstance().isEngineReady()) {
            currentCallback = normalCallback;
        } else if (!DeviceStateChecker.isNetworkAvailable(activity)) {
            currentCallback = connectFailedCallback;
        } else {
            currentCallback = downloadCallback;
        }
        currentCallback.onStart(rootView);
    }

    /**
     * Returns true only when an image load has been started. Every early exit returns false. The
     * card stays at alpha 0 until Glide reports the image ready.
     */
    private boolean fadeOutContent() {
        // Once the user closed the card today, it is hidden before any other check.
        if (encourageView != null && UserEncourageHelper.isEncourageClosed()) {
            encourageView.setVisibility(View.GONE);
            return false;
        }

        if (contentView2 == null) {
            Logger.debug("UserEncourageController", "not inflate yet return ");
            return false;
        }

        // The first call inflates the stub and skips the shown-today check, so the card can be
        // attempted again on a new layout instance. Later calls skip it if it was already shown
        // today, or otherwise hide it before reloading.
        if (encourageView == null) {
            ViewStub viewStub = contentView2.findViewById(R.id.bhu);
            encourageView = viewStub.inflate();
            encourageView.setAlpha(0);
        } else if (DateUtils.isToday(UserEncourageHelper.getLastShownTime())) {
            Logger.debug("UserEncourageController", "already showed today return ");
            return false;
        } else {
            encourageView.setVisibility(View.GONE);
        }

        final EncourageItem item = UserEncourageHelper.getMainPageItem();
        // With no item to show, the card is hidden even if it was inflated just now.
        if (item == null) {
            encourageView.setVisibility(View.GONE);
            Logger.debug("UserEncourageController", "no valid content return");
            return false;
        }

        encourageView.setVisibility(View.VISIBLE);
        // Resetting alpha lets every reload fade in from 0 rather than from a previous visible
        // state.
        encourageView.setAlpha(0);

        ImageView imageView = contentView2.findViewById(R.id.zj);
        // Loads from the local cache path built from the item's image URL, not from the URL
        // itself.
        DrawableTypeRequest<String> request = Glide.with(activity).load(UserEncourageHelper.buildCachePath(item.getImageUrl()));
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                Logger.debug("UserEncourageController", "loading image onException-------");
                // Returning false lets Glide continue its default failure handling. The card then
                // stays at alpha 0 and nothing is recorded as shown.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Logger.debug("UserEncourageController", "loading image onResourceReady-------");
                // The load finishes asynchronously, so the activity or views may be gone by then.
                if (activity.isFinishing() || contentView2 == null || encourageView == null) {
                    return false;
                }
                // Slides the card up 100 px while fading it in, over 500 ms with deceleration.
                ObjectAnimator moveUp = ObjectAnimator.ofFloat(encourageView, "translationY", 100, 0);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(encourageView, "alpha", 0, 1);
                AnimatorSet positionAnim = new AnimatorSet();
                positionAnim.setInterpolator(new DecelerateInterpolator());
                positionAnim.setDuration(500);
                positionAnim.playTogether(moveUp, fadeIn);
                positionAnim.start();
                View closeButton = contentView2.findViewById(R.id.a__);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marking the card closed today makes the next fadeOutContent hide it at
                        // its first check.
                        UserEncourageHelper.setEncourageClosedToday(true);
                        encourageView.setVisibility(View.GONE);
                    }
                });
                // title
                TextView titleText = contentView2.findViewById(R.id.bay);
                titleText.setText(item.getTitle());
                // desc
                TextView descText = contentView2.findViewById(R.id.bax);
                descText.setText(item.getDescription());
                // action
                final View actionView = contentView2.findViewById(R.id.ba2);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserEncourageHelper.setEncourageClosedToday(true);
                        UserEncourageHelper.showEncourageActivity(activity, item);
                        EventLogger.log("topic-740qyuibm", "main_antivirus_content_clicked");
                        Analytics.logEvent("AntiVirus_Content_Recommend_Clicked", "placement", "Main", "content", item.getName());
                    }
                });
                // Dims the action view while pressed. Returning false leaves the event unconsumed,
                // so the click listener above still fires.
                actionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                actionView.setAlpha(0.7f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                actionView.setAlpha(1f);
                                break;
                        }
                        return false;
                    }
                });

                // Records the shown time that the isToday check reads on later calls.
                UserEncourageHelper.recordMainContentShown();

                EventLogger.log("topic-740qyuibm", "main_antivirus_content_viewed");
                Analytics.logEvent("AntiVirus_Content_Recommend_Viewed", "placement", "Main", "content", item.getName());
                // False lets Glide put the drawable into imageView as usual.
                return false;
            }
        });
        request.into(imageView);
        return true;
    }

    private DownloadCallback downloadCallback = new DownloadAnimCallback(this);

    /**
     * Failed state: shows the title, description and action views, but makes the action
     * non-clickable and tints it. It also hides the same six progress views that showProgressViews
     * shows. Results are ignored.
     */
    private DownloadCallback connectFailedCallback = new DownloadCallback() {
        private View rootView;

        @Override
        public void onStart(View rootView) {
            // When the activity is finishing, rootView is never stored and nothing is drawn.
            if (activity.isFinishing()) {
                return;
            }
            this.rootView = rootView;
            showFailedState();
        }

        private void showFailedState() {
            View iconView = rootView.findViewById(R.id.bc_);
            iconView.setVisibility(View.VISIBLE);
            View textView = rootView.findViewById(R.id.bca);
            textView.setVisibility(View.VISIBLE);
            View actionView = rootView.findViewById(R.id.bby);
            actionView.setVisibility(View.VISIBLE);
            actionView.setClickable(false);
            actionView.setBackgroundColor(Color.rgb(224, 106, 107));

            // These six ids match the set showProgressViews turns on, so the two lists must change
            // together.
            rootView.findViewById(R.id.bgn).setVisibility(View.GONE);
            rootView.findViewById(R.id.bgl).setVisibility(View.GONE);
            rootView.findViewById(R.id.aps).setVisibility(View.GONE);
            rootView.findViewById(R.id.bgm).setVisibility(View.GONE);
            rootView.findViewById(R.id.apv).setVisibility(View.GONE);
            rootView.findViewById(R.id.agr).setVisibility(View.GONE);

            ToastHelper.show(activity.getString(R.string.hb), activity.getString(R.string.a5g));
            Analytics.logEvent("Brarilia_Download_Animation_Failed_toast_viewed", "Type", "Unconnect");
        }

        @Override
        public void onResult(int result) {
            // do nothing for connect failed state
        }
    };

    /**
     * Package-private so showDogGuide and DownloadAnimCallback.onResult can refer to this exact
     * instance. It draws the plain state and ignores results.
     */
    DownloadCallback normalCallback = new DownloadCallback() {
        private View rootView;

        @Override
        public void onStart(View rootView) {
            if (activity.isFinishing()) {
                return;
            }
            this.rootView = rootView;
            showNormalState();
        }

        private void showNormalState() {
            View iconView = rootView.findViewById(R.id.bc_);
            iconView.setVisibility(View.VISIBLE);
            View textView = rootView.findViewById(R.id.bca);
            textView.setVisibility(View.VISIBLE);
            View actionView = rootView.findViewById(R.id.bby);
            actionView.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.bgn).setVisibility(View.GONE);
            rootView.findViewById(R.id.bgl).setVisibility(View.GONE);
            rootView.findViewById(R.id.aps).setVisibility(View.GONE);
            rootView.findViewById(R.id.bgm).setVisibility(View.GONE);
            rootView.findViewById(R.id.apv).setVisibility(View.GONE);
            rootView.findViewById(R.id.agr).setVisibility(View.GONE);
        }

        @Override
        public void onResult(int result) {
            // do nothing for normal state
        }
    };
    /**
     * Computed once in the constructor and read by bindViews and the entry click listener.
     */
    private boolean mainPageEntrance;

    public MainPageLayout(Activity from) {
        super(from);
        handler = new Handler();
        // Two separate preference stores: one for the download-animation flag, one for the
        // dog-guide timestamp.
        virusUpdatePrefs = PrefsHelper.getInstance(HSApplication.c(), "optmizer_virus_update");
        petPrefs = PrefsHelper.getInstance(HSApplication.c(), "optmizer_pet_dog_anim");
        // The remote value defaults to "Advanced", so the main-page entrance is enabled only when
        // the config says "Mainpage" and the safe box style is not "none".
        String sEntrancePlacement = AutopilotConfig.getString("topic-6yjkddm7p", "entrance_placement", "Advanced");
        mainPageEntrance = !TextUtils.equals(SafeBoxUtils.getStyle(), "none")
                && TextUtils.equals(sEntrancePlacement, "Mainpage");
    }

    /**
     * Inflates without attaching to parent, binds views, sets up the wave, then lets the chosen
     * callback set visibilities on the fresh view before it is returned.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.mm, parent, false);
        bindViews(view);
        initWaveView(view);
        selectCallback(view);
        return view;
    }

    @Override
    public void onShow() {
        // Refreshes the entrance visibility, for example after a VIP change, without replaying the
        // flash.
        updateAdVisibility(false);
    }

    @Override
    public void onStateChanged(int state) {
        // currentCallback is set only by createView, so this must not be called before the view
        // exists. Only DownloadAnimCallback reacts to the value.
        currentCallback.onResult(state);
    }

    @Override
    public void setVisible(boolean visible) {
        // Does nothing before createView, because every renderer writes to bound views.
        if (contentView2 == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout when it is hidden.
        promoIcon.setVisibility((VipStateManager.getInstance().isVipFeatureAvailable()
                && VipStateManager.getInstance().isVipUser()
                && VipStateManager.getInstance().isActiveVipSuccessViewed()) ? View.VISIBLE : View.INVISIBLE);

        StatusRenderer statusRenderer;
        // Status 20 selects VirusCountStatus and 100 selects SafeStatus. Both use BaseStatus's
        // coloured palette and risk shield. Any other value selects InstallDurationStatus with the
        // normal palette.
        switch (SecurityStatus.getStatus()) {
            case 20:
                if (virusStatus == null) {
                    statusRenderer = virusStatus = new VirusCountStatus();
                } else {
                    statusRenderer = virusStatus;
                }
                break;
            case 100:
                if (safeStatus == null) {
                    statusRenderer = safeStatus = new SafeStatus();
                } else {
                    statusRenderer = safeStatus;
                }
                break;
            default:
                if (defaultStatus == null) {
                    statusRenderer = defaultStatus = new InstallDurationStatus();
                } else {
                    statusRenderer = defaultStatus;
                }
                break;
        }
        // Order matters: text and icon are set before colours, and onVisible last may start the
        // dog guide, pet, encourage card or ad loading on top of the finished state.
        statusRenderer.bindText();
        statusRenderer.animateShield();
        statusRenderer.applyColors();
        statusRenderer.onVisible(visible);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Removes every pending handler task, which stops the text ticker, a pending DelayedStart
        // and any delayed shield animation.
        handler.removeCallbacksAndMessages(null);
        if (petDogAnimView != null) {
            petDogAnimView.cancelPending();
        }
        if (adLoader != null) {
            adLoader.cancel();
        }
        if (nativeAd != null) {
            nativeAd.release();
        }
    }

    private void tryShowAd() {
        // The front-chance events are logged on every call before any gating. The chance events
        // further down are logged only once every gate passes.
        EventLogger.log("topic-768rhehwt", "main_ad_frontchance");
        AdManager.logFrontChance("MainPage");

        if (!"New_Have_Ad".equals(VipStateManager.getInstance().getAdType())) {
            return;
        }

        if (NativeAdViews.isAdClosedInSession()) {
            Logger.debug("MainLayoutCInverted", "tryToShowAd: isMainPageAdInvalid");
            return;
        }

        if (AdStateManager.getInstance().isAdDisabled()) {
            return;
        }

        if (adLoader != null) {
            return;
        }

        // An ad already shown is released before a new load replaces it.
        if (nativeAd != null) {
            Logger.debug("MainLayoutCInverted", "tryToShowAd: nativeAd.release");
            nativeAd.release();
        }

        EventLogger.log("topic-768rhehwt", "main_ad_chance");
        AdManager.logChance("MainPage");
        adLoader = AdManager.createLoader("MainPage");
        adLoader.load(new AdLoader.AdLoadListener() {
            @Override
            public void onAdFinished(AdPlacementError error) {
                Logger.debug("MainLayoutCInverted", "tryToShowAd: onAdFinished error: " + error);
                // Clearing the loader lets the next tryShowAd start a fresh load.
                adLoader = null;
            }

            @Override
            public void onAdReceived(List<NativeAd> list) {
                adLoader = null;
                // Only the first ad in the list is used.
                if (activity.isFinishing() || contentView2 == null || list == null || list.isEmpty()) {
                    Logger.debug("MainLayoutCInverted", "tryToShowAd: activity isFinishing or adList is null: ");
                    return;
                }
                nativeAd = list.get(0);
                if (nativeAd == null || nativeAd.isExpired() || nativeAd.isReleased()) {
                    return;
                }

                // The ad stub is inflated once, and later ads reuse the same MainPageAdView.
                if (mainPageAd == null) {
                    ViewStub adStub = contentView2.findViewById(R.id.bx);
                    mainPageAd = (MainPageAdView) adStub.inflate();
                }
                mainPageAd.setAdViewListener(new MainPageAdView.AdViewListener() {
                    @Override
                    public void onAdClosed() {
                        // adFadeView fades back in when the ad closes and out while it is shown,
                        // each over 400 ms.
                        adFadeView.animate().alpha(1f).setDuration(400L).start();
                    }

                    @Override
                    public void onAdShown() {
                        adFadeView.animate().alpha(0f).setDuration(400L).start();
                    }
                });
                mainPageAd.showAd(nativeAd);
            }
        });
    }

    private void tryShowPetDog() {
        // The remote flag defaults to false, in which case nothing is inflated. Callers reach this
        // only through setVisible, after contentView2 has been bound.
        boolean hasPet = AutopilotConfig.getBoolean("topic-77svj8o1s", "if_have_pet", false);
        if (hasPet) {
            if (petDogAnimView == null) {
                ViewStub dogStub = contentView2.findViewById(R.id.an8);
                petDogAnimView = (PetDogAnimView) dogStub.inflate();
            }
            petDogAnimView.updatePet();
        }
    }

    /**
     * Runs only when the pet flag is on and the normal callback is active, so it never plays
     * during the download animation or in the failed state. DelayedStart calls it after a download
     * result, and BaseStatus.onVisible calls it too.
     */
    final void showDogGuide() {
        boolean hasPet = AutopilotConfig.getBoolean("topic-77svj8o1s", "if_have_pet", false);
        if (!hasPet || currentCallback != normalCallback) {
            return;
        }

        // Show the guide at most once per day
        long timeStamp = petPrefs.getLong("MMKV_KEY_DOG_GUIDE_VIEWED_TIME", 0L);
        Date today = new Date();
        // The day window includes its start and excludes its end, so any timestamp from today,
        // including one written by an earlier call, suppresses the guide.
        if (timeStamp >= DateUtils.getDayStart(today).getTime() && timeStamp < DateUtils.getDayEnd(today).getTime()) {
            return;
        }

        final LottieView lottieView = contentView2.findViewById(R.id.yo);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.getLottieAnimationView().setScaleType(ImageView.ScaleType.FIT_XY);
        lottieView.setAnimation("lottie/dog_guide_out.json", "lottie/dog_guide_images");
        lottieView.setListener(new LottieView.PlayListener() {
            @Override
            public void onPlayEnd() {
                // INVISIBLE keeps the Lottie view's space once playback ends.
                lottieView.setVisibility(View.INVISIBLE);
            }
        });
        lottieView.play();

        // The timestamp is written when playback starts. The action-button click then measures
        // elapsed seconds from it.
        petPrefs.putLong("MMKV_KEY_DOG_GUIDE_VIEWED_TIME", today.getTime());
        Analytics.logEvent("Home_Scan_Button_Pet_View");
        EventLogger.log("topic-77svj8o1s", "button_pet_view");
    }

    /**
     * Download-in-progress strategy. The static helpers TextTicker, ProgressUpdater, AnimListener
     * and DelayedStart reach its rootView, progressBar, percentText and mainLayout through their
     * owner reference.
     */
    class DownloadAnimCallback implements DownloadCallback {
        private final MainPageLayout mainLayout;
        Runnable tickerRunnable;
        TextView percentText;
        ProgressBar progressBar;
        private ValueAnimator animator;
        private View rootView;

        DownloadAnimCallback(MainPageLayout mainLayout) {
            this.mainLayout = mainLayout;
            // One ticker instance is created per callback and re-posted to itself on the shared
            // handler.
            tickerRunnable = new TextTicker(this);
        }

        /**
         * The action view becomes INVISIBLE, not GONE, so the layout keeps its space while the six
         * progress views show. rootView must be set before this runs.
         */
        private void showProgressViews() {
            rootView.findViewById(R.id.bc_).setVisibility(View.GONE);
            rootView.findViewById(R.id.bca).setVisibility(View.GONE);
            rootView.findViewById(R.id.bby).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.bgn).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.aps).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.apv).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.agr).setVisibility(View.VISIBLE);

            percentText = rootView.findViewById(R.id.bgl);
            percentText.setVisibility(View.VISIBLE);
            progressBar = rootView.findViewById(R.id.bgm);
            progressBar.setVisibility(View.VISIBLE);

            startAnimation();
        }

        /**
         * The animator is created once and reused. It runs for 30 s after a 500 ms delay, and
         * ProgressUpdater turns its interpolated fraction into percent.
         */
        private void startAnimation() {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0, 1);
            }
            animator.setInterpolator(new ExpoOutInterpolator());
            animator.setDuration(30000);
            animator.addUpdateListener(new ProgressUpdater(this));
            animator.addListener(new AnimListener(this));
            animator.setStartDelay(500);
            animator.start();

            // The ticker starts immediately, without the animator's start delay, and then re-posts
            // itself every 400 ms.
            tickerRunnable.run();

            // The played flag is written when the animation starts, whatever the later result.
            mainLayout.virusUpdatePrefs.putBoolean("MMKV_KEY_VIRUS_UPDATE_ANIMATION_PLAYED", true);
        }

        private void finishAnimation() {
            // Cancelling fires AnimListener.onAnimationCancel, which clears the handler and stops
            // the ticker. Animator then also calls onAnimationEnd, so the play event is logged as
            // well.
            animator.cancel();
            // setProgress with animation exists only from API 24 (N), so older devices jump
            // straight to 100.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                progressBar.setProgress(100);
            } else {
                progressBar.setProgress(100, true);
            }
            percentText.setText(100 + "%");

            EventLogger.log("topic-75eupla5a", "download_animation_done");
            Analytics.logEvent("Brarilia_Download_Animation_Play_Done");
        }

        @Override
        public void onStart(View rootView) {
            if (activity.isFinishing()) {
                return;
            }
            this.rootView = rootView;
            showProgressViews();
        }

        @Override
        public void onResult(int result) {
            // 0 completes the progress at 100%. -6 shows the storage toast, and any other code
            // shows the connection toast without stopping the animator.
            if (result == 0) {
                finishAnimation();
            } else if (-6 == result) {
                ToastHelper.show(activity.getString(R.string.a13), activity.getString(R.string.apz));
                Analytics.logEvent("Brarilia_Download_Animation_Failed_toast_viewed", "Type", "NotEnoughStorage");
            } else {
                ToastHelper.show(activity.getString(R.string.apz), activity.getString(R.string.a5h));
                Analytics.logEvent("Brarilia_Download_Animation_Failed_toast_viewed", "Type", "Connect_Failed");
            }

            // Every outcome hands control to normalCallback. The handler is cleared first so the
            // ticker stops. 500 ms later DelayedStart redraws the normal state on the same root
            // and offers the dog guide.
            currentCallback = normalCallback;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new DelayedStart(this), 500);

        }
    }

    // Cycles the status messages while the download animation runs
    private static class TextTicker implements Runnable {
        private final DownloadAnimCallback owner;
        /**
         * Starts at 0, but run pre-increments it. With four messages the texts shown are indices
         * 1, 2, 3, 0, 1 and so on.
         */
        private int index;

        TextTicker(DownloadAnimCallback owner) {
            this.owner = owner;
            index = 0;
        }

        @Override
        public void run() {
            // The array is read again on every tick. The modulo keeps index in range even if its
            // length changes.
            String[] messages = owner.rootView.getContext().getResources().getStringArray(R.array.e);
            index = (++index) % messages.length;
            String msg = messages[index];
            TextView messageText = owner.rootView.findViewById(R.id.agr);
            messageText.setText(msg);

            // The ticker keeps re-posting itself until something clears the shared handler.
            owner.mainLayout.handler.postDelayed(owner.tickerRunnable, 400);
        }
    }

    private static class AnimListener extends AnimatorListenerAdapter {
        private final DownloadAnimCallback owner;

        AnimListener(DownloadAnimCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            // Clearing the whole handler stops the ticker, and also drops any other pending
            // handler task.
            owner.mainLayout.handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            EventLogger.log("topic-75eupla5a", "download_animation");
            Analytics.logEvent("Brarilia_Download_Animation_Play");
        }
    }

    private static class DelayedStart implements Runnable {
        private final DownloadAnimCallback owner;

        DelayedStart(DownloadAnimCallback owner) {
            this.owner = owner;
        }

        /**
         * By the time this runs, currentCallback has been switched to normalCallback, so this
         * draws the normal state over the progress views before showDogGuide runs its own checks.
         */
        @Override
        public void run() {
            owner.mainLayout.currentCallback.onStart(owner.rootView);
            owner.mainLayout.showDogGuide();
        }
    }

    private static class ProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
        private final DownloadAnimCallback owner;

        ProgressUpdater(DownloadAnimCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Truncates the interpolated fraction to a whole percent. For example 0.437 gives 43
            // and "43%". Only a fraction of exactly 1 yields 100.
            int value = (int) (100f * animation.getAnimatedFraction());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                owner.progressBar.setProgress(value);
            } else {
                owner.progressBar.setProgress(value, true);
            }
            owner.percentText.setText(value + "%");
        }
    }

    /**
     * onStart receives the header's root view, and onResult receives the state passed to
     * onStateChanged.
     */
    interface DownloadCallback {
        void onStart(View rootView);

        void onResult(int result);
    }

    /**
     * Overrides only the text. It inherits the coloured palette, the risk shield and the
     * dog-guide-only onVisible from BaseStatus.
     */
    class SafeStatus extends BaseStatus {
        @Override
        public void bindText() {
            titleText.setText(activity.getString(R.string.yj));
            descriptionText.setText(activity.getString(R.string.yq));
            actionText.setText(activity.getString(R.string.yi));
        }
    }

    /**
     * Shows how many days the app has been installed. It is the only renderer that also drives
     * pet, encourage card and ad loading.
     */
    class InstallDurationStatus implements StatusRenderer {

        @Override
        public void bindText() {
            CharSequence durationText;
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(HandlerUtils.getPackageName(), 0);
                long installDuration = System.currentTimeMillis() - info.firstInstallTime;
                // 2 days is 172,800,000 ms, which fits in int arithmetic. The day count is whole
                // days plus one, so 2.5 days gives 2+1=3. Two days or less falls back to the
                // default description.
                if (installDuration > 2 * 24 * 3600 * 1000) {
                    int day = (int) (installDuration / 24 / 3600 / 1000 + 1);
                    durationText = Html.fromHtml(activity.getString(R.string.yp, day));
                } else {
                    durationText = SecurityStatus.getDefaultDescription(activity);
                }
            } catch (PackageManager.NameNotFoundException e) {
                durationText = SecurityStatus.getDefaultDescription(activity);
            }
            descriptionText.setText(new SpannableString(durationText));

            titleText.setText(activity.getString(R.string.yo));
            actionText.setText(activity.getString(R.string.yi));
        }

        @Override
        public void onVisible(boolean viewInit) {
            tryShowPetDog();
            fadeOutContent();
            // setVisible passes its visible flag here, so ads are tried only when it is true. The
            // pet and encourage card are refreshed on every call.
            if (viewInit) {
                tryShowAd();
            }
        }

        @Override
        public void animateShield() {
            // The ad-displayed flag is consumed here, so the gold animation plays once per flag
            // set. The 480 ms delay runs on the shared handler, so onHide before then cancels it.
            if (VipStateManager.getInstance().isAdDisplayed()) {
                VipStateManager.getInstance().setAdDisplayed(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shieldAnimView.setVisibility(View.VISIBLE);
                        shieldAnimView.setAnimation("lottie/home_protected_shield_gold.json");
                        shieldAnimView.setImageAssetsFolder("lottie/home_protected_shield_gold_images");
                        shieldAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (!activity.isFinishing()) {
                                    statusIcon.setImageDrawable(ColorResources.getDrawable(activity, R.drawable.afj));
                                    shieldAnimView.setVisibility(View.GONE);
                                }
                            }
                        });
                        shieldAnimView.playAnimation();
                    }
                }, 480);
            } else {
                Drawable resIcon;
                // The static icon afj is the same one the gold animation leaves behind. Other
                // users get afk.
                if (VipStateManager.getInstance().isVipUser() && VipStateManager.getInstance().isActiveVipSuccessViewed()) {
                    resIcon = ColorResources.getDrawable(activity, R.drawable.afj);
                } else {
                    resIcon = ColorResources.getDrawable(activity, R.drawable.afk);
                }
                statusIcon.setImageDrawable(resIcon);
            }
        }

        /**
         * The normal palette, iq with ir and no flashing, matches the colours set in initWaveView.
         */
        @Override
        public void applyColors() {
            topBackground.setBackgroundResource(R.drawable.h3);
            bottomBackground.setBackgroundResource(R.drawable.h4);

            int normalColor = ColorResources.getColor(activity, R.color.iq);
            actionText.setTextColor(normalColor);
            contentView2.setBackgroundColor(normalColor);
            contentView.setBackgroundColor(normalColor);

            waveRenderer.setBackgroundColor(normalColor);
            waveRenderer.setColor(ColorResources.getColor(activity, R.color.ir));
            waveRenderer.setFlashing(false);
        }
    }

    class VirusCountStatus extends BaseStatus {
        @Override
        public void bindText() {
            int count = SecurityStatus.getVirusCount();
            String desc;
            // Only counts above 1 use the formatted string. For 0 or 1 the text may lack the
            // number, and the span is then skipped.
            if (count > 1) {
                desc = activity.getString(R.string.yl, count);
            } else {
                desc = activity.getString(R.string.yk);
            }

            SpannableString spannableString = new SpannableString(desc);
            String positionText = String.valueOf(count);
            // Colours the first occurrence of the count's digits. For a count of 3 the first "3"
            // in the text is highlighted, even if that digit appears earlier than the intended
            // number.
            int pos = desc.indexOf(positionText);
            if (pos >= 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        ColorResources.getColor(activity, R.color.r2));
                spannableString.setSpan(colorSpan, pos, pos + positionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            descriptionText.setText(spannableString);

            titleText.setText(activity.getString(R.string.ym));
            actionText.setText(activity.getString(R.string.yh));
        }
    }

    /**
     * Shared by SafeStatus and VirusCountStatus. Its onVisible only offers the dog guide and never
     * loads pet, encourage or ad content.
     */
    abstract class BaseStatus implements StatusRenderer {

        @Override
        public void onVisible(boolean viewInit) {
            if (viewInit) {
                showDogGuide();
            }
        }

        @Override
        public void animateShield() {
            // Same one-shot pattern as InstallDurationStatus.animateShield, using the risk shield
            // assets. Afterwards the icon ends as afl, with afm for other users.
            if (VipStateManager.getInstance().isAdDisplayed()) {
                VipStateManager.getInstance().setAdDisplayed(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shieldAnimView.setVisibility(View.VISIBLE);
                        shieldAnimView.setAnimation("lottie/home_risk_shield_gold.json");
                        shieldAnimView.setImageAssetsFolder("lottie/home_risk_shield_gold_images");
                        shieldAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (!activity.isFinishing()) {
                                    statusIcon.setImageDrawable(ColorResources.getDrawable(activity, R.drawable.afl));
                                    shieldAnimView.setVisibility(View.GONE);
                                }
                            }
                        });
                        shieldAnimView.playAnimation();
                    }
                }, 480);
            } else {
                Drawable resIcon;
                if (VipStateManager.getInstance().isVipUser() && VipStateManager.getInstance().isActiveVipSuccessViewed()) {
                    resIcon = ColorResources.getDrawable(activity, R.drawable.afl);
                } else {
                    resIcon = ColorResources.getDrawable(activity, R.drawable.afm);
                }
                statusIcon.setImageDrawable(resIcon);
            }
        }

        /**
         * Coloured palette: ix background, is wave colour and flashing turned on, reversing the
         * normal palette set in initWaveView.
         */
        @Override
        public void applyColors() {
            topBackground.setBackgroundResource(R.drawable.h5);
            bottomBackground.setBackgroundResource(R.drawable.h6);

            int coloredColor = ColorResources.getColor(activity, R.color.ix);
            actionText.setTextColor(coloredColor);
            contentView2.setBackgroundColor(coloredColor);
            contentView.setBackgroundColor(coloredColor);

            waveRenderer.setBackgroundColor(coloredColor);
            waveRenderer.setColor(ColorResources.getColor(activity, R.color.is));
            waveRenderer.setFlashing(true);
        }
    }

    /**
     * setVisible calls the four methods in declaration order: bindText, animateShield,
     * applyColors, then onVisible.
     */
    interface StatusRenderer {
        void bindText();

        void onVisible(boolean viewInit);

        void animateShield();

        void applyColors();
    }
}
