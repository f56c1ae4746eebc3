/*
 * Runs a full-screen page over the lock screen that shows the clock and date, memory, battery and
 * CPU-temperature gauges, status-bar style Wi-Fi, cell and battery icons, a vital-notification
 * badge and an optional content card from AdManager. onCreate binds views through
 * registerLanguageObserver, sets window flags and registers receivers, observers, the call
 * listener and the ChargingManager listener; onStart refreshes every display and may show one
 * status tip; onDestroy undoes the registrations. Back, home, swipe and the close dialog finish
 * with normalExit true. Feature buttons, calls, unknown card clicks and the card-click observer
 * finish with it false. That flag is broadcast on destroy.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.device.common.HSAppUsageInfo;
import com.drabevik.max.security.pro.AppUsageScanner;
import com.drabevik.max.security.pro.BaseDialog;
import com.drabevik.max.security.pro.BatteryInfo;
import com.drabevik.max.security.pro.ChargingManager;
import com.drabevik.max.security.pro.ContentCardHost;
import com.drabevik.max.security.pro.ContentWithArg;
import com.drabevik.max.security.pro.AdManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AppMemoryFilter;
import com.drabevik.max.security.pro.LanguageUtils;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.MemoryInfo;
import com.drabevik.max.security.pro.NotificationAccess;
import com.drabevik.max.security.pro.OnClickEventListener;
import com.drabevik.max.security.pro.OverlayManager;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.SmartLockerPrefs;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.TemperatureUtils;
import com.drabevik.max.security.pro.ThemeUtils;
import com.drabevik.max.security.pro.ThreadHelper;
import com.drabevik.max.security.pro.TimeUtils;
import com.drabevik.max.security.pro.TipBuilder;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.VitalNotificationHelper;
import com.drabevik.max.security.pro.WallpaperLoader;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryDynamicContent;
import com.bridazo.test.module.blockednotificationdata.VitalNotificationPostedProvider;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingBubbleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ChargingCloudView;
import com.bridazo.test.module.smartlocker.locker.screen.view.RedPointView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.ToolTipRelativeLayout;
import com.bridazo.test.module.smartlocker.locker.screen.view.tips.ToolTipView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationListView;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationSettingView;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * startType comes from EXTRA_START_TYPE and defaults to 1. Values 0 and 1 count as the charging
 * page and show a card, 1 at once and 0 after the next screen-on. Value 2 is the screen-off page
 * and never loads a card. Any other value takes the default branches, so it loads a card after
 * screen-on but logs the screen-off page type.
 */
public class SmartLockerActivity extends ExternalAppCompatActivity {
    /**
     * Page-view event name. onStart logs it each time, with the page type, the wallpaper-animation
     * flag and the SDK level.
     */
    private  static final String CLICK_METRIC = "SmartLock_Page_Viewed";
    private static final String SL_CLICK_METRIC = "SmartLock_FeatureButton_Clicked";
    private static final String SL_METRIC_FEATURE = "feature";
    private static final String SL_METRIC_FEATURE_MEMORY = "Memory";
    private static final String SL_METRIC_FEATURE_BATTERY = "Battery";
    private static final String SL_METRIC_FEATURE_CPU = "CPU";
    private static final String SL_METRIC_OS_VERSION = "osversion";
    private static final String SL_CLOSE = "SmartLock_close";
    private static final String SL_CHARGE_CLICK_METRIC = "Charge_Setting_Clicked";
    private static final String SL_METRIC_TYPE = "Type";
    private static final String SL_PAGE_TYPE_VALUE = "charging";
    private static final String SL_SCREEN_OFF_PAGE_TYPE_VALUE = "screenOff";
    private static final String SL_METRIC_TYPE_LOCKER = "Locker";
    private static final String SL_METRIC_SHOW_WALLPAPER_ANIMATION = "ShowWallpaperAnimation";
    private static final String SL_WALLPAPER_ANIMATION_YES = "YES";
    private static final String SL_WALLPAPER_ANIMATION_NO = "NO";

    /**
     * Both actions are sent only to this app's own package. The destroy broadcast carries
     * normalExit under the extra key below.
     */
    private static final String ACTION_CHARGING_SCREEN_ON_CREATE = "ACTION_CHARGING_SCREEN_ON_CREATE";
    private static final String ACTION_CHARGING_SCREEN_ON_DESTROY = "ACTION_CHARGING_SCREEN_ON_DESTROY";
    private static final String EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL = "EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL";

    private static final String TAG = "CHARGING_SCREEN_ACTIVITY";

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra, and "homekey" is the value for a home
     * press. homeKeyReceiver ignores every other reason.
     */
    private static final String CMD_KEY_REASON = "reason";
    private static final String REASON_KEY_HOME = "homekey";

    /**
     * These keys live in the "optimizer_smart_locker" prefs file held in prefs.
     * PREF_KEY_LAST_BOOST_TIME is the exception: the feature buttons write it to the separate
     * "optimizer_smart_locker_utils" file.
     */
    private static final String PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK = "PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK";
    private static final String PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK = "PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK";
    private static final String PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY = "PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY";
    private static final String PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY = "PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY";
    private static final String PREF_KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final String PREF_KEY_PRE_TIP_TIME = "PREF_KEY_PRE_TIP_TIME";
    private static final String PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME = "PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME";
    private static final String PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT = "PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT";
    private static final String PREF_KEY_CPU_LAST_SHOW_TIP_TIME = "PREF_KEY_CPU_LAST_SHOW_TIP_TIME";
    private static final String PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT = "PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT";
    private static final String PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME = "PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME";
    private static final String PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT = "PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT";

    private static final String EXTRA_START_TYPE = "EXTRA_START_TYPE";
    /**
     * Used only when ChargingManager reports a level of 0 or less. When the extra is also missing,
     * 100 is used.
     */
    private static final String EXTRA_INT_BATTERY_LEVEL_PERCENT = "EXTRA_INT_BATTERY_LEVEL_PERCENT";   //进入锁屏时传入该电量等级

    /**
     * One string with two uses. It is the key passed to AdManager.loadContent, and the content URI
     * that exitObserver watches, so a change notified on it closes this page. It is built in a
     * static initializer from the application context, so OptimizerApplication must be set up
     * before this class is first loaded.
     */
    public static final String adClickUri = "content://" + OptimizerApplication.getContext().getPackageName() + ".smart_locker_fast_boost_ad_click";
    /**
     * Upper bounds for the battery icon tiers in updateBatteryIcon: below 10, below 50, below 90,
     * and 90 and above.
     */
    private static final int BATTERY_LEVEL_LOW = 10;
    private static final int BATTERY_LEVEL_MID = 50;
    private static final int BATTERY_LEVEL_HIGH = 90;

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, which is
     * the main thread. It runs the delayed tip dismissals, the one-second delay before a screen-on
     * card load, and the wallpaper load.
     */
    private Handler handler = new Handler();

    private ImageView wallpaperView;
    private TextView timeText;
    private TextView dateText;
    private TextView tipText;
    private ScreenWaveCircleView memoryWaveCircleView;
    private ScreenWaveCircleView batteryWaveCircleView;
    private ScreenCpuView cpuView;
    private VitalNotificationListView notificationListView;
    private SlidingFinishRelativeLayout slidingLayout;
    private ToolTipRelativeLayout tipLayout;
    private RedPointView redPoint;
    private RelativeLayout cardContainer;
    private ChargingBubbleView chargingBubble;
    private View placeholderView;
    /**
     * Starts true. Each exit path overwrites it before finish(), and onDestroy reports it as
     * EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL.
     */
    private boolean normalExit = true;
    private boolean wallpaperAnimation;
    private ChargingCloudView chargingCloud;

