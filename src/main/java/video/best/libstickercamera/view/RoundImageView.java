/*
 * Clips the image to a rectangle with rounded corners before the normal image drawing runs.
 * onLayout stores the view size and onDraw builds the clip path from it, so clipping starts only
 * after the first layout. The radius comes from a dimension resource and is the same for all four
 * corners.
 */
package video.best.libstickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import video.best.libstickercamera.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Width and height in pixels, copied from onLayout; both stay 0 until the first layout, and
     * onDraw does not clip while they are 0.
     */
    float viewWidth;
    float viewHeight;
    float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Canvas.clipPath is not supported on hardware-accelerated canvases before API 18, so
        // older devices draw this view in software instead.
        if (Build.VERSION.SDK_INT < 18) {
            //关闭硬件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        cornerRadius = context.getResources().getDimension(R.dimen.round_imgview_corner);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Clipping is skipped unless both sides exceed the radius, for example a 100x60 view with
        // radius 10 is clipped but one that is 8 pixels tall is drawn square.
        if (viewWidth > cornerRadius && viewHeight > cornerRadius) {
            Path clipPath = new Path();
            clipPath.moveTo(cornerRadius, 0);
            clipPath.lineTo(viewWidth - cornerRadius, 0);
            // Each corner is a quadratic curve whose control point is the true corner, so with
            // radius 10 on a 100x60 view this curve runs from (90,0) to (100,10) bending toward
            // (100,0).
            clipPath.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            clipPath.lineTo(viewWidth, viewHeight - cornerRadius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            clipPath.lineTo(cornerRadius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            clipPath.lineTo(0, cornerRadius);
            clipPath.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }


}
