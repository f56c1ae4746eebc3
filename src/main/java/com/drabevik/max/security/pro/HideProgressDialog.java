/*
 * Shows a fixed-size dialog with a circular progress animation that runs while the dialog is
 * visible and stops when it is hidden. When the view reports that its animation has finished, the
 * label text changes and the dialog dismisses itself half a second later. The back key needs two
 * presses within a second: the first shows a toast, and the second stops the animation, calls the
 * completion listener if one is set, and dismisses. onCreate must run before resetProgress,
 * onStart or onStop, because it looks up the progress view they use.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.bridazo.test.module.safebox.view.CircleCheckMarkProgressView;

public class HideProgressDialog extends BaseDialog {

    /**
     * Assigned in onCreate and null before that.
     */
    private CircleCheckMarkProgressView progressView;
    /**
     * Starts at 0, so the first press is always more than a second after it and only shows the
     * toast.
     */
    private long lastBackPressTime;
    /**
     * Optional. It is called only on the back-key exit, not when the animation finishes and the
     * dialog closes itself.
     */
    private CompleteListener listener;

    public interface CompleteListener {
        void onComplete();
    }

    public void resetProgress() {
        progressView.endAnimation();
    }

    public void setOnCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Only a second press within one second closes the dialog
        if( ( nowTime - lastBackPressTime ) >= 1000 ) {
            MessageToaster.show(getContext().getApplicationContext().getString(R.string.abp));
        } else {
            super.onBackPressed();
            progressView.stopAnimation();
            if( listener != null ) {
                listener.onComplete();
            }
            dismiss();
        }
        // Updated on every press, so presses at 0 ms and 600 ms close the dialog. With presses at
        // 0 ms and 1500 ms, the second press shows the toast again, and a third press at 1900 ms
        // closes it.
        lastBackPressTime = nowTime;
    }

    public HideProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ml);
        setCanceledOnTouchOutside(false);
        // With cancelable off, super.onBackPressed() does not close the dialog; the explicit
        // dismiss() in onBackPressed does.
        setCancelable(false);
        progressView = (CircleCheckMarkProgressView) findViewById(R.id.a8q);
        progressView.setListener(new CircleCheckMarkProgressView.AnimationFinishListener() {
            @Override
            public void onFinished() {
                Handler handler =  new Handler();
                // The 500 ms delay keeps the changed label on screen briefly before the dialog
                // closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                TextView textView = (TextView) findViewById(R.id.b_j);
                textView.setText(R.string.abn);
            }
        });
        Window window = getWindow();
        if( window != null ) {
            // 183 dp square, converted to pixels for the window size.
            window.setLayout(BitmapUtils.dpToPx(183), BitmapUtils.dpToPx(183));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting here and stopping in onStop ties the animation to the dialog's visibility.
        progressView.startAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        progressView.stopAnimation();
    }

}
