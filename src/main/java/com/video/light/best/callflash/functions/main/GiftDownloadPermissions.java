/*
 * Runs permission checks for GiftDownLoadActivity and reports the outcome back to it. Each request
 * method calls its activity handler at once when every listed permission is already held.
 * Otherwise it asks the system with its own request code: 6, 7, 8 or 9. onRequestPermissionsResult
 * maps that code back to the same handler once the activity forwards the system result, so the
 * code numbers must stay paired between the request and result sides.
 */
package com.video.light.best.callflash.functions.main;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class GiftDownloadPermissions {
  /**
   * Call, phone state and contacts, plus ANSWER_PHONE_CALLS. The two basic sets below leave out
   * that last permission.
   */
  private static final String[] answerPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS" };
  
  private static final String[] answerContactsPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS" };
  
  private static final String[] basicPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS" };
  
  private static final String[] contactsPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS" };
  
  /**
   * A handler runs only when PermissionUtils.verifyPermissions accepts grantResults. Codes other
   * than 6 to 9 return at once.
   */
  static void onRequestPermissionsResult(GiftDownLoadActivity activity, int requestCode, int[] grantResults) {
    switch (requestCode) {
      default:
        return;
      case 9:
        // On a denial, control falls through into the next cases, whose checks on the same
        // grantResults fail again, so no handler is called. Example: a denied code 9 passes
        // through cases 8, 7 and 6 and reaches the final check, which also fails.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.onDownloadImageClicked();
          return;
        } 
      case 8:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.onDownloadAdClosed();
          return;
        } 
      case 7:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          activity.onApplyFinished();
          return;
        } 
      case 6:
        break;
    } 
    if (PermissionUtils.verifyPermissions(grantResults))
      activity.onDownloadFinished(); 
  }
  
  /**
   * With the answer set already held, onApplyFinished runs without a system dialog; otherwise the
   * result comes back under code 7.
   */
  static void requestAnswerCall(GiftDownLoadActivity activity) {
    String[] permissions = answerPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onApplyFinished();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 7);
  }
  
  static void requestAnswerRecording(GiftDownLoadActivity activity) {
    String[] permissions = answerContactsPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onDownloadImageClicked();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 9);
  }
  
  /**
   * With the basic set already held, onDownloadFinished runs at once; otherwise code 6 carries the
   * result back to it.
   */
  static void requestBasicCall(GiftDownLoadActivity activity) {
    String[] permissions = basicPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onDownloadFinished();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 6);
  }
  
  static void requestBasicRecording(GiftDownLoadActivity activity) {
    String[] permissions = contactsPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.onDownloadAdClosed();
      return;
    } 
    ActivityCompat.requestPermissions(activity, permissions, 8);
  }
}
