/*
 * Holds the permission sets and request codes for the guide dialog's rows, and does the asking and
 * the routing of answers. Each request method calls the dialog's granted callback at once when
 * every permission is already held, and otherwise asks the system through the dialog fragment.
 * handlePermissionResult is called from the dialog's onRequestPermissionsResult. It matches the
 * request code and calls the granted, rationale or denied callback.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class PermissionRequests {
    /**
     * Codes 12 to 16 must stay distinct because they are the only link between a request and its
     * result; an unknown code falls to default and is ignored.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSIONS = 12;
    private static final int REQUEST_CAMERA_PERMISSIONS = 13;
    private static final int REQUEST_CALL_PERMISSIONS = 14;
    private static final int REQUEST_CALL_PERMISSIONS_API26 = 15;
    private static final int REQUEST_STORAGE_PERMISSIONS = 16;

    /**
     * Covers only the runtime side of the notification row; the dialog checks listener access
     * separately.
     */
    private static final String[] NOTIFICATION_PERMISSIONS =
            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    private static final String[] CAMERA_PERMISSIONS =
            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private static final String[] CALL_PERMISSIONS =
            new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
    //需要加"android.permission.ANSWER_PHONE_CALLS"权限
    private static final String[] CALL_PERMISSIONS_API26 =
            new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, "android.permission.ANSWER_PHONE_CALLS"};

    private static final String[] STORAGE_PERMISSIONS =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static void requestNotificationPermissions(PermissionGuideDialog dialog) {
        if (PermissionUtils.hasSelfPermissions(dialog.getActivity(), NOTIFICATION_PERMISSIONS)) {
            dialog.onNotificationPermissionGranted();
        } else {
            // Fragment.requestPermissions routes the answer to this dialog's
            // onRequestPermissionsResult rather than to the activity's.
            dialog.requestPermissions(NOTIFICATION_PERMISSIONS, REQUEST_NOTIFICATION_PERMISSIONS);
        }
    }

    static void requestCameraPermissions(PermissionGuideDialog dialog) {
        if (PermissionUtils.hasSelfPermissions(dialog.getActivity(), CAMERA_PERMISSIONS)) {
            dialog.onCameraPermissionGranted();
        } else {
            dialog.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    static void requestCallPermissionsApi26(PermissionGuideDialog dialog) {
        if (PermissionUtils.hasSelfPermissions(dialog.getActivity(), CALL_PERMISSIONS_API26)) {
            dialog.onCallPermissionGrantedApi26();
        } else {
            dialog.requestPermissions(CALL_PERMISSIONS_API26, REQUEST_CALL_PERMISSIONS_API26);
        }
    }

    static void requestCallPermissions(PermissionGuideDialog dialog) {
        if (PermissionUtils.hasSelfPermissions(dialog.getActivity(), CALL_PERMISSIONS)) {
            dialog.onCallPermissionGrantedApi25();
        } else {
            dialog.requestPermissions(CALL_PERMISSIONS, REQUEST_CALL_PERMISSIONS);
        }
    }

    static void requestStoragePermissions(PermissionGuideDialog dialog) {
        if (PermissionUtils.hasSelfPermissions(dialog.getActivity(), STORAGE_PERMISSIONS)) {
            dialog.onStoragePermissionGranted();
        } else {
            dialog.requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSIONS);
        }
    }

    static void handlePermissionResult(PermissionGuideDialog dialog, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NOTIFICATION_PERMISSIONS:
                // verifyPermissions is true only if every entry in grantResults is granted. A
                // notification denial has no callback, so the row stays disabled until the next
                // refresh.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dialog.onNotificationPermissionGranted();
                }
                break;
            case REQUEST_CAMERA_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dialog.onCameraPermissionGranted();
                } else {
                    // Permission request was denied.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(dialog, CAMERA_PERMISSIONS)) {
                        dialog.onCameraPermissionRationale();
                    } else {
                        dialog.onCameraPermissionDenied();
                    }
                }
                break;
            case REQUEST_CALL_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dialog.onCallPermissionGrantedApi25();
                } else {
                    // Permission request was denied.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(dialog, CALL_PERMISSIONS)) {
                        dialog.onPhonePermissionRationale();
                    } else {
                        dialog.onPhonePermissionDenied();
                    }
                }
                break;
            case REQUEST_CALL_PERMISSIONS_API26:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dialog.onCallPermissionGrantedApi26();
                } else {
                    // Permission request was denied.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(dialog, CALL_PERMISSIONS_API26)) {
                        dialog.onCallPermissionRationale();
                    } else {
                        dialog.onCallPermissionDenied();
                    }
                }
                break;
            case REQUEST_STORAGE_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dialog.onStoragePermissionGranted();
                } else {
                    // Permission request was denied.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(dialog, STORAGE_PERMISSIONS)) {
                        dialog.onStoragePermissionRationale();
                    } else {
                        dialog.onStoragePermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
