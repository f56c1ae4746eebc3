/*
 * Runs a two-page flow for reporting a phone number, which is read from the launching intent. On
 * page 1 the user picks a reason, and on page 2 the user sees the chosen reason and can type a
 * comment. switchPage() is the only place that moves between pages; the radio listener, the header
 * clicks and the chosen-reason button all go through it. Picking a reason sets the label and key
 * that the submit button later passes to SpamReportHelper before the screen closes. Page changes,
 * back presses and submits are each logged to Analytics and TopicTracker.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.TransitionHelper;
import com.drabevik.max.security.pro.SpamReportHelper;
import com.drabevik.max.security.pro.MessageToaster;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.ExternalAppCompatActivity;

/**
 * Reports a phone number as spam, using the UI of the external popup.
 */
public class CallIdleReportExternalActivity extends ExternalAppCompatActivity {
    private ImageView page1Icon;
    private ImageView page2Icon;
    private TextView page1Header;
    private TextView page2Header;
    private TextView commentCounter;
    private TextView commentHint;
    private TextInputEditText commentInput;
    private RadioGroup reasonGroup;
    private Button submitButton;
    private RadioButton selectedReasonButton;
    private ViewGroup rootContainer;

    /**
     * Holds 1 or 2 and starts at 1, so onCreate must log the first page-1 view itself, because
     * switchPage(1) does nothing while already on page 1.
     */
    private int currentPage = 1;
    private String phoneNumber;
    private String reportTypeLabel;
    private String reportTypeKey;
    /**
     * Set by the first reason pick and never cleared; it gates the header click that jumps forward
     * to page 2.
     */
    private boolean hasSelectedReason;

    private void switchPage(int targetPage) {
        // Asking for the page already shown returns at once, so no animation, visibility change or
        // page-view event happens twice.
        if (targetPage != currentPage) {
            currentPage = targetPage;

            reasonGroup.setVisibility(currentPage == 2 ? View.GONE : View.VISIBLE);
            selectedReasonButton.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
            commentCounter.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
            commentHint.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);

            // Called after the visibility changes above, on the shared root container; the alpha
            // animations below run as separate view animations.
            TransitionHelper.beginDelayedTransition(rootContainer);

            page1Icon.animate().alpha(currentPage == 2 ? 1 : 0).start();
            page1Header.animate().alpha(currentPage == 2 ? 0 : 1).start();

            // The page-2 icon and header fade only when a comment has been typed; with an empty
            // comment they keep their current alpha in both directions.
            if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                page2Icon.animate().alpha(currentPage == 1 ? 1 : 0).start();
                page2Header.animate().alpha(currentPage == 1 ? 0 : 1).start();
            }

