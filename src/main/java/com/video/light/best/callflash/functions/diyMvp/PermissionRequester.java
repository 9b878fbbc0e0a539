/*
 * Requests the phone permissions needed before applying a theme and sends the outcome back to
 * DiyThemePreviewActivity. Each request method calls the matching grant callback at once if every
 * permission is already held, and otherwise asks the system with code 5 or 4.
 * handlePermissionResult maps those codes back to the same callbacks.
 */
package com.video.light.best.callflash.functions.diyMvp;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionRequester {
  private static final String[] phonePermissions = 
          new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
  /**
   * The same as phonePermissions plus ANSWER_PHONE_CALLS, and used from API 26 upward.
   */
  private static final String[] phoneAnswerPermissions =
          new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};

  static void requestPhoneAnswerPermissions(DiyThemePreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, phoneAnswerPermissions)) {
      target.onPhoneAnswerPermissionGranted();
    } else {
      ActivityCompat.requestPermissions(target, phoneAnswerPermissions, 5);
    }
  }

  static void requestPhonePermissions(DiyThemePreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, phonePermissions)) {
      target.onPhonePermissionGranted();
    } else {
      ActivityCompat.requestPermissions(target, phonePermissions, 4);
    }
  }

  static void handlePermissionResult(DiyThemePreviewActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 4:
        // Continues only when the results report every permission granted; a denial leads nowhere
        // further.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPhonePermissionGranted();
        }
        break;
      case 5:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onPhoneAnswerPermissionGranted();
        }
        break;
      default:
        break;
    }
  }
}
