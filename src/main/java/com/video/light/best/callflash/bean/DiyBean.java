package com.video.light.best.callflash.bean;

import org.litepal.crud.LitePalSupport;

/**
 * A user-made (DIY) theme video, stored by LitePal in table diybean, column path.
 */
public class DiyBean extends LitePalSupport {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
