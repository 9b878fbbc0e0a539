/*
 * Draws a pull-to-refresh header for SmartRefreshLayout from two children: a WaterDropView that
 * stretches with the pull, and an ImageView showing a MaterialProgressDrawable arrow that grows
 * and turns with the pull distance. When the refresh starts, onStartAnimator runs the drop's own
 * animator, fades the drop out, and begins a 100 ms tick that rotates a separate ProgressDrawable.
 * dispatchDraw paints that drawable while refreshState is Refreshing. refreshState, set in
 * onStateChanged, and rotationAngle are the state shared by these callbacks.
 */
package com.video.light.best.callflash.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.scwang.smartrefresh.header.material.MaterialProgressDrawable;
import com.scwang.smartrefresh.header.waterdrop.WaterDropView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 水滴头
 */

public class WaterDropHeader extends ViewGroup implements RefreshHeader {
    private ImageView imageView;
    private ProgressDrawable indicatorDrawable;
    private MaterialProgressDrawable progressDrawable;
    private WaterDropView waterDropView;
    private RefreshState refreshState;
    /**
     * Degrees for the refreshing indicator; the tick in onStartAnimator advances it by 30, and
     * dispatchDraw reads it.
     */
    private int rotationAngle = 0;

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        // the drop only follows the offset while no refresh is running
        RefreshState state = refreshState;
        if (state != RefreshState.Refreshing && state != RefreshState.RefreshReleased) {
            // Negative offsets are clamped to 0. The range passed is the header height plus its
            // maximum drag height.
            waterDropView.updateCompleteState(Math.max(offset, 0), height + maxDragHeight);
            waterDropView.postInvalidate();
        }
    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

        // The drop follows every pull offset, with no state check as in onReleasing.
        waterDropView.updateCompleteState(offset, maxDragHeight + height);
        waterDropView.postInvalidate();

        // Example with height 100 and offset 60: maxPercent 0.6, extraTensileProgress 0.2,
        // progress 0.333. Nothing changes until 40 percent of the height is pulled, and progress
        // reaches 1 at full height.
        float maxPercent = Math.min(1, Math.abs(offset * 1.0f / height));
        float extraTensileProgress = (float) Math.max(maxPercent - 0.4, 0);
        float progress = extraTensileProgress * 5.0f / 3.0f;
        // Tension only starts past one header height and is capped at three. At offset 150 and
        // height 100, param is 0.5 / 4 = 0.125 and tensileFactor is (0.125 - 0.0156) * 2 = 0.219.
        // Rotation is then 0.5 * (-0.25 + 0.4 + 0.438) = 0.294.
        double param = Math.max((Math.min(Math.abs(offset) - (height), 2 * height)) / (float) height, 0) / 4;
        float tensileFactor = (float) (param - Math.pow(param, 2)) * 2;

