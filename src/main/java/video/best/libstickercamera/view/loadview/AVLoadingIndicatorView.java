/*
 * Hosts a CirclesLoadView drawable inside this view. show makes the view visible and starts the
 * drawable's animators, and hide stops them and removes the view from layout. The drawable's
 * bounds follow the padded size, and detaching also stops the animation.
 */
package video.best.libstickercamera.view.loadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import video.best.libstickercamera.view.loadview.circle.CirclesLoadView;

/**
 * Loading indicator: shows the animated ring of dots (CirclesLoadView) while visible.
 */
public class AVLoadingIndicatorView extends View {
    private final BaseLoadIndicator indicator = new CirclesLoadView();

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering this view as the drawable's callback lets invalidateSelf in the indicator
        // trigger a redraw of this view.
        indicator.setCallback(this);
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        indicator.start();
    }

    public void hide() {
        indicator.stop();
        setVisibility(GONE);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View accepts invalidation requests only from drawables it recognises, so the indicator
        // must be listed here for its frames to appear.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are the view size minus padding, and the indicator takes its width and height
        // from these bounds.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the animators so they do not keep running for a view that is off
        // screen.
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saved = canvas.save();
        // The translate moves the origin to the padded top-left corner, and restoreToCount undoes
        // it before anything else draws.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        indicator.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
