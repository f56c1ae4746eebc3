/*
 * Shows a dialog with a title, a message and a pair of buttons whose clicks are forwarded to a
 * PlacementDialogListener. The strings and button style are stored at construction and applied in
 * onCreate, so the listener can be set at any point before the user clicks. buttonType picks the
 * positive button's label and whether it flashes, and the back key is ignored.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class PlacementDialog extends BaseDialog {

    /**
     * Callbacks for the two buttons. PermissionManager supplies the implementation.
     */
    interface PlacementDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private PlacementDialogListener listener;
    private String title;
    private String message;
    /**
     * 0 gives a plain positive button and 1 a flashing one. Any other value leaves both buttons
     * without click handlers.
     */
    private int buttonType;

    PlacementDialog(Context context, String title, String message, int buttonType) {
        super(context);
        this.title = title;
        this.message = message;
        this.buttonType = buttonType;
    }

    void setListener(PlacementDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Left empty so the back key cannot close the dialog; only the buttons or code close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rk);
        TextView titleTextView = (TextView) findViewById(R.id.bdo);
        titleTextView.setText(title);
        TextView messageTextView = (TextView) findViewById(R.id.cm);
        messageTextView.setText(message);
        // Both cases block closing by an outside touch and show the same extra view. They differ
        // only in the button label and the flash.
        switch (buttonType) {
            case 0:
                setCanceledOnTouchOutside(false);
                final FlashButton okButton = (FlashButton) findViewById(R.id.hb);
                okButton.setText(getContext().getString(R.string.a41));
                findViewById(R.id.kz).setVisibility(View.VISIBLE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this click is null-checked. The other handlers call the listener
                        // directly, so it must be set before the dialog is used.
                        if (listener != null) {
                            listener.onPositiveClick();
                        }
                    }
                });
                findViewById(R.id.cr).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNegativeClick();
                    }
                });
                break;
            case 1:
                setCanceledOnTouchOutside(false);
                final FlashButton permissionOKButton = (FlashButton) findViewById(R.id.hb);
                permissionOKButton.setText(getContext().getString(R.string.a4k));
                findViewById(R.id.kz).setVisibility(View.VISIBLE);
                // The flash animation repeats 5 times.
                permissionOKButton.setRepeatCount(5);
                permissionOKButton.startFlash();
                permissionOKButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPositiveClick();
                    }
                });
                findViewById(R.id.cr).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNegativeClick();
                    }
                });
                break;
        }
    }
}
