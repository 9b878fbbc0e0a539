// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable: the served library decodes through
// its native libpl_droidsonroids_gif.so, which cannot load on a JVM (Robolectric). This one hands the
// decoding to Glide's served GIF decoder (com.bumptech.glide.gifdecoder) and steps the frames itself.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Parses the GIF header and decodes the first frame at construction, throwing IOException if
 * either fails; once started, and only with more than one frame, it advances one frame per decoder
 * delay (at least 10 ms) by rescheduling itself, and draw scales the latest frame to the bounds.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final StandardGifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean running;

    /**
     * Frames cycle without end here, whereas the library's GifDrawable stops after the loop count
     * stored in the file.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            showNextFrame();
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 10));
        }
    };

    public GifDrawable(File file) throws IOException {
        this(Files.readAllBytes(file.toPath()));
    }

    GifDrawable(byte[] data) throws IOException {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a GIF image");
        }
        decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()), header, ByteBuffer.wrap(data));
        showNextFrame();
        if (frame == null) {
            throw new IOException("GIF frame could not be decoded");
        }
    }

    private void showNextFrame() {
        decoder.advance();
        Bitmap next = decoder.getNextFrame();
        if (next != null) {
            frame = next;
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        if (!running && decoder.getFrameCount() > 1) {
            running = true;
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 10));
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Stops the animation and frees the decoder and the frame; the drawable draws nothing after. */
    public void recycle() {
        stop();
        decoder.clear();
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
