/*
 * Checks call permissions for ThemePreviewActivity. When all listed permissions are already held,
 * the matching activity method runs at once; otherwise the system is asked with code 20 or 21.
 * onRequestPermissionsResult sends a fully granted result back to the same method, so codes and
 * handlers must stay paired on both sides.
 */
package com.video.light.best.callflash.functions.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ThemePreviewPermissions {
  private static final String[] answerPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS" };
  
  private static final String[] basicPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS" };
  
  /**
   * Code 20 leads to releaseVoiceChooser and code 21 to releaseVideoPresenter. Denials and any
   * other code are ignored.
   */
  static void onRequestPermissionsResult(ThemePreviewActivity activity, int requestCode, int[] grantResults) {
    if (requestCode != 20) {
      if (requestCode == 21) {
        if (PermissionUtils.verifyPermissions(grantResults))
          activity.releaseVideoPresenter(); 
        return;
      } 
    } else if (PermissionUtils.verifyPermissions(grantResults)) {
      activity.releaseVoiceChooser();
    } 
  }
  
  static void requestAnswerCall(ThemePreviewActivity activity) {
    String[] permissions = answerPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.releaseVideoPresenter();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 21);
  }
  
  static void requestBasicCall(ThemePreviewActivity activity) {
    String[] permissions = basicPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.releaseVoiceChooser();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 20);
  }
}
