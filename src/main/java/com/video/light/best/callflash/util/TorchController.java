package com.video.light.best.callflash.util;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The camera torch used for call flashing. Callers blink it from worker threads, so every method
 * is synchronized.
 */
public class TorchController {

    private static TorchController instance;

    private final CameraManager cameraManager;
    private String cameraId;
    private boolean torchOn;

    private TorchController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static synchronized TorchController getInstance(Context context) {
        if (instance == null) {
            instance = new TorchController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The first camera that has a flash unit, or null when there is none.
     */
    private String findTorchCamera() throws Exception {
        if (cameraId == null && cameraManager != null) {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraId = id;
                    break;
                }
            }
        }
        return cameraId;
    }

    /**
     * @return false when there is no torch or the camera refuses (in use, no permission)
     */
    public synchronized boolean setFlash(boolean on) {
        try {
            String id = findTorchCamera();
            if (id == null) {
                return false;
            }
            cameraManager.setTorchMode(id, on);
            torchOn = on;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns the torch off if this controller left it on; the camera stays known for the next blink.
     */
    public synchronized void turnOff() {
        if (torchOn) {
            setFlash(false);
        }
    }

    /**
     * Turns the torch off and drops the controller, so the next call looks the camera up again.
     */
    public void release() {
        synchronized (TorchController.class) {
            turnOff();
            instance = null;
        }
    }
}
