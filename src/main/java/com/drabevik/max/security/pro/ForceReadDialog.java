/*
 * Shows a modal dialog whose confirm button stays disabled for a three-second countdown, after
 * which the button can dismiss it. onCreate blocks cancelling and disables the button, and onStart
 * schedules the first tick one second later. Each tick lowers the count and reschedules itself
 * until the count reaches zero, which enables the button, restores its colour and allows
 * cancelling. onStop drops any pending tick, and because the count lives in the runnable, a
 * restart continues from where it stopped.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class ForceReadDialog extends BaseDialog {
    private Handler handler = new Handler();
    // Counts down once per second before the confirm button becomes usable
    private Runnable countdownRunnable = new Runnable() {
        // onStart does not reset this counter, and once it is zero later runs do nothing.
        private int remainingSeconds = 3;

        @Override
        public void run() {
            if (remainingSeconds > 0) {
                remainingSeconds--;
                // Starting from 3, the first two ticks show 2s and 1s, and the third tick, about
                // three seconds after onStart, enables the button.
                if (remainingSeconds > 0) {
                    handler.postDelayed(countdownRunnable, 1000);
                    confirmButton.setText(getContext().getString(R.string.aad, remainingSeconds + "s"));
                } else {
                    confirmButton.setText(R.string.a56);
                    confirmButton.setClickable(true);
                    confirmButton.setTextColor(getContext().getResources().getColor(R.color.l2));
                    setCancelable(true);
                    setCanceledOnTouchOutside(true);
                }
            }
        }
    };

    public ForceReadDialog(Context context) {
        super(context);
    }

    private TextView confirmButton;

    public boolean isConfirmEnabled() {
        // Also true before onCreate has set the button.
        return confirmButton == null || confirmButton.isClickable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l8);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.bab)).setText(getContext().getString(R.string.abt, getContext().getString(R.string.db)));

        confirmButton = ((TextView) findViewById(R.id.bau));
        confirmButton.setText(getContext().getString(R.string.aad, "3s"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForceReadDialog.this.dismiss();

                AnalyticsUtils.logEvent("SafeBox_Guide_ForceReadAlert_Clicked");
            }
        });
        confirmButton.setClickable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending ticks so they do not touch the views after the dialog has stopped.
        handler.removeCallbacksAndMessages(null);
    }

}
