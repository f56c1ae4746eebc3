/*
 * An AlertDialog with its own layout that offers an OK button and a close button. OK logs an
 * analytics event, calls the listener and then dismisses the dialog; close only dismisses it. The
 * OK handler calls the listener directly, so setOkListener must be called before the user can
 * press OK. Touching outside the dialog does not cancel it.
 */
package com.drabevik.max.security.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class QuestionnaireDialog extends AlertDialog {

    public QuestionnaireDialog(Context context) {
        super(context);
    }

    private OnOkClickListener okListener;
    private TextView okButton;
    private TextView closeButton;

    public void setOkListener(OnOkClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa);
        okButton = findViewById(R.id.a5_);
        closeButton = findViewById(R.id.ajj);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the listener runs, so it is recorded even if the
                // listener throws.
                Analytics.logEvent("QuestionnaireAlert_Clicked_OK");
                okListener.onOkClick();
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This affects outside touches only; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    public interface OnOkClickListener {
        void onOkClick();
    }
}
