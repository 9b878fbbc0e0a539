package video.best.libstickercamera.sticker;

import org.obvivex.lib.item.BaseItem;

/**
 * 贴纸类
 */
public class StickerItem extends BaseItem {
}
