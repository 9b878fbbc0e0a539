package video.best.libstickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Countdown label of the camera screen; the screen hands it the listener that hears the end of
 * the countdown.
 */
public class CountDownTimerView extends AppCompatTextView {
    private OnFinishListener finishListener;

    /** Hears the end of a countdown; a screen overrides what it needs. */
    public interface OnFinishListener {
        default void onFinish() {
        }
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishLintener(OnFinishListener listener) {
        finishListener = listener;
    }
}
