/*
 * Asks for camera and audio-recording access on behalf of the flash settings screen and routes the
 * system's answer back to it. requestCameraPermissions calls onCameraPermissionGranted at once
 * when both are already held, otherwise it starts a request under code 17.
 * handleCameraPermissionResult is fed from the fragment's onRequestPermissionsResult.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final int REQUEST_CAMERA_PERMISSIONS = 17;

    private static final String[] CAMERA_PERMISSIONS =
            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    static void requestCameraPermissions(FlashSettingsFragment dialog) {
        if (PermissionUtils.hasSelfPermissions(dialog.getActivity(), CAMERA_PERMISSIONS)) {
            dialog.onCameraPermissionGranted();
        } else {
            dialog.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    static void handleCameraPermissionResult(FlashSettingsFragment dialog,
                                             int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                // Only a full grant calls back. A denial, or any other request code, produces no
                // callback, so the torch simply does not blink.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    dialog.onCameraPermissionGranted();
                }
                break;
        }
    }

}
