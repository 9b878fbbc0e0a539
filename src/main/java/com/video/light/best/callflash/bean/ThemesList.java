/*
 * Groups theme beans under a category name. The backing list is made in the no-argument
 * constructor and returned live by getThemes, and addTheme skips nulls.
 */
package com.video.light.best.callflash.bean;

import java.util.ArrayList;
import java.util.List;

public class ThemesList {
    private String category = "";
    private List<ThemesBean> themes;

    public ThemesList() {
        this.themes = new ArrayList<>();
    }

    public ThemesList(String category) {
        this();
        // Stored as given, so a null passes through here, whereas setCategory turns null into an
        // empty string.
        this.category = category;
    }

    public void addTheme(ThemesBean themesBean) {
        if (null != themesBean) {
            themes.add(themesBean);
        }
    }

    public void clearThemes() {
        if (null != themes) {
            themes.clear();
        }
    }

    public List<ThemesBean> getThemes() {
        return themes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = (null == category) ? "" : category;
    }
}
