/*
 * Calls onTick every countDownInterval milliseconds until millisInFuture has passed since start,
 * then onFinish, driven by one repeating Handler message. Times come from elapsedRealtime, and
 * handleMessage and cancel share the object lock, so after cancel no pending message runs a
 * callback.
 */
package video.best.libstickercamera.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private long endTimeMillis;
    private boolean cancelled = false;
    private static final int MSG = 1;
    /**
     * The no-argument Handler uses the constructing thread's Looper, so callbacks run on that
     * thread.
     */
    private Handler handler = (new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (CountDownTimer.this.cancelled) {
                    return;
                }

                long millisLeft = CountDownTimer.this.endTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0L) {
                    CountDownTimer.this.onFinish();
                } else if (millisLeft < CountDownTimer.this.countDownInterval) {
                    CountDownTimer.this.onTick(millisLeft);
                    this.sendMessageDelayed(this.obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    CountDownTimer.this.onTick(millisLeft);
                    // Subtracts the time onTick took, and adds whole intervals if it ran past one:
                    // interval 1000 with a 1300 ms onTick gives -300, then 700. countDownInterval
                    // must be positive or this loop does not end.
                    long delay = lastTickStart + CountDownTimer.this.countDownInterval - SystemClock.elapsedRealtime();

                    while(delay < 0L) {
                        delay += CountDownTimer.this.countDownInterval;
                    }

                    this.sendMessageDelayed(this.obtainMessage(MSG), delay);
                }

            }
        }
    });

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(MSG);
    }

    public final synchronized CountDownTimer start() {
        this.cancelled = false;
        // A zero or negative duration calls onFinish at once on the calling thread, with no ticks.
        if (this.millisInFuture <= 0L) {
            this.onFinish();
            return this;
        } else {
            this.endTimeMillis = SystemClock.elapsedRealtime() + this.millisInFuture;
            // The first message is handled straight away, so the first onTick comes right after
            // start.
            this.handler.sendMessage(this.handler.obtainMessage(MSG));
            return this;
        }
    }
}
