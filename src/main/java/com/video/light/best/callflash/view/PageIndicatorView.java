/*
 * Draws a horizontal row of page dots, radius half the dot size, with centers two dot sizes apart.
 */
package com.video.light.best.callflash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page, 8dp each with 8dp between them; the dot at index (counted from 1)
 * is drawn white, the others grey.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private int mCircleNumber;
    private int index;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, e.g. 16px at density 2.
        dotSize = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setmCircleNumber(int number) {
        this.mCircleNumber = number;
        // Redraw so a count change shows at once.
        invalidate();
    }

    /**
     * Index is counted from 1, so 0 leaves every dot grey.
     */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotSize / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCircleNumber; i++) {
            paint.setColor(i == index - 1 ? 0xffffffff : 0x80ffffff);
            // At density 2 the centers fall at x = 8, 40, 72 px, giving 16px dots with 16px gaps.
            canvas.drawCircle(radius + i * dotSize * 2, cy, radius, paint);
        }
    }
}
