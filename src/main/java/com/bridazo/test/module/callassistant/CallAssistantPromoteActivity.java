/*
 * Shows a full-screen offer to enable the call assistant and drives the runtime permission flow
 * behind its flashing button. onCreate fills in the texts and logs view events, then reads a
 * remote mode value. Mode 3 inflates an agreement prompt with a privacy-policy link; any other
 * mode shows the system description instead. A button tap either completes at once when
 * CallPermissionChecker already reports the permissions, or requests them, or opens the app's
 * system settings page. onRequestPermissionsResult handles request code 0, and the entrance extra
 * decides whether completeAndExit also opens CallAssistantActivity. Every permission result ends
 * by finishing the activity.
 */
package com.bridazo.test.module.callassistant;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.PermissionCompat;
import com.drabevik.max.security.pro.PermissionGuide;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.about.PrivacyPolicyActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

public class CallAssistantPromoteActivity extends HSAppCompatActivity {

    /**
     * Set only when the agreement prompt is inflated (mode 3). It stays null in other modes, so
     * the permission-result code checks for null before reading it.
     */
    private CheckBox agreementCheckBox;

    private FlashButton flashButton;
    /**
     * This is the raw INTENT_EXTRA_ENTRANCE extra and may be null. It is compared
     * case-insensitively against literals, which is null-safe on this side. getEntrance instead
     * supplies defaults, for analytics only.
     */
    private String entrance;
    private View promptView;

