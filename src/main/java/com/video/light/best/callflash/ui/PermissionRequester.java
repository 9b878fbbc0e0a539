/*
 * Gates four DiyActivity actions behind runtime permissions. Each request method runs its target
 * action at once when every permission in its set is already held, and otherwise asks the system
 * with its own request code. onRequestPermissionsResult maps that code back to the same action and
 * runs it only when the grant results are accepted; a denial runs nothing, and unknown codes are
 * ignored.
 */
package com.video.light.best.callflash.ui;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionRequester {

    /**
     * Request codes must stay distinct, because the result switch picks the action from the code
     * alone.
     */
    private static final int REQUEST_ALL_PERMISSIONS = 0;
    private static final int REQUEST_CAMERA_AUDIO = 1;
    private static final int REQUEST_STORAGE = 2;
    private static final int REQUEST_MEDIA_VIDEO = 3;

    /**
     * The set behind openRecorderAlt, which asks for video-media read access in place of the two
     * external-storage permissions that openRecorder needs.
     */
    private static final String[] CAMERA_AUDIO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};

    private static final String[] CAMERA_AUDIO_STORAGE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] STORAGE_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private static final String[] MEDIA_VIDEO_PERMISSIONS = { Manifest.permission.READ_MEDIA_VIDEO };

    static void requestCameraAudio(@NonNull DiyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_AUDIO_PERMISSIONS)) {
            target.openRecorderAlt();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_AUDIO_PERMISSIONS, REQUEST_CAMERA_AUDIO);
        }
    }

    static void requestAllPermissions(@NonNull DiyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_AUDIO_STORAGE_PERMISSIONS)) {
            target.openRecorder();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_AUDIO_STORAGE_PERMISSIONS, REQUEST_ALL_PERMISSIONS);
        }
    }

    /**
     * Runs the matching action only when PermissionUtils.verifyPermissions accepts the grant
     * results; otherwise nothing happens and no callback reports the denial.
     */
    static void onRequestPermissionsResult(@NonNull DiyActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openRecorder();
                }
                break;
            case REQUEST_CAMERA_AUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openRecorderAlt();
                }
                break;
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.setupPager();
                }
                break;
            case REQUEST_MEDIA_VIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.setupPagerRetry();
                }
                break;
        }
    }

    /**
     * requestStorage and requestMediaVideo lead to setupPager and setupPagerRetry respectively,
     * both on the immediate path and on the result path.
     */
    static void requestStorage(@NonNull DiyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.setupPager();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    static void requestMediaVideo(@NonNull DiyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, MEDIA_VIDEO_PERMISSIONS)) {
            target.setupPagerRetry();
        } else {
            ActivityCompat.requestPermissions(target, MEDIA_VIDEO_PERMISSIONS, REQUEST_MEDIA_VIDEO);
        }
    }
}
