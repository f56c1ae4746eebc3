package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one dot per PIN digit. When the fourth digit is entered the PIN is handed to the
 * listener. showState 3 marks the dots as wrong; any other state draws them plain.
 */
public class PINIndicatorView extends View {
    private static final int PIN_LENGTH = 4;

    private final StringBuilder digits = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinFinishedListener listener;
    private int state;

    public interface PinFinishedListener {
        void onPINFinished(String pin);
    }

    public PINIndicatorView(Context context) {
        this(context, null);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public void setOnPINFinishedListener(PinFinishedListener listener) {
        this.listener = listener;
    }

    public void appendDigit(int digit) {
        if (digits.length() < PIN_LENGTH) {
            state = 0;
            digits.append(digit);
            invalidate();
            if (digits.length() == PIN_LENGTH && listener != null) {
                listener.onPINFinished(digits.toString());
            }
        }
    }

    public void deleteDigit() {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
            invalidate();
        }
    }

    public void clearDigits() {
        digits.setLength(0);
        invalidate();
    }

    public void showState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = getWidth() / (float) (PIN_LENGTH + 1);
        for (int i = 0; i < PIN_LENGTH; i++) {
            paint.setStyle(i < digits.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(state == 3 ? Color.RED : Color.WHITE);
            canvas.drawCircle(step * (i + 1), getHeight() / 2f, radius, paint);
        }
    }
}
