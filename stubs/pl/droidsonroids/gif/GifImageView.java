// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (its GIF decoding needs a native
// library that cannot load on a JVM): an ImageView whose setImageResource plays a GIF resource through the
// GifDrawable stand-in and shows any other drawable as ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        GifDrawable gif = null;
        try (InputStream in = getResources().openRawResource(resId)) {
            byte[] data = in.readAllBytes();
            if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
                gif = new GifDrawable(data);
            }
        } catch (IOException | RuntimeException e) {
            // not a raw image file (e.g. an XML drawable): shown the ImageView way
        }
        if (gif == null) {
            super.setImageResource(resId);
        } else {
            setImageDrawable(gif);
            gif.start();
        }
    }
}
