/*
 * Shows a screen after a call ends for the number carried in the launching intent. It shows the
 * caller's name or number, the current time, an optional spam-report count and an avatar, plus
 * contact, block and call-back or tag buttons. onCreate looks up every view first, then calls
 * bindCallInfo. That method reads the intent extras, fills the views and sets each button's
 * listener, and picks either an express ad or a fade-in followed by a feed card that slides into a
 * centred stack. spamCallCount, tagSubmitted, revealAnimator and uiHandler are shared between
 * these steps. onDestroy unregisters the block-list observer, releases the ad, cancels the
 * animation and drops pending posts. The screen finishes on stop, on back, on close and when the
 * block list changes.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.percent.PercentRelativeLayout;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.security.pro.ExpressAdManagerWrapper;
import com.drabevik.max.security.pro.AdError;
import com.drabevik.max.security.pro.AdPolicy;
import com.drabevik.max.security.pro.AdStateManager;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BaseDialog;
import com.drabevik.max.security.pro.BaseExpressAdView;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.ConnectionError;
import com.drabevik.max.security.pro.ContentCardHost;
import com.drabevik.max.security.pro.ContentCardManager;
import com.drabevik.max.security.pro.DeviceIdUtils;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.ExpressAdWrapper;
import com.drabevik.max.security.pro.HttpConstants;
import com.drabevik.max.security.pro.IntentSafetyChecker;
import com.drabevik.max.security.pro.JsonHttpRequest;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.MessageToaster;
import com.drabevik.max.security.pro.NetworkUtils;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.SmoothInterpolator;
import com.drabevik.max.security.pro.SpamCallReporter;
import com.drabevik.max.security.pro.SpamTagFeature;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single-use alert screen: nearly every exit path calls finish, and onStop finishes it too, so
 * it never stays alive in the background.
 */
public class CallIdleAlertActivity extends ExternalAppCompatActivity {
    private View menuButton;
    private View closeButton;
    private View collapseButton;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView spamCountText;
    private TextView timeText;
    private View tagButton;
    private TextView tagLabel;
    private View blockButton;
    private View contactButton;
    private ImageView contactIcon;
    private ImageView blockIcon;
    private RelativeLayout adContainer;
    private View tagPanel;
    private EditText tagInput;

    private RelativeLayout containerLayout;
    private LinearLayout alertCard;
    private RelativeLayout bottomLayout;

    /**
     * Set only when showExpressAd runs; onDestroy releases it when it is not null.
     */
    private ExpressAdWrapper expressAdView;