    private PopupWindow feedbackPopup;
    private OverlayManager overlayManager;

    /**
     * Set when a card starts its entry animation. onPause compares it against a five-minute window
     * to decide whether to reload the card.
     */
    private long lastAdShowTime;
    private int startType;
    /**
     * Last charging state applied to the bubble and battery gauge. onChargingChanged acts only
     * when the new value differs. The field is seeded at the end of onCreate and means "charging
     * and charging screen enabled" after the ChargingManager callback sets it.
     */
    private boolean charging;

    private AppCompatImageView batteryIcon;
    private TextView batteryPercentText;
    private AppCompatImageView signalIcon;
    private AppCompatImageView wifiIcon;
    /**
     * Each holds the tip currently anchored to its gauge, or null. dismissTips, a click on the tip
     * and the 15-second timer clear them.
     */
    private ToolTipView cpuTip;
    private ToolTipView memoryTip;
    private ToolTipView batteryTip;
    /**
     * The content holder whose view is in cardContainer. It is released when a different holder
     * replaces it, when onPause refreshes the card, and in onDestroy.
     */
    private ContentWithArg adHolder;
    private PrefsHelper prefs;

    /**
     * Non-null exactly while registered: onStart creates and registers it, onStop unregisters it
     * and sets it back to null.
     */
    private BroadcastReceiver timeTickReceiver;
    private ImageView settingButton;
    /**
     * Created only when a card must wait for screen-on, so onDestroy unregisters it only when it
     * is non-null.
     */
    private BroadcastReceiver screenOnReceiver;
    private BroadcastReceiver extraReceiver;

    /**
     * Set to this in onCreate. Listeners and inflaters below use it instead of the
     * enclosing-instance reference.
     */
    private Context context;

    /**
     * Assigned only on API 18 and up, inside the registration call. onDestroy checks it for null
     * before unregistering.
     */
    private ContentObserver notificationObserver;

    /**
     * The literal strings are the values of the four WifiManager action constants registered in
     * onCreate, so every broadcast this receiver gets refreshes the Wi-Fi icon.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.wifi.RSSI_CHANGED".equals(intent.getAction())
                    || "android.net.wifi.STATE_CHANGE".equals(intent.getAction())
                    || "android.net.wifi.supplicant.CONNECTION_CHANGE".equals(intent.getAction())
                    || "android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                updateWifiIcon();
            }
        }
    };

    /**
     * With a null handler, onChange is not posted to the main looper; it runs on whichever thread
     * delivers the change. Any change under adClickUri, including descendants, ends the page.
     */
    private ContentObserver exitObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // A card-driven exit is reported as not normal.
            normalExit = false;
            finish();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * Only a home press closes the page here; recent-apps and other close-dialog reasons leave it
     * showing.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(CMD_KEY_REASON);
                if (reason != null) {
                    if (reason.equals(REASON_KEY_HOME)) {
                        normalExit = true;
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        }
    };

