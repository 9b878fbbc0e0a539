/*
 * Snaps a full-screen white layer to opaque, then fades it to transparent over 300 ms and removes
 * it from layout with GONE.
 */
package video.best.libstickercamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * White shutter flash over the preview: startLight shows it and fades it out.
 */
public class TakePictureLightView extends View {
    private static final long LIGHT_MILLIS = 300L;

    public TakePictureLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void startLight() {
        // Cancelling first lets a repeated shot restart at full white. A cancelled fade does not
        // run its end action, so the layer is not hidden mid-flash.
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.VISIBLE);
        animate().alpha(0f).setDuration(LIGHT_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }
}