    /**
     * Created while the activity is being built, so it is bound to the main looper; it runs the
     * avatar update, the keyboard delay and the reveal delay, and onDestroy clears all of its
     * pending posts.
     */
    private Handler uiHandler = new Handler();
    /**
     * Registered in onCreate under the block-list key; any reported change shows a toast and
     * closes the alert. This also covers a number the user just blocked from this screen, if that
     * change reaches the observer.
     */
    private ContentObserver blackListObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Toast.makeText(getApplicationContext(), R.string.gv, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Handed to the feed card created in showFeedAd; a click on that card's content closes the
     * alert.
     */
    private ContentCardHost adCloseListener = new ContentCardHost() {
        @Override
        public void onContentClick(String adzoneName) {
            finish();
        }
    };


    /**
     * Returns the view's top edge in window coordinates (index 1 of the location pair);
     * createRevealAnimator uses it to work out how far to move each view.
     */
    private int getViewTopInWindow(View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return loc[1];
    }

    /**
     * Fills the given container with a fresh express ad. It is called only from bindCallInfo, with
     * the same view as bottomLayout, and only when every ad gate passes. If the load fails, the
     * card is relaid and faded in, just as on the path with no ads.
     */
    private void showExpressAd(final ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        expressAdView = new ExpressAdWrapper(this, "CallIdleAlert", false);
        // A value of 0 is passed so the slot keeps the ad it loads rather than cycling through
        // others, assuming the wrapper reads 0 that way.
        expressAdView.setAutoSwitchAd(0);
        expressAdView.setBackgroundResource(R.drawable.ef);
        expressAdView.setExpressAdViewListener(new ExpressAdWrapper.ExpressAdViewListener() {
            @Override
            public void onAdShown() {
                Analytics.logEvent("CallAss_Alert_Ads_Viewed",
                        "SceneType", "Call",
                        "FromUserPresent", getIntent().getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False");

            }

            @Override
            public void onAdClicked() {
                Analytics.logEvent("CallAss_Alert_Ads_Clicked");
            }
        });
        expressAdView.addAdListener(new BaseExpressAdView.ExpressAdListener() {
            @Override
            public void onAdSizeChanged(BaseExpressAdView adView, float heightDp) {

            }

            @Override
            public void onAdLoadFinished(BaseExpressAdView adView, AdError error) {

                if (error != null) {
                    relayoutCard();
                    fadeInCard();
                }
            }
        });
        // Clears any earlier content, so binding again through onNewIntent does not stack a second
        // ad.
        container.removeAllViews();
        container.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The chance is recorded before loadAd, so it counts even when the load then fails.
        ExpressAdManagerWrapper.recordChance("CallIdleAlert");
        expressAdView.loadAd();
    }

    /**
     * Posts the number and one tag to the remote report URL on a background request. It returns at
     * once if the URL is empty. With no network it returns, showing a toast only when toastReport
     * is true. With toastReport true, the user also gets a toast once the request finishes; a
     * failure is only logged.
     */
    private void reportNumber(final String number, final String tag, final boolean toastReport) {

        // The URL comes from remote config with an empty default, so reporting is off until the
        // config supplies a URL.
        String reportUrl = RemoteConfig.getString("", "Application", "CallAssistant","SpamCallReportUrl");
        if(TextUtils.isEmpty(reportUrl)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            if(toastReport) {
                MessageToaster.show(getString(R.string.a0m));
            }
            return;
        }

        JSONObject postData = new JSONObject();
        try {
            // The country is taken from the SIM, then from the network, then from the device
            // locale. For example, an empty SIM ISO and a network ISO of "de" give "DE".
            String countryCode = "";
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm != null) {
                countryCode = tm.getSimCountryIso().toUpperCase();
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = tm.getNetworkCountryIso().toUpperCase();
                }
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = Locale.getDefault().getCountry();
            }

            JSONArray tagArray = new JSONArray();
            // An empty tag becomes "Spam", so the silent first report from the tag button is sent
            // as a spam report.
            if(TextUtils.isEmpty(tag)) {
                tagArray.put("Spam");
            } else {
                tagArray.put(tag);
            }

            postData.put("phone_number", number);
            postData.put("country_code", countryCode);
            postData.put("tags", tagArray);
            postData.put("unique_id", DeviceIdUtils.getUniqueId());
            postData.put("app_id", RemoteConfig.getString("YOUR_APP_ID", "libCommons", "AppID"));
            postData.put("bundle_id", getPackageName());
            postData.put("app_version", "2.2.4");
            postData.put("os", "android");
            postData.put("os_version", Build.VERSION.RELEASE);
            Logger.debug("ReportDebug" , "start report json:"+postData.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }

        JsonHttpRequest request = new JsonHttpRequest(reportUrl, HttpConstants.HttpMethod.POST, postData);
        request.setConnectionListener(new JsonHttpRequest.ConnectionListener() {
            @Override
            public void onConnectionFinished(JsonHttpRequest connection) {
                Logger.debug("ReportDebug", "report  onConnectionFinished");
                if(toastReport) {
                    MessageToaster.show(getString(R.string.yu, getString(R.string.db)));
                }
            }

            @Override
            public void onConnectionFailed(JsonHttpRequest connection, ConnectionError error) {
                Logger.debug("ReportDebug", "report  onConnectionFailed, hsError:"+error.toString());
            }
        });
        request.startAsync();
    }

    /**
     * Reads the call info from the intent and wires up the whole screen. It runs from onCreate and
     * again from onNewIntent, and each run replaces every button listener. If the extra is
     * missing, it finishes at once. It relies on every view field being found first in onCreate.
     */
    private void bindCallInfo() {
        Intent startIntent = getIntent();
        final CallIdleActivityHelper.CallIdleInfo callInfo = startIntent.getParcelableExtra("EXTRA_CALL_IDLE_INFO");
        if (callInfo != null) {
            final Drawable contactDrawable;
            final String name = callInfo.getUserName();
            final String number = callInfo.getNumber();
            // An empty user name means the number is not a saved contact: the number stands in for
            // the name, and the contact button opens the platform's insert-contact screen with the
            // number filled in.
            if (TextUtils.isEmpty(name)) {
                // Is not contact
                nameText.setText(number);
                contactDrawable = VectorDrawableCompat.create(getResources(), R.drawable.cq, null);
                contactButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Contact");

                        if ("exampleFlavor".equals("exampleFlavor")) {
                            TopicTracker.logEvent("topic-7526ds6bg", "alert_contact_click");
                        }

                        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                        intent.setType("vnd.android.cursor.dir/person");
                        intent.setType("vnd.android.cursor.dir/contact");
                        intent.setType("vnd.android.cursor.dir/raw_contact");
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                        // The insert intent starts only if some app can handle it. The alert
                        // finishes afterwards either way, and any exception while starting is
                        // swallowed.
                        if (IntentSafetyChecker.isResolvable(intent)) {
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                    }
                });
            } else {
                nameText.setText(name);
                contactDrawable = VectorDrawableCompat.create(getResources(), R.drawable.aq, null);
                // For a saved contact, the contact button only logs a click.
                contactButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Contact");
                    }
                });
            }
            // The count extra defaults to -1, so the label shows only for a positive count. When
            // spam checking is off, spamCallCount keeps its earlier value (0 on first bind), and
            // the analytics below read that value.
            if(CallPermissionChecker.isSpamCheckEnabled()){
                spamCallCount = getIntent().getIntExtra("EXTRA_MARK_SPAM_CALL_COUNT", -1);
                if(spamCallCount >0 ){
                    spamCountText.setText(getResources().getString(R.string.gc, spamCallCount));
                    spamCountText.setVisibility(View.VISIBLE);
                }else{
                    spamCountText.setVisibility(View.GONE);
                }
            }

            contactIcon.setImageDrawable(contactDrawable);

            // The label shows the time this screen is bound, in 24-hour hours and minutes, not the
            // time the call ended.
            timeText.setText(getString(R.string.aon, new SimpleDateFormat("HH:mm").format(System.currentTimeMillis())));

            final Drawable blockDrawable;
            boolean shouldBlock = false;
            // PhoneNumberUtils.compare matches numbers that differ only in formatting or prefix.
            // The first match is enough to treat the number as already blocked.
            for (String blackNumber : BlockListManager.getBlockedNumbers()) {
                if (PhoneNumberUtils.compare(blackNumber, number)) {
                    shouldBlock = true;
                    break;
                }
            }
            // An already-blocked number gets the blocked icon, and its button only logs a click;
            // otherwise the button opens a block confirmation.
            if (shouldBlock) {
                blockDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ct, null);
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Block");
                    }
                });
            } else {
                blockDrawable = VectorDrawableCompat.create(getResources(), R.drawable.cs, null);
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Block");

                        if ("exampleFlavor".equals("exampleFlavor")) {
                            TopicTracker.logEvent("topic-7526ds6bg", "alert_block_click");
                        }

                        final BaseDialog.Builder builder = new BaseDialog.Builder(CallIdleAlertActivity.this);

                        // A remote config value of exactly 2.0 selects the custom dialog layout,
                        // which has a report checkbox. Any other value, including the default 0.0,
                        // selects the plain OK/Cancel dialog.
                        if ("exampleFlavor".equals("exampleFlavor") && AutopilotConfig.getDouble("topic-7526ds6bg", "call_assistant_mode", 0.0d) == 2.0d) {
                            View customView = LayoutInflater.from(CallIdleAlertActivity.this).inflate(R.layout.gz, null);
                            final CheckBox reportCheckBox = (CheckBox) customView.findViewById(R.id.awg);

                            reportCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    Analytics.logEvent("CallAss_Block_Confirm_Click", "button"
                                            , (isChecked? "checkbox_select_report": "checkbox_unselect_report"));
                                    TopicTracker.logEvent("topic-7526ds6bg", isChecked?"select_report_checkbox":"unselect_report_checkbox");
                                }
                            });
                            // Tapping this row flips the checkbox, which fires the checkbox
                            // listener above, so the select or unselect event is logged as well.
                            customView.findViewById(R.id.awh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reportCheckBox.setChecked(!reportCheckBox.isChecked());
                                }
                            });


                            customView.findViewById(R.id.alq).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    List<String> numbers = new ArrayList<String>();
                                    numbers.add(number);
                                    // The number is added as a one-item list. If the report box is
                                    // checked, it is also reported as spam, and a success event is
                                    // logged from the callback.
                                    BlockListManager.addNumbers(numbers);

                                    Analytics.logEvent("CallAss_Block_Confirm_Click", "button", "block");
                                    TopicTracker.logEvent("topic-7526ds6bg", "block_confirm_alert_block");

                                    if (reportCheckBox.isChecked()) {
                                        SpamCallReporter.report(number, "spam",
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Analytics.logEvent("CallAss_Block_And_Report_Success", "phone_number", number);
                                                        TopicTracker.logEvent("topic-7526ds6bg", "block_and_report_success");
                                                    }
                                                });
                                    }

                                }
                            });

                            customView.findViewById(R.id.n6).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Analytics.logEvent("CallAss_Block_Confirm_Click", "button", "cancel");
                                    TopicTracker.logEvent("topic-7526ds6bg", "block_confirm_alert_close");
                                    dismissDialog();
                                }
                            });

                            builder.setView(customView);

                        } else {
                            // Plain variant: OK adds the number to the block list and logs the
                            // block; Cancel only logs.
                            builder.setTitle(R.string.gu)
                                    .setMessage(R.string.gt)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            List<String> numbers = new ArrayList<String>();
                                            numbers.add(number);
                                            BlockListManager.addNumbers(numbers);
                                            if ("exampleFlavor".equals("exampleFlavor")) {
                                                Analytics.logEvent("CallAss_Block_Confirm_Click", "button", "block");
                                                TopicTracker.logEvent("topic-7526ds6bg", "block_confirm_alert_block");
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if ("exampleFlavor".equals("exampleFlavor")) {
                                                Analytics.logEvent("CallAss_Block_Confirm_Click", "button", "cancel");
                                                TopicTracker.logEvent("topic-7526ds6bg", "block_confirm_alert_close");
                                            }
                                        }
                                    });
                        }


                        // Any exception while creating or showing the dialog is swallowed, so the
                        // tap then does nothing visible.
                        try {
                            final BaseDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);

                            if("exampleFlavor".equals("exampleFlavor")){
                                Analytics.logEvent("CallAss_Block_Confirm_Alert");
                               TopicTracker.logEvent("topic-7526ds6bg", "block_confirm_alert_view");
                                // Only the release of the back key is logged and marked handled.
                                // The press itself returns false and goes on through normal
                                // dispatch.
                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                                        boolean handled = false;
                                        if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                            Analytics.logEvent("CallAss_Block_Confirm_Click", "button", "back");
                                            TopicTracker.logEvent("topic-7526ds6bg", "block_confirm_alert_close");
                                            handled = true;
                                        }
                                        return handled;
                                    }
                                });
                            }
                            showDialog(dialog);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            blockIcon.setImageDrawable(blockDrawable);

            // The avatar URL is looked up off the main thread, then posted back through uiHandler
            // because views may only be changed on the main thread. onDestroy drops a post that is
            // still pending, but not a lookup that is still running.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String uri = CallPermissionChecker.getAvatarUrl(number);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CallPermissionChecker.loadIcon(avatarImage, uri);
                        }
                    });
                }
            }).start();

            // The tag panel starts hidden on every bind and opens only from the tag button.
            tagPanel.setVisibility(View.GONE);

            // The tag button appears only after a call that lasted longer than 0 (the extra
            // defaults to 0), when the remote icon flag is on (default false) and the tag feature
            // is enabled. Otherwise the same button calls the number back.
            final boolean showTagView = startIntent.getLongExtra("EXTRA_CALL_DURATION", 0) > 0
                    && RemoteConfig.getBoolean(false, "Application", "Modules", "CallAssistant", "SpamCall", "IfShowIcon") && SpamTagFeature.isEnabled();
            if (showTagView) {
                tagLabel.setText(R.string.ys);
                ImageView icon = (ImageView) findViewById(R.id.mu);
                icon.setImageResource(R.drawable.a6i);
                tagButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Tag");
                        // Only the first tap per activity instance sends a silent, untagged report
                        // (sent as "Spam"); later taps just reopen the panel.
                        if (!tagSubmitted) {
                            tagSubmitted = true;
                            CallIdleAlertActivity.this.reportNumber(number, "", false);
                        }
                        tagPanel.setVisibility(View.VISIBLE);
                        tagInput.requestFocus();
                        // The keyboard is shown 300 ms after focus is requested, giving the panel
                        // time to become visible and take focus first.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                manager.showSoftInput(tagInput, InputMethodManager.SHOW_FORCED);
                                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }, 300);

                    }
                });
                View commitButton = findViewById(R.id.awf);
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tag = "";
                        // Input that is only blanks counts as empty: a toast asks for text and the
                        // panel stays open. Otherwise the untrimmed text is reported with a toast
                        // and the panel closes. In both cases the keyboard is hidden and the field
                        // is cleared.
                        if (TextUtils.isEmpty(tagInput.getText().toString().trim())) {
                            Analytics.logEvent("CallAss_Alert_Tag_UploadClicked", "TagValue", "Null");
                            MessageToaster.show(getString(R.string.yt));
                        } else {
                            tag = tagInput.getText().toString();
                            Analytics.logEvent("CallAss_Alert_Tag_UploadClicked", "TagValue", tag);
                            CallIdleAlertActivity.this.reportNumber(number, tag, true);
                            tagPanel.setVisibility(View.GONE);
                        }

                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
                        tagInput.setText("");
                    }
                });
            } else {
                // Call-back variant: places a call to the number and closes the alert.
                tagButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Call");

                        if ("exampleFlavor".equals("exampleFlavor")) {
                            TopicTracker.logEvent("topic-7526ds6bg", "alert_call_click");
                        }

                        CallPermissionChecker.call(number);
                        CallIdleAlertActivity.this.finish();
                    }
                });
            }

            // The front chance is recorded before the ad gates below are checked, so it counts
            // even when no ad is shown.
            ExpressAdManagerWrapper.recordFrontChance("CallIdleAlert");
            // isFeedAdSuppressed returns false, so whether an ad shows depends on the removed-ads
            // state, the module policy and the checker flag. If any of them blocks ads, the card
            // is relaid and faded in right away.
            if (!isFeedAdSuppressed() && !AdStateManager.getInstance().isAdRemoved() && !AdPolicy.isAdDisabled("CallAssistant") && CallPermissionChecker.isAdEnabled()) {


                showExpressAd((ViewGroup) findViewById(R.id.a00));

            } else {
                relayoutCard();
                fadeInCard();
            }
            // Sets the fade used for this screen's transition. onPause sets the same fade again.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            if(CallPermissionChecker.isSpamCheckEnabled()) {
                // The two events differ only in their last fields: one reports whether the spam
                // count was shown, the other the SDK level. The "UiType" value is sent exactly as
                // written, leading space included.
                Analytics.logEvent("CallAss_Alert_Viewed",true,
                        "SceneType", "Call",
                        "IfContact", TextUtils.isEmpty(name) ? "No" : "YES",
                        "ViewType", showTagView ? "Tag" : "Recall",
                        "FromUserPresent", startIntent.getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False",
                        "SpamView", spamCallCount > 0 ? "Spam" : "Normal" , "UiType"," orgin"
                        );
            } else {
                Analytics.logEvent("CallAss_Alert_Viewed",true,
                        "SceneType", "Call",
                        "IfContact", TextUtils.isEmpty(name) ? "No" : "YES",
                        "ViewType", showTagView ? "Tag" : "Recall",
                        "FromUserPresent", startIntent.getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False",
                        "osversion" , String.valueOf(Build.VERSION.SDK_INT)
                        , "UiType"," orgin"

                );
            }
        } else {
            finish();
        }
    }

    /**
     * Shows a dropdown under the menu button with a turn-off item. That item disables the call
     * reminder setting and closes the alert. The isFinishing guard avoids attaching a popup to a
     * window that is going away.
     */
    private void showMenuPopup() {
        if (isFinishing()) {
            return;
        }
        final View itemsView = LayoutInflater.from(this).inflate(R.layout.fs, null);
        itemsView.findViewById(R.id.pz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("CallAss_Alert_TurnOff_Clicked");
                SettingProvider.setCallReminderEnabled(CallIdleAlertActivity.this, false);
                finish();
            }
        });
        itemsView.findViewById(R.id.n0);
        PopupWindow popup = new PopupWindow(itemsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        // Giving the popup a background together with outside touchable lets a tap outside close
        // it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Shifted 40 dp to the left of the menu button's left edge, converted to pixels for this
        // screen's density.
        popup.showAsDropDown(menuButton, -BitmapUtils.dpToPx(40), 0);
    }

    /**
     * Fades the alert card from alpha 0 to 1 over 240 ms, then tries to add the feed card. The
     * listener is attached right after start on the same thread, so it is in place before the
     * animation can end.
     */
    private void fadeInCard() {
        ObjectAnimator cardFadeIn = ObjectAnimator.ofFloat(alertCard, "alpha", 0, 1);
        cardFadeIn.setDuration(240);
        cardFadeIn.start();
        cardFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showFeedAd();
            }
        });
    }

    /**
     * Adds the feed card only if the manager returns a view; otherwise the alert stays as it is.
     * The card goes into bottomLayout, replacing any ad there. The alert card is brought to the
     * front so it draws above the feed card. The reveal starts 320 ms later, once layout has given
     * both views their heights and positions.
     */
    private void showFeedAd() {
        View adView = ContentCardManager.getInstance().createCardView(adCloseListener);
        if (adView != null) {
            bottomLayout.removeAllViews();
            bottomLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomLayout.setVisibility(View.VISIBLE);
            alertCard.bringToFront();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet toSetSet = createRevealAnimator();
                    // Kept in a field so onDestroy can cancel it if the screen closes
                    // mid-animation.
                    revealAnimator = toSetSet;
                    revealAnimator.start();
                }
            }, 320);
        }
    }

    /**
     * Returns false, so the ad gate in bindCallInfo does not depend on it, and the release in
     * onDestroy does not run.
     */
    private boolean isFeedAdSuppressed() {
        return false;
    }

    /**
     * Set from the intent in bindCallInfo and read later by the analytics call in the same method.
     */
    private int spamCallCount;
    /**
     * Per-instance flag so that repeated taps on the tag button send the silent report only once.
     */
    private boolean tagSubmitted;
    private AnimatorSet revealAnimator;

    /**
     * Lays out the screen for the case with no ad above the feed. The root fills the height and
     * the alert card is centred vertically. bottomLayout's params are changed in place (wrap
     * height, centred, BELOW rule cleared with anchor 0) and then also given to adContainer. It
     * runs before fadeInCard on both paths that call it.
     */
    private void relayoutCard() {
        PercentRelativeLayout.LayoutParams percentRelativeLayoutParams;
        RelativeLayout.LayoutParams relativeLayoutParams;
        ViewGroup.LayoutParams layoutParams;
        PercentRelativeLayout alertRoot = (PercentRelativeLayout) findViewById(R.id.ax2);
        layoutParams = alertRoot.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        alertRoot.setLayoutParams(layoutParams);

        // New params are built from the card's current ones, so its size and margins carry over
        // and only the vertical centring is added.
        percentRelativeLayoutParams = new PercentRelativeLayout.LayoutParams(alertCard.getLayoutParams());
        percentRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        alertCard.setLayoutParams(percentRelativeLayoutParams);

        relativeLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        relativeLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, 0);
        adContainer.setLayoutParams(relativeLayoutParams);
    }

    /**
     * Takes each view's current top and height and returns a 480 ms set that moves both views into
     * one stack centred in the screen. The gap between the card and the feed card is the padding
     * dimension. For example, a 1920 px screen, a 600 px card, a 500 px feed and 40 px padding
     * give a stack top of (1920 - 600 - 500 - 40) / 2 = 390. A card at y 300 then moves 90 px, and
     * a feed at y 900 moves 390 + 600 + 40 - 900 = 130 px.
     */
    private AnimatorSet createRevealAnimator() {
        // Moves the alert card and the feed card into a centred stack while the feed card fades and scales in.
        int windowHeight = BitmapUtils.getScreenHeight();
        int originalAlertPos = getViewTopInWindow(alertCard);
        int originalFeedPos = getViewTopInWindow(bottomLayout);
        int alertHeight = alertCard.getHeight();
        int feedHeight = bottomLayout.getHeight();
        int padding = getResources().getDimensionPixelSize(R.dimen.eb);
        // Integer division drops half a pixel when the leftover space is odd.
        int calculatedStartPos = (windowHeight - alertHeight - feedHeight - padding) / 2;

        ObjectAnimator alertTranslate = ObjectAnimator.ofFloat(alertCard, "translationY",
                0, calculatedStartPos - originalAlertPos);
        // Both moves use the same smooth curve and the same duration, so the card and the feed
        // card travel together. The fade and the 95%-to-100% scale run linearly.
        alertTranslate.setInterpolator(new SmoothInterpolator());
        ObjectAnimator feedTranslate = ObjectAnimator.ofFloat(bottomLayout, "translationY",
                0, calculatedStartPos + alertHeight + padding - originalFeedPos);
        feedTranslate.setInterpolator(new SmoothInterpolator());
        ObjectAnimator feedFade = ObjectAnimator.ofFloat(bottomLayout, "alpha", 0f, 1f);
        feedFade.setInterpolator(new LinearInterpolator());
        ObjectAnimator feedShrinkHorizontal = ObjectAnimator.ofFloat(bottomLayout, "scaleX", 0.95f, 1f);
        feedShrinkHorizontal.setInterpolator(new LinearInterpolator());
        ObjectAnimator feedShrinkVertical = ObjectAnimator.ofFloat(bottomLayout, "scaleY", 0.95f, 1f);
        feedShrinkVertical.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alertTranslate, feedTranslate, feedFade, feedShrinkHorizontal,
                feedShrinkVertical);
        animatorSet.setDuration(480);
        return animatorSet;
    }

    @Override
    public int getThemeResId() {
        return R.style.e2;
    }

    /**
     * Despite its name, it only makes the status bar translucent, and only on KitKat and later,
     * where the platform supports it.
     */
    protected void registerLanguageObserver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
        }
    }

    /**
     * The order matters here: the layout is set and every view field is found before bindCallInfo,
     * which reads those fields and sets listeners on them. The block-list observer is also
     * registered before binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        registerLanguageObserver();
        View container = findViewById(R.id.ax2);
        // On large screens, 8 dp of padding on each side keeps the content off the edges.
        if (DoneActivityLauncher.isLargeScreen()) {
            container.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }

        findViewById(R.id.dp).setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));

        alertCard = (LinearLayout) findViewById(R.id.mz);
        bottomLayout = (RelativeLayout) findViewById(R.id.a00);
        menuButton = findViewById(R.id.co);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuPopup();
            }
        });
        closeButton = findViewById(R.id.ch);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("exampleFlavor".equals("exampleFlavor")) {
                    TopicTracker.logEvent("topic-7526ds6bg", "alert_close_click");
                }
                finish();
            }
        });
        collapseButton = findViewById(R.id.mq);
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing hides the ad container and makes the button invisible rather than
                // gone, so the header keeps its spacing.
                collapseButton.setVisibility(View.INVISIBLE);
                adContainer.setVisibility(View.GONE);
            }
        });
        avatarImage = (ImageView) findViewById(R.id.fp);
        nameText = (TextView) findViewById(R.id.bgy);
        spamCountText = (TextView) findViewById(R.id.b7o);
        timeText = (TextView) findViewById(R.id.n3);
        tagButton = findViewById(R.id.mt);
        tagLabel = (TextView) findViewById(R.id.mw);
        blockButton = findViewById(R.id.jo);
        contactButton = findViewById(R.id.c6);
        contactIcon = (ImageView) findViewById(R.id.c7);
        blockIcon = (ImageView) findViewById(R.id.jp);
        containerLayout = (RelativeLayout) findViewById(R.id.mr);
        // This container's id comes from the ad library's resources rather than the app's, and
        // relayoutCard and the collapse button use it.
        adContainer = (RelativeLayout) findViewById(com.facebook.ads.R.id.ad_container);
        tagPanel = findViewById(R.id.awk);
        tagInput = (EditText) findViewById(R.id.awj);
        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done action or an Enter key only hides the keyboard. Submitting still needs
                // the commit button. The null check is needed because soft-keyboard actions can
                // arrive without a key event.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        BlockListManager.registerObserver(blackListObserver, "PREF_KEY_BLACK_LIST");

        bindCallInfo();
        if ("exampleFlavor".equals("exampleFlavor")) {
            TopicTracker.logEvent("topic-7526ds6bg", "callass_alert_viewed");
        }
    }

    /**
     * Undoes what onCreate and binding set up: the observer registration, the ad view, a running
     * reveal animation and any posts still queued on uiHandler, all before the superclass tears
     * down.
     */
    @Override
    protected void onDestroy() {
        BlockListManager.unregisterObserver(blackListObserver);
        if (expressAdView != null) {
            expressAdView.release();
        }
        if (isFeedAdSuppressed()) {
            ContentCardManager.getInstance().release();
        }
        if (revealAnimator != null) {
            revealAnimator.cancel();
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back is consumed and closes the alert right away; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ("exampleFlavor".equals("exampleFlavor")) {
                    TopicTracker.logEvent("topic-7526ds6bg", "alert_back_click");
                }
                finish();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * Runs the full bind again so a new call can reuse an open alert. This replaces the button
     * listeners and reloads the ad or the fade-in.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindCallInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the same fade for the transition when the screen is paused.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Finishing here means that once the alert is fully hidden (home, another app or a new
     * screen), it does not come back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
