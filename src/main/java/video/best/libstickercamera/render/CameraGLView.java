/*
 * Wraps a GLSurfaceView and a CameraRenderer so that callers can show a camera preview or a still
 * bitmap through a GPU filter, and record the filtered output. Once the constructor has checked
 * for OpenGL ES 2.0, setGLView must attach the surface view before startPreview, because
 * startPreview uses glView without a null check. Most setters pass the change to the renderer and
 * then request a render, because the view starts in on-demand mode and queued renderer work only
 * runs during a draw. Renderer callbacks reach the listeners registered here through one bridge
 * object.
 */
package video.best.libstickercamera.render;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.io.File;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;

public class CameraGLView {

    private final CameraRenderer renderer;
    private final Context context;
    private ScaleType scaleType = ScaleType.CENTER_INSIDE;
    private GLSurfaceView glView;
    private Bitmap currentBitmap;
    private GPUImageFilter filter;
    private PreviewImageListener previewImageListener;
    private OnRenderFinishListener renderFinishListener;
    private OnTexturesDeleteListener texturesDeleteListener;

    public CameraGLView(Context context) {
        // reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 is version 2.0
        // and any later version compares greater.
        if (!isGlEs2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.context = context;
        filter = new GPUImageFilter();
        renderer = new CameraRenderer(filter, this.context);
        // The bridge reads the listener fields each time it is called, so listeners can be
        // registered or replaced after construction, and a null listener just drops the event.
        renderer.setOnPreviewRendererListener(new CameraRenderer.PreviewRendererListener() {

            @Override
            public void onPreviewImage(int[] buffer, int width, int height) {
                if (previewImageListener != null) {
                    previewImageListener.onPreviewImage(buffer, width, height);
                }
            }

            @Override
            public void onRequestRender() {
                // The renderer asks for a redraw whenever a camera frame arrives, which feeds new
                // frames while the view is in on-demand mode.
                requestRender();
            }

            @Override
            public void onRenderFinished() {
                if (renderFinishListener != null) {
                    renderFinishListener.onRenderFinished();
                }
            }

            @Override
            public void onPreviewBytes(byte[] data) {
                if (previewImageListener != null) {
                    previewImageListener.onPreviewBytes(data);
                }
            }

            @Override
            public void onTexturesDeleted() {
                if (texturesDeleteListener != null) {
                    texturesDeleteListener.onTexturesDeleted();
                }
            }
        });
    }

    private void setBitmapInternal(Bitmap bitmap, boolean recycle) {
        renderer.setBitmap(bitmap, recycle);
        requestRender();
    }

    @TargetApi(11)
    private void startCameraPreview(Camera camera) {
        renderer.startCameraPreview(camera);
    }

    private boolean isGlEs2Supported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return (info.reqGlEsVersion >= 0x20000);
    }

    /**
     * Does nothing until setGLView has run, so work queued on the renderer before that waits for
     * the first real draw.
     */
    public void requestRender() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    public void setFilter(final GPUImageFilter filter) {
        this.filter = filter;
        renderer.setFilter(this.filter);
        requestRender();
    }

    public void setGLView(GLSurfaceView glView, Boolean translucent) {
        this.glView = glView;
        // The client version must be set before setRenderer, because GLSurfaceView fixes its EGL
        // setup when the renderer is attached.
        this.glView.setEGLContextClientVersion(2);
        if (translucent) {
            this.glView.setZOrderOnTop(true);
            // A translucent surface needs an 8-bit alpha channel (RGBA 8888 with a 16-bit depth
            // buffer) and a translucent holder format so that views below show through cleared
            // pixels.
            this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            this.glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        this.glView.setRenderer(renderer);
        // Frames are drawn only when requested, until startPreview switches the view to continuous
        // mode.
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glView.requestRender();
    }

    public void setImage(Bitmap bitmap) {
        setBitmapInternal(bitmap, false);
        currentBitmap = bitmap;
    }

    public void setScaleType(final ScaleType scaleType) {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        // Deleting the texture makes the renderer skip drawing until new content arrives, so after
        // a scale change the image has to be set again.
        renderer.deleteTexture();
        currentBitmap = null;
        requestRender();
    }

    public void startPreview(Camera camera, int degree, boolean flipHorizontal, boolean flipVertical) {
        Rotation rotation = Rotation.NORMAL;
        // Only 90, 180 and 270 map to a rotation; any other value, such as 0 or 45, keeps NORMAL.
        switch (degree) {
            case 90:
                rotation = Rotation.ROTATION_90;
                break;
            case 180:
                rotation = Rotation.ROTATION_180;
                break;
            case 270:
                rotation = Rotation.ROTATION_270;
                break;
            default:
                break;
        }
        renderer.setRotationNoScale(rotation, flipHorizontal, flipVertical);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // From API 11 the camera writes into an OES texture through a SurfaceTexture; older
        // devices get raw preview frames that the renderer converts from YUV on the CPU.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            startCameraPreview(camera);
        } else {
            camera.setPreviewCallback(renderer);
            camera.startPreview();
        }
    }

    public void startRecording(File file, int width, int height, String audiopath, boolean demo, Context context,
                               boolean recordAudio) {
        if (renderer != null) {
            renderer.startRecording(file, width, height, audiopath, demo, context, recordAudio);
        }
    }

    public void startRecordingDefault(File file, int width, int height, boolean recordAudio) {
        // Passes no audio path or context, so audio is recorded only when recordAudio is true.
        startRecording(file, width, height, null, false, null, recordAudio);
    }

    public boolean stopRecording(boolean cancel) {
        if (renderer != null) {
            return renderer.stopRecording(cancel);
        }
        return true;
    }

    public void setOnPreviewImageListener(PreviewImageListener listener) {
        previewImageListener = listener;
    }

    public void setOnRenderFinishListener(OnRenderFinishListener listener) {
        renderFinishListener = listener;
    }

    public void setOnTexturesDeleteListener(OnTexturesDeleteListener listener) {
        texturesDeleteListener = listener;
    }

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    public interface PreviewImageListener {

        void onPreviewImage(int[] buffer, int width, int height);

        void onPreviewBytes(byte[] data);
    }

    public interface OnRenderFinishListener {

        void onRenderFinished();
    }

    public interface OnTexturesDeleteListener {
        void onTexturesDeleted();
    }

}