    /**
     * Power plug events feed onChargingChanged directly, alongside chargingListener. The charging
     * field in onChargingChanged drops repeated reports, and the method itself checks whether the
     * charging screen is enabled.
     */
    private BroadcastReceiver chargingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case Intent.ACTION_POWER_CONNECTED:
                        onChargingChanged(true);
                        break;
                    case Intent.ACTION_POWER_DISCONNECTED:
                        onChargingChanged(false);
                        break;
                }
            }
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy. It keeps the battery gauge, battery icon
     * and the other gauges current while the page is alive.
     */
    private ChargingManager.ChargingListener chargingListener = new ChargingManager.ChargingListener() {

        @Override
        public void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            Logger.log(TAG, "onBatteryLevelChanged() preBatteryLevel=" + preBatteryLevel + " curBatteryLevel=" + curBatteryLevel);
            // Gauge colour rule shared with refreshLevels and onChargingChanged: oz only while
            // charging with the charging screen enabled, otherwise oy.
            int color = R.color.oy;
            if (ChargingManager.getInstance().isCharging()) {
                // charging -> screen lock charging info
                if (SettingProvider.isChargingScreenEnabled(context)) {
                    color = R.color.oz;
                }
            }
            // The level becomes both the label and the fill fraction. For example, 45 gives "45%"
            // and 0.45.
            batteryWaveCircleView.setProgress(curBatteryLevel + "%", curBatteryLevel / 100f, getResources().getColor(color));
            updateBatteryIcon(curBatteryLevel);
        }

        @Override
        public void onBatteryInfoChanged(float pluggedType, float voltage) {
            // Battery temperature stands in for the CPU reading. Memory use is 100 minus the free
            // share. For example, 1.5 GB free of 4 GB gives 37.5, truncated to 37, so the gauge
            // shows 63%.
            int cpuTemperature = (int) BatteryInfo.getInstance().getTemperature();
            int memoryPercent = 100 - (int) ((MemoryInfo.getAvailableMemory() * 100f) / MemoryInfo.getTotalMemory());
            refreshLevels(cpuTemperature, memoryPercent);
        }

        // Reduces to onChargingChanged(isCharging && charging screen enabled). With the setting
        // off, the page is treated as not charging even while plugged in.
        @Override
        public void onChargingStateChanged(ChargingManager.ChargingState oldChargingState, ChargingManager.ChargingState newChargingState) {
            Logger.log(TAG, "onChargingStateChanged()");
            if (ChargingManager.getInstance().isCharging()) {
                // charging -> screen lock charging info
                if (SettingProvider.isChargingScreenEnabled(context)) {
                    onChargingChanged(true);
                } else {
                    onChargingChanged(false);
                }
            } else {
                onChargingChanged(false);
            }
        }

        @Override
        public void onChargingRemainingTimeChanged(int second) {
            Logger.log(TAG, "onChargingRemainingTimeChanged() chargingRemainingMinutes" + second);
        }
    };

    /**
     * The call listener is a static nested class. It reaches this activity only between bind() in
     * onCreate and clear() in onDestroy.
     */
    private PhoneCallListener phoneStateListener = new PhoneCallListener();

    /**
     * Back is a normal exit and closes with no transition animation.
     */
    @Override
    public void onBackPressed() {
        Logger.log(TAG, "onBackPressed()");
        normalExit = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int getThemeResId() {
        return R.style.mk;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.log(TAG, "onCreate()");

        // Despite the name, this flag means a secure lock (PIN, pattern or password) is set, not
        // that the device is locked now. With one, the window only shows over the lock screen;
        // without one, the keyguard is also dismissed.
        boolean isLocked = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (manager != null) {
                isLocked = manager.isKeyguardSecure();
                Logger.log("isKeyguardSecure: " + manager.isKeyguardSecure() + " isKeyguardLocked: " + manager.isKeyguardLocked());
            }
        }

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        // FLAG_SHOW_WHEN_LOCKED lets the page draw above the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (!isLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Order matters here. context and prefs are used by listeners and the badge logic.
        // setContentView must come before registerLanguageObserver, which looks up the views. That
        // call must come before the settingButton, slidingLayout and redPoint uses below, because
        // it assigns those fields.
        context = this;
        prefs = PrefsHelper.create(this, "optimizer_smart_locker");
        setContentView(R.layout.e6);
        overlayManager = new OverlayManager();
        registerLanguageObserver();

        // Missing extra means 1, the immediate-card charging page.
        startType = getIntent().getIntExtra(EXTRA_START_TYPE, 1);

        // Every start type except 2 gets a card.
        boolean needShowAd = false;
        switch (startType) {
            case 2:
                needShowAd = false;
                break;
            default:
                needShowAd = true;
                break;
        }

        // Type 1 loads the card now. Other card-showing types wait for the next screen-on, then
        // one more second, and skip the load if the page is finishing by then.
        if (needShowAd) {
            if (startType == 1) {
                showAd();
            } else {
                screenOnReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    showAd();
                                }
                            }
                        }, 1000);
                    }
                };
                // onReceive runs on the worker looper. The delayed load is posted to the main
                // handler, so showAd touches views on the main thread. workerHandler is a field
                // initialised at construction, so it is already set here even though it is
                // declared at the end of the class.
                registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON), null, workerHandler);
            }
        }

        // The settings icon opens the feedback/close popup below it and logs a click event.
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackPopup(context, settingButton);
                Analytics.logEvent(SL_CHARGE_CLICK_METRIC);
            }
        });

        // Finishing by swipe counts as a normal exit in either direction.
        slidingLayout.setSlidingFinishListener(new SlidingFinishRelativeLayout.OnSlidingFinishListener() {
            @Override
            public void onSlidingFinish(int swipeDirection) {
                {
                    normalExit = true;
                    finish();
                    overridePendingTransition(0,0);
                    Logger.log(TAG, "activity finish by onSlidingFinish");
                }
            }
        });

        // Pairs with exitObserver. Passing true also matches URIs below adClickUri.
        getContentResolver().registerContentObserver(Uri.parse(adClickUri), true, exitObserver);

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(chargingReceiver, ifilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);

        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // NoSuchMethodError from listen() is caught and logged, leaving the call listener unbound.
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                phoneStateListener.bind(this);
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }

        // addListener comes before start; onDestroy calls removeListener then stop to pair with
        // this.
        ChargingManager.getInstance().addListener(chargingListener);
        ChargingManager.getInstance().start();

        // Red-point rules on API 18 and up. Until the notification button has been clicked once, a
        // plain dot always shows. After that, without notification access, a plain dot shows only
        // within the throttle. With access, the badge counts notifications posted since the last
        // click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!prefs.getBoolean(PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK, false)) {
                redPoint.setVisibility(View.VISIBLE);
                redPoint.setBadgeText(null);
            } else if (!NotificationAccess.isGranted(context) && shouldShowRedPointWithoutAuthority()) {
                redPoint.setVisibility(View.VISIBLE);
                redPoint.setBadgeText(null);
                // Each throttled showing bumps the count and stamps the time. The limit allows
                // counts 0 to 3, so at most four showings, each at least 72 hours apart.
                prefs.putInt(PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY, prefs.getInt(PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY, 0) + 1);
                prefs.putLong(PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY, System.currentTimeMillis());
            } else if (NotificationAccess.isGranted(context)) {
                List<StatusBarNotification> notificationList = VitalNotificationHelper.getNotifications();
                long clickTime = prefs.getLong(PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK, 0L);
                int notificationCount = 0;
                Logger.log(TAG, "vitalNotificationLastClickedTime = " + clickTime);
                Logger.log(TAG, "notificationList = " + notificationList.size());
                // Counts posts strictly after the last click. For example, a click at T and posts
                // at T-5 s, T+1 s and T+2 s give 2.
                for (StatusBarNotification notification : notificationList) {
                    if (notification.getPostTime() > clickTime) {
                        notificationCount++;
                    }
                }
                Logger.log(TAG, "vitalNotificationCount = " + notificationCount);
                updateVitalNotificationBadge(notificationCount);
            }
            // This observer's handler is created on the main thread, so its onChange updates the
            // badge there. It fires whenever VitalNotificationPostedProvider reports a new vital
            // notification.
            getContentResolver()
                    .registerContentObserver(VitalNotificationPostedProvider.getContentUri(),
                            true,
                            notificationObserver = new ContentObserver(new Handler()) {
                                @SuppressLint("NewApi")
                                @Override
                                public void onChange(boolean selfChange) {
                                    super.onChange(selfChange);
                                    if (NotificationAccess.isGranted(SmartLockerActivity.this)) {
                                        // Within the user's wake window, a screen-dim lock with
                                        // ACQUIRE_CAUSES_WAKEUP is acquired and released at once
                                        // just to turn the screen on. If a SecurityException is
                                        // thrown, the lock is released only if it is still held.
                                        if (SmartLockerPrefs.isAutoWakeScreenOpen() && SmartLockerPrefs.getWakeScreenDuration().isWakeTime(System.currentTimeMillis())) {
                                            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AutoWakeScreen");
                                            try {
                                                wakeLock.acquire();
                                                wakeLock.release();
                                            } catch (SecurityException e) {
                                                e.printStackTrace();
                                                if (wakeLock != null && wakeLock.isHeld()) {
                                                    wakeLock.release();
                                                }
                                            }
                                        }
                                        // Same count as in onCreate, redone on every change so the
                                        // badge follows new posts.
                                        List<StatusBarNotification> notificationList = VitalNotificationHelper.getNotifications();
                                        long clickTime = prefs.getLong(PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK, 0L);
                                        int notificationCount = 0;
                                        for (StatusBarNotification notification : notificationList) {
                                            if (notification.getPostTime() > clickTime) {
                                                notificationCount++;
                                            }
                                        }
                                        updateVitalNotificationBadge(notificationCount);
                                    }
                                }
                            });
        }

        // Seeds the charging state so later callbacks only update the bubble and gauge on a real
        // change.
        charging = ChargingManager.getInstance().isCharging();
        sendBroadcast(new Intent(ACTION_CHARGING_SCREEN_ON_CREATE).setPackage(getPackageName()));
        // Start types 0 and 1 are tracked as the charging page and 2 as the smart-lock page. Other
        // types are not tracked.
        switch (startType) {
            case 0:
            case 1:
                TopicTracker.track("topic-1510727292418", "charging_show");
                break;
            case 2:
                TopicTracker.track("topic-1510727292418", "smartlock_show");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy()");
        // The destroy broadcast goes out first and carries whichever exit path last set
        // normalExit.
        sendBroadcast(new Intent(ACTION_CHARGING_SCREEN_ON_DESTROY).putExtra(EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL, normalExit).setPackage(getPackageName()));

        ChargingManager.getInstance().removeListener(chargingListener);
        ChargingManager.getInstance().stop();

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // Stops call callbacks, then unbinds so a late callback finds a null activity and
            // returns.
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener.clear();
        }
        if (extraReceiver != null) {
            unregisterReceiver(extraReceiver);
        }
        if (screenOnReceiver != null) {
            unregisterReceiver(screenOnReceiver);
        }
        getContentResolver().unregisterContentObserver(exitObserver);
        // These three were registered unconditionally in onCreate, so they are removed
        // unconditionally. timeTickReceiver is handled in onStop instead.
        unregisterReceiver(chargingReceiver);
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(wifiReceiver);

        if (feedbackPopup != null) {
            feedbackPopup.dismiss();
        }
        DismissKeyguardActivity.launchIfLocked(this);

        chargingBubble.setPopupBubbleFlag(false);
        if (notificationObserver != null) {
            getContentResolver().unregisterContentObserver(notificationObserver);
        }
        // Releases the card holder still kept when the page goes away.
        if (adHolder != null) {
            adHolder.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        chargingBubble.setPopupBubbleFlag(false);
        // The card is refreshed only if one is on screen and it appeared more than 5 minutes ago
        // (300,000 ms). For example, a card shown at T and a pause at T+6 min releases the holder,
        // clears the container and requests a new card.
        if ((System.currentTimeMillis() - lastAdShowTime) > 5 * 60 * 1000 && cardContainer.getChildCount() > 0) {
            if (adHolder != null) {
                adHolder.release();
                adHolder = null;
            }
            cardContainer.removeAllViews();
            showAd();
        }
        // Overlays do not survive a pause; the notification list also releases its resources.
        overlayManager.removeAllOverlays();
        if (notificationListView != null) {
            notificationListView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The charging bubble shows only while charging with the charging screen enabled;
        // otherwise it is hidden and its popup flag is cleared.
        if (ChargingManager.getInstance().isCharging() && SettingProvider.isChargingScreenEnabled(this)) {
            chargingBubble.setVisibility(View.VISIBLE);
            chargingBubble.setPopupBubbleFlag(true);
        } else {
            chargingBubble.setVisibility(View.GONE);
            chargingBubble.setPopupBubbleFlag(false);
        }
        // Any tip left from before is removed on resume.
        dismissTips();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart()");

        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, once a minute.
        // The null check keeps a second onStart from registering it twice.
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                        updateTime();
                    }
                }
            };
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        // Draws the time now rather than waiting up to a minute for the first tick.
        updateTime();

        int temperature = (int) BatteryInfo.getInstance().getTemperature();
        int memoryPercent = 100 - (int) ((MemoryInfo.getAvailableMemory() * 100f) / MemoryInfo.getTotalMemory());

        refreshLevels(temperature, memoryPercent);
        // onStart is the only caller, so at most one status tip is considered per start of the
        // page.
        showTipIfNeeded(temperature, memoryPercent);

        updateWifiIcon();
        updateSignalIcon();
        updateBatteryIcon(ChargingManager.getInstance().getBatteryLevel());
        updateHintText();

        // Type 0 and 1 report the charging page; everything else reports the screen-off page.
        if (startType == 1 || startType == 0) {
            Analytics.logEvent(CLICK_METRIC, SL_METRIC_TYPE,
                    SL_PAGE_TYPE_VALUE, SL_METRIC_SHOW_WALLPAPER_ANIMATION,
                    wallpaperAnimation ? SL_WALLPAPER_ANIMATION_YES : SL_WALLPAPER_ANIMATION_NO,
                    SL_METRIC_OS_VERSION, Build.VERSION.SDK_INT + "");
        } else {
            Analytics.logEvent(CLICK_METRIC, SL_METRIC_TYPE,
                    SL_SCREEN_OFF_PAGE_TYPE_VALUE,
                    SL_METRIC_SHOW_WALLPAPER_ANIMATION,
                    wallpaperAnimation ? SL_WALLPAPER_ANIMATION_YES : SL_WALLPAPER_ANIMATION_NO,
                    SL_METRIC_OS_VERSION, Build.VERSION.SDK_INT + "");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop()");

        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    /**
     * Converts to Fahrenheit unless Celsius is set, then rounds. Battery level falls back to the
     * launch extra when ChargingManager has no reading above 0.
     */
    private void refreshLevels(int cpuTemperature, int memoryPercent) {
        int temperature = Math.round(SettingProvider.isCelsius(this) ? cpuTemperature : TemperatureUtils.toFahrenheit(cpuTemperature));
        String temperatureUnit;
        if (SettingProvider.isCelsius(this)) {
            temperatureUnit = getString(R.string.aog);
        } else {
            temperatureUnit = getString(R.string.aoh);
        }
        String temperatureText = String.valueOf(temperature) + temperatureUnit;
        cpuView.setTemperature(temperatureText);

        memoryWaveCircleView.setProgress(String.valueOf(memoryPercent) + "%", memoryPercent / 100f, getResources().getColor(R.color.oy));

        int batteryColor = R.color.oy;
        int batteryLevel = ChargingManager.getInstance().getBatteryLevel();
        if (batteryLevel <= 0) {
            batteryLevel = getIntent().getIntExtra(EXTRA_INT_BATTERY_LEVEL_PERCENT, 100);
        }

        if (ChargingManager.getInstance().isCharging()) {
            // charging -> screen lock charging info
            if (SettingProvider.isChargingScreenEnabled(this)) {
                batteryColor = R.color.oz;
            }
        }
        batteryWaveCircleView.setProgress(String.valueOf(batteryLevel) + "%", batteryLevel / 100f, getResources().getColor(batteryColor));
    }

    /**
     * Despite its name, this binds every view field and sets up the click listeners, and also
     * starts the wallpaper load. It must run after setContentView.
     */
    private void registerLanguageObserver() {
        timeText = (TextView) findViewById(R.id.b6x);
        dateText = (TextView) findViewById(R.id.b6r);
        tipText = (TextView) findViewById(R.id.o6);
        memoryWaveCircleView = (ScreenWaveCircleView) findViewById(R.id.b6u);
        batteryWaveCircleView = (ScreenWaveCircleView) findViewById(R.id.b6m);
        cpuView = (ScreenCpuView) findViewById(R.id.b6p);

        batteryIcon = (AppCompatImageView) findViewById(R.id.b75);
        batteryPercentText = (TextView) findViewById(R.id.b76);
        signalIcon = (AppCompatImageView) findViewById(R.id.b77);
        wifiIcon = (AppCompatImageView) findViewById(R.id.b78);
        placeholderView = findViewById(R.id.b6y);

        // Each feature button stores dynamic content for UserPresentPlacementProvider, exits as
        // not normal, records the boost time and logs the chosen feature.
        findViewById(R.id.b6v).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPresentPlacementProvider.setDynamicContent(new MemoryDynamicContent());
                normalExit = false;
                finish();
                overridePendingTransition(0, 0);
                // The boost time goes to the separate utils prefs file, not to prefs.
                PrefsHelper.get(SmartLockerActivity.this, "optimizer_smart_locker_utils").putLong(PREF_KEY_LAST_BOOST_TIME, System.currentTimeMillis());
                Analytics.logEvent(SL_CLICK_METRIC, SL_METRIC_FEATURE, SL_METRIC_FEATURE_MEMORY);
            }
        });
        findViewById(R.id.b6n).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPresentPlacementProvider.setDynamicContent(new BatteryDynamicContent(2));
                normalExit = false;
                finish();
                overridePendingTransition(0, 0);
                PrefsHelper.get(SmartLockerActivity.this, "optimizer_smart_locker_utils").putLong(PREF_KEY_LAST_BOOST_TIME, System.currentTimeMillis());
                Analytics.logEvent(SL_CLICK_METRIC, SL_METRIC_FEATURE, SL_METRIC_FEATURE_BATTERY);
            }
        });
        findViewById(R.id.b6q).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPresentPlacementProvider.setDynamicContent(new CpuUserPresentDynamicContent());
                normalExit = false;
                finish();
                overridePendingTransition(0, 0);
                PrefsHelper.get(SmartLockerActivity.this, "optimizer_smart_locker_utils").putLong(PREF_KEY_LAST_BOOST_TIME, System.currentTimeMillis());
                Analytics.logEvent(SL_CLICK_METRIC, SL_METRIC_FEATURE, SL_METRIC_FEATURE_CPU);
            }
        });

        wallpaperView = (ImageView) findViewById(R.id.o2);
        loadWallpaper();

        settingButton = (ImageView) findViewById(R.id.o4);

        slidingLayout = (SlidingFinishRelativeLayout)findViewById(R.id.b5j);
        tipLayout = (ToolTipRelativeLayout) findViewById(R.id.o5);
        redPoint = (RedPointView) findViewById(R.id.bii);

        cardContainer = (RelativeLayout) findViewById(R.id.o1);
        chargingBubble = (ChargingBubbleView) findViewById(R.id.o3);
        chargingBubble.setPopupBubbleColor(ResourceCompat.getColor(this, R.color.ed));
        chargingCloud = (ChargingCloudView) findViewById(R.id.nt);

        // Below API 18 the notification button is hidden, matching the badge logic in onCreate
        // that also needs API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.bin).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bin).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click switches the badge from the plain dot to count mode for
                    // good. The click time becomes the baseline that later counts compare post
                    // times against.
                    prefs.putBoolean(PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK, true);
                    prefs.putLong(PREF_KEY_LAST_TIME_VITAL_NOTIFICATION_CLICK, System.currentTimeMillis());
                    redPoint.setVisibility(View.INVISIBLE);
                    showVitalNotification();
                    Analytics.logEvent("SmartLock_Notification_Button_Clicked");
                }
            });
        }

        // Touching the tip layout dismisses the shown tips.
        tipLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the views under the tip layout.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTips();
                }
                return false;
            }
        });
    }

    /**
     * The "%s" in text must be its first format specifier so that its index matches the formatted
     * string. For example, "You have %s open" with "12 apps" gives a start of 9 and an end of 16,
     * spanning exactly "12 apps" in red.
     */
    private SpannableString highlightPlaceholder(String text, String placeholderContent) {
        int placeholderStartIndex = text.indexOf("%s");
        int placeholderEndIndex = placeholderStartIndex + placeholderContent.length();
        SpannableString spannableString = new SpannableString(String.format(text, placeholderContent));
        spannableString.setSpan(new ForegroundColorSpan(0xffff0000), placeholderStartIndex, placeholderEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * No click yet gives a plain dot. A count of 0 hides the badge; 1 to 9 shows the number; above
     * 9 shows "9+", so 12 displays as "9+".
     */
    private void updateVitalNotificationBadge(int count) {
        if (!prefs.getBoolean(PREF_KEY_IS_VITAL_NOTIFICATION_RED_POINT_CLICK, false)) {
            redPoint.setBadgeText(null);
            redPoint.setVisibility(View.VISIBLE);
        } else if (count == 0) {
            redPoint.setVisibility(View.GONE);
        } else if (count > 9) {
            redPoint.setBadgeText("9+");
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setBadgeText(String.valueOf(count));
            redPoint.setVisibility(View.VISIBLE);
        }
    }

    private void showTipIfNeeded(int cpuTemperature, int memoryPercent) {
        // Tips are gated in layers. First, any tip needs a global gap since the last tip
        // (DiffTextShowIntervalTime, default 2 h = 7,200,000 ms). Then memory is tried first. CPU
        // is tried only when the memory tip does not show, and battery only when the CPU tip does
        // not.
        long currentTimeMillis = System.currentTimeMillis();
        /**
         * 只有距离上次提示时间超过一段时间才展示其他文案
         */
        if (currentTimeMillis - prefs.getLong(PREF_KEY_PRE_TIP_TIME, 0L) > RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock","DiffTextShowIntervalTime"}) * 60L * 60 * 1000) {
            /**
             * memory
             */
            if (memoryPercent >= RemoteConfig.getInt(75, new String[]{"Application", "Modules", "SmartLock","SmartLockMemory", "MemoryPercent"})
                    && currentTimeMillis - prefs.getLong(PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME, 0L) > RemoteConfig.getInt(6, new String[]{"Application", "Modules", "SmartLock","SmartLockMemory","ShowTextIntervalTimeHour"}) * 60L * 60 * 1000
                    && prefs.getInt(PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT, 0) <= RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock","SmartLockMemory", "ShowTextTimes"})) {
                // The first show on a new calendar day stores 1, and any later show that day
                // stores 2. The gate above compares that stored value with ShowTextTimes.
                if (TimeUtils.isNewDay(prefs.getLong(PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME, 0L))) {
                    prefs.putInt(PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT, 1);
                } else {
                    prefs.putInt(PREF_KEY_MEMORY_SHOW_IN_SINGLE_DAY_COUNT, 2);
                }
                // Both the global stamp and the memory stamp move, so the global gap restarts for
                // every tip type.
                prefs.putLong(PREF_KEY_PRE_TIP_TIME, currentTimeMillis);
                prefs.putLong(PREF_KEY_MEMORY_LAST_SHOW_TIP_TIME, currentTimeMillis);

                Spanned tips = Html.fromHtml(getString(R.string.am2));
                TipBuilder tipBuilder = new TipBuilder();
                tipBuilder.setText(tips).setBackgroundColor(getResources().getColor(R.color.cl)).setTextColor(Color.WHITE).setPosition(2);
                // The tip is anchored to the memory gauge. A click on it, any touch on the tip
                // layout, onResume or the 15-second timer removes it.
                memoryTip = tipLayout.showToolTip(tipBuilder, memoryWaveCircleView);
                memoryTip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (memoryTip != null) {
                            memoryTip.remove();
                            memoryTip = null;
                        }
                    }
                });
                // After 15,000 ms all tips are dismissed, not just this one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissTips();
                    }
                }, 15 * 1000);
                Analytics.logEvent("SmartLock_status_text_viewed", "status", "memory");
            } else {
                /**
                 * cpu
                 */
                if (cpuTemperature >= RemoteConfig.getInt(60, new String[]{"Application", "Modules", "SmartLock","SmartLockCPU", "TemperatureC"})) {
                    // A recent or ongoing cool-down suppresses both the CPU tip and the battery
                    // tip that would follow.
                    if (isCpuRecentlyCooled()) {
                        return;
                    }
                    if (currentTimeMillis - prefs.getLong(PREF_KEY_CPU_LAST_SHOW_TIP_TIME, 0L) > RemoteConfig.getInt(6, new String[]{"Application", "Modules", "SmartLock","SmartLockCPU", "ShowTextIntervalTimeHour"}) * 60L * 60 * 1000
                            && prefs.getInt(PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT, 0) <= RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock","SmartLockCPU", "ShowTextTimes"})) {
                        if (TimeUtils.isNewDay(prefs.getLong(PREF_KEY_CPU_LAST_SHOW_TIP_TIME, 0L))) {
                            prefs.putInt(PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT, 1);
                        } else {
                            prefs.putInt(PREF_KEY_CPU_SHOW_IN_SINGLE_DAY_COUNT, 2);
                        }
                        prefs.putLong(PREF_KEY_PRE_TIP_TIME, System.currentTimeMillis());
                        prefs.putLong(PREF_KEY_CPU_LAST_SHOW_TIP_TIME, System.currentTimeMillis());
                        Spanned tips = Html.fromHtml(getString(R.string.alz));
                        TipBuilder tipBuilder = new TipBuilder();
                        tipBuilder.setText(tips).setBackgroundColor(getResources().getColor(R.color.cl)).setTextColor(Color.WHITE).setPosition(2);
                        cpuTip = tipLayout.showToolTip(tipBuilder, cpuView);
                        cpuTip.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (cpuTip != null) {
                                    cpuTip.remove();
                                    cpuTip = null;
                                }
                            }
                        });
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissTips();
                            }
                        }, 15 * 1000);
                        Analytics.logEvent("SmartLock_status_text_viewed", "status", "CPU");
                        // After a CPU tip, the battery tip is skipped. If the temperature or CPU
                        // gate fails, control falls through to the battery check.
                        return;
                    }
                }
                /**
                 * battery
                 */
                if (prefs.getInt(PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT, 0) <= RemoteConfig.getInt(2, new String[]{"Application", "Modules", "SmartLock", "SmartLockBattery","ShowTextTimes"})
                        && currentTimeMillis - prefs.getLong(PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME, 0L) > RemoteConfig.getInt(6, new String[]{"Application", "Modules", "SmartLock", "SmartLockBattery", "ShowTextIntervalTimeHour"}) * 60L * 60 * 1000) {

                    // The filter is set on the shared scanner before loading. The result arrives
                    // in a callback, so the battery tip may appear after onStart returns.
                    AppUsageScanner.getInstance().setFilter(AppMemoryFilter.create(false));
                    AppUsageScanner.getInstance().loadAppUsage(new AppUsageScanner.Callback() {
                        @Override
                        public void onFailed(int errorCode, String msg) {

                        }

                        @Override
                        public void onAppUsageLoaded(List<HSAppUsageInfo> appUsageInfoList) {
                            // The tip shows only if at least BatteryBackApps apps come back, 10 by
                            // default. A failed scan shows nothing, and the stamps are written
                            // only on success, so the global gap is not restarted by an attempt
                            // that shows no tip.
                            if (appUsageInfoList.size() >= RemoteConfig.getInt(10, new String[]{"Application", "Modules", "SmartLock", "SmartLockBattery","BatteryBackApps"})) {
                                if (TimeUtils.isNewDay(prefs.getLong(PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME, 0L))) {
                                    prefs.putInt(PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT, 1);
                                } else {
                                    prefs.putInt(PREF_KEY_BATTERY_SHOW_IN_SINGLE_DAY_COUNT, 2);
                                }
                                prefs.putLong(PREF_KEY_BATTERY_LAST_SHOW_TIP_TIME, System.currentTimeMillis());
                                prefs.putLong(PREF_KEY_PRE_TIP_TIME, System.currentTimeMillis());
                                TipBuilder tipBuilder = new TipBuilder();
                                // The app count joined with the alw string fills the alv template,
                                // and highlightPlaceholder colours that inserted part red.
                                tipBuilder.setText(highlightPlaceholder(getString(R.string.alv), appUsageInfoList.size() + getString(R.string.alw)))
                                        .setBackgroundColor(getResources().getColor(R.color.cl)).setTextColor(Color.WHITE).setPosition(2);
                                batteryTip = tipLayout.showToolTip(tipBuilder, batteryWaveCircleView);
                                batteryTip.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (batteryTip != null) {
                                            batteryTip.remove();
                                            batteryTip = null;
                                        }
                                    }
                                });
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissTips();
                                    }
                                }, 15 * 1000);
                                Analytics.logEvent("SmartLock_status_text_viewed", "status", "battery");
                            }
                        }
                    });
                    return;
                }
            }
        }
    }

    /**
     * True within ChangeColorIntervalTimeMinute of the last cool-down (default 5, that is 300,000
     * ms) or while cooling is still running.
     */
    private boolean isCpuRecentlyCooled() {
        long cpuLastCoolTime = CpuContentProvider.getLastCoolTime();
        return (System.currentTimeMillis() - cpuLastCoolTime) < RemoteConfig.getInt(5, new String[]{"Application", "Modules", "SmartLock", "SmartLockCPU", "ChangeColorIntervalTimeMinute"}) * 60L * 1000
                || TemperatureUtils.getInstance().isCooling();
    }

    private void updateHintText() {
        int index;
        // A coin flip on each onStart. A 0 picks i5 for English with Fahrenheit and i4 otherwise;
        // a 1 always picks i6.
        int rand = new Random().nextInt(2);
        if (rand == 0) {
            if (TextUtils.equals(LanguageUtils.getLanguage(), "en") && !SettingProvider.isCelsius(this)) {
                index = R.string.i5;
            } else {
                index = R.string.i4;
            }
        } else {
            index = R.string.i6;
        }
        tipText.setText(getString(index));
    }

    private void updateTime() {
        String formatString24 = "24";
        String formatSettingStr = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        String hour;
        String min;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        // Only a setting of exactly "24" selects the 24-hour pattern; an unset (null) setting
        // falls to 12-hour. For example, 14:05 shows hour "02" and minute "05" in 12-hour mode.
        if (formatString24.equals(formatSettingStr)) {
            simpleDateFormat.applyPattern("HH");
            hour = simpleDateFormat.format(new Date());
        } else {
            simpleDateFormat.applyPattern("hh");
            hour = simpleDateFormat.format(new Date());
        }
        simpleDateFormat.applyPattern("mm");
        min = simpleDateFormat.format(new Date());

        // Full weekday, full month name and two-digit day, in the app's own locale rather than the
        // system default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd",OptimizerApplication.getInstance().getLocale());
        dateText.setText(dateFormat.format(new Date()));
        timeText.setText(getString(R.string.in, hour, min));
    }

    /**
     * The popup is built once and reused. The feedback entry appears only when remote config gives
     * a non-empty FeedBackURL, which is used as an e-mail address. The close entry opens the
     * turn-off dialog after a debounce check.
     */
    private void showFeedbackPopup(Context context, View anchorView) {
        if (feedbackPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.fu, null);
            final View feedbackView = contentView.findViewById(R.id.b72);
            final String feedbackUrl = RemoteConfig.getText("Application", "Modules", "FeedBackURL");
            if (TextUtils.isEmpty(feedbackUrl)) {
                feedbackView.setVisibility(View.GONE);
            } else {
                feedbackView.setVisibility(View.VISIBLE);
                feedbackView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedbackPopup != null) {
                            feedbackPopup.dismiss();
                        }
                        Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
                        sendEmailIntent.setData(Uri.parse("mailto:" + feedbackUrl));
                        // Each intent is launched only if some activity resolves it, so a missing
                        // mail app leads to the fallback or a toast instead of an exception.
                        if (!getPackageManager().queryIntentActivities(sendEmailIntent, 0).isEmpty()) {
                            startActivity(sendEmailIntent);
                            finish();
                        } else {
                            // The fallback passes the address in EXTRA_EMAIL with a text/plain
                            // type instead of a mailto URI.
                            sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
                            sendEmailIntent.setType("text/plain");
                            sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackUrl});
                            if (!getPackageManager().queryIntentActivities(sendEmailIntent, 0).isEmpty()) {
                                startActivity(sendEmailIntent);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.a0t), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }

            contentView.findViewById(R.id.bg_).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the last accepted tap are ignored, so the dialog
                    // cannot be opened twice by a double tap.
                    if (!isDebounced()) {
                        if (feedbackPopup != null) {
                            feedbackPopup.dismiss();
                        }
                        showCloseDialog();
                    }
                }
            });

            feedbackPopup = new PopupWindow(contentView);
            feedbackPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            feedbackPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a background drawable set, so a touch outside
            // closes the popup.
            feedbackPopup.setFocusable(true);
            feedbackPopup.setOutsideTouchable(true);
            feedbackPopup.setBackgroundDrawable(new BitmapDrawable());
            feedbackPopup.update();
        }
        if (!feedbackPopup.isShowing()) {
            // Unary minus binds before the shift, so the y offset is the negated sum halved with
            // flooring. For example, ev = 20 px and an anchor 48 px high give -68 >> 1 = -34.
            feedbackPopup.showAsDropDown(anchorView, -getResources().getDimensionPixelSize(R.dimen.eo), -(getResources().getDimensionPixelOffset(R.dimen.ev) + anchorView.getHeight()) >> 1);
        }
    }

    /**
     * Negative does nothing. Positive turns off the smart locker and, when charging with the
     * charging screen enabled, the charging screen too, logs which type was closed and exits
     * normally.
     */
    private void showCloseDialog() {
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        String titleString = getString(R.string.ib);
        SpannableString title = new SpannableString(titleString);
        // Title text uses alpha 0xdf over black and the message 0x8a, both spanning the full
        // string.
        title.setSpan(new ForegroundColorSpan(Color.argb(0xdf, 0x00, 0x00, 0x00)), 0, titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(title);

        String messageString = getString(R.string.i9);
        SpannableString message = new SpannableString(messageString);
        message.setSpan(new ForegroundColorSpan(Color.argb(0x8a, 0, 0, 0)), 0, messageString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.ia), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        });
        builder.setPositiveButton(getString(R.string.i_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ChargingManager.getInstance().isCharging() && SettingProvider.isChargingScreenEnabled(context)) {
                    SettingProvider.setSmartLockerEnabled(context, false);
                    SettingProvider.setChargingScreenEnabled(context, false, 2);
                    Analytics.logEvent(SL_CLOSE, SL_METRIC_TYPE, "Charging");
                } else {
                    SettingProvider.setSmartLockerEnabled(context, false);
                    Analytics.logEvent(SL_CLOSE, SL_METRIC_TYPE, SL_METRIC_TYPE_LOCKER);
                }
                Logger.log(TAG, "activity finish by turn off");
                normalExit = true;
                finish();
            }
        });
        BaseDialog dialog = builder.create();
        // Button colours are applied once the dialog is showing, when its buttons can be fetched.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceCompat.getColor(context, R.color.e5));
                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getPrimaryColor());
            }
        });
        showDialog(dialog);
    }

    /**
     * Removes every tip that is present and nulls its field, so a second call is harmless.
     */
    private void dismissTips() {
        if (memoryTip != null) {
            memoryTip.remove();
            memoryTip = null;
        }
        if (batteryTip != null) {
            batteryTip.remove();
            batteryTip = null;
        }
        if (cpuTip != null) {
            cpuTip.remove();
            cpuTip = null;
        }
    }

    /**
     * Receives the name reported by the card. An empty name is ignored. ImportantNotification
     * opens the notification view and clears the card, the listed feature names only clear the
     * card, and any other name closes the page as a non-normal exit.
     */
    private void handleContentClick(String name) {
        Logger.log(TAG, "onContentClick " + name + " removeAllViews");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case "ImportantNotification":
                showVitalNotification();
                cardContainer.removeAllViews();
                break;
            case "Clipboard":
            case "Cpu":
            case "BrowsingHistory":
            case "Junk":
            case "Memory":
            case "Battery":
            case "DataThieves":
                cardContainer.removeAllViews();
                break;
            default:
                normalExit = false;
                finish();
                break;
        }
    }

    /**
     * The new thread only posts back to the main handler, so WallpaperLoader.load is called, and
     * the bitmap is set, on the main thread.
     */
    private void loadWallpaper() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperLoader.load(SmartLockerActivity.this, new WallpaperLoader.Callback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                wallpaperView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Two checks choose one of four paths. With overlay permission, the list or access-guide view
     * is added through overlayManager; without it, the matching activity is started. On API 24 and
     * up hasOverlayPermission returns false, so those versions always start an activity.
     */
    private void showVitalNotification() {
        if (hasOverlayPermission()) {
            if (NotificationAccess.isGranted(this)) {
                // The field is overwritten on each open. onPause releases whatever list was last
                // opened.
                notificationListView = (VitalNotificationListView) LayoutInflater.from(context).inflate(R.layout.pg, null);
                notificationListView.setOnClickEventListener(new OnClickEventListener() {
                    @Override
                    public void onCloseClicked() {
                        overlayManager.removeOverlay(notificationListView);
                        notificationListView.release();
                    }

                    @Override
                    public void onSettingClicked() {
                        // The settings view is stacked as a second overlay above the list and
                        // closes on its own close or outside click.
                        final VitalNotificationSettingView settingView = (VitalNotificationSettingView) LayoutInflater.from(context).inflate(R.layout.ph, null);
                        settingView.setOnClickEventListener(new OnClickEventListener() {
                            @Override
                            public void onCloseClicked() {
                                overlayManager.removeOverlay(settingView);
                            }

                            @Override
                            public void onSettingClicked() {

                            }

                            @Override
                            public void onItemClicked() {

                            }

                            @Override
                            public void onOutsideClicked() {
                                overlayManager.removeOverlay(settingView);
                            }
                        });
                        overlayManager.addOverlay(settingView);
                    }

                    @Override
                    public void onItemClicked() {
                        overlayManager.removeOverlay(notificationListView);
                        notificationListView.release();
                    }

                    @Override
                    public void onOutsideClicked() {
                        overlayManager.removeOverlay(notificationListView);
                        notificationListView.release();
                    }
                });
                overlayManager.addOverlay(notificationListView);
            } else {
                final VitalNotificationGuideView guideView = (VitalNotificationGuideView) LayoutInflater.from(context).inflate(R.layout.pf, null);
                guideView.setOnClickEventListener(new OnClickEventListener() {
                    @Override
                    public void onCloseClicked() {
                        overlayManager.removeOverlay(guideView);
                    }

                    @Override
                    public void onSettingClicked() {

                    }

                    @Override
                    public void onItemClicked() {

                    }

                    @Override
                    public void onOutsideClicked() {
                        overlayManager.removeOverlay(guideView);
                    }
                });
                overlayManager.addOverlay(guideView);
            }
        } else {
            if (NotificationAccess.isGranted(this)) {
                // The activity is started with NEW_TASK, SINGLE_TOP and CLEAR_TOP, and this page
                // stays open underneath.
                startActivity(new Intent(context, VitalNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.ae, R.anim.a9);
            } else {
                startActivity(new Intent(context, VitalNotificationGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.ae, R.anim.a9);
            }
        }
    }

    /**
     * Start type 2 never requests a card. In the callback, a null holder is ignored, a holder that
     * arrives while finishing is released, and otherwise its view replaces the card with a 280 ms
     * fade and slide from translationY sc to 0. onShown is called after the animation only if the
     * page is still open.
     */
    private void showAd() {
        switch (startType) {
            case 2:
                break;
            default:
                AdManager.getInstance().loadContent(adClickUri, new AdManager.Callback() {
                    @Override
                    public void onAdLoaded(final ContentWithArg holder) {
                        if (holder == null) {
                            return;
                        }
                        if (isFinishing()) {
                            holder.release();
                            return;
                        }
                        // Releases the old holder only when it is a different object, so a holder
                        // delivered again is not released while still kept.
                        if (adHolder != null && adHolder != holder) {
                            adHolder.release();
                        }
                        adHolder = holder;
                        View view = holder.getContentView(new ContentCardHost() {
                            @Override
                            public void onContentClick(String name) {
                                handleContentClick(name);
                            }
                        });
                        if (view != null) {
                            view.setAlpha(0);
                            // INVISIBLE hides the placeholder but keeps its layout space.
                            placeholderView.setVisibility(View.INVISIBLE);
                            cardContainer.removeAllViews();
                            cardContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", getResources().getDimensionPixelSize(R.dimen.sc), 0f);

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(alphaAnimator, translationAnimator);
                            animatorSet.setDuration(280);
                            animatorSet.setInterpolator(new SmoothInterpolator());
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (!isFinishing()) {
                                        holder.onShown();
                                    }
                                }
                            });
                            animatorSet.start();
                            lastAdShowTime = System.currentTimeMillis();
                        }
                    }
                });
                break;
        }
    }

    /**
     * The icon is visible only when Wi-Fi is enabled and connection info exists. An IP of 0 means
     * not connected and uses km. Otherwise RSSI picks the tier: -50 and above kn, -70 and above
     * kp, -100 and above ko, weaker km. For example, -65 gives kp. A null WifiManager leaves the
     * icon unchanged.
     */
    private void updateWifiIcon() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null && wifiManager.isWifiEnabled()) {
                if (wifiManager.isWifiEnabled()) {
                    wifiIcon.setVisibility(View.VISIBLE);
                    int drawableId;
                    if (wifiInfo.getIpAddress() == 0) {
                        drawableId = R.drawable.km;
                    } else {
                        int rssi = wifiInfo.getRssi();
                        if (rssi >= -50) {
                            drawableId = R.drawable.kn;
                        } else if (rssi >= -70) {
                            drawableId = R.drawable.kp;
                        } else if (rssi >= -100) {
                            drawableId = R.drawable.ko;
                        } else {
                            drawableId = R.drawable.km;
                        }
                    }
                    wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableId, null));
                }
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Level 0 or less falls back to the launch extra. Tiers: 9 gives ke, 10 to 49 give kg, 50 to
     * 89 give kh, 90 and up give kf.
     */
    private void updateBatteryIcon(int level) {
        int batteryLevel = level;
        if (batteryLevel <= 0) {
            batteryLevel = getIntent().getIntExtra(EXTRA_INT_BATTERY_LEVEL_PERCENT, 100);
        }
        int drawableId;
        if (batteryLevel < BATTERY_LEVEL_LOW) {
            drawableId = R.drawable.ke;
        } else if (batteryLevel < BATTERY_LEVEL_MID) {
            drawableId = R.drawable.kg;
        } else if (batteryLevel < BATTERY_LEVEL_HIGH) {
            drawableId = R.drawable.kh;
        } else {
            drawableId = R.drawable.kf;
        }
        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableId, null));
        batteryPercentText.setText(String.valueOf(batteryLevel) + "%");
    }

    private void updateSignalIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // The Global airplane-mode key is read through Settings.System. A value of 1 hides the
        // icon.
        if (Settings.System.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            signalIcon.setVisibility(View.GONE);
            Logger.logDebug(TAG, "updateStatusBarSignState -->  AirplaneMode is On");
            return;
        }

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // An unknown or absent SIM hides the icon, and so does a SecurityException from the
            // SIM check.
            if (manager == null ||
                    manager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN
                    ||
                    manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                signalIcon.setVisibility(View.GONE);
                Logger.logDebug(TAG, "updateStatusBarSignState -->  Sim is unavailable");
                return;
            }
        } catch (SecurityException e) {
            signalIcon.setVisibility(View.GONE);
            Logger.logDebug(TAG, "updateStatusBarSignState -->  Sim is unavailable");
            return;
        }

        List<CellInfo> cellInfoList;
        try {
            // A SecurityException from getAllCellInfo hides the icon, and so does a null list.
            cellInfoList = manager.getAllCellInfo();
        } catch (SecurityException e) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        if (cellInfoList != null) {
            signalIcon.setVisibility(View.VISIBLE);
        } else {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        // -200 stays when no listed cell type matches, which yields level 1. The first matching
        // cell in list order wins. Below API 18, WCDMA cells skip to the LTE check, fail it and
        // the loop moves on.
        int dBm=-200;
        for (CellInfo cellInfo : cellInfoList) {
            if (cellInfo instanceof CellInfoGsm) {
                dBm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                break;
            } else if (cellInfo instanceof CellInfoCdma) {
                dBm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                break;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (cellInfo instanceof CellInfoWcdma) {
                    dBm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                    break;
                }
            }
            if (cellInfo instanceof CellInfoLte) {
                dBm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                break;
            }
        }

        int signalLevel;
        // Thresholds are strict. For example, -95 dBm is not above -91 but is above -103, so level
        // 3 (kl).
        if (dBm > -91) {
            signalLevel = 4;
        } else if (dBm > -103) {
            signalLevel = 3;
        } else if (dBm > -113) {
            signalLevel = 2;
        } else {
            signalLevel = 1;
        }
        int drawableId = R.drawable.ki;
        switch (signalLevel) {
            case 1:
                drawableId = R.drawable.ki;
                break;
            case 2:
                drawableId = R.drawable.kk;
                break;
            case 3:
                drawableId = R.drawable.kl;
                break;
            case 4:
                drawableId = R.drawable.kj;
                break;
        }
        signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableId, null));
    }

    /**
     * Only a real change updates the bubble and the battery gauge colour, so the receiver and the
     * ChargingManager listener reporting the same state do not redraw twice.
     */
    private void onChargingChanged(boolean charging) {
        if (this.charging != charging) {
            this.charging = charging;
            boolean chargingAndLockerEnabled = charging && SettingProvider.isChargingScreenEnabled(this);
            chargingBubble.setPopupBubbleFlag(chargingAndLockerEnabled);
            chargingBubble.setVisibility(chargingAndLockerEnabled ? View.VISIBLE : View.GONE);

            int batteryLevel = ChargingManager.getInstance().getBatteryLevel();
            int batteryColor = chargingAndLockerEnabled ? R.color.oz : R.color.oy;
            batteryWaveCircleView.setProgress(batteryLevel + "%", batteryLevel / 100f, getResources().getColor(batteryColor));
        }
    }

    /**
     * 72 hours is 259,200,000 ms, which fits in int arithmetic. A stored count of 3 still passes,
     * so at most four showings happen without access.
     */
    private boolean shouldShowRedPointWithoutAuthority() {
        return prefs.getInt(PREF_KEY_RED_POINT_SHOW_COUNT_WITHOUT_AUTHORITY, 0) <= 3 && System.currentTimeMillis() - prefs.getLong(PREF_KEY_RED_POINT_SHOW_PRE_TIME_WITHOUT_AUTHORITY, 0L) >= 72 * 60 * 60 * 1000;
    }

    /**
     * Rejects a tap that comes within the open window 0 to 500 ms after the last accepted one. For
     * example, an accepted tap at 10,000 ms makes one at 10,300 rejected, and one at 10,600
     * accepted and stored as the new baseline. Rejected taps do not move the baseline.
     */
    private boolean isDebounced() {
        boolean debounced;
        long currentTime = SystemClock.elapsedRealtime();
        long timeElapsed =  currentTime - lastDebounceTime;
        if (0 < timeElapsed && timeElapsed < 500) {
            debounced = true;
        } else {
            debounced = false;
            lastDebounceTime = currentTime;
        }
        return debounced;
    }

    /**
     * API 24 and up always gives false. API 23 asks Settings.canDrawOverlays. API 19 to 22 calls
     * the hidden checkOp through reflection, and any reflection failure leaves false. Below API 19
     * the result is true.
     */
    @SuppressLint("NewApi")
    private boolean hasOverlayPermission() {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hasPermission = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // 24 is the app op for drawing system alert windows
                hasPermission = (Integer) checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Ringing or off-hook finishes the bound activity as a non-normal exit; idle and other states
     * do nothing. The synchronized methods and block keep the callback from seeing the activity
     * while bind or clear is changing it.
     */
    static class PhoneCallListener extends PhoneStateListener {

        private SmartLockerActivity activity;

        private PhoneCallListener() {
        }

        private synchronized void clear() {
            activity = null;
        }

        private synchronized void bind(SmartLockerActivity smartLockerActivity) {
            this.activity = smartLockerActivity;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            Logger.log(TAG, "onCallStateChanged(), state " + state + ", incomingNumber = " + phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A null activity means clear() already ran in onDestroy, so the callback
                    // returns early.
                    synchronized (this) {
                        if (activity == null) {
                            return;
                        }
                        if (!activity.isFinishing()) {
                            Logger.log(TAG, "onCallStateChanged(), finish activity");
                            activity.normalExit = false;
                            activity.finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Handler on the shared worker looper. Despite its position, it is initialised at
     * construction, before onCreate registers screenOnReceiver with it.
     */
    private Handler workerHandler = new Handler(ThreadHelper.getWorkerLooper());

    /**
     * Static, so a single debounce baseline is shared by every instance of this page. It starts at
     * 0.
     */
    private static volatile long lastDebounceTime;
}
