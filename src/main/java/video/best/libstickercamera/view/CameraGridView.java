/*
 * Draws two vertical and two horizontal lines splitting the view into thirds, recomputed from the
 * current size on every draw. The lines are 1dp wide and semi-transparent white.
 */
package video.best.libstickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rule-of-thirds grid drawn over the preview: two vertical and two horizontal lines.
 */
public class CameraGridView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.argb(160, 255, 255, 255));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            // Dividing by 3f keeps the float position: at width 1000 the lines fall at 333.33 and
            // 666.67 instead of truncated integers.
            float x = width * i / 3f;
            float y = height * i / 3f;
            canvas.drawLine(x, 0, x, height, linePaint);
            canvas.drawLine(0, y, width, y, linePaint);
        }
    }
}
