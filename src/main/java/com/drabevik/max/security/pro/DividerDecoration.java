package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line in the given colour below each row, and above the first one when drawFirst is
 * set.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private boolean drawFirst;

    public DividerDecoration(Context context, int colorRes) {
        paint.setColor(ResourceCompat.getColor(context, colorRes));
    }

    public DividerDecoration setDrawFirst(boolean drawFirst) {
        this.drawFirst = drawFirst;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, drawFirst && parent.getChildAdapterPosition(view) == 0 ? 1 : 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float bottom = child.getBottom() + child.getTranslationY();
            canvas.drawRect(child.getLeft(), bottom, child.getRight(), bottom + 1, paint);
            if (drawFirst && parent.getChildAdapterPosition(child) == 0) {
                float top = child.getTop() + child.getTranslationY();
                canvas.drawRect(child.getLeft(), top - 1, child.getRight(), top, paint);
            }
        }
    }
}
