package com.drabevik.max.security.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.List;

/** Asks before files are deleted for good; the listener runs only on confirm. */
public class DeleteConfirmDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;

    public DeleteConfirmDialog(Context context, List<File> files) {
        super(context);
        setTitle(R.string.delete_confirm_title);
        setMessage(context.getResources().getQuantityString(R.plurals.delete_confirm_message, files.size(), files.size()));
        setButton(BUTTON_POSITIVE, context.getString(R.string.delete_confirm_delete), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
