/*
 * Draws the normal image, then optionally a stroked rectangle along the view's edges. The border
 * defaults to white and 4dp wide, and setting either flag or colour triggers a redraw.
 */
package video.best.libstickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that can draw a coloured border around itself (the selected filter thumbnail).
 */
public class BorderImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder = false;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The stroke width is in pixels, so 4dp is scaled by density: at density 2 it is 8px.
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder) {
            // A stroke is centred on the rectangle's edge, so it is inset by half its width to
            // keep the whole band inside the view. At 8px the inset is 4, and the band covers
            // pixels 0 to 8 from each edge.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
