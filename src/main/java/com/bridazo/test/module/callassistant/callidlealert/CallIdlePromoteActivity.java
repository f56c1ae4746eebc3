/*
 * Promotes the call assistant and asks for the phone, contacts and call permissions it needs.
 * updateState fills the screen and wires the enable button; the button either turns the feature on
 * at once when permissions are already held, requests them, or sends the user to the app's system
 * settings page after earlier requests. onRequestPermissionsResult finishes the flow and, on
 * success, enables the feature and broadcasts inside the package. A remote config value decides
 * whether a privacy agreement with a checkbox or a warning text is shown. The screen ignores back,
 * and it finishes when stopped, when the close view is tapped and after any button outcome.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.Toast;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.CallAssistantUtils;
import com.drabevik.max.security.pro.PermissionCompat;
import com.drabevik.max.security.pro.PermissionGuide;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.about.PrivacyPolicyActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

public class CallIdlePromoteActivity extends ExternalAppCompatActivity {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView warningView;
    private FlashButton enableButton;
    /**
     * Inflated from a ViewStub only on the privacy-agreement path; it stays null otherwise, which
     * later code checks for.
     */
    private View privacyView;
    /**
     * Agreement checkbox inside privacyView; null unless that view was inflated, so the permission
     * result checks it before reading it.
     */
    private CheckBox agreeCheckBox;
    private ImageView bannerIcon;

    @Override
    public int getThemeResId() {
        return R.style.e2;
    }

    /**
     * Only applies the status bar styling on KitKat and later; onCreate calls it right after
     * setContentView.
     */
    protected void registerLanguageObserver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.apply(this);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fo);
        registerLanguageObserver();
        iconView = (ImageView) findViewById(R.id.as_);
        titleView = (TextView) findViewById(R.id.a1s);
        subtitleView = (TextView) findViewById(R.id.b0s);
        warningView = (TextView) findViewById(R.id.b_);
        enableButton = (FlashButton) findViewById(R.id.alq);
        // Flashing is set to repeat 10 times and is stopped in onDestroy.
        enableButton.setRepeatCount(10);
        enableButton.startFlash();
        bannerIcon = (ImageView) findViewById(R.id.pu);
        Drawable vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.sa, null);
        // VectorDrawableCompat.create can return null, in which case the banner icon keeps the
        // image from the layout.
        if (vectorDrawable != null) {
            // SRC_ATOP tints the icon's drawn pixels with the color and keeps its transparent
            // areas clear.
            vectorDrawable.setColorFilter(ResourceCompat.getColor(this, R.color.r2), PorterDuff.Mode.SRC_ATOP);
            bannerIcon.setImageDrawable(vectorDrawable);
        }
        findViewById(R.id.pv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateState();
    }

    @Override
    protected void onDestroy() {
        enableButton.stopFlash();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat launch redraws the screen and records another promote view.
        updateState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fade pair is set again on pause so that leaving the screen fades too.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fills texts and icons and wires the enable button; it runs on create and on each new intent,
     * so any view changes here must be safe to repeat.
     */
    private void updateState() {
        if ("exampleFlavor".equals("exampleFlavor")) {
            // Only a call_assistant_mode equal to exactly 3.0 takes the agreement path; any other
            // value, including the 0.0 passed as the third argument, shows the warning.
            if (AutopilotConfig.getDouble("topic-7526ds6bg", "call_assistant_mode", 0.0) == 3.0) {
                enableButton.setBackground(ResourceCompat.getDrawable(this, R.drawable.d6));
                warningView.setVisibility(View.GONE);
                setupPrivacyText();
            } else {
                enableButton.setBackground(ResourceCompat.getDrawable(this, R.drawable.d7));
                warningView.setVisibility(View.VISIBLE);
                // The privacy view exists only if an earlier pass took the 3.0 path, hence the
                // null check before hiding it.
                if (privacyView != null) {
                    privacyView.setVisibility(View.GONE);
                }
            }
        }
        bannerIcon.setVisibility(View.VISIBLE);

        StringBuilder sb = new StringBuilder();
        // The title is one line, or two lines when shouldShowTitlePrefix asks for an extra first
        // line.
        if (CallPermissionChecker.shouldShowTitlePrefix()) {
            sb.append(getResources().getString(R.string.gj)).append("\n");
        }
        sb.append(getResources().getString(R.string.gg));
        titleView.setText(sb.toString());
        subtitleView.setText(R.string.gk);
        // On Marshmallow and later the warning gets two joined strings; on older versions it keeps
        // whatever text the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String string = getString(R.string.a4j) + "\n" + getString(R.string.kl);
            warningView.setText(string);
        }
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.eh, null);
        iconView.setImageDrawable(drawable);

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("CallAss_Spread_Button_Clicked", new String[]{"SceneType", "Call", "AlertType", "Syn",
                        "osversion", String.valueOf(Build.VERSION.SDK_INT)});
                if (!CallPermissionChecker.hasPermissions()) {
                    // True if the system would show a rationale for any one of the three
                    // permissions checked here.
                    boolean shouldRationale = (PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.READ_PHONE_STATE)
                            || PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.READ_CONTACTS)
                            || PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.CALL_PHONE));
                    Logger.log("CallIdlePromoteActivity", "shouldRationale " + shouldRationale);
                    Logger.log("CallIdlePromoteActivity", "!hasRequest " + !(AccessUtils.hasRequested(1006) && AccessUtils.hasRequested(1007)));
                    // Three outcomes. First tap on a fresh install: no rationale and no markers,
                    // so permissions are requested and both markers set. After a plain denial:
                    // rationale is true, so they are requested again. After a permanent denial: no
                    // rationale and both markers set, so the settings page opens.
                    if (shouldRationale) {
                        // Request code 1 is the one onRequestPermissionsResult acts on; any other
                        // code just finishes.
                        PermissionCompat.requestPermissions(CallIdlePromoteActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS}, 1);
                        AccessUtils.markRequested(1006);
                        AccessUtils.markRequested(1007);
                    } else {
                        if (!AccessUtils.hasRequested(1006) || !AccessUtils.hasRequested(1007)) {
                            PermissionCompat.requestPermissions(CallIdlePromoteActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS}, 1);
                            AccessUtils.markRequested(1006);
                            AccessUtils.markRequested(1007);
                        } else {
                            // Permissions were already requested and denied: send the user to the app settings
                            AppLockProvider.addIgnoredPackage("com.android.settings");
                            PermissionGuide.getInstance().showGuide(CallIdlePromoteActivity.this, 1006);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // Permissions already held: the feature is enabled at once with no request.
                    Toast.makeText(getApplicationContext(), R.string.gb, Toast.LENGTH_SHORT).show();
                    SettingProvider.setCallAssistantEnabled(CallIdlePromoteActivity.this, true);
                    finish();
                }
            }
        });

        CallAssistantUtils.recordPromoteShown();
        CallAssistantUtils.recordPromoteShowTime();
        if ("exampleFlavor".equals("exampleFlavor")) {
            TopicTracker.logEvent("topic-7526ds6bg", "callass_enable_alert");
        }
        Analytics.logEvent("CallAss_Spread_Viewed", new String[]{"SceneType", "Call", "AlertType", "Syn",
                "osversion", String.valueOf(Build.VERSION.SDK_INT)});

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Success is judged by checking permissions again, not by reading grantResults.
                if (CallPermissionChecker.hasPermissions()) {
                    Toast.makeText(getApplicationContext(), R.string.gb, Toast.LENGTH_SHORT).show();
                    if ("exampleFlavor".equals("exampleFlavor")) {
                        TopicTracker.logEvent("topic-7526ds6bg", "callass_enable_success");
                    }
                    // The checkbox exists only on the agreement path; without it the agreement
                    // setting is left unchanged.
                    if (agreeCheckBox != null) {
                        BlockListManager.setAgreementChecked(agreeCheckBox.isChecked());
                    }
                    Intent intent = new Intent("CALL_PERMISSION_RECEIVER_ACTION");
                    // setPackage limits the broadcast to receivers inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    SettingProvider.setCallAssistantEnabled(this, true);
                    finish();
                } else {
                    // A denial still ends the promote screen.
                    finish();
                }
                break;
            }
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen never stays in the background; once it is no longer visible it finishes.
        finish();
    }

    /**
     * Inflates the agreement view once and shows its text with the link part colored and clickable
     * to open the privacy policy.
     */
    private void setupPrivacyText() {
        // A ViewStub leaves the hierarchy once inflated, so a second lookup by its id would find
        // nothing; the inflated view is kept and reused.
        if (privacyView == null) {
            privacyView = ((ViewStub) findViewById(R.id.bhu)).inflate();
        }
        agreeCheckBox = (CheckBox) privacyView.findViewById(R.id.o9);
        TextView privacyTV = (TextView) privacyView.findViewById(R.id.u8);
        String clickableText = getString(R.string.an8);
        // The link text is placed into the full sentence, then found again to get its span range:
        // a 14-character link starting at index 20 gives spans from 20 to 34.
        String fullText = getString(R.string.an_, clickableText);
        int indexPS = fullText.indexOf(clickableText);
        int indexPE = indexPS + clickableText.length();
        SpannableString spannableText = new SpannableString(fullText);
        // If the link text is not found, indexOf returns -1 and the plain text is shown with no
        // spans.
        if (indexPS >= 0) {
            final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceCompat.getColor(this, R.color.dr));
            spannableText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(CallIdlePromoteActivity.this, PrivacyPolicyActivity.class));
                }
            }, indexPS, indexPE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(foregroundColorSpan, indexPS, indexPE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyTV.setText(spannableText);
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without it the
        // link would not respond.
        privacyTV.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
