package video.best.libstickercamera.audio;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * The encoder's input Surface as an EGL window surface: makeCurrent before drawing, draw() to
 * hand the drawn frame to the encoder (stamped with the current time).
 */
public class EglRenderer {
    private final EglCore eglCore;
    private final EGLSurface eglSurface;
    private Surface surface;
    private final boolean releaseSurface;

    public EglRenderer(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void draw() {
        eglCore.setPresentationTime(eglSurface, System.nanoTime());
        eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        if (!eglCore.isReleased()) {
            eglCore.releaseSurface();
        }
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            surface = null;
        }
    }
}
