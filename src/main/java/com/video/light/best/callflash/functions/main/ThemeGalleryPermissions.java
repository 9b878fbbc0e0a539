/*
 * Makes two theme actions in ThemeGalleryActivity wait for call permissions. When the permissions
 * are already held, refreshItemA or refreshItemB runs at once for the given position. Otherwise a
 * pending request that remembers the position is stored in a static field, and the system is asked
 * with code 18 or 19. onRequestPermissionsResult runs that pending request if every permission was
 * granted and then clears it, so each stored request fires at most once. A second request of the
 * same kind before the result replaces the first.
 */
package com.video.light.best.callflash.functions.main;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.GrantableRequest;

final class ThemeGalleryPermissions {
  private static final String[] applyPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS" };
  
  /**
   * There is one slot per action. It holds the request from requestPermissions until the matching
   * result or cancel.
   */
  private static GrantableRequest pendingApplyRequest;
  
  private static GrantableRequest pendingStartRequest;
  
  private static final String[] startPermissions = new String[] { "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS" };
  
  /**
   * The pending slot is cleared even on denial, so a later result for the same code finds null and
   * does nothing. Example: a granted code 19 runs refreshItemB for the stored position and then
   * empties the slot.
   */
  static void onRequestPermissionsResult(ThemeGalleryActivity activity, int requestCode, int[] grantResults) {
    if (requestCode != 18) {
      if (requestCode == 19) {
        if (PermissionUtils.verifyPermissions(grantResults) && pendingApplyRequest != null)
          pendingApplyRequest.grant(); 
        pendingApplyRequest = null;
      } 
      return;
    } 
    if (PermissionUtils.verifyPermissions(grantResults) && pendingStartRequest != null)
      pendingStartRequest.grant(); 
    pendingStartRequest = null;
  }
  
  static void requestApplyTheme(ThemeGalleryActivity activity, int position) {
    String[] permissions = applyPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.refreshItemB(position);
      return;
    } 
    // The request is stored before asking, because the result arrives later through the activity's
    // permission callback.
    pendingApplyRequest = new ApplyGrantedRequest(activity, position);
    ActivityCompat.requestPermissions(activity, permissions, 19);
  }
  
  static void requestStartTheme(ThemeGalleryActivity activity, int position) {
    String[] permissions = startPermissions;
    if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
      activity.refreshItemA(position);
      return;
    } 
    pendingStartRequest = new StartGrantedRequest(activity, position);
    ActivityCompat.requestPermissions(activity, permissions, 18);
  }
  
  private static final class ApplyGrantedRequest implements GrantableRequest {
    /**
     * A weak reference keeps the pending request from holding a finished activity in memory. grant
     * and proceed do nothing once the activity has been collected.
     */
    private final WeakReference<ThemeGalleryActivity> activityRef;
    
    private final int position;
    
    private ApplyGrantedRequest(ThemeGalleryActivity activity, int position) {
      this.activityRef = new WeakReference<ThemeGalleryActivity>(activity);
      this.position = position;
    }
    
    @Override
    public void grant() {
      ThemeGalleryActivity themeGalleryActivity = this.activityRef.get();
      if (themeGalleryActivity == null)
        return; 
      themeGalleryActivity.refreshItemB(this.position);
    }

    @Override
    public void proceed() {
      ThemeGalleryActivity themeGalleryActivity = this.activityRef.get();
      if (themeGalleryActivity == null)
        return; 
      // Asks again with the same permissions and code 19, so the result comes back to the matching
      // branch of onRequestPermissionsResult.
      ActivityCompat.requestPermissions(themeGalleryActivity, applyPermissions, 19);
    }

    @Override
    public void cancel() {
      // No denied handler: the pending request is simply dropped.
      pendingApplyRequest = null;
    }
  }
  
  private static final class StartGrantedRequest implements GrantableRequest {
    private final WeakReference<ThemeGalleryActivity> activityRef;
    
    private final int position;
    
    private StartGrantedRequest(ThemeGalleryActivity activity, int position) {
      this.activityRef = new WeakReference<ThemeGalleryActivity>(activity);
      this.position = position;
    }
    
    @Override
    public void grant() {
      ThemeGalleryActivity themeGalleryActivity = this.activityRef.get();
      if (themeGalleryActivity == null)
        return; 
      themeGalleryActivity.refreshItemA(this.position);
    }

    @Override
    public void proceed() {
      ThemeGalleryActivity themeGalleryActivity = this.activityRef.get();
      if (themeGalleryActivity == null)
        return; 
      // Asks again with the start permission set and code 18, matching the start branch of the
      // result handler.
      ActivityCompat.requestPermissions(themeGalleryActivity, startPermissions, 18);
    }

    @Override
    public void cancel() {
      // No denied handler: the pending request is simply dropped.
      pendingStartRequest = null;
    }
  }
}
