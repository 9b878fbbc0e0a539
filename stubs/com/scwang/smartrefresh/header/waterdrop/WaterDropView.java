// Stand-in for SmartRefreshHeader 1.x WaterDropView (not served): a drop of two circles joined by a neck; the pull
// stretches it (updateCompleteState) and createAnimator shrinks it back.
package com.scwang.smartrefresh.header.waterdrop;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class WaterDropView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int maxCircleRadius;
    private final int minCircleRadius;
    /** How far the bottom circle sits below the top one, in px. */
    private int stretch;
    private float topRadius;
    private float bottomRadius;

    public WaterDropView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        maxCircleRadius = (int) (20 * density);
        minCircleRadius = (int) (7 * density);
        int padding = (int) (5 * density);
        setPadding(padding, padding, padding, padding);
        paint.setColor(0xff999999);
        updateCompleteState(0);
    }

    public int getMaxCircleRadius() {
        return maxCircleRadius;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
    }

    /** Stretches the drop by offset px against the default span of four radii. */
    public void updateCompleteState(int offset) {
        updateCompleteState(offset, 4 * maxCircleRadius);
    }

    /** Stretches the drop: offset px out of maxHeight; the further, the thinner the bottom circle. */
    public void updateCompleteState(int offset, int maxHeight) {
        float percent = maxHeight <= 0 ? 0 : Math.min(1f, Math.max(0, offset) / (float) maxHeight);
        stretch = (int) (Math.max(0, offset - 2 * maxCircleRadius) * (1 - percent / 2));
        topRadius = maxCircleRadius * (1 - percent / 4);
        bottomRadius = maxCircleRadius - (maxCircleRadius - minCircleRadius) * percent;
        requestLayout();
    }

    /** Shrinks the stretched drop back to a single circle. */
    public Animator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(stretch, 0);
        animator.setDuration(180);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stretch = (Integer) animation.getAnimatedValue();
                bottomRadius = topRadius;
                invalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 2 * maxCircleRadius + getPaddingLeft() + getPaddingRight();
        int height = 2 * maxCircleRadius + stretch + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float topY = getPaddingTop() + maxCircleRadius;
        float bottomY = topY + stretch;
        canvas.drawCircle(cx, topY, topRadius, paint);
        if (stretch > 0) {
            canvas.drawCircle(cx, bottomY, bottomRadius, paint);
            path.reset();
            path.moveTo(cx - topRadius, topY);
            path.lineTo(cx - bottomRadius, bottomY);
            path.lineTo(cx + bottomRadius, bottomY);
            path.lineTo(cx + topRadius, topY);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
