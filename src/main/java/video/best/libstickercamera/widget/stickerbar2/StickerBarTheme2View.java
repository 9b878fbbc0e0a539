/*
 * An empty RelativeLayout subclass whose protected constructor only passes the context to its
 * parent.
 */
package video.best.libstickercamera.widget.stickerbar2;

import android.content.Context;
import android.widget.RelativeLayout;

public class StickerBarTheme2View extends RelativeLayout {

    protected StickerBarTheme2View(Context context) {
        super(context);
    }

}
