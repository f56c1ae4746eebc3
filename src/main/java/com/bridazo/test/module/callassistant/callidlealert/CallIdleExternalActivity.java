/*
 * Shows a post-call alert as a bottom-sheet dialog for the number passed in the launching intent,
 * with buttons to call back, text, report, add a contact and block or unblock the number. onCreate
 * and onNewIntent both run registerLanguageObserver, which reads the intent extras, builds the
 * dialog and wires every button; each button logs to Analytics and TopicTracker, then acts and
 * finishes the activity. A report count from the intent picks one of three looks: 0 to 2 shows the
 * caller's name or an add-contact button and loads an avatar, 3 to 9 and 10 or more show fixed
 * warning styles. The handler field carries the avatar load from a pool thread back to the main
 * thread and is cleared in onDestroy.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.BottomSheetBehavior;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.CallAlertDialog;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.ThreadPoolManager;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.ResourceCompat;
import com.drabevik.max.security.pro.DrawableUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.view.LottieView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallIdleExternalActivity extends ExternalAppCompatActivity {
    private ImageView addContactButton;
    private TextView nameView;
    private TextView numberView;
    /**
     * Number from EXTRA_KEY_NUMBER; the button listeners read this field when clicked, so it holds
     * the number from the most recent intent.
     */
    private String phoneNumber;
    /**
     * Whether phoneNumber is on the block list; it decides which animation plays and whether a
     * click blocks or unblocks.
     */
    private boolean inBlockList = false;
    private Handler handler = new Handler();

    /**
     * Two-line form: name above number. It hides the add-contact button, because that button is
     * only used when no name is known.
     */
    private void showNameAndNumber(String name, String number) {
        addContactButton.setVisibility(View.GONE);
        numberView.setVisibility(View.VISIBLE);
        numberView.setText(number);
        nameView.setText(name);
    }

    /**
     * Builds and shows the alert from the current intent, or finishes at once when there is no
     * intent or no number. Every view field is assigned here, so nothing may touch them before
     * this has run.
     */
    private void registerLanguageObserver() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            phoneNumber = intent.getStringExtra("EXTRA_KEY_NUMBER");
            if (TextUtils.isEmpty(phoneNumber)) {
                finish();
            } else {
                // Report count, 0 when the extra is missing; it selects the style branch below.
                int rpNumber = intent.getIntExtra("EXTRA_REPORT_NUMBER", 0);
                String name = intent.getStringExtra("EXTRA_KEY_USER_NAME");
                CallAlertDialog dlg = new CallAlertDialog(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.h1, null);
                dlg.setContentView(dialogView);
                // The dialog closes only through its own buttons or the back key, not by a tap
                // outside it.
                dlg.setCanceledOnTouchOutside(false);
                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Reacting only to ACTION_UP handles one back press once and not on both
                        // key-down and key-up; returning true consumes it, so the dialog's default
                        // back handling is skipped.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            Analytics.logEvent("CallAss_Alert_TurnOff_Clicked", new String[]{"CloseMethod", "back"});
                            TopicTracker.logEvent("topic-7526ds6bg", "alert_back_click");
                            finish();
                            overridePendingTransition(0, 0);
                            return true;
                        }
                        return false;
                    }
                });
                // The sheet's parent and behavior are looked up before the dialog is shown. If
                // either lookup throws, for example because the parent is not under a layout with
                // a bottom sheet behavior, the error is printed and the dialog is still shown
                // without the drag lock.
                try {
                    ViewGroup parent = (ViewGroup) dialogView.getParent();
                    parent.setBackgroundResource(R.color.pw);
                    final BottomSheetBehavior<ViewGroup> behavior = BottomSheetBehavior.from(parent);
                    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                        // Keeps the sheet expanded when the user starts dragging it
                        @Override
                        public void onStateChanged(View bottomSheet, int newState) {
                            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                // Setting STATE_EXPANDED as soon as a drag starts stops the user
                                // from sliding the sheet down or away.
                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }

                        @Override
                        public void onSlide(View bottomSheet, float slideOffset) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shown before the views are filled in; the texts, images and listeners set below
                // update the visible dialog.
                showDialog(dlg);
                Analytics.logEvent("CallAss_Alert_Viewed", new String[]{"UiType", "new"});
                TopicTracker.logEvent("topic-7526ds6bg", "callass_alert_viewed");
                final ViewGroup layout = (ViewGroup) dialogView.findViewById(R.id.a7x);
                final ImageView avatarView = (ImageView) dialogView.findViewById(R.id.fp);
                ImageView remindView = (ImageView) dialogView.findViewById(R.id.b9i);
                TextView timeView = (TextView) dialogView.findViewById(R.id.n2);
                addContactButton = (ImageView) dialogView.findViewById(R.id.c4);
                nameView = (TextView) dialogView.findViewById(R.id.agg);
                numberView = (TextView) dialogView.findViewById(R.id.b9s);
                // Close button; zero transition animations make the activity vanish without a
                // slide or fade.
                dialogView.findViewById(R.id.py).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("CallAss_Alert_TurnOff_Clicked", new String[]{"CloseMethod", "closebutton"});
                        TopicTracker.logEvent("topic-7526ds6bg", "alert_close_click");
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                dialogView.findViewById(R.id.mx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "call"});
                        TopicTracker.logEvent("topic-7526ds6bg", "alert_call_click");
                        // The number goes to CallPermissionChecker.call and the alert finishes
                        // without waiting for a result.
                        CallPermissionChecker.call(phoneNumber);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                dialogView.findViewById(R.id.aht).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "message"});
                        TopicTracker.logEvent("topic-7526ds6bg", "alert_sms_click");
                        // The smsto: scheme opens a messaging app addressed to the number; if no
                        // app can handle it, the exception is printed and the alert still
                        // finishes.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                dialogView.findViewById(R.id.awi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "report"});
                        TopicTracker.logEvent("topic-7526ds6bg", "alert_report_click");
                        // FLAG_ACTIVITY_NEW_TASK starts the report screen in its own task; it
                        // receives the number through the same EXTRA_KEY_NUMBER key this activity
                        // reads.
                        Intent intent = new Intent(CallIdleExternalActivity.this, CallIdleReportExternalActivity.class);
                        intent.putExtra("EXTRA_KEY_NUMBER", phoneNumber);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
                // Style by report count: 5 falls in this 3 to 9 branch, 12 in the next, and 0
                // falls through to the plain style with name and avatar.
                if (rpNumber >= 3 && rpNumber < 10) {
                    layout.setBackground(ResourceCompat.getDrawable(this, R.drawable.c5));
                    avatarView.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.jy));
                    remindView.setVisibility(View.VISIBLE);
                    showNameAndNumber(getString(R.string.ao3), phoneNumber);
                } else if (rpNumber >= 10) {
                    layout.setBackground(ResourceCompat.getDrawable(this, R.drawable.c4));
                    avatarView.setImageDrawable(DrawableUtils.getDrawable(this, R.drawable.jx));
                    remindView.setVisibility(View.VISIBLE);
                    showNameAndNumber(getString(R.string.ack), phoneNumber);
                } else {
                    layout.setBackground(ResourceCompat.getDrawable(this, R.drawable.c3));
                    // With no name, the number takes the name slot, the number line is hidden and
                    // the add-contact button appears in its place.
                    if (TextUtils.isEmpty(name)) {
                        nameView.setText(phoneNumber);
                        numberView.setVisibility(View.GONE);
                        addContactButton.setVisibility(View.VISIBLE);
                        addContactButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "contact"});
                                    TopicTracker.logEvent("topic-7526ds6bg", "alert_contact_click");
                                    // Each setType call replaces the type set before it, so the
                                    // intent carries only the raw_contact type; the number is
                                    // prefilled as a mobile phone through the phone and phone_type
                                    // extras.
                                    Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                                    intent.setType("vnd.android.cursor.dir/person");
                                    intent.setType("vnd.android.cursor.dir/contact");
                                    intent.setType("vnd.android.cursor.dir/raw_contact");
                                    intent.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                                    intent.putExtra("phone", phoneNumber);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        showNameAndNumber(name, phoneNumber);
                    }
                    // The avatar URL is fetched on a pool thread; an empty or null URL leaves the
                    // avatar already in the layout.
                    ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            final String avatarUrl = CallPermissionChecker.getAvatarUrl(phoneNumber);
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                // Glide is started and the ImageView is touched only on the main
                                // thread, so the result is posted through the handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(getApplicationContext()).load(avatarUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // The downloaded bitmap is passed through
                                                // BitmapUtils.toAvatarBitmap before it replaces the
                                                // avatar image.
                                                avatarView.setImageBitmap(BitmapUtils.toAvatarBitmap(bitmap));
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
                // 24-hour clock time of when the alert was built, e.g. 14:05.
                timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(System.currentTimeMillis()));

                // Reset before scanning because this method runs again for every new intent;
                // without it a value left from an earlier number could remain true.
                inBlockList = false;
                for (String number : BlockListManager.getBlockedNumbers()) {
                    // PhoneNumberUtils.compare matches numbers loosely, so one written with a
                    // country prefix can match the same number without it; the loop stops at the
                    // first match.
                    if (PhoneNumberUtils.compare(number, phoneNumber)) {
                        inBlockList = true;
                        break;
                    }
                }

                final LottieView lottieView = (LottieView) dialogView.findViewById(R.id.jt);
                Logger.log("CallIdleExternalActivity", "isNumberInBlockList: " + inBlockList);
                lottieView.setLottiePath(inBlockList ? "lottie/switch_to_unblock.json" : "lottie/switch_to_block.json");

                // The block toggle picks the animation from the state before the click, plays it,
                // updates the block list, then flips the flag. Example: unblocked, first click
                // plays the block animation, adds the number and sets the flag; a second click
                // plays the unblock animation and removes it.
                dialogView.findViewById(R.id.jn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lottieView.setLottiePath(inBlockList ? "lottie/switch_to_unblock.json" : "lottie/switch_to_block.json");
                        lottieView.playAnimation();
                        if (inBlockList) {
                            Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "unblock"});
                            TopicTracker.logEvent("topic-7526ds6bg", "alert_unblock_click");
                            BlockListManager.removeNumber(phoneNumber);
                        } else {
                            Analytics.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "block"});
                            TopicTracker.logEvent("topic-7526ds6bg", "alert_block_click");
                            List<String> blockList = new ArrayList<>();
                            // addNumbers takes a list, so the single number is wrapped in a
                            // one-item list.
                            blockList.add(phoneNumber);
                            BlockListManager.addNumbers(blockList);
                        }
                        inBlockList = !inBlockList;
                    }
                });
            }
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.e2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StatusBarUtils.apply is called only on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.apply(this);
        }
        // Zero transitions so the alert appears without an entry animation.
        overridePendingTransition(0, 0);
        registerLanguageObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any avatar post still queued, so it does not run against this destroyed activity's
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebuilds the alert for the new number and refreshes phoneNumber, which
        // every listener reads.
        registerLanguageObserver();
    }
}
