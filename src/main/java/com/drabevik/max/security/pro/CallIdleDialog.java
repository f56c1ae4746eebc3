/*
 * Shows a confirm/cancel dialog whose message depends on the type given at construction. Both
 * buttons only forward the tap to the DialogActionListener, if one is set.
 */
package com.drabevik.max.security.pro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;

public class CallIdleDialog extends BaseDialog {

    public interface DialogActionListener {
        void onConfirm();
        void onCancel();
    }

    private int type;
    private DialogActionListener listener;
    private HSAppCompatActivity activity;
    public CallIdleDialog(HSAppCompatActivity context, int type) {
        super(context);

        this.activity = context;
        this.type = type;

    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ep);

        // Only type 1 replaces the message; any other value keeps the layout's text.
        if (type == 1) {
            TextView text = (TextView) findViewById(R.id.x5);
            text.setText(activity.getString(R.string.an));
        }

        ViewGroup confirmBtn = (ViewGroup) findViewById(R.id.aam);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so setListener may be called after the dialog
                // is shown. Without a listener the buttons do nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        ViewGroup cancelBtn = (ViewGroup) findViewById(R.id.qf);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

}
