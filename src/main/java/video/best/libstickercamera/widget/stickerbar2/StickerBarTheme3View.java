/*
 * A RelativeLayout that keeps one listener of its own empty nested callback interface, apart from
 * the same-named interface in StickerBarView.
 */
package video.best.libstickercamera.widget.stickerbar2;

import android.content.Context;
import android.widget.RelativeLayout;

public class StickerBarTheme3View extends RelativeLayout {
    private OnStickerBarViewListener listener;

    public void setOnStickerBarViewListener(OnStickerBarViewListener listener) {
        this.listener = listener;
    }

    protected StickerBarTheme3View(Context context) {
        super(context);
    }

    public interface OnStickerBarViewListener {

    }

}
