package com.bridazo.test.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.security.pro.R;
import android.support.v4.content.ContextCompat;
import com.ihs.device.clean.security.HSSecurityInfo;

/**
 * The alert card of one flagged app: its name, the detection and what it means, with uninstall,
 * ignore and close buttons; each button ends the alert.
 */
public class VirusFoundView extends LinearLayout {

    public interface ViewListener {
        void onDismiss();

        void onCloseClicked();

        void onIgnoreClicked();

        void onUninstallClicked();

        void onSystemBack();

        void onSystemHome();
    }

    private final TextView titleView;
    private final TextView appView;
    private final TextView virusView;
    private final TextView descriptionView;
    private HSSecurityInfo securityInfo;
    private ViewListener viewListener;

    public VirusFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFFFFFFF);
        titleView = addText(20, ContextCompat.getColor(context, R.color.security_status_danger));
        appView = addText(18, 0xFF212121);
        virusView = addText(16, 0xFF212121);
        descriptionView = addText(14, 0xFF616161);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addView(buttons);
        addButton(buttons, R.string.security_alert_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onCloseClicked();
                viewListener.onDismiss();
            }
        });
        addButton(buttons, R.string.security_alert_ignore, new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onIgnoreClicked();
                viewListener.onDismiss();
            }
        });
        addButton(buttons, R.string.security_alert_uninstall, new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.onUninstallClicked();
                viewListener.onDismiss();
            }
        });
    }

    private TextView addText(int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        addView(textView);
        return textView;
    }

    private void addButton(LinearLayout parent, int text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    public void setSecurityInfo(HSSecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }

    /** Shows the alert title and the flagged app; the theme is the app's current one. */
    public void bindAlert(String title, int theme) {
        titleView.setText(title);
        appView.setText(securityInfo.getAppName());
        virusView.setText(securityInfo.l());
        descriptionView.setText(TextUtils.join("\n", securityInfo.f()));
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }
}
