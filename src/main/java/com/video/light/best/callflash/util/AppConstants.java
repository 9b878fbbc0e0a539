/*
 * Holds fixed storage paths and server endpoints. The paths sit under the app's private files
 * directory. All static fields are set when the class loads, so the application context must
 * already exist before first use.
 */
package com.video.light.best.callflash.util;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;

public class AppConstants {
  public static final String filesDir = BaseApplication.getAppContext().getFilesDir().getAbsolutePath();
  public static final String themeDir = filesDir + "/theme";
  public static final String giftDir = filesDir + "/gift";

  /**
   * video001Path and video002Path are also the two paths that DownloadManager copies from assets
   * instead of downloading.
   */
  public static final String video001Path = themeDir + "/video_001.mp4";
  public static final String video002Path = themeDir + "/video_002.mp4";
  public static final String video003Path = themeDir + "/video_003.mp4";
  /**
   * Points at the bundled raw resource through an android.resource URI built from the package name
   * and resource id.
   */
  public static final String defaultVideoUri = "android.resource://" + BaseApplication.getAppContext().getPackageName() + "/" + R.raw.launch_video;

  /**
   * The server base comes from the "callflash.server" system property when set, otherwise from the
   * default host; the fields are non-final and can be reassigned.
   */
  public static String groupFlashVideoUrl = System.getProperty("callflash.server", "https://s1.material-host.example") + "/Material_library/public/V1/CallFlashNew/getGroupFlashVideo?statue=2";
  public static String groupTriggerUrl = System.getProperty("callflash.server", "https://s1.material-host.example") + "/Material_library/public/V1/CallFlash/getGroupTrigger?statue=2";
}
