// Stand-in for SmartRefreshLayout 1.x (not served): ProgressDrawable, a spinner of 12 spokes drawn in its bounds
// (the caller rotates the canvas to animate it).
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws twelve grey, round-capped spokes 30 degrees apart around the centre of the bounds, with
 * alpha rising from 1/12 to full; it keeps no rotation, so nothing here animates it.
 */
public class ProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressDrawable() {
        paint.setColor(0xffaaaaaa);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int width() {
        return getBounds().width();
    }

    public int height() {
        return getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float radius = Math.min(width(), height()) / 2f;
        paint.setStrokeWidth(radius / 5f);
        for (int i = 0; i < 12; i++) {
            canvas.save();
            canvas.rotate(i * 30, cx, cy);
            paint.setAlpha(255 * (i + 1) / 12);
            canvas.drawLine(cx, cy - radius / 2f, cx, cy - radius + paint.getStrokeWidth() / 2, paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
