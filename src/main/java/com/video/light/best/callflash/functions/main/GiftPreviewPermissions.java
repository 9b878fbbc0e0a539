/*
 * Checks call permissions for GiftPreviewActivity and reports back. Each request method calls its
 * activity handler at once when all listed permissions are held. Otherwise it asks the system with
 * code 10 or 11. onRequestPermissionsResult sends a fully granted result for those codes to the
 * same handlers.
 */
package com.video.light.best.callflash.functions.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class GiftPreviewPermissions {
  private static final String[] answerPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS" };
  
  private static final String[] basicPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS" };
  
  /**
   * Code 10 goes to onCallPermissionsGranted and code 11 to onAnswerPermissionsGranted. Denials
   * and any other code do nothing.
   */
  static void onRequestPermissionsResult(GiftPreviewActivity activity, int requestCode, int[] grantResults) {
    if (requestCode != 10) {
      if (requestCode == 11) {
        if (PermissionUtils.verifyPermissions(grantResults))
          activity.onAnswerPermissionsGranted(); 
        return;
      } 
    } else if (PermissionUtils.verifyPermissions(grantResults)) {
      activity.onCallPermissionsGranted();
    } 
  }
  
  static void requestAnswerCall(GiftPreviewActivity activity) {
    String[] permissions = answerPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onAnswerPermissionsGranted();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 11);
  }
  
  static void requestBasicCall(GiftPreviewActivity activity) {
    String[] permissions = basicPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onCallPermissionsGranted();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 10);
  }
}