            if (currentPage == 2) {
                commentInput.setVisibility(View.VISIBLE);
            } else {
                commentInput.setVisibility(View.GONE);
                // When going back to page 1 the comment box is hidden and the soft keyboard is
                // closed using its window token; any failure is only printed, so the page switch
                // still completes.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (currentPage == 2) {
                Analytics.logEvent("report_page_view", new String[] {"page", "2"});
                TopicTracker.logEvent("topic-7526ds6bg", "report_page_2_view");
            } else {
                Analytics.logEvent("report_page_view", new String[] {"page", "1"});
                TopicTracker.logEvent("topic-7526ds6bg", "report_page_1_view");
            }
        }
    }

    /**
     * Stores the number from the "EXTRA_KEY_NUMBER" extra. A missing intent or an empty or null
     * number finishes the activity. finish() does not return early, so onCreate still goes on to
     * bind the views.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("EXTRA_KEY_NUMBER");
            if (TextUtils.isEmpty(phoneNumber)) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The super call runs first and may close the screen; currentPage still holds the page
        // that was showing, which picks the page1back or page2back label.
        super.onBackPressed();
        Analytics.logEvent("report_page_click", new String[] {
                "type", currentPage == 1 ? "page1back" : "page2back"
        });
        TopicTracker.logEvent("topic-7526ds6bg",
                currentPage == 1 ? "report_page_1_back_click" : "report_page_2_back_click");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);
        readIntent();

        // The status bar is only recoloured on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarColor(this, Color.parseColor("#169272"));
        }

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        page1Header = (TextView) findViewById(R.id.b98);
        page2Header = (TextView) findViewById(R.id.b99);
        commentCounter = (TextView) findViewById(R.id.ba7);
        commentHint = (TextView) findViewById(R.id.amb);
        commentInput = (TextInputEditText) findViewById(R.id.z8);
        page1Icon = (ImageView) findViewById(R.id.b91);
        page2Icon = (ImageView) findViewById(R.id.b92);
        reasonGroup = (RadioGroup) findViewById(R.id.au8);
        selectedReasonButton = (RadioButton) findViewById(R.id.b32);
        rootContainer = (ViewGroup) findViewById(R.id.b8z);
        submitButton = (Button) findViewById(R.id.b9v);

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Analytics.logEvent("report_page_click", new String[]{"type", "spamtype"});
                TopicTracker.logEvent("topic-7526ds6bg", "report_page_1_type_click");

                // A pick enables submit. The button's own text is copied to the chosen-reason
                // button, and the flow moves to page 2 before the label and key are set. This
                // order is harmless because they are only read when submit is clicked.
                submitButton.setEnabled(true);
                hasSelectedReason = true;
                RadioButton rb = (RadioButton) findViewById(checkedId);
                selectedReasonButton.setText(rb.getText().toString());
                switchPage(2);

                // Each radio id maps to a display label and a logging key; for example, checking
                // R.id.ats sets both to "Fraud". An id not listed keeps the label and key from any
                // earlier pick.
                switch (checkedId) {
                    case R.id.atr:
                        reportTypeLabel = "Debt Collector";
                        reportTypeKey = "DebtCollector";
                        break;
                    case R.id.ats:
                        reportTypeLabel = "Fraud";
                        reportTypeKey = "Fraud";
                        break;
                    case R.id.att:
                        reportTypeLabel = "General Spam";
                        reportTypeKey = "GeneralSpam";
                        break;
                    case R.id.atu:
                        reportTypeLabel = "IRS Scam";
                        reportTypeKey = "IRSScam";
                        break;
                    case R.id.atv:
                        reportTypeLabel = "Not Spam";
                        reportTypeKey = "NotSpam";
                        break;
                    case R.id.atw:
                        reportTypeLabel = "Political";
                        reportTypeKey = "Political";
                        break;
                    case R.id.atx:
                        reportTypeLabel = "Robocall";
                        reportTypeKey = "Robocall";
                        break;
                    case R.id.aty:
                        reportTypeLabel = "Telemarkter";
                        reportTypeKey = "Telemarkter";
                        break;
                    default:
                        break;
                }
            }
        });

        // Tapping the chosen reason on page 2 returns to page 1 so the reason can be changed.
        selectedReasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(1);
            }
        });

        findViewById(R.id.b94).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(1);
            }
        });

        // Moving forward by the header only works once some reason has been picked.
        findViewById(R.id.b93).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelectedReason) {
                    switchPage(2);
                }
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
                // Shows the current length against 200; typing 17 characters shows "17/200".
                // Nothing here enforces that limit.
                commentCounter.setText(sequence.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicTracker.logEvent("topic-7526ds6bg", "report_page_2_send_click");

                // Only whether a comment exists is logged, as ifcomment true or false. The report
                // call below receives the number and reason label but not the comment text.
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    Analytics.logEvent("report_page_click", new String[]{
                            "SubmitType", reportTypeKey, "type", "submit",
                            "ifcomment", "true"});
                    TopicTracker.logEvent("topic-7526ds6bg", "submit_have_comment");
                } else {
                    Analytics.logEvent("report_page_click", new String[]{
                            "SubmitType", reportTypeKey, "type", "submit",
                            "ifcomment", "false"});
                }

                SpamReportHelper.reportNumber(phoneNumber, reportTypeLabel);
                // Shows a message built from string R.string.yu, formatted with R.string.db, then
                // closes the screen.
                MessageToaster.showMessage(getString(R.string.yu,
                        getString(R.string.db)));
                finish();
            }
        });

        Analytics.logEvent("report_page_view", new String[] {"page", "1"});
        TopicTracker.logEvent("topic-7526ds6bg", "report_page_1_view");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new number, or finishes if the new intent has none. The
        // current page and chosen reason are not reset.
        readIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, including its logging, and the call
        // still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
