/*
 * A RelativeLayout that holds one listener of an empty callback interface and adds no layout of
 * its own.
 */
package video.best.libstickercamera.widget.stickerbar;

import android.content.Context;
import android.widget.RelativeLayout;

public class StickerBarView extends RelativeLayout {
    private OnStickerBarViewListener listener;

    public void setOnStickerBarViewListener(OnStickerBarViewListener listener) {
        this.listener = listener;
    }

    /**
     * Protected, so only subclasses or package code construct it.
     */
    protected StickerBarView(Context context) {
        super(context);
    }

    public interface OnStickerBarViewListener {

    }

}
