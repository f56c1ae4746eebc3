package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check box with three states: 0 unchecked, 1 partly checked (some children), 2 checked. A tap
 * checks an unchecked or partly checked box and unchecks a checked one, then tells the listener.
 */
public class ThreeStatesCheckBox extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int checkedState;
    private OnCheckBoxClickListener listener;

    public ThreeStatesCheckBox(Context context) {
        this(context, null);
    }

    public ThreeStatesCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedState(checkedState == 2 ? 0 : 2);
                if (listener != null) {
                    listener.onCheckBoxClick(ThreeStatesCheckBox.this, checkedState);
                }
            }
        });
    }

    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
        invalidate();
    }

    public int getCheckedState() {
        return checkedState;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        paint.setColor(checkedState == 0 ? Color.GRAY : Color.rgb(0x15, 0x65, 0xC0));
        paint.setStyle(checkedState == 2 ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRect(stroke, stroke, size - stroke, size - stroke, paint);
        paint.setColor(checkedState == 2 ? Color.WHITE : paint.getColor());
        if (checkedState == 1) {
            canvas.drawLine(size * 0.3f, size / 2, size * 0.7f, size / 2, paint);
        } else if (checkedState == 2) {
            canvas.drawLine(size * 0.25f, size * 0.5f, size * 0.45f, size * 0.7f, paint);
            canvas.drawLine(size * 0.45f, size * 0.7f, size * 0.75f, size * 0.3f, paint);
        }
    }

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(ThreeStatesCheckBox checkBox, int checkedState);
    }
}
