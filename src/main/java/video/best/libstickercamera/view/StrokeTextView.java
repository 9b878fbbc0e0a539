/*
 * Draws outlined text by painting a second, unattached TextView in stroke style and grey under
 * this view's normal text. Measuring copies the current text into the stroke view, and layout and
 * setLayoutParams give it the same bounds and parameters. Only the draw of this view renders the
 * stroke view, first, so the normal fill is drawn over the outline.
 */
package video.best.libstickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description: 带描边的TextView（很cheap的方法）
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Constructed with the same context, attributes and style as this view, so it starts with the
     * same text size and font; it is never added to a parent.
     */
    private TextView strokeView = null;

    /**
     * @param context 上下文,activity
     */
    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        setupStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        setupStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        setupStroke();
    }

    /**
     * Applies a 1-pixel stroke with a grey colour. Gravity is copied only here, so later gravity
     * changes on this view do not reach the outline.
     */
    public void setupStroke() {
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(1);

        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(Color.parseColor("#888888"));
        strokeView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence s = strokeView.getText();
        // Text changes reach the outline only on the next measure pass; postInvalidate then
        // requests a redraw so both layers show the new text.
        if (s == null || !s.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        // Measured with the same specs as this view so its text wraps the same way.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
