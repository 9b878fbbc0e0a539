/*
 * Draws a view that a shared-element transition can target. It fills the view with a vertical blue
 * gradient and draws a fixed-size bitmap centred on top. The bitmap and its side length are
 * computed once in the constructor, and each onDraw reuses them.
 */
package com.video.light.best.callflash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.video.light.best.callflash.R;

import org.obvivex.lib.screen.ScreenInfoUtil;

public class DiyRecordTrans extends View {
    private Paint paint = new Paint();
    private Rect bounds = new Rect();
    private Bitmap bitmap;
    private int imageSize;

    public DiyRecordTrans(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition names exist only from API 21, so older devices get the view without a
            // transition name.
            setTransitionName("record_trans");
        }
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The bitmap is decoded once here. onDraw still checks it for null and for recycling
        // before drawing it.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_diy_record_play);
        // This is the side length of the square that the bitmap is scaled into.
        imageSize = ScreenInfoUtil.dip2px(getContext(), 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout, the size is zero. Skipping the draw avoids building a gradient with zero
        // height.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The shader is rebuilt on every draw so the gradient always spans the current height,
        // running from the lighter blue at the top to the darker blue at the bottom.
        paint.setShader(new LinearGradient(0, 0, 0, height, 0xff6dc7fe, 0xff358afd, Shader.TileMode.CLAMP));
        // circle centred on the top-right corner, large enough to cover the whole view
        canvas.drawCircle(width, 0, (float) Math.sqrt(width * width + height * height), paint);

        if (bitmap != null && !bitmap.isRecycled()) {
            // If the view is smaller than imageSize, left or top goes negative and the bitmap is
            // clipped at the edges.
            int left = (width - imageSize) / 2;
            int top = (height - imageSize) / 2;
            bounds.set(left, top, left + imageSize, top + imageSize);
            // A null source rect scales the whole bitmap into bounds.
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
        // The shader is cleared so the next draw's settings do not inherit this gradient.
        paint.setShader(null);
    }
}
