/*
 * Shows a dialog whose confirm button stays unclickable and shows a seconds countdown until a
 * Handler loop enables it. onCreate posts message 1 after one second, and each handled message
 * posts the next one while seconds remain. For example, the label reads "(3s)" at creation, then
 * "(2s)" and "(1s)" one and two seconds later. At three seconds the button becomes clickable with
 * its plain label. The close view only dismisses, while confirm first calls the listener if one is
 * set, then dismisses.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class CountdownDialog extends BaseDialog {

    // Counts down on the confirm button and enables it when the countdown ends.
    private Handler countdownHandler = new Handler() {
        // Keeps its value across messages and starts at 2 because onCreate has already shown the
        // 3-second label; it reaches 0 after two messages.
        private int countdownSeconds = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (countdownSeconds > 0) {
                        // The next tick is queued before the label changes, so the loop keeps
                        // running until the else branch stops queuing.
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                        confirmButton.setText(getContext().getResources().getString(R.string.iz) + "(" + countdownSeconds + "s)");
                        countdownSeconds--;
                    } else {
                        confirmButton.setClickable(true);
                        confirmButton.setBackgroundResource(R.drawable.aax);
                        confirmButton.setText(getContext().getString(R.string.iz));
                    }
                    break;
            }
        }
    };

    public CountdownDialog(Context context) {
        super(context);
    }

    private Button confirmButton;
    /**
     * May stay null, in which case confirm only dismisses.
     */
    private CountdownDialogListener listener;

    public void setListener(CountdownDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.u7);
        getWindow().setBackgroundDrawable(null);
        findViewById(R.id.bjv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.bjw);
        confirmButton.setText(getContext().getString(R.string.iz) + "(3s)");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        // Must follow setOnClickListener, because registering a click listener makes a view
        // clickable again.
        confirmButton.setClickable(false);
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public interface CountdownDialogListener {
        void onConfirm();
    }
}