        progressDrawable.showArrow(true);
        // Trim and arrow scale both top out once progress reaches 1, at 0.8 and 1 respectively.
        progressDrawable.setStartEndTrim(0, Math.min(0.8f, progress * 0.8f));
        progressDrawable.setArrowScale(Math.min(1, progress));
        progressDrawable.setProgressRotation(0.5f * (-0.25f + 0.4f * progress + tensileFactor * 2));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The state is stored first because onReleasing(), the runnable in onStartAnimator() and dispatchDraw all read it.
        // Refreshing and states not listed leave visibility unchanged.
        refreshState = newState;
        switch (newState) {
            case None:
                waterDropView.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                break;
            case PullDownToRefresh:
                waterDropView.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                break;
            case Refreshing:
                break;
            case ReleaseToRefresh:
                waterDropView.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                break;
            case RefreshFinish:
                waterDropView.setVisibility(GONE);
                imageView.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    public void onStartAnimator(final RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // When the drop's animator ends, the arrow image is hidden and the drop fades to alpha 0.
        Animator animator = waterDropView.createAnimator();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setVisibility(INVISIBLE);
                waterDropView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        waterDropView.setVisibility(GONE);
                        // Alpha is reset to 1 after hiding, so the drop is opaque the next time it
                        // is made visible.
                        waterDropView.setAlpha(1);
                    }
                });
            }
        });
        animator.start();
        // Each tick adds 30 degrees, so a full turn takes 12 ticks, or 1.2 s. The first tick
        // always redraws once, and later ticks are reposted only while the state is Refreshing or
        // RefreshReleased.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                rotationAngle = (rotationAngle + 30) % 360;
                invalidate();
                if (refreshState == RefreshState.Refreshing || refreshState == RefreshState.RefreshReleased) {
                    refreshLayout.getLayout().postDelayed(this, 100);
                }
            }
        }, 100);
    }

    @Override
    @Deprecated
    public void setPrimaryColors(int... colors) {
        // Only the first colour is used; an empty array leaves the indicator colour unchanged.
        if (colors.length > 0) {
            waterDropView.setIndicatorColor(colors[0]);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public WaterDropHeader(Context context) {
        super(context);
        initView(context);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaterDropHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        DensityUtil converter = new DensityUtil();
        waterDropView = new WaterDropView(context);
        // -1 is MATCH_PARENT for both width and height.
        addView(waterDropView, -1, -1);
        waterDropView.updateCompleteState(0);
        indicatorDrawable = new ProgressDrawable();
        // 20dp square bounds; dispatchDraw centres and rotates the drawable using this width and
        // height.
        indicatorDrawable.setBounds(0, 0, converter.dip2px(20), converter.dip2px(20));
        imageView = new ImageView(context);

        progressDrawable = new MaterialProgressDrawable(context,imageView);
        progressDrawable.setBackgroundColor(Color.WHITE);
        progressDrawable.setAlpha(255);
        progressDrawable.setColorSchemeColors(0xFFFFFFFF, 0xFF0099CC, 0xFFFF4444, 0xFF669900, 0xFFAA66CC, 0xFFFF8800);
        imageView.setImageDrawable(progressDrawable);
        // The 30dp size given here becomes the imageView's layout params, which onMeasure reads
        // for its exact measure.
        addView(imageView, converter.dip2px(30), converter.dip2px(30));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super runs first so the indicator is painted over both children; save and restore keep
        // the translate and rotate from affecting later drawing.
        super.dispatchDraw(canvas);
        if (refreshState == RefreshState.Refreshing) {
            canvas.save();
            // Centres the indicator horizontally, and vertically on the point at the drop's
            // maximum circle radius below its top padding.
            canvas.translate(getWidth() / 2 - indicatorDrawable.width() / 2
                    , waterDropView.getMaxCircleRadius() + waterDropView.getPaddingTop() - indicatorDrawable.height() / 2);
            canvas.rotate(rotationAngle, indicatorDrawable.width() / 2, indicatorDrawable.height() / 2);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public ImageView getImageView(){
        return  imageView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int centerX = getMeasuredWidth() / 2;
        int dropWidth = waterDropView.getMeasuredWidth();
        int dropHeight = waterDropView.getMeasuredHeight();
        // The drop is centred horizontally at the top of the header, at its measured size.
        waterDropView.layout(centerX - dropWidth / 2, 0, centerX - dropWidth / 2 + dropWidth, dropHeight);

        int imageWidth = imageView.getMeasuredWidth();
        int imageHeight = imageView.getMeasuredHeight();
        int imageLeft = centerX - imageWidth / 2;
        // Aims the image's centre at half the drop's width below the top. Example: dropWidth 120
        // and imageWidth 90 give imageTop 15.
        int imageTop = dropWidth / 2 - imageWidth / 2;
        // If the image would reach closer than (dropWidth - imageWidth) / 2 to the drop's bottom,
        // it is moved up. With a drop bottom of 100, 15 + 90 exceeds 85, so imageTop becomes -5.
        if (imageTop + imageHeight > waterDropView.getBottom() - (dropWidth - imageWidth) / 2) {
            imageTop = waterDropView.getBottom() - (dropWidth - imageWidth) / 2 - imageHeight;
        }
        imageView.layout(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        LayoutParams layoutParams = imageView.getLayoutParams();
        // The image is measured exactly at its layout params size, 30dp square from initView.
        imageView.measure(MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
        int dropSize = MeasureSpec.getSize(widthMeasureSpec);
        // The drop may use up to the full offered width, and it receives the parent's height spec
        // unchanged.
        waterDropView.measure(MeasureSpec.makeMeasureSpec(dropSize, MeasureSpec.AT_MOST), heightMeasureSpec);

        int childWidth = Math.max(imageView.getMeasuredWidth(), waterDropView.getMeasuredWidth());
        int childHeight = Math.max(imageView.getMeasuredHeight(), waterDropView.getMeasuredHeight());

        // The header's own size is the larger child's extent in each dimension, resolved against
        // the parent's specs.
        setMeasuredDimension(
                resolveSize(childWidth, widthMeasureSpec),
                resolveSize(childHeight, heightMeasureSpec));

    }
}