    /**
     * Builds the agreement prompt and turns the privacy-policy phrase inside the agreement
     * sentence into a colored link to PrivacyPolicyActivity. It is called from onCreate only in
     * mode 3.
     */
    private void registerLanguageObserver() {


        // A ViewStub can be inflated only once, since it removes itself from the hierarchy. The
        // cached promptView stops a second call from looking the stub up again.
        if (promptView == null) {
            ViewStub callAssistantViewStub = (ViewStub) findViewById(R.id.bhu);
            promptView = callAssistantViewStub.inflate();
        }

        agreementCheckBox = (CheckBox) promptView.findViewById(R.id.o9);
        TextView agreementText = (TextView) promptView.findViewById(R.id.u8);

        String privacyPolicy = getString(R.string.an8);
        String textTemp = getString(R.string.an_, privacyPolicy);

        int index = textTemp.indexOf(privacyPolicy);
        int endIndex = index + privacyPolicy.length();

        SpannableString spannableString = new SpannableString(textTemp);

        // If a translation does not contain the phrase, indexOf returns -1 and the sentence is
        // shown as plain text with no link.
        if (index >= 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceCompat.getColor(this, R.color.dr));
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    startActivity(new Intent(CallAssistantPromoteActivity.this, PrivacyPolicyActivity.class));
                }
            }, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan, so
        // the link would not open.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks the call assistant as enabled in SettingProvider and closes this screen. When the
     * entrance is "entrance" (any case), it first opens CallAssistantActivity so the user lands on
     * the feature screen.
     */
    private void completeAndExit() {
        SettingProvider.setCallAssistantEnabled(this, true);
        if ("entrance".equalsIgnoreCase(entrance)) {
            startActivity(new Intent(this, CallAssistantActivity.class));
        }
        finish();
    }

    /**
     * The body is empty, so the system back key does nothing here. The activity closes only
     * through the top back button, a settings jump or a permission result.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns the scene name used in analytics parameters: "UnKnow" when there is no intent,
     * "Splash" when the extra is missing, otherwise the extra itself.
     */
    private String getEntrance() {

        Intent intent = getIntent();
        if (intent == null) {
            return "UnKnow";
        } else {
            String title = intent.getStringExtra("INTENT_EXTRA_ENTRANCE");
            return title != null ? title : "Splash";
        }
    }

    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(CallAssistantPromoteActivity.this);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.e2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fo);

        entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");

        flashButton = findViewById(R.id.alq);
        // R.id.alq is also looked up later as enableFuncBtn, so the flashing view and the click
        // target are the same button. The flashing stops in onDestroy.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();

        ImageView topIcon = findViewById(R.id.pu);
        Drawable svgIcon = VectorDrawableCompat.create(
                getResources(), R.drawable.sa, null);
        if (svgIcon != null) {
            svgIcon.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
            topIcon.setImageDrawable(svgIcon);
        }
        topIcon.setVisibility(View.VISIBLE);

        View topBackBtn = findViewById(R.id.pv);
        topBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView bodyIcon = findViewById(R.id.as_);
        TextView funcTitleText = findViewById(R.id.a1s);
        TextView funcDescText = findViewById(R.id.b0s);
        TextView systemDescText = findViewById(R.id.b_);
        TextView enableFuncBtn = findViewById(R.id.alq);

        bodyIcon.setImageDrawable(VectorDrawableCompat.create(
                getResources(), R.drawable.eh, null));
        StringBuilder stringBuilder = new StringBuilder();
        // When CallPermissionChecker asks for it, the title gets an extra first line, giving
        // "prefix\ntitle"; otherwise only the main title is shown.
        if (CallPermissionChecker.shouldShowTitlePrefix()) {
            stringBuilder.append(getResources().getString(R.string.gj));
            stringBuilder.append("\n");
        }
        stringBuilder.append(getResources().getString(R.string.gg));
        funcTitleText.setText(stringBuilder.toString());
        funcDescText.setText(R.string.gk);
        enableFuncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEventWithParams("CallAss_Spread_Button_Clicked", new String[]{"SceneType", getEntrance(), "osversion", String.valueOf(Build.VERSION.SDK_INT)});
                // For these two entrances, the fact that the permission request was offered is
                // stored under PREF_KEY_PERMISSION_REQUESTED in the
                // "optimizer_call_assistant_permission_content" preferences, before any request is
                // made.
                if ("donebackmain".equalsIgnoreCase(entrance) || "mainbacklauncher".equalsIgnoreCase(entrance)) {
                    PrefsHelper.getPrefs(CallAssistantPromoteActivity.this, "optimizer_call_assistant_permission_content").putBoolean("PREF_KEY_PERMISSION_REQUESTED", true);
                }
                if (CallPermissionChecker.hasPermissions()) {
                    completeAndExit();
                } else {
                    // A rationale is checked for only three permissions, but each request below
                    // asks for five. A true result means the user denied at least one of the three
                    // before without blocking further prompts, so asking again is allowed.
                    boolean shouldShowRequestPermissionRationale = PermissionCompat.shouldShowRequestPermissionRationale(CallAssistantPromoteActivity.this, Manifest.permission.READ_PHONE_STATE)
                            || PermissionCompat.shouldShowRequestPermissionRationale(CallAssistantPromoteActivity.this, Manifest.permission.READ_CONTACTS)
                            || PermissionCompat.shouldShowRequestPermissionRationale(CallAssistantPromoteActivity.this, Manifest.permission.CALL_PHONE);

                    if (shouldShowRequestPermissionRationale) {
                        PermissionCompat.requestPermissions(CallAssistantPromoteActivity.this, new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.ANSWER_PHONE_CALLS,
                        }, 0);
                        // Both codes are marked after every request. On a later tap with no
                        // rationale due, wasRequested then tells a permanently denied request
                        // apart from a first one.
                        AccessUtils.markRequested(1006);
                        AccessUtils.markRequested(1007);
                    } else {
                        // Both permissions were asked for before, so send the user to the system settings
                        boolean isjump = AccessUtils.wasRequested(1006) && AccessUtils.wasRequested(1007);
                        // On Android, a missing rationale after an earlier request usually means
                        // "don't ask again", so the dialog would not appear. The settings package
                        // is passed to AppLockProvider.allowPackageTemporarily and a guide is
                        // shown before the app-details page opens. The activity then finishes, so
                        // no permission result arrives on this path.
                        if (isjump) {
                            AppLockProvider.allowPackageTemporarily("com.android.settings");
                            PermissionGuide.getInstance().showGuide(CallAssistantPromoteActivity.this, 1006);

                            Intent appIntent = new Intent();
                            appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(appIntent);
                            finish();
                        } else {
                            // With no rationale and no earlier request marked, this is the first
                            // request, so the dialog is shown normally.
                            PermissionCompat.requestPermissions(CallAssistantPromoteActivity.this, new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ANSWER_PHONE_CALLS,
                            }, 0);
                            AccessUtils.markRequested(1006);
                            AccessUtils.markRequested(1007);
                        }
                    }
                }
            }
        });

        // On Marshmallow and later, runtime permissions apply, so a second line of system text is
        // appended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemDescText.setText(getString(R.string.a4j) + "\n" + getString(R.string.kl));
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Analytics.logEventWithParams("CallAss_Spread_Viewed", new String[]{"SceneType", getEntrance(), "osversion", String.valueOf(Build.VERSION.SDK_INT)});
        Analytics.logEventWithParams("CallAss_PermissionAlert_Viewed", new String[]{"SceneType", getEntrance(), "osversion", String.valueOf(Build.VERSION.SDK_INT)});

        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
            // The mode comes from remote config and defaults to 0.0. Only the exact value 3
            // selects the agreement-prompt layout.
            double index = AutopilotConfig.getDouble("topic-7526ds6bg", "call_assistant_mode", 0.0);
            if (index == 3) {
                enableFuncBtn.setBackground(ResourceCompat.getDrawable(this, R.drawable.d6));
                systemDescText.setVisibility(View.GONE);
                registerLanguageObserver();
            } else {
                enableFuncBtn.setBackground(ResourceCompat.getDrawable(this, R.drawable.d7));
                systemDescText.setVisibility(View.VISIBLE);
                // The prompt is inflated only in mode 3, so promptView can be null here.
                if (promptView != null) {
                    promptView.setVisibility(View.GONE);
                }
            }
            TopicTracker.logTopicEvent("topic-7526ds6bg", "callass_enable_alert");
        }

    }

    @Override
    protected void onDestroy() {
        // Ends the flashing started in onCreate with a repeat count of 10.
        flashButton.stopFlash();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // case 0 has no break, so after handling it control falls into default and finish runs for
        // every request code, whether or not permissions were granted.
        switch (requestCode) {
            case 0:

                if (AccessUtils.hasPermission(Manifest.permission.CALL_PHONE)) {
                    Analytics.logEvent("call_permissiongrant_call_success");
                }

                if (AccessUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
                    Analytics.logEvent("call_permissiongrant_contact_success");
                }

                if (CallPermissionChecker.hasPermissions()) {
                    // setPackage limits the broadcast to receivers in this app.
                    Intent intent = new Intent("CALL_PERMISSION_RECEIVER_ACTION");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    Analytics.logEventWithParams("CallAss_PermissionGrant_Success", new String[]{"SceneType", getEntrance(), "osversion", "" + Build.VERSION.SDK_INT});

                    if ("donebackmain".equalsIgnoreCase(entrance) || "mainbacklauncher".equalsIgnoreCase(entrance)) {
                        TopicTracker.logTopicEvent("CALLASS_COVERAGERATE_TOPIC_ID", "opportunity_callass_enabled");
                    }
                    if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
                        TopicTracker.logTopicEvent("topic-7526ds6bg", "callass_enable_success");
                    }
                    // The checkbox state is saved only in mode 3, the only mode in which the
                    // prompt with the checkbox exists.
                    if (agreementCheckBox != null) {
                        BlockListManager.setAgreementChecked(agreementCheckBox.isChecked());
                    }

                    // The extras are checked in this order, and only the first true one applies.
                    // With none of them set, completeAndExit runs, which may also open
                    // CallAssistantActivity.
                    if (getIntent().getBooleanExtra("INTENT_EXTRA_REQUEST_PERMISSION_ONLY", false)) {
                        SettingProvider.setCallAssistantEnabled(this, true);
                    } else if (getIntent().getBooleanExtra("INTENT_EXTRA_SWITCH_BLOCKER_REMINDER_ONLY", false)) {
                        SettingProvider.setCallBlockerReminderEnabled(this, true);
                    } else if (getIntent().getBooleanExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", false)) {
                        SettingProvider.setCallReminderEnabled(this, true);
                    } else {
                        completeAndExit();
                    }

                }

            default:
                finish();
                break;
        }
    }
}
