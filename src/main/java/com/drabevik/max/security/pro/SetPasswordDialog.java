/*
 * Shows the password prompt with a cancel and a protect button, logging analytics when it is
 * created and on each press. The protect button calls the OnProtectListener before dismissing, and
 * SafeBrowsingPageView uses that call to start the password activity.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SetPasswordDialog extends BaseDialog {

    /**
     * When true, onCreate() replaces the tip text with R.string.nv; when false, the layout's own
     * text stays.
     */
    private boolean showHint;
    private OnProtectListener protectListener;


    public SetPasswordDialog(Context context, boolean showHint) {
        super(context);
        this.showHint = showHint;
    }

    public void setProtectListener(OnProtectListener listener) {
        this.protectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gv);

        TextView sbTipContent = (TextView) findViewById(R.id.kp);
        if (showHint) {
            sbTipContent.setText(getContext().getString(R.string.nv));
        }
        findViewById(R.id.kd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("SafeBrowsing_SetPasswordAlert_Clicked", new String[]{"Clicked", "cancel"});
                dismiss();
            }
        });

        findViewById(R.id.kn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the press is logged and the dialog dismissed. With no
                // listener set, the press is only logged and the dialog closes.
                if (protectListener != null) {
                    protectListener.onProtect();
                }
                Analytics.logEvent("SafeBrowsing_SetPasswordAlert_Clicked", new String[]{"Clicked", "protect"});
                dismiss();
            }
        });
        Analytics.logEvent("SafeBrowsing_SetPasswordAlert_Viewed");
    }

    public interface OnProtectListener {

        void onProtect();

    }
}
