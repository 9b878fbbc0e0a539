package video.best.libstickercamera.sticker;

import org.obvivex.lib.res.Res;

import java.io.File;

/**
 * A sticker in the sticker bar. Asset stickers are ready at once; online ones are ready when
 * their files (params.txt and the pictures) are in the content folder.
 */
public class StickerBase extends Res {
    private String uniqueName;
    private String iconUriPath;
    private String contentPath;

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * Where the icon of an online sticker is loaded from (a url or file path).
     */
    public String getIconUriPath() {
        return iconUriPath;
    }

    public void setIconUriPath(String iconUriPath) {
        this.iconUriPath = iconUriPath;
    }

    /**
     * The folder the sticker's files are downloaded into.
     */
    public String getContentPath() {
        return contentPath;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public boolean isContentExist(String fileName) {
        return contentPath != null && new File(contentPath, fileName).exists();
    }
}
