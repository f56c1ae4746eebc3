package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A drag that links dots reports how many were linked and the code made of
 * their indexes (0 to 8, row by row), e.g. "0125".
 */
public class LockPatternView extends View {
    private final List<Integer> path = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureFinishListener listener;
    private boolean inputEnabled = true;
    private boolean pathHide;
    // 3: wrong, 2: accepted, 4 and others: plain
    private int drawCode;

    public interface GestureFinishListener {
        void onGestureFinished(int count, String code);
    }

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        this.listener = listener;
    }

    public void setPathHide(boolean pathHide) {
        this.pathHide = pathHide;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setDrawCode(int drawCode) {
        this.drawCode = drawCode;
    }

    /** Shows the pattern as wrong; the error code is kept until the next gesture starts. */
    public void showError(int code) {
        drawCode = code;
        invalidate();
    }

    public void clearPattern() {
        path.clear();
        drawCode = 0;
        invalidate();
    }

    private float cellX(int index) {
        return getWidth() * (index % 3 * 2 + 1) / 6f;
    }

    private float cellY(int index) {
        return getHeight() * (index / 3 * 2 + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int column = (int) (event.getX() * 3 / Math.max(getWidth(), 1));
                int row = (int) (event.getY() * 3 / Math.max(getHeight(), 1));
                if (column >= 0 && column < 3 && row >= 0 && row < 3 && !path.contains(row * 3 + column)) {
                    path.add(row * 3 + column);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                StringBuilder code = new StringBuilder();
                for (int index : path) {
                    code.append(index);
                }
                if (listener != null) {
                    listener.onGestureFinished(path.size(), code.toString());
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(drawCode == 3 || drawCode == 6 ? Color.RED : Color.WHITE);
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(cellX(i), cellY(i), getWidth() / 24f, paint);
        }
        if (!pathHide) {
            for (int i = 1; i < path.size(); i++) {
                canvas.drawLine(cellX(path.get(i - 1)), cellY(path.get(i - 1)), cellX(path.get(i)), cellY(path.get(i)), paint);
            }
        }
    }
}
