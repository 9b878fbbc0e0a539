/*
 * Builds the theme list for the gallery. Two bundled asset themes always come first, followed by
 * themes parsed from a JSON string passed in the activity intent under "json_list". The enabled
 * flag is stored through PrefsHelper under the key "enable". Each loadThemes call invokes the
 * callback exactly once, on the calling thread.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ThemeListModelImpl implements ThemeListModel {
  private ThemeListCallback listener;
  
  /**
   * Every loadThemes call appends to this list, and this class never clears it.
   */
  List<ThemesBean> themes = new ArrayList<>();
  
  @Override
  public boolean isEnabled() {
    return PrefsHelper.getInstance(BaseApplication.getAppContext()).getBooleanOrFalse("enable");
  }
  
  @Override
  public void loadThemes(ThemeListCallback listener, Activity activity) {
    ThemesBean themesBean2 = new ThemesBean();
    themesBean2.setVideo_url(AppConstants.video001Path);
    themesBean2.setSmall_image_url("file:///android_asset/theme/img/bg_001_item.png");
    themesBean2.setBig_image_url("file:///android_asset/theme/img/bg_001.png");
    themesBean2.setItem_name("video_001");
    this.themes.add(themesBean2);
    ThemesBean themesBean1 = new ThemesBean();
    themesBean1.setVideo_url(AppConstants.video002Path);
    themesBean1.setBig_image_url("file:///android_asset/theme/img/bg_002.jpg");
    themesBean1.setSmall_image_url("file:///android_asset/theme/img/bg_002_item.png");
    themesBean1.setItem_name("video_002");
    this.themes.add(themesBean1);
    this.listener = listener;
    String jsonList = activity.getIntent().getStringExtra("json_list");
    // An empty or missing extra delivers only the two bundled themes.
    if (!TextUtils.isEmpty(jsonList)) {
      try {
        JSONObject jsonObject = JSON.parseObject(jsonList);
        // Parsed themes are read only when status is non-zero, taken from the conf array of the
        // first data element. Entries for which fromJson returns null are skipped.
        if (jsonObject.getIntValue("status") != 0) {
          JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
          JSONArray jsonArray = jsonObject1.getJSONArray("conf");
          for (int j = 0; j < jsonArray.size(); j++) {
            ThemesBean themesBean = ThemesBean.fromJson(jsonArray.getJSONObject(j));
            if (themesBean != null)
              this.themes.add(themesBean);
          } 
        } 
      } catch (Exception exception) {
        exception.printStackTrace();
      } 
    } else {
      this.listener.onThemesLoaded(this.themes);
      return;
    } 
    this.listener.onThemesLoaded(this.themes);
  }
  
  @Override
  public void saveEnabled(Boolean isEnabled) {
    PrefsHelper.getInstance(BaseApplication.getAppContext()).putBoolean("enable", isEnabled);
  }
  
  interface ThemeListCallback {
    void onThemesLoaded(List themes);
  }
}
