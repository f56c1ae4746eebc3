package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/** Draws a launcher folder icon: up to four app icons in a 2 x 2 grid on a rounded tile. */
public class FolderIconUtils {

    public static Bitmap createFolderIcon(Context context, List<Bitmap> icons) {
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        Bitmap folder = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(folder);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xcc37474f);
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 5f, size / 5f, paint);
        int padding = size / 8;
        int cell = (size - 3 * padding) / 2;
        paint.setFilterBitmap(true);
        for (int i = 0; i < Math.min(icons.size(), 4); i++) {
            int left = padding + (i % 2) * (cell + padding);
            int top = padding + (i / 2) * (cell + padding);
            canvas.drawBitmap(icons.get(i), null, new Rect(left, top, left + cell, top + cell), paint);
        }
        return folder;
    }
}
