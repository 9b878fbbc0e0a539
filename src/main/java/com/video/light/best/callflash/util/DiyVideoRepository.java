/*
 * Stores the file paths of user-made videos in a LitePal table. It can delete a row or check
 * existence by path, save a new path, and turn the stored paths into theme entries.
 */
package com.video.light.best.callflash.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.video.light.best.callflash.bean.DiyBean;
import com.video.light.best.callflash.bean.ThemesBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DiyVideoRepository {

  /**
   * Deletes only the first row found for the path, so duplicate rows for the same path remain.
   * Returns true when a row was deleted.
   */
  public static boolean deleteByPath(String path) {
    Cursor cursor = LitePal.findBySQL("select id from diybean where path = ?", path);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        LitePal.delete(DiyBean.class, cursor.getLong(0));
        cursor.close();
        return true;
      }
      cursor.close();
    }
    return false;
  }

  /**
   * True when at least one row with this exact path exists.
   */
  public static boolean existsByPath(String path) {
    List<DiyBean> result = LitePal.where("path = ?", path).find(DiyBean.class);
    boolean exists = false;
    if (result != null && result.size() != 0 && result.get(0) != null) {
      exists = true;
    }
    return exists;
  }

  /**
   * Paths that are empty or whose file no longer exists are skipped but left in the table. Every
   * entry returned has type 3 and only its video URL set.
   */
  public static List<ThemesBean> getDiyThemes() {
    ArrayList<ThemesBean> themes = new ArrayList();
    List<DiyBean> diyBeans = LitePal.findAll(DiyBean.class);

    for (DiyBean bean : diyBeans) {
      String path = bean.getPath();
      if (!TextUtils.isEmpty(path)) {
        File file = new File(path);
        if (file.exists()) {
          ThemesBean themeBean = new ThemesBean();
          themeBean.setType(3);
          themeBean.setVideo_url(path);
          themes.add(themeBean);
        }
      }
    }

    return themes;
  }

  /**
   * Saves a new row without checking for an existing one, so repeated saves create duplicates;
   * returns LitePal's save result.
   */
  public static boolean savePath(String path) {
    DiyBean bean = new DiyBean();
    bean.setPath(path);
    return bean.save();
  }
}
