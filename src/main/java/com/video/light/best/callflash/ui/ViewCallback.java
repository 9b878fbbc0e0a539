/*
 * Declares two no-argument callbacks, onDismiss and onAction, for an implementer to receive.
 */
package com.video.light.best.callflash.ui;

public interface ViewCallback {
    void onDismiss();

    void onAction();
}
