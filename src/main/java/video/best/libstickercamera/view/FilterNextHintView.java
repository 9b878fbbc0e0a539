/*
 * Shows a centred hint over a translucent black background that removes itself from its parent.
 * Removal happens when tapped or 3 seconds after it is attached to a window, through one shared
 * runnable.
 */
package video.best.libstickercamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * First-launch hint that a sideways swipe on the preview changes the filter. A tap, or a few
 * seconds, removes it.
 */
public class FilterNextHintView extends TextView {
    private static final long SHOW_MILLIS = 3000L;

    private final Runnable removeSelf = new Runnable() {
        @Override
        public void run() {
            // Checks the parent first because the runnable can be reached by both the tap and the
            // timer. Once removed, the view has no parent and a second call does nothing.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(FilterNextHintView.this);
            }
        }
    };

    public FilterNextHintView(Context context) {
        super(context);
        setText("Swipe left or right to change the filter");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.argb(120, 0, 0, 0));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf.run();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The 3-second countdown starts at attach, not at construction, so a hint built early
        // still shows for its full time.
        postDelayed(removeSelf, SHOW_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the pending removal, so a hint removed by a tap leaves no queued
        // callback behind.
        removeCallbacks(removeSelf);
        super.onDetachedFromWindow();
    }
}
