package com.drabevik.max.security.pro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;

/**
 * The actions on one number of the block list: in mode 1 (a blocked number) Unblock, Remove
 * contact (for a contact only) and Report; Close reports onClick2.
 */
public class BlockDialog extends BaseDialog {

    public interface Listener {
        void onUnblock();

        void onReport();

        void onRemoveContact();

        void onClick2();
    }

    private final String title;
    private final String number;
    private final String message;
    private final String iconKey;
    private final int reportCount;
    private int mode;
    private Listener listener;

    /** message may be null; iconKey is the contact's photo URI; reportCount above 0 is shown. */
    public BlockDialog(HSAppCompatActivity activity, String title, String number, String message, String iconKey, int reportCount) {
        super(activity);
        this.title = title;
        this.number = number;
        this.message = message;
        this.iconKey = iconKey;
        this.reportCount = reportCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_block_dialog);
        CallPermissionChecker.loadIcon((ImageView) findViewById(R.id.call_block_dialog_icon), iconKey);
        ((TextView) findViewById(R.id.call_block_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.call_block_dialog_number)).setText(number);
        TextView messageView = (TextView) findViewById(R.id.call_block_dialog_message);
        if (reportCount > 0) {
            messageView.setText(getContext().getString(R.string.gc, reportCount));
        } else if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        View unblock = findViewById(R.id.call_block_dialog_unblock);
        unblock.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnblock();
                }
            }
        });
        View removeContact = findViewById(R.id.call_block_dialog_remove_contact);
        // A number without a contact has its number as title.
        removeContact.setVisibility(TextUtils.equals(title, number) ? View.GONE : View.VISIBLE);
        removeContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveContact();
                }
            }
        });
        findViewById(R.id.call_block_dialog_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReport();
                }
            }
        });
        findViewById(R.id.call_block_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick2();
                }
            }
        });
    }
}
