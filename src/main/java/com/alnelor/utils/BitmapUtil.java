/*
 * Rounds a picture's corners. It paints a filled rounded rectangle onto a new ARGB_8888 bitmap,
 * then draws the source through it with SRC_IN, so only pixels inside the shape are kept.
 */
package com.alnelor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtil {

    /**
     * A copy of the picture with rounded corners; the radius is a tenth of the shorter side.
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        // Example: a 200×120 picture gives radius 120/10 = 12. The source bitmap is not recycled
        // here, so the caller still owns it.
        float radius = Math.min(width, height) / 10f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);

        // SRC_IN keeps source pixels only where the rounded shape already has alpha, so the
        // corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
