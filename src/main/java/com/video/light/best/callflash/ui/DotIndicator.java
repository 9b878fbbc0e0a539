/*
 * Draws a row of dots in which the selected dot slides into a neighbor while that neighbor slides
 * back into the old slot, each pair joined by a pinched bridge shape while moving. A caller sets
 * the direction, then feeds progress from 0 to 1 through setProgress; each call splits progress
 * into two half-phases, rebuilds the active and inactive paths with buildForwardPath or
 * buildBackwardPath, and invalidates. onDraw paints the static dots plus the moving circles and
 * paths from fields the last build left behind, so a build must run before a meaningful draw.
 * setSelectedIndex resets progress and rebuilds the resting state for the new index.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.video.light.best.callflash.R;

public class DotIndicator extends View {
    /**
     * Outline joining the two selected-color circles, rebuilt on each progress change and filled
     * with activePaint.
     */
    private Path activePath = new Path();
    /**
     * Matching outline for the unselected pair travelling the other way, filled with
     * inactivePaint.
     */
    private Path inactivePath = new Path();

    private int dotCount = 3;
    private float dotSpacing = 80;
    private float selectedRadius = 30;
    private float dotRadius = 20;
    /**
     * Raw progress in 0..1 as given to setProgress; lerpByProgress reads it directly, while the
     * radii use its eased value.
     */
    private float progress;
    private boolean running = false;
    /**
     * firstHalfProgress runs 0 to 1 while progress goes 0 to 0.5 and then stays at 1;
     * secondHalfProgress stays 0 until 0.5 and then runs 0 to 1. For progress 0.75 they are 1 and
     * 0.5.
     */
    private float firstHalfProgress = 0f;
    private float secondHalfProgress = 0f;
    private int selectedIndex = 0;
    /**
     * Selectors for lerpByPhase; any value other than PHASE_FIRST picks secondHalfProgress.
     */
    private int PHASE_FIRST = 1;
    private int PHASE_SECOND = 2;
    /**
     * Eases progress for the circle radii only; positions and angles use uneased values.
     */
    Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int selectedColor;
    private int unselectedColor;
    private Paint activePaint;
    private Paint inactivePaint;

    /**
     * Values for setDirection. The field starts at 0, which matches neither, so onDraw draws no
     * static dots until one is set, while the path builders treat anything but FORWARD as
     * backward.
     */
    public static int DIRECTION_BACKWARD = 1;
    public static int DIRECTION_FORWARD = 2;

    public DotIndicator(Context context) {
        this(context, null);
    }

    /**
     * Both branches give i * (dotSpacing + 2 * dotRadius) + selectedRadius, leaving selectedRadius
     * of room on the left for the larger selected dot. With defaults 80, 20 and 30 this yields 30,
     * 150 and 270 for i = 0, 1, 2; every shape uses y = selectedRadius as its center line.
     */
    private float dotCenterX(int i) {
        if (i == 0) {
            return selectedRadius;
        } else
            return i * (dotSpacing + 2 * dotRadius) + dotRadius + (selectedRadius - dotRadius);
    }

    /**
     * Attributes are read by position within the DotIndicator styleable, so indices 0 to 4 must
     * follow that styleable's declared order; unset ones keep the defaults (white, opaque grey,
     * 30, 20, 80). Must run before initPaints, which copies the colors.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DotIndicator);
        selectedColor = a.getColor(0, Color.WHITE);
        unselectedColor = a.getColor(3, 0xffaaaaaa);
        selectedRadius = a.getDimension(1, selectedRadius);
        dotRadius = a.getDimension(4, dotRadius);
        dotSpacing = a.getDimension(2, dotSpacing);
        a.recycle();
    }

    /**
     * One solid fill paint per color; the colors are copied here once, at construction.
     */
    private void initPaints() {
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(selectedColor);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setAntiAlias(true);
        activePaint.setDither(true);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setColor(unselectedColor);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setAntiAlias(true);
        inactivePaint.setDither(true);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initPaints();
    }

    /**
     * Centers of the four moving circles, kept as fields because onDraw reads whatever the last
     * build produced; left and right form the selected-color pair, leading and trailing the
     * unselected pair.
     */
    float leftCircleX;
    float leftCircleY;
    float leadingCircleX;
    float leadingCircleY;
    float rightCircleX;
    float rightCircleY;
    float trailingCircleX;
    float trailingCircleY;
    /**
     * leadingCircleRadius shrinks the left circle from selectedRadius to 0 and
     * followingCircleRadius grows the right one from 0; trailingCircleRadius and
     * leadingCircleRadius2 do the same for the unselected pair with dotRadius, all driven by eased
     * progress.
     */
    private float leadingCircleRadius;
    private float leadingCircleRadius2;
    private float trailingCircleRadius;
    private float followingCircleRadius;

    private int direction;

    /**
     * Endpoints and shared control point of the active bridge's two quadratic curves.
     */
    float controlX;
    float controlY;
    float startX;
    float startY;
    float endX;
    float endY;

    /**
     * During the first half the right circle slides from the selected dot's right edge to the next
     * dot's center; during the second half the left circle slides from the selected center to
     * selectedRadius short of the next center. The unselected pair mirrors this toward the old
     * slot, so at progress 1 the selected-color circle sits on selectedIndex + 1 and the
     * unselected one on selectedIndex.
     */
    private void buildForwardPath() {
        activePath.reset();
        inactivePath.reset();

        // Local eased copy shadows the field and drives the radii only.
        float progress = interpolator.getInterpolation(this.progress);
        leftCircleX = lerpByPhase(dotCenterX(selectedIndex), dotCenterX(selectedIndex + 1) - selectedRadius, PHASE_SECOND);
        leftCircleY = selectedRadius;
        leadingCircleRadius = lerp(selectedRadius, 0, progress);

        // The bridge meets the left circle at an angle from vertical that narrows from 45 degrees
        // to 0 (its top point) over the first half; sin gives the x offset and cos the height
        // above the center line.
        double leadingCircleAngle = lerpByPhase(45, 0, PHASE_FIRST);

        leadingCircleAngle = Math.toRadians(leadingCircleAngle);
        float leadingCircleRadiusX = (float) (Math.sin(leadingCircleAngle) * leadingCircleRadius);
        float leadingCircleRadiusY = (float) (Math.cos(leadingCircleAngle) * leadingCircleRadius);

        rightCircleX = lerpByPhase(dotCenterX(selectedIndex) + selectedRadius, dotCenterX(selectedIndex + 1), PHASE_FIRST);
        rightCircleY = selectedRadius;
        followingCircleRadius = lerp(0, selectedRadius, progress);

        // The bridge's attachment on the right circle opens from 0 to 45 degrees during the second
        // half.
        double followingCircleAngle = lerpByPhase(0, 45, PHASE_SECOND);
        followingCircleAngle = Math.toRadians(followingCircleAngle);
        float followingCircleRadiusX = (float) (Math.sin(followingCircleAngle) * followingCircleRadius);
        float followingCircleRadiusY = (float) (Math.cos(followingCircleAngle) * followingCircleRadius);

        startX = leftCircleX + leadingCircleRadiusX;
        startY = leftCircleY - leadingCircleRadiusY;

        endX = rightCircleX - followingCircleRadiusX;
        endY = selectedRadius - followingCircleRadiusY;

        controlX = lerpByProgress(dotCenterX(selectedIndex) + selectedRadius, dotCenterX(selectedIndex + 1) - selectedRadius);
        controlY = selectedRadius;

        // Top curve from start to end bending toward the center line, a drop to the mirrored point
        // under the right circle, the bottom curve back to the mirrored start, then closed. At
        // progress 0.5 with defaults and index 0: both radii 15, both angles 0, so it runs (30,15)
        // to (150,15) via control (90,30), pinching to 15 units tall at x = 90.
        activePath.moveTo(startX, startY);
        activePath.quadTo(controlX, controlY,
                endX, endY);
        activePath.lineTo(endX, selectedRadius + followingCircleRadiusY);
        activePath.quadTo(controlX, selectedRadius,
                startX, startY + 2 * leadingCircleRadiusY);
        activePath.lineTo(startX, startY);

        //未选中的圆
        trailingCircleX = lerpByPhase(dotCenterX(selectedIndex + 1), dotCenterX(selectedIndex) + dotRadius, PHASE_SECOND);
        trailingCircleY = selectedRadius;
        trailingCircleRadius = lerp(dotRadius, 0, progress);

        double trailingCircleAngle = lerpByPhase(45, 0, PHASE_FIRST);
        trailingCircleAngle = Math.toRadians(trailingCircleAngle);
        float trailingCircleRadiusX = (float) (Math.sin(trailingCircleAngle) * trailingCircleRadius);
        float trailingCircleRadiusY = (float) (Math.cos(trailingCircleAngle) * trailingCircleRadius);

        leadingCircleX = lerpByPhase(dotCenterX(selectedIndex + 1) - dotRadius, dotCenterX(selectedIndex), PHASE_FIRST);
        leadingCircleY = selectedRadius;
        leadingCircleRadius2 = lerp(0, dotRadius, progress);

        double leadingCircleAngle2 = lerpByPhase(0, 45, PHASE_SECOND);
        leadingCircleAngle2 = Math.toRadians(leadingCircleAngle2);
        float leadingCircleRadiusX2 = (float) (Math.sin(leadingCircleAngle2) * leadingCircleRadius2);
        float leadingCircleRadiusY2 = (float) (Math.cos(leadingCircleAngle2) * leadingCircleRadius2);

        // This bridge starts on the trailing circle's left shoulder and ends on the leading
        // circle's right shoulder, because this pair travels leftward.
        float inStartX = trailingCircleX - trailingCircleRadiusX;
        float inStartY = trailingCircleY - trailingCircleRadiusY;
        float inEndX = leadingCircleX + leadingCircleRadiusX2;
        float inEndY = leadingCircleY - leadingCircleRadiusY2;
        // The control point moves with raw progress from the next dot's left edge to the selected
        // dot's right edge.
        float inControlX = lerpByProgress(dotCenterX(selectedIndex + 1) - dotRadius, dotCenterX(selectedIndex) + dotRadius);
        float inControlY = selectedRadius;
        inactivePath.moveTo(inStartX, inStartY);
        inactivePath.quadTo(inControlX, inControlY,
                inEndX, inEndY);
        inactivePath.lineTo(inEndX, selectedRadius + leadingCircleRadiusY2);
        inactivePath.quadTo(inControlX, inControlY,
                inStartX, inStartY + 2 * trailingCircleRadiusY);
        inactivePath.lineTo(inStartX, inStartY);
    }

    /**
     * Same scheme aimed at selectedIndex - 1: targets use the previous dot and the x offsets
     * change sign, so equal progress moves the shapes leftward.
     */
    private void buildBackwardPath() {
        activePath.reset();
        inactivePath.reset();

        float progress = interpolator.getInterpolation(this.progress);
        leftCircleX = lerpByPhase(dotCenterX(selectedIndex), dotCenterX(selectedIndex - 1) + selectedRadius, PHASE_SECOND);
        leftCircleY = selectedRadius;
        leadingCircleRadius = lerp(selectedRadius, 0, progress);

        double leadingCircleAngle = lerpByPhase(45, 0, PHASE_FIRST);

        leadingCircleAngle = Math.toRadians(leadingCircleAngle);
        float leadingCircleRadiusX = (float) (Math.sin(leadingCircleAngle) * leadingCircleRadius);
        float leadingCircleRadiusY = (float) (Math.cos(leadingCircleAngle) * leadingCircleRadius);

        rightCircleX = lerpByPhase(dotCenterX(selectedIndex) - selectedRadius, dotCenterX(selectedIndex - 1), PHASE_FIRST);
        rightCircleY = selectedRadius;
        followingCircleRadius = lerp(0, selectedRadius, progress);

        double followingCircleAngle = lerpByPhase(0, 45, PHASE_SECOND);
        followingCircleAngle = Math.toRadians(followingCircleAngle);
        float followingCircleRadiusX = (float) (Math.sin(followingCircleAngle) * followingCircleRadius);
        float followingCircleRadiusY = (float) (Math.cos(followingCircleAngle) * followingCircleRadius);

        startX = leftCircleX - leadingCircleRadiusX;
        startY = leftCircleY - leadingCircleRadiusY;

        endX = rightCircleX + followingCircleRadiusX;
        endY = selectedRadius - followingCircleRadiusY;

        controlX = lerpByProgress(dotCenterX(selectedIndex) - selectedRadius, dotCenterX(selectedIndex - 1) + selectedRadius);
        controlY = selectedRadius;

        activePath.moveTo(startX, startY);
        activePath.quadTo(controlX, controlY,
                endX, endY);
        activePath.lineTo(endX, selectedRadius + followingCircleRadiusY);
        activePath.quadTo(controlX, selectedRadius,
                startX, startY + 2 * leadingCircleRadiusY);
        activePath.lineTo(startX, startY);

        //未选中的圆
        trailingCircleX = lerpByPhase(dotCenterX(selectedIndex - 1), dotCenterX(selectedIndex) - dotRadius, PHASE_SECOND);
        trailingCircleY = selectedRadius;
        trailingCircleRadius = lerp(dotRadius, 0, progress);

        double trailingCircleAngle = lerpByPhase(45, 0, PHASE_FIRST);
        trailingCircleAngle = Math.toRadians(trailingCircleAngle);
        float trailingCircleRadiusX = (float) (Math.sin(trailingCircleAngle) * trailingCircleRadius);
        float trailingCircleRadiusY = (float) (Math.cos(trailingCircleAngle) * trailingCircleRadius);

        leadingCircleX = lerpByPhase(dotCenterX(selectedIndex - 1) + dotRadius, dotCenterX(selectedIndex), PHASE_FIRST);
        leadingCircleY = selectedRadius;
        leadingCircleRadius2 = lerp(0, dotRadius, progress);

        double leadingCircleAngle2 = lerpByPhase(0, 45, PHASE_SECOND);
        leadingCircleAngle2 = Math.toRadians(leadingCircleAngle2);
        float leadingCircleRadiusX2 = (float) (Math.sin(leadingCircleAngle2) * leadingCircleRadius2);
        float leadingCircleRadiusY2 = (float) (Math.cos(leadingCircleAngle2) * leadingCircleRadius2);

        float inStartX = trailingCircleX + trailingCircleRadiusX;
        float inStartY = trailingCircleY - trailingCircleRadiusY;
        float inEndX = leadingCircleX - leadingCircleRadiusX2;
        float inEndY = leadingCircleY - leadingCircleRadiusY2;
        float inControlX = lerpByProgress(dotCenterX(selectedIndex - 1) + dotRadius, dotCenterX(selectedIndex) - dotRadius);
        float inControlY = selectedRadius;
        inactivePath.moveTo(inStartX, inStartY);
        inactivePath.quadTo(inControlX, inControlY,
                inEndX, inEndY);
        inactivePath.lineTo(inEndX, selectedRadius + leadingCircleRadiusY2);
        inactivePath.quadTo(inControlX, inControlY,
                inStartX, inStartY + 2 * trailingCircleRadiusY);
        inactivePath.lineTo(inStartX, inStartY);
    }

    /**
     * Progress 0 gives v and 1 gives v2; values outside 0..1 extrapolate.
     */
    public float lerp(float v, float v2, float progress) {
        return v + progress * (v2 - v);
    }

    public float lerpByPhase(float from, float to, int progressIndex) {
        if (progressIndex == PHASE_FIRST) {
            return from + (to - from) * firstHalfProgress;
        } else {
            return from + (to - from) * secondHalfProgress;
        }
    }

    /**
     * Reads the raw field, not the eased value, so control points move at constant speed.
     */
    public float lerpByProgress(float from, float to) {
        return from + (to - from) * progress;
    }

    /**
     * Zeroes every phase value; callers rebuild the paths afterward to show the resting state.
     */
    public void resetProgress() {
        firstHalfProgress = 0f;
        secondHalfProgress = 0f;
        progress = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Padding is applied once here so all shape coordinates can start at 0.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        {
            // Dots taking part in the animation are skipped because the moving circles and bridges
            // already draw them.
            for (int i = 0; i < dotCount; i++) {
                if (direction == DIRECTION_FORWARD) {
                    if (i != selectedIndex
                            && i != selectedIndex + 1)
                        canvas.drawCircle(dotCenterX(i), selectedRadius, dotRadius, inactivePaint);
                } else if (direction == DIRECTION_BACKWARD) {
                    if (i != selectedIndex
                            && i != selectedIndex - 1)
                        canvas.drawCircle(dotCenterX(i), selectedRadius, dotRadius, inactivePaint);
                }
            }
        }

        // Unselected shapes are painted first so the selected-color shapes cover any overlap.
        canvas.drawCircle(leadingCircleX, leadingCircleY, leadingCircleRadius2, inactivePaint);
        canvas.drawCircle(trailingCircleX, trailingCircleY, trailingCircleRadius, inactivePaint);
        canvas.drawPath(inactivePath, inactivePaint);

        canvas.drawCircle(rightCircleX, rightCircleY, followingCircleRadius, activePaint);
        canvas.drawCircle(leftCircleX, leftCircleY, leadingCircleRadius, activePaint);
        canvas.drawPath(activePath, activePaint);

        canvas.restore();
    }

    /**
     * The desired width gives each dot 2 * dotRadius, adds 2 * (selectedRadius - dotRadius) for
     * the larger selected dot and the gaps, plus padding; defaults give 120 + 20 + 160 = 300 wide
     * and 60 tall. EXACTLY takes the parent's size, AT_MOST caps the desired one, UNSPECIFIED
     * keeps it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The spec parameters are reused to hold the bare sizes once their modes are extracted.
        widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
        {
            width = (int) (2 * dotRadius * dotCount + (2 * (selectedRadius - dotRadius))
                    + (dotCount - 1) * dotSpacing + getPaddingLeft() + getPaddingRight());
            height = (int) (2 * selectedRadius + getPaddingTop() + getPaddingBottom());
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthMeasureSpec;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(widthMeasureSpec, width);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightMeasureSpec;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightMeasureSpec, height);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Only stored; it takes effect at the next setProgress or setSelectedIndex, which rebuild the
     * paths.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Progress 0 zeroes every phase and rebuilds the resting shape; other values are split at 0.5,
     * so 0.3 gives halves 0.6 and 0. Any direction other than FORWARD builds the backward shape.
     */
    public void setProgress(float progress) {
        if (progress == 0) {
            Log.d(TAG, "拦截");
            resetProgress();
            if (direction == DotIndicator.DIRECTION_FORWARD) {
                buildForwardPath();
            } else {
                buildBackwardPath();
            }
            invalidate();
            return;
        }
        this.progress = progress;

        if (progress <= 0.5) {
            firstHalfProgress = progress / 0.5f;
            secondHalfProgress = 0f;
        } else {
            secondHalfProgress = (progress - 0.5f) / 0.5f;
            firstHalfProgress = 1f;
        }

        if (direction == DotIndicator.DIRECTION_FORWARD) {
            buildForwardPath();
        } else {
            buildBackwardPath();
        }
        invalidate();
        Log.d(TAG, "刷新");
    }

    private static final String TAG = "DotIndicator";

    /**
     * Rebuilds at progress 0, so the selected circle rests on the new index and its neighbor in
     * the current direction appears as the unselected circle.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        resetProgress();
        if (direction == DotIndicator.DIRECTION_FORWARD) {
            buildForwardPath();
        } else {
            buildBackwardPath();
        }
        invalidate();
    }
}
