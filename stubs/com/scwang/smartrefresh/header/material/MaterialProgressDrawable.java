// Stand-in for SmartRefreshHeader 1.x MaterialProgressDrawable (not served): a circular progress arc on a round
// background, with trim, rotation and an optional arrow head set by the caller.
package com.scwang.smartrefresh.header.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The library drawable implements Animatable and spins by itself after start(); this stub has no
 * animation of its own and changes only when the caller sets trim, rotation, arrow or colors.
 */
public class MaterialProgressDrawable extends Drawable {
    private final View parent;
    private final int size;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Path arrow = new Path();
    private int[] colors = {0xff000000};
    private float startTrim;
    private float endTrim;
    private float rotation;
    private float arrowScale;
    private boolean showArrow;
    private int alpha = 255;

    public MaterialProgressDrawable(Context context, View parent) {
        this.parent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (40 * density);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        arcPaint.setStrokeWidth(2.5f * density);
        backgroundPaint.setColor(0xffffffff);
    }

    public void showArrow(boolean show) {
        if (showArrow != show) {
            showArrow = show;
            invalidateSelf();
        }
    }

    /** Start and end of the arc, as fractions of a full turn. */
    public void setStartEndTrim(float startAngle, float endAngle) {
        startTrim = startAngle;
        endTrim = endAngle;
        invalidateSelf();
    }

    public void setArrowScale(float scale) {
        arrowScale = scale;
        invalidateSelf();
    }

    /** Rotation of the whole arc, as a fraction of a full turn. */
    public void setProgressRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        parent.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float radius = Math.min(getBounds().width(), getBounds().height()) / 2f;
        backgroundPaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        float inset = radius * 0.35f;
        arcBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        // Only the first scheme color is ever drawn, while the library drawable moves to the next
        // color on each turn of its animation.
        arcPaint.setColor(colors[0]);
        arcPaint.setAlpha(alpha);
        float start = (startTrim + rotation) * 360f;
        float sweep = (endTrim - startTrim) * 360f;
        canvas.drawArc(arcBounds, start, sweep, false, arcPaint);
        if (showArrow && arrowScale > 0) {
            float arrowSize = arcPaint.getStrokeWidth() * 2 * arrowScale;
            float arcRadius = arcBounds.width() / 2f;
            canvas.save();
            canvas.rotate(start + sweep, cx, cy);
            arrow.reset();
            arrow.moveTo(cx + arcRadius - arrowSize, cy);
            arrow.lineTo(cx + arcRadius + arrowSize, cy);
            arrow.lineTo(cx + arcRadius, cy + arrowSize);
            arrow.close();
            arcPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrow, arcPaint);
            arcPaint.setStyle(Paint.Style.STROKE);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
