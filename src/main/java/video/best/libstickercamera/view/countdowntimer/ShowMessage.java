package video.best.libstickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A short message over the preview (filter name, flash on/off, countdown). setMessage sets the
 * text and how long it fades in and stays; startShow plays it; afterwards the message fades out,
 * and a message set to disable leaves the layout (GONE) instead of staying invisible.
 */
public class ShowMessage extends AppCompatTextView {
    private long fadeMillis = 500;
    private long stayMillis = 1000;
    private boolean shouldDisable;

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setMessage(String message, int fadeMillis, int stayMillis) {
        setText(message);
        this.fadeMillis = fadeMillis;
        this.stayMillis = stayMillis;
    }

    public void setIsShouldDisable(boolean shouldDisable) {
        this.shouldDisable = shouldDisable;
    }

    /** Shows the number of a running countdown at once, without fading. */
    public void setCountText(String text) {
        animate().cancel();
        setText(text);
        show();
    }

    public void show() {
        setAlpha(1f);
        setVisibility(View.VISIBLE);
    }

    public void startShow() {
        animate().cancel();
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setStartDelay(0).setDuration(fadeMillis).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().alpha(0f).setStartDelay(stayMillis).setDuration(fadeMillis).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(shouldDisable ? View.GONE : View.INVISIBLE);
                    }
                });
            }
        });
    }
}
