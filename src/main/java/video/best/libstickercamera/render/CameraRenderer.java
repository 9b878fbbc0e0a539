/*
 * Renders camera preview frames or a still bitmap through a GPUImageFilter onto a GLSurfaceView,
 * and can copy each drawn frame into a video encoder. Work from other threads is queued with
 * queueEvent and run on the GL thread at the start of onDrawFrame, and it touches the texture id,
 * image size and vertex buffers. Camera frames arrive either as an OES texture fed by a
 * SurfaceTexture or as YUV byte arrays that are converted and uploaded. updateVertexBuffers turns
 * image size, surface size, rotation, flips and scale type into the quad and texture coordinates
 * that each draw uses.
 */
package video.best.libstickercamera.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

import video.best.libstickercamera.activity.TemplateStarPicVideoActivity;
import video.best.libstickercamera.activity.TemplateStickerCameraActivity;
import video.best.libstickercamera.audio.EglCore;
import video.best.libstickercamera.audio.EglRenderer;
import video.best.libstickercamera.audio.MediaAudioEncoder;
import video.best.libstickercamera.audio.MediaEventListener;
import video.best.libstickercamera.audio.MediaFileWriter;
import video.best.libstickercamera.audio.MediaSink;
import video.best.libstickercamera.audio.MediaType;
import video.best.libstickercamera.audio.VideoEncoder;

