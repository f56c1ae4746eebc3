package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Numeric keypad for PIN entry: keys 1-9, 0 and a delete key. A digit key reports its digit, the
 * delete key reports -1.
 */
public class PINKeyboardView extends LinearLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};

    private KeyboardClickListener listener;
    private boolean touchable = true;

    public interface KeyboardClickListener {
        void onKeyClick(int keyCode);
    }

    public PINKeyboardView(Context context) {
        this(context, null);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                final String key = KEYS[row * 3 + column];
                Button button = new Button(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (touchable && listener != null) {
                            listener.onKeyClick(Character.isDigit(key.charAt(0)) ? key.charAt(0) - '0' : -1);
                        }
                    }
                });
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        this.listener = listener;
    }

    /** Digits typed on the keypad go into the indicator; the delete key takes the last one back. */
    public void typeInto(final PINIndicatorView indicator) {
        setOnKeyboardClickListener(new KeyboardClickListener() {
            @Override
            public void onKeyClick(int keyCode) {
                if (keyCode >= 0) {
                    indicator.appendDigit(keyCode);
                } else {
                    indicator.deleteDigit();
                }
            }
        });
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