@TargetApi(11)
public class CameraRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Full-screen quad in clip space, in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    public static final float[] QUAD_VERTICES = new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f,};
    /**
     * Static, so a recording started by any renderer instance sets the output size for all of
     * them.
     */
    public static int outputWidth = 480;
    public static int outputHeight = 640;
    Camera.Parameters cameraParameters;
    MediaAudioEncoder.EncoderCallback recordCallback;
    private final Queue<Runnable> runQueue;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * Waiters on this lock are woken once onSurfaceChanged has recorded the new surface size.
     */
    public final Object surfaceLock = new Object();
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * -1 means there is no texture, and onDrawFrame draws nothing until a texture is set.
     */
    private int textureId = -1;
    private SurfaceTexture surfaceTexture = null;
    private boolean previewStarted = false;
    /**
     * Set only once the image size is known and the buffers are updated, so no frame is drawn with
     * stale geometry.
     */
    private boolean frameReady = false;
    private int imageWidth;
    private int imageHeight;
    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private boolean stretch = false;
    /**
     * True while the texture is the camera's OES texture; while it is true, preview byte frames
     * are not uploaded as a texture.
     */
    private boolean cameraActive = false;
    private boolean frameDirty = false;
    private CameraGLView.ScaleType scaleType = CameraGLView.ScaleType.CENTER_CROP;
    /**
     * pixelBuffer holds the RGBA result of converting a preview frame and grows only when a larger
     * preview size arrives.
     */
    private ByteBuffer[] pixelBuffers = new ByteBuffer[3];
    private IntBuffer pixelBuffer;
    private int bufferIndex = 0;
    private boolean recording = false;
    /**
     * Set to 1 when setBitmap drops the last column of an odd-width bitmap, otherwise 0.
     */
    private int widthPadding;
    private float[] clearColor;
    private GPUImageFilter filter;
    private PreviewRendererListener previewListener;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private EglCore eglCore;
    private VideoEncoder videoEncoder;
    private EglRenderer eglRenderer;
    private MediaAudioEncoder audioRecorder;
    private MediaType mediaType = MediaType.MEDIA_RECORD;
    private MediaSink mediaSink;
    /**
     * Media start, stop and complete events are accepted and ignored.
     */
    private final MediaEventListener.EventCallback mediaListener = new MediaEventListener.EventCallback() {

        @Override
        public void onStart(MediaEventListener mediaSink) {

        }

        @Override
        public void onStop(MediaEventListener mediaSink) {

        }

        @Override
        public void onComplete() {

        }
    };

    public CameraRenderer(GPUImageFilter filter, Context context) {
        this.filter = filter;
        runQueue = new LinkedList<Runnable>();
        // Direct buffers in native order, four bytes per float, because GL reads them outside the
        // Java heap.
        vertexBuffer = ByteBuffer.allocateDirect(CameraRenderer.QUAD_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(CameraRenderer.QUAD_VERTICES).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        setRotation(Rotation.NORMAL, false, false);
    }

    /**
     * Camera previews need GL_TEXTURE_EXTERNAL_OES rather than GL_TEXTURE_2D; the texture uses
     * linear filtering and clamps at the edges.
     */
    private int createOesTexture() {

        final int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);

        // 设置GL_TEXTURE_MIN_FILTER
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // 设置GL_TEXTURE_MAG_FILTER
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // 设置GL_TEXTURE_WRAP_S
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        // 设置GL_TEXTURE_WRAP_T
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Stores the GLSurfaceView's current display, context and draw surface so that onDrawFrame can
     * switch back to them after drawing into the encoder surface.
     */
    private void saveEglState() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetCurrentDisplay();
        eglContext = egl.eglGetCurrentContext();
        eglSurface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
    }

    private void releaseEncoders() {
        if (eglCore != null) {
            eglCore.releaseSurface();
            eglCore.release();
            eglCore = null;
        }
        if (eglRenderer != null) {
            eglRenderer.release();
            eglRenderer = null;
        }
    }

    /**
     * Uses min(surface/image) per axis to find the fit scale, so only one axis is left with a
     * ratio below 1. Example: surface 1080x1920, image 640x480, rotated 90: the surface becomes
     * 1920x1080, ratioW=3 and ratioH=2.25, so the scale is 2.25 and the scaled image is 1440x1080.
     * 1440 differs from 1920, so ratioWidth=0.75 and ratioHeight stays 1. CENTER_CROP then moves
     * the texture coordinates inward by (1-0.75)/2=0.125 on one axis, and the other modes shrink
     * the quad instead.
     */
    private void updateVertexBuffers() {
        float imageWidth = CameraRenderer.this.imageWidth;
        float imageHeight = CameraRenderer.this.imageHeight;
        float surfaceWidth = CameraRenderer.this.surfaceWidth;
        float surfaceHeight = CameraRenderer.this.surfaceHeight;

        // rotate first
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            surfaceWidth = CameraRenderer.this.surfaceHeight;
            surfaceHeight = CameraRenderer.this.surfaceWidth;
        }

        float ratioW = surfaceWidth / imageWidth;
        float ratioH = surfaceHeight / imageHeight;
        float ratio = Math.min(ratioW, ratioH);
        int scaleImageWidth = Math.round(imageWidth * ratio);
        int scaleImageHeight = Math.round(imageHeight * ratio);

        float ratioWidth = 1f;
        float ratioHeight = 1f;
        // The else-if means at most one axis is adjusted; when the scaled width already matches
        // the surface, only the height is checked.
        if (scaleImageWidth != surfaceWidth) {
            ratioWidth = scaleImageWidth / surfaceWidth;
        } else if (scaleImageHeight != surfaceHeight) {
            ratioHeight = scaleImageHeight / surfaceHeight;
        }


        float[] vertices = QUAD_VERTICES;
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        // Crop keeps the full quad and samples a centered subrange of the texture: flipCoordinate
        // maps each 0 coordinate to dist and each 1 coordinate to 1-dist.
        if (scaleType == CameraGLView.ScaleType.CENTER_CROP) {
            float distHorizontal = (1 - ratioWidth) / 2;
            float distVertical = (1 - ratioHeight) / 2;

            textureCords = new float[]{
                    flipCoordinate(textureCords[0], distVertical),
                    flipCoordinate(textureCords[1], distHorizontal),
                    flipCoordinate(textureCords[2], distVertical),
                    flipCoordinate(textureCords[3], distHorizontal),
                    flipCoordinate(textureCords[4], distVertical),
                    flipCoordinate(textureCords[5], distHorizontal),
                    flipCoordinate(textureCords[6], distVertical),
                    flipCoordinate(textureCords[7], distHorizontal),
            };
        } else if (stretch) {
            // Set by setRotationNoScale, this branch scales the quad without exchanging ratios for
            // rotation.
            vertices = new float[]{
                    vertices[0] * ratioWidth, vertices[1] * ratioHeight,
                    vertices[2] * ratioWidth, vertices[3] * ratioHeight,
                    vertices[4] * ratioWidth, vertices[5] * ratioHeight,
                    vertices[6] * ratioWidth, vertices[7] * ratioHeight,
            };
        } else {
            // For rotated images the width and height ratios change places, because the texture
            // axes lie across the screen axes.
            if ((rotation == Rotation.ROTATION_90) || (rotation == Rotation.ROTATION_270)) {
                vertices = new float[]{
                        vertices[0] * ratioHeight, vertices[1] * ratioWidth,
                        vertices[2] * ratioHeight, vertices[3] * ratioWidth,
                        vertices[4] * ratioHeight, vertices[5] * ratioWidth,
                        vertices[6] * ratioHeight, vertices[7] * ratioWidth,
                };
            } else {
                vertices = new float[]{
                        vertices[0] * ratioWidth, vertices[1] * ratioHeight,
                        vertices[2] * ratioWidth, vertices[3] * ratioHeight,
                        vertices[4] * ratioWidth, vertices[5] * ratioHeight,
                        vertices[6] * ratioWidth, vertices[7] * ratioHeight,
                };
            }
        }

        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCords).position(0);
    }

    /**
     * 读取屏幕上的像素
     *
     * @param x      X轴开始采样的位置
     * @param y      Y轴开始采样的位置
     * @param width  采样区域的宽度
     * @param height 采样区域的高度
     * @param gl     当前的GL接口
     * @return int[](Color)，读取失败时为null
     */
    private int[] readPixels(int x, int y, int width, int height, GL10 gl) throws OutOfMemoryError {
        // Reads an RGBA block and converts it for Android: channel bits 16–23 and 0–7 are
        // exchanged (0xFF112233 becomes 0xFF332211), and rows are reversed because GL puts row 0
        // at the bottom, so with height 640 row 0 lands in row 639.
        int size = width * height;
        int pixelsBuffer[] = new int[size];
        int pixelsData[] = new int[size];
        IntBuffer buffer = IntBuffer.wrap(pixelsBuffer);
        buffer.position(0);
        try {
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
            // 此下的两步for循环用来处理glReadPixels读出来的buffer像素倒转的bug
            for (int i = 0; i < height; i++) {
                for (int k = 0; k < width; k++) {
                    int pix = pixelsBuffer[i * width + k];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    pixelsData[((height - i - 1) * width + k)] = pix1;
                }
            }
        } catch (GLException e) {
            return null;
        }
        return pixelsData;
    }

    /**
     * The delete runs on the GL thread, because GL names are only valid there; afterwards
     * textureId -1 stops drawing until new content arrives.
     */
    public void deleteTexture() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int[] t = new int[1];
                t[0] = textureId;
                GLES20.glDeleteTextures(1, t, 0);
                textureId = -1;
                if (previewListener != null) {
                    previewListener.onTexturesDeleted();
                }
            }
        });
    }

    protected void initFilterSize() {
        saveEglState();
        if (this.filter != null) {
            this.filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Queued work runs only inside onDrawFrame, so a caller must also get a render requested, or
     * the work waits for the next frame.
     */
    protected void queueEvent(Runnable r) {
        synchronized (runQueue) {
            runQueue.add(r);
        }
    }

    /**
     * The swap is queued so that both filters' GL calls run on the GL thread. The result of getProgram() is
     * used as the GL program handle.
     */
    public void setFilter(final GPUImageFilter newFilter) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                final GPUImageFilter oldFilter = filter;
                filter = newFilter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                if (filter != null) {
                    filter.init();
                    GLES20.glUseProgram(filter.getProgram());
                    filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
                }
            }
        });
    }

    public void setBitmap(final Bitmap image, final boolean recycle) {
        // A null or recycled bitmap clears the current texture instead of uploading.
        if (image == null || image.isRecycled()) {
            deleteTexture();
            return;
        }

        queueEvent(new Runnable() {

            @Override
            public void run() {
                cameraActive = false;
                Bitmap addBitmap = null;
                // An odd-width bitmap is copied into one pixel less width, which drops its last
                // column; for example 641 wide uploads 640. imageWidth still takes the original
                // width.
                if ((image.getWidth() % 2) == 1) {
                    addBitmap = Bitmap.createBitmap(image.getWidth() - 1, image.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(addBitmap);
                    canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
                    if (image != null && !image.isRecycled()) {
                        canvas.drawBitmap(image, 0, 0, null);
                    }
                    widthPadding = 1;
                } else {
                    widthPadding = 0;
                }
                // Passing the existing id lets the upload reuse the texture; the temporary copy is
                // recycled right after upload.
                textureId = OpenGlUtils.loadTexture(addBitmap != null ? addBitmap : image, textureId, recycle);
                if (addBitmap != null) {
                    addBitmap.recycle();
                }
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                updateVertexBuffers();
                frameReady = true;
            }
        });
    }

    /**
     * Unlike setRotationNoScale, this rebuilds the buffers at once, on the calling thread.
     */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        updateVertexBuffers();
    }

    public void setRotationNoScale(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipVertical;
        this.flipVertical = flipHorizontal;
        stretch = true;
    }

    public void setScaleType(final CameraGLView.ScaleType aScaleType) {
        this.scaleType = aScaleType;
    }

    public void startCameraPreview(final Camera camera) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Any earlier bitmap or preview texture is deleted first, because the camera needs
                // a new OES texture.
                if (textureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                }
                cameraActive = true;
                textureId = createOesTexture();
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(CameraRenderer.this);
                try {
                    // Cleared until the first preview frame, whose queued task sees
                    // previewStarted, reads the preview size and sets frameReady again.
                    frameReady = false;
                    camera.setPreviewTexture(surfaceTexture);
                    camera.setPreviewCallback(CameraRenderer.this);
                    camera.startPreview();
                    // The first preview frame after this updates the geometry even if its width
                    // equals the current imageWidth.
                    previewStarted = true;
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls while recording are ignored. With an audio path, the audio encoder's stop callback
     * also stops the sink and passes the result to recordCallback; without one, audio is recorded
     * only if recordAudio is set. MEDIA_PUSH creates a sink with no audio encoder.
     */
    public void startRecording(File file, int recordWidth, int recordHeight, String audiopath, final boolean isdemo,
                               Context context, boolean recordAudio) {
        if (recording) {
            return;
        }
        outputWidth = recordWidth;
        outputHeight = recordHeight;
        try {
            if (mediaType == MediaType.MEDIA_PUSH) {
                mediaSink = new MediaSink();
            } else if (mediaType == MediaType.MEDIA_RECORD) {
                mediaSink = new MediaFileWriter(file.getAbsolutePath());
                if (audiopath != null) {
                    audioRecorder = new MediaAudioEncoder(mediaSink, mediaListener, mediaType, audiopath, isdemo,
                            context);
                    audioRecorder.setListener(new MediaAudioEncoder.EncoderCallback() {

                        @Override
                        public void onStopped(boolean cancel) {
                            if (mediaSink != null) {
                                mediaSink.stop(true);
                                mediaSink = null;
                            }
                            if (recordCallback != null) {
                                recordCallback.onStopped(cancel);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (recordCallback != null) {
                                recordCallback.onCancel();
                            }
                        }

                        @Override
                        public void onFinished() {
                            if (recordCallback != null) {
                                recordCallback.onFinished();
                            }
                        }
                    });
                } else if (recordAudio) {
                    this.audioRecorder = new MediaAudioEncoder(mediaSink, mediaListener, mediaType);
                }
            }
            // The video encoder is registered with the sink before prepare and start; if they
            // throw IOException, recording stays false.
            videoEncoder = new VideoEncoder(mediaSink, mediaListener, outputWidth, outputHeight, mediaType);
            mediaSink.prepare();
            mediaSink.start();
            recording = true;
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when not recording. The sink is kept if its stop() returns false. The encoder
     * EGL objects are queued for release on the GL thread either way.
     */
    public boolean stopRecording(boolean cancel) {
        boolean stoped = true;
        if (recording) {
            recording = false;
            if (mediaSink != null && mediaType == MediaType.MEDIA_RECORD) {
                stoped = mediaSink.stop(cancel);
                if (stoped) {
                    mediaSink = null;
                }
            }
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseEncoders();
                }
            });
        }
        return stoped;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears before running queued work, so even a frame that then returns early shows an
        // empty surface.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        // Runs every queued task under the queue lock, so producers block until the queue is
        // drained.
        synchronized (runQueue) {
            while (!runQueue.isEmpty()) {
                runQueue.poll().run();
            }
        }

        try {
            if (surfaceTexture != null) {
                // Latches the newest camera image into the OES texture; a failure here, such as an
                // abandoned SurfaceTexture, is ignored so the frame can still finish.
                surfaceTexture.updateTexImage();
            }
        } catch (Exception e) {
        }
        if (textureId == -1 || !frameReady) {
            return;
        }
        // A custom clear color fills the background before the filter draws; without one the clear
        // color is set to transparent black.
        if (clearColor != null && clearColor.length >= 4) {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            GLES20.glClearColor(0, 0, 0, 0);
        }
        filter.onDraw(textureId, vertexBuffer, textureBuffer);

        if (recording) {
            // The encoder EGL objects are created on the first recorded frame, sharing the current
            // EGL14 context so that textureId can be used on the encoder surface.
            if (eglRenderer == null) {
                try {
                    eglCore = new EglCore(EGL14.eglGetCurrentContext(), 1);
                    eglRenderer = new EglRenderer(eglCore, videoEncoder.getInputSurface(), false);
                } catch (Exception e) {
                    return;
                }
            }

            // The frame is drawn a second time, at output size, into the encoder input surface,
            // and the encoder is drained to pass the encoded data to the sink.
            eglRenderer.makeCurrent();
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            filter.onDraw(textureId, vertexBuffer, textureBuffer);
            if (eglRenderer != null) {
                eglRenderer.draw();
            }
            if (videoEncoder != null) {
                videoEncoder.drain();
            }

            if (egl != null) {
                // Switches back to the surface saved by saveEglState and restores the screen
                // viewport, or later frames would go to the encoder surface.
                egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            }
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        }

        // Capture is triggered by static flags set elsewhere; both flags are cleared before the
        // read so that one request yields one image of the whole surface.
        if (TemplateStickerCameraActivity.takingPhoto || TemplateStarPicVideoActivity.captureReady) {
            TemplateStickerCameraActivity.takingPhoto = false;
            TemplateStarPicVideoActivity.captureReady = false;
            previewListener.onPreviewImage(readPixels(0, 0, surfaceWidth, surfaceHeight, gl), surfaceWidth, surfaceHeight);
        }
        previewListener.onRenderFinished();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (previewListener != null) {
            previewListener.onRequestRender();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (previewListener != null) {
            previewListener.onPreviewBytes(data);
        }
        if (camera == null) {
            return;
        }
        try {
            cameraParameters = camera.getParameters();
            if (cameraParameters == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        final Camera.Size previewSize = cameraParameters.getPreviewSize();
        if (pixelBuffer == null || pixelBuffer.capacity() < previewSize.width * previewSize.height) {
            pixelBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }

        // A new task is queued only while the queue is empty, so frames that arrive while work is
        // pending are dropped rather than piled up.
        if (runQueue.isEmpty()) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Geometry is rebuilt on the first frame after a preview start or when the
                    // preview width changes, for example after a size switch.
                    if (previewStarted || imageWidth != previewSize.width) {
                        imageWidth = previewSize.width;
                        imageHeight = previewSize.height;
                        previewStarted = false;
                        updateVertexBuffers();
                        frameReady = true;
                    }
                    if (!cameraActive) {
                        // Only on the byte-frame path: YUV is converted into pixelBuffer and
                        // uploaded as a 2D texture, reusing textureId.
                        GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height, pixelBuffer.array());
                        textureId = OpenGlUtils.loadPreviewTexture(pixelBuffer, previewSize, textureId);
                    }
                    // Gives the byte array back to the camera so that it can be filled again.
                    camera.addCallbackBuffer(data);
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        // Wakes threads waiting for the surface size now that surfaceWidth and surfaceHeight are
        // set.
        synchronized (surfaceLock) {
            surfaceLock.notifyAll();
        }
        // Both branches save the EGL state the recording path restores; when the activity is not
        // paused, the filter is also given the output size again.
        if (!TemplateStickerCameraActivity.activityPaused) {
            initFilterSize();
        } else {
            saveEglState();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Depth testing is off, because the quad is flat and the draw only clears and draws it.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        filter.init();
    }

    public void setOnPreviewRendererListener(PreviewRendererListener listener) {
        previewListener = listener;
    }

    /**
     * Texture coordinates here are 0 or 1; a 0 becomes the inset a and anything else becomes 1-a,
     * which pulls both edges inward.
     */
    private float flipCoordinate(float base, float a) {
        return base == 0.0f ? a : 1f - a;
    }

    public interface PreviewRendererListener {

        void onPreviewImage(int[] buffer, int width, int height);

        void onPreviewBytes(byte[] data);

        void onRenderFinished();

        void onRequestRender();

        void onTexturesDeleted();

    }

}
