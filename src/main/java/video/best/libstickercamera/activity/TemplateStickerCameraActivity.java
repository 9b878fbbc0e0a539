/*
 * Runs a camera screen that shows the preview through a GL renderer with a chain of GPU filters,
 * takes still shots from rendered frames and records short videos while the shutter is held.
 * onResume calls cameraScene, which opens the camera through the loader and restores the saved
 * ratio, filter, flash, countdown, grid and focus mode from StickerSettings; onPause releases the
 * camera and discards an unfinished video. Renderer callbacks and worker threads hand most of
 * their results back to the main thread as message codes for the weakly held CameraHandler. That
 * handler steps a shot through PRE_OVERLAP, OVERLAP, DRAW_BORDER_SUCCESS and CHOSE_PIC_SUCCESS,
 * and the photo is then saved and passed on to goToShare. The destination classes, logging and
 * bundle hand-off are empty or return null in this class.
 */
package video.best.libstickercamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.gpu.GPUFilterFactory;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.filter.gpu.base.CameraBaseFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.res.ImageRes;
import org.obvivex.lib.preference.PreferenceUtil;
import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.Border.FrameGrid;
import video.best.libstickercamera.Border.resource.FrameAdapter;
import video.best.libstickercamera.Border.resource.FrameItem;
import video.best.libstickercamera.R;
import video.best.libstickercamera.adapter.TextPagerAdapter;
import video.best.libstickercamera.camera.preview.CameraHelper;
import video.best.libstickercamera.camera.preview.CameraLoader;
import video.best.libstickercamera.camera.preview.CameraSizeSelector;
import video.best.libstickercamera.filter.CurveFilter;
import video.best.libstickercamera.filter.FilterGroup;
import video.best.libstickercamera.filter.preset.PresetFilter;
import video.best.libstickercamera.media.BitmapCache;
import video.best.libstickercamera.media.BitmapFileUtils;
import video.best.libstickercamera.media.BitmapHolder;
import video.best.libstickercamera.media.Interpolation;
import video.best.libstickercamera.media.PixelScanner;
import video.best.libstickercamera.media.UriPathResolver;
import video.best.libstickercamera.render.CameraGLView;
import video.best.libstickercamera.util.CountDownTimer;
import video.best.libstickercamera.util.FileSizeUtils;
import video.best.libstickercamera.util.StickerSettings;
import video.best.libstickercamera.view.CameraGridView;
import video.best.libstickercamera.view.CameraTextSwitchView;
import video.best.libstickercamera.view.CameraToolsView;
import video.best.libstickercamera.view.FilterNextHintView;
import video.best.libstickercamera.view.RectOnCamera;
import video.best.libstickercamera.view.StarSwitchView;
import video.best.libstickercamera.view.circleProgress.CircleTimer;
import video.best.libstickercamera.view.circleProgress.CircularProgressView;
import video.best.libstickercamera.view.countdowntimer.CountDownTimerView;
import video.best.libstickercamera.view.countdowntimer.ShowMessage;
import video.best.libstickercamera.view.countdowntimer.TakePictureLightView;
import video.best.libstickercamera.view.radioview.CameraRadioView;
import video.best.libstickercamera.widget.filterbar.FilterDataProvider;
import video.best.libstickercamera.widget.filterbar.FilterBarTheme2View;

public class TemplateStickerCameraActivity extends FragmentActivityTemplate
        implements RectOnCamera.AutoFocusListener {
    /**
     * Message codes that CameraHandler switches on; the values only have to differ from one
     * another, and each is sent either as an empty message from a worker thread or from the main
     * thread itself.
     */
    private static final int NO_FITSIZE_ERROR = 14720;
    private static final int START_RECORDING = 14721;
    private static final int RECORDING_ENABLE = 14722;
    private static final int CROP_BITMAP_FAILURE = 22102;
    private static final int PRE_OVERLAP = 22359;
    private static final int FOCUS_SUCCESS = 22616;
    private static final int CHOOSE_PIC_FAILURE = 22873;
    private static final int SHOW_BITMAP_SHARE = 24672;
    private static final int SAVE_BITMAP_FAILURE = 24929;
    private static final int CHOSE_PIC_SUCCESS = 25186;
    private static final int DRAW_BORDER_SUCCESS = 25443;
    private static final int OVERLAP = 25700;
    private static final int TIMER_GO_RECORD = 25957;
    private static final int GO_RECORD = 26214;
    private static final int GO_SHUTTER = 26728;
    private static final int ENABLE_SWITCH = 26992;

    /**
     * Public and static, so the flag is shared by every instance and visible outside the class;
     * the shutter paths set it to true to ask for the next captured frame.
     */
    public static boolean takingPhoto;
    public static int cameraIdSetting = -1;
    /**
     * Set true in onPause and reset in onDestroy and after a photo is handed off in
     * CHOSE_PIC_SUCCESS.
     */
    public static boolean activityPaused;
    /**
     * Chooses the tab that restoreTabState shows: true selects tab 1 with the video button as
     * shutter, and false selects tab 2 with the photo button.
     */
    public static boolean useBackCamera = true;
    /**
     * Equal to quarterWidth after initLayout; it sizes the filter bar and sets the bottom margin
     * of the no-face tips.
     */
    private int bottomHeight;
    private CircularProgressView captureButton;
    private View albumLayout;
    protected GPUFilterType filterType;
    private int topLayoutOffset;
    private View currentShutterView;
    private View backLayout;
    protected FrameLayout toolbar;
    private RectOnCamera focusRectView;
    protected FrameLayout toolbarContainer;
    private int previewWidth;
    private View tapModeLayout;
    private long videoStartTime;
    private CameraToolsView cameraToolsView;
    private int previewHeight;
    private PresetFilter presetFilter;
    private ExecutorService executor;
    private CameraRadioView cameraRadioView;
    private PopupWindow popupWindow;
    private ImageView countdownIcon;
    private View gridLayoutView;
    private TextView noFaceTipsText;
    private ImageView vignetteButtonIcon;
    private FrameLayout noFaceTipsLayout;
    protected Bitmap sampleBitmap;
    private ImageView gridButtonIcon;
    private FilterBarTheme2View filterBar;
    private TextView vignetteLabel;
    private TextView gridLabel;
    private String videoPath;
    private TextView countdownLabel;
    private File videoFile;
    /**
     * A quarter of the screen height, despite the name, set in initLayout; the bottom tool, the
     * shutter container and the filter bar are this tall, and the filter bar slides by this
     * distance.
     */
    protected int quarterWidth;
    private TextView tapModeLabel;
    private ViewGroup filterHintContainer;
    private View vignetteLayout;
    private StarSwitchView starSwitchView;
    private boolean vignetteOn;
    private CameraTextSwitchView textSwitchView;
    private boolean gridOn;
    private int cameraRotation;
    protected FrameGrid border;
    private Bitmap vignetteOnBitmap;
    private TextPagerAdapter textPagerAdapter;
    private Bitmap vignetteOffBitmap;
    private Uri outputUri;
    private LayoutInflater layoutInflater;
    protected String filterName;
    private Bitmap tapModeOnBitmap;
    private View videoButton;
    private Bitmap tapModeOffBitmap;
    private FrameAdapter frameFactory;
    private View photoButton;
    private Bitmap frameBitmap1;
    private List<FrameItem> frameItems;
    private View filterButton;
    private Bitmap frameBitmap2;
    private View viewPagerLayout;
    private ImageView tapModeIcon;
    private TextView videoNowText;
    private Bitmap frameBitmap3;
    private TextView videoNowPointText;
    private Bitmap flashOnBitmap;
    /**
     * The zoom threshold from the last onZoomDelta call, a thirtieth of the screen width in
     * pixels.
     */
    private double zoomStep;
    private ViewGroup textLayout2;
    private Bitmap flashOffBitmap;
    private ViewGroup textLayout1;
    private Bitmap flashOnSelectedBitmap;
    private ImageView textSwitchPoint;
    private Bitmap flashOffSelectedBitmap;
    private CameraGLView cameraRenderer;
    private Bitmap cameraIconWhite;
    private CountDownTimer recordTimer;
    private String shutterSoundSetting;
    private CameraHelper cameraHelper;
    private Bitmap cameraIconNormal;
    private String frontMirrorSetting;
    private RelativeLayout mainLayout;
    private CameraLoader cameraManager;
    private Bitmap videoIconWhite;
    private String timeStampSetting;
    private GLSurfaceView cameraPreview;
    private Bitmap videoIconNormal;
    private String flashMode;
    private String timeFormatSetting;
    private int displayHeight;
    private View flashlightLayout;
    private ImageView vignetteIcon;
    private Bitmap frameBitmap4;
    private View countdownLayout;
    private Bitmap frameBitmap5;
    private FrameLayout frameTableLayout;
    private Bitmap frameBitmap6;
    private Bitmap frameBitmap7;
    private CurveFilter curveFilter;
    private LinearLayout bottomTool;
    private Bitmap countdown3Bitmap;
    private Bitmap frameBitmap8;
    private ShowMessage showMessage;
    private Bitmap countdown5Bitmap;
    private Bitmap frameBitmap9;
    private ShowMessage countdownMessage;
    private Bitmap countdown7Bitmap;
    private Camera.CameraInfo frontCameraInfo;
    private TakePictureLightView lightView;
    private Bitmap countdownOffBitmap;
    private Camera.CameraInfo backCameraInfo;
    private CountDownTimerView countDownView;
    private Bitmap gridOnBitmap;
    private Camera.CameraInfo cameraInfo;
    private Bitmap gridOffBitmap;
    private ImageView filterIcon;
    private ImageView topBackIcon;
    private CameraGridView gridView;
    private ImageView topRadioIcon;
    private ImageView topMoreIcon;
    private CircleTimer circleTimer;
    private int titleBarHeight;
    private ImageView topSwitchIcon;
    private int screenWidth;
    private Bitmap previewBitmap;
    private ImageView albumIcon;
    private int screenHeight;
    private BitmapCache bitmapCache;
    private ImageView flashIcon;
    private Camera.Size pictureSize;
    private View radioLayout;
    private View moreLayout;
    protected GPUImageFilter gpuFilter;
    private Bitmap capturedBitmap;
    private View switchLayout;
    public boolean cameraLocked = false;
    private boolean filterApplied = false;
    protected boolean processing = false;
    protected float delaySeconds = 0.0F;
    /**
     * Reset to 1 along with shotIndex and processing each time cameraScene runs.
     */
    protected int captureMode = 1;
    protected int shotIndex = 0;
    /**
     * Per-shot lists that the PRE_OVERLAP worker thread and onPause clear.
     */
    protected List<byte[]> frameData = new ArrayList<>();
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected List<Boolean> flagList = new ArrayList<>();
    protected boolean filterBarVisible = false;
    protected int animationDuration = 300;
    protected int typeIndex = 0;
    protected int countdownSeconds = 0;
    boolean pendingCapture = false;
    private boolean filterNeedsUpdate = false;
    CameraBaseFilter baseFilter = null;
    int marginCount = 0;
    int widthDivide = 20;
    int marginLeft = 0;
    int marginTop = 0;
    int marginRight = 0;
    int marginBottom = 0;
    private boolean cameraWaiting = false;
    private boolean destroyed = false;
    private float zoomScale = 1.0F;
    private boolean frontCamera = true;
    private List<Boolean> frameFlags = new ArrayList<>();
    private int previewRotation = 0;
    /**
     * Height over width of the preview area, so 1.7777778 is 16:9, 1.3333334 is 4:3 and 1.0 is
     * square; updatePreviewLayout sizes the shade bars from it.
     */
    private float aspectRatio = 1.7777778F;
    /**
     * Widths of the left and right shades and heights of the top and bottom shades, recomputed by
     * updatePreviewLayout.
     */
    private int horizontalShade = 0;
    private int verticalShade = 0;
    /**
     * The flash toggle uses three flags: torchOn tracks the current torch state, torchReady allows
     * switching it on, and torchEnabled tells the shutter paths to light the torch before a shot.
     */
    private boolean torchOn = false;
    private boolean torchReady = true;
    private boolean torchEnabled = false;
    private boolean mirrored = false;
    private boolean continuousFocus = false;
    /**
     * True means a touch on the preview focuses; false means the touch works as a shutter, as
     * onCameraTouch shows.
     */
    private boolean tapToFocus = true;
    private int focusX = 0;
    private int focusY = 0;
    private long lastClickTime = 0L;
    private long lastFocusTime = 0L;
    private long originalTimestamp = 0L;
    private int retryCount = 0;
    private int maxRetryCount = 10;
    private int frameIndex = 0;
    private long lastFrameTime = -1L;
    private List<GPUImageFilter> filterList = new ArrayList<>();
    private FilterGroup filterGroup = new FilterGroup(filterList);
    private int borderWidth = 0;
    private FrameAdapter.FrameShape frameShape;
    /**
     * The chained assignment gives both defaultFrameShape and frameShape the RECTANGLE shape when
     * the object is built.
     */
    private FrameAdapter.FrameShape defaultFrameShape = frameShape = FrameAdapter.FrameShape.RECTANGLE;
    private FrameGrid.GridType borderType = FrameGrid.GridType.ONE_SINGLE_RECTANGLE;
    private boolean borderChanged = false;
    private List<int[]> borderRects = new ArrayList<>();
    private int tempIndex1 = 0;
    private int tempIndex2 = 0;
    private int shapeIndex = 0;
    private Handler handler_flashlight = new Handler();
    private boolean countdownRunning = false;
    private boolean frontBrightnessSet = false;
    private boolean drawBorder = false;
    private boolean singleCamera = false;
    private boolean backOrientation270 = false;
    private boolean frontOrientation90 = false;
    private ArrayList<Bitmap> capturedBitmaps = new ArrayList<>();
    private ArrayList<String> tempPaths = new ArrayList<>();
    private int sampleSize = 1;
    private boolean featureEnabled = true;
    private boolean fastPreview = false;
    /**
     * 1 is the video tab, with the video button as shutter; 2 is the photo tab, with the photo
     * button.
     */
    private int currentTab = 1;
    /**
     * Recording stops at maxRecordTime milliseconds; the record loop advances the progress ring by
     * planTime milliseconds per step, so 10000 / 100 gives at most 100 steps.
     */
    private long maxRecordTime = 10000L;
    private long planTime = 100L;
    /**
     * True while the shutter is held for recording; volatile because the main thread clears it
     * while the record loop on the executor thread reads it.
     */
    private volatile boolean formard = false;
    private boolean longPressActive = false;
    /**
     * True between toggleRecording starting the renderer's recording and the stop or discard;
     * volatile because worker threads and the UI thread both change it.
     */
    private volatile boolean videoRecording = false;
    private boolean cameraSupport = true;
    private boolean oppoDevice = false;
    private boolean sdkAtLeast18 = false;
    private boolean imageCaptureIntent = false;
    private Handler handler = new CameraHandler(this);
    /**
     * Runs on its own thread after the torch is switched on, waits half a second and then posts
     * GO_SHUTTER, so the shot is requested with the torch already lit.
     */
    Runnable torchRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500L);
                handler.sendEmptyMessage(GO_SHUTTER);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private boolean previewStarted = false;
    private boolean filterBarShown = false;
    private boolean previewPaused = false;
    private int zoomIndex = 0;
    private double lastZoomDistance = 0.0;
    private double zoomDelta = 0.0;
    private boolean sliding = false;
    private int gridRows = 1;
    private int gridRowIndex = 0;
    private int gridColumnIndex = 0;
    private int gridColumns = 1;
    private Matrix previewMatrix = new Matrix();
    private Matrix captureMatrix = new Matrix();
    private boolean matrixChanged = false;
    /**
     * Set once the hold has passed one second; the touch handler treats a release with this flag
     * set as a finished recording instead of a tap.
     */
    private volatile boolean videoReady = false;
    private boolean videoSaved = false;
    /**
     * Runs on the single-thread executor: it advances the progress ring every planTime ms until
     * maxRecordTime is reached or formard is cleared, and then keeps or discards the video by its
     * length.
     */
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            videoReady = false;
            long time = 0L;
            // The loop exits on whichever comes first, the 10000 ms limit or the release that
            // clears formard.
            while (time <= maxRecordTime && formard) {
                long lastTime = System.currentTimeMillis();
                captureButton.setProcess((int) time);
                long countTime = System.currentTimeMillis();
                long step = planTime;
                long cost = countTime - lastTime;
                // Sleeps for what is left of the 100 ms step after the progress update; if the
                // update took 30 ms, the thread sleeps 70 ms.
                if (step - cost > 0L) {
                    try {
                        Thread.sleep(planTime - cost);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // time counts steps, not wall-clock time, so after 11 steps it reads 1100 and the
                // video counts as ready.
                time += planTime;
                if (time > 1000L) {
                    videoReady = true;
                }
            }
            longPressActive = false;
            // A hold released after 8 steps leaves time at 800, below 1000, so the renderer stops
            // with true, the file is deleted and the controls come back on the UI thread.
            if (time < 1000L && videoRecording) {
                videoReady = false;
                videoRecording = false;
                captureButton.setProcess(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraRenderer.stopRecording(true);
                        deleteMediaFile(videoPath);
                        Toast.makeText(TemplateStickerCameraActivity.this, "Recording time is too short!", Toast.LENGTH_SHORT).show();
                        enableControls();
                        timerRecordPending = false;
                    }
                });
            } else {
                // Long enough: releaseRecording stops and saves if recording is still on, and
                // START_RECORDING re-enables the controls.
                videoReady = true;
                if (videoRecording) {
                    releaseRecording();
                }
                handler.sendEmptyMessage(START_RECORDING);
            }
        }
    };
    /**
     * Posted through captureButton.post, so it starts on the main thread and only hands the record
     * loop to the executor.
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            executor.execute(recordRunnable);
        }
    };
    private boolean topBarLight = false;
    private boolean filterSwipeEnabled = false;
    private boolean filterSwiping = false;
    private int swipeDistance = 70;
    private List<View> textPageViews = new ArrayList<>();
    private boolean tallScreen = false;
    private boolean timerRecordPending = false;
    /**
     * 0 is 16:9 full screen, 1 is 4:3 and 2 is square, as set by the switchTo methods;
     * getPreviewSize and sendVideoToShare read it.
     */
    private int ratioMode = 0;
    private boolean lightTheme = false;
    private boolean controlsEnabled = true;
    /**
     * Index into FilterDataProvider's list; the filter bar and the swipe handler both move it.
     */
    private int filterPosition = 0;

    /**
     * Called from onCreate after setContentView, so findViewById here and in initViews finds the
     * layout's views.
     */
    private void initSettings() {
        String model = Build.MODEL;
        // Sets oppoDevice and clears fastPreview for one exact model string only.
        if (model != null && "OPPO R9m".equals(model)) {
            oppoDevice = true;
            fastPreview = false;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            sdkAtLeast18 = true;
        }
        // Height over width of at least 1.85 marks a tall screen: 2160 / 1080 = 2.0 qualifies,
        // while 1920 / 1080 ≈ 1.78 does not.
        if (ScreenInfoUtil.screenHeight(this) / (ScreenInfoUtil.screenWidth(this) * 1.0F) >= 1.85) {
            tallScreen = true;
        }
        try {
            initViews();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The focus rectangle view reports touches, zoom and slides back to this activity through
        // the listener interface.
        focusRectView = (RectOnCamera) findViewById(R.id.rectOnCamera);
        focusRectView.setIAutoFocus(this);
        // A missing "islock" preference calls the onShutterRelease hook, which does nothing in
        // this class.
        if (PreferenceUtil.get(this, "camera_sticker", "islock") == null) {
            onShutterRelease();
        } else {
            cameraLocked = false;
        }
        // imageCaptureIntent is cleared unless the launching action is the image-capture action,
        // in which case it keeps its previous value.
        if (getIntent().getAction() != null) {
            if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
                imageCaptureIntent = false;
            }
        } else {
            imageCaptureIntent = false;
        }
    }

    /**
     * Uses a stored preference as a once-only marker: the first launch writes it and adds the hint
     * view, and later launches find it and skip the hint.
     */
    private void showFirstLaunchHint() {
        if (PreferenceUtil.get(this, "camera_launch_times", "first_launch") == null) {
            PreferenceUtil.put(this, "camera_launch_times", "first_launch", "has_launch");
            FilterNextHintView filterNextHintView = new FilterNextHintView(this);
            filterHintContainer.addView(filterNextHintView);
        }
    }

    /**
     * Undoes disableControls for the same set of views and sets controlsEnabled, which
     * onCameraTouch checks before acting on a touch.
     */
    private void enableControls() {
        controlsEnabled = true;
        radioLayout.setEnabled(true);
        videoButton.setEnabled(true);
        photoButton.setEnabled(true);
        filterButton.setEnabled(true);
        albumLayout.setEnabled(true);
        radioLayout.setEnabled(true);
        moreLayout.setEnabled(true);
        switchLayout.setEnabled(true);
        flashlightLayout.setEnabled(true);
        countdownLayout.setEnabled(true);
    }

    //删除保存到本地的照片
    private boolean deleteMediaFile(String path) {
        // Looks the path up in the media store by its data column and deletes that row; if no row
        // matches, it deletes the plain file instead.
        ContentResolver resolver = getContentResolver();
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id"};
        boolean deleted = false;
        String[] selectionArgs = new String[]{path};
        Cursor cursor = MediaStore.Images.Media.query(resolver, mediaUri, projection, "_data=?", selectionArgs, null);
        // The result is true only when exactly one media row is removed, or when the file exists
        // and its deletion succeeds.
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            deleted = getContentResolver().delete(uri, null, null) == 1;
        } else {
            File file = new File(path);
            if (file.exists()) {
                deleted = file.delete();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return deleted;
    }

    /**
     * Polls every 50 ms until the loader has a camera object, and stops early once onDestroy sets
     * destroyed; cameraWaiting keeps cameraScene from starting a second poll before onPause clears
     * it.
     */
    private void waitForCamera() {
        cameraWaiting = true;
        try {
            if (cameraManager.getCamera() == null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            waitForCamera();
                        }
                    }
                }, 50L);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the bottom tool changes visibility; the text pager layout ends up invisible in both
     * branches.
     */
    private void setBottomToolVisible(boolean visible) {
        if (!visible) {
            findViewById(R.id.bottom_tool).setVisibility(View.INVISIBLE);
            viewPagerLayout.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.bottom_tool).setVisibility(View.VISIBLE);
            viewPagerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes four shade bars that mask the preview down to aspectRatio, which is height over width,
     * and clears both shades when ratioMode is 0.
     */
    private void updatePreviewLayout() {
        int width = previewWidth;
        int height = previewHeight;
        float ratio = aspectRatio;
        // Wider than the ratio means side bars. For 1080 × 1920 at ratio 1.0, 1080 >= 1920 fails,
        // so verticalShade = (1920 − 1080) / 2 = 420 pixels top and bottom.
        boolean widerThanRatio = width >= height / ratio;
        horizontalShade = 0;
        verticalShade = 0;
        if (ratioMode > 0) {
            if (widerThanRatio) {
                horizontalShade = Math.abs((int) ((width - height / ratio) / 2.0F));
            } else {
                verticalShade = Math.abs((int) ((height - width * ratio) / 2.0F));
            }
        }
        View imgleftshadow = findViewById(R.id.left_shade);
        View imgrightshadow = findViewById(R.id.right_shade);
        View imgtopshadow = findViewById(R.id.top_shade);
        View imgbottomshow = findViewById(R.id.bottom_shade);
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) imgleftshadow.getLayoutParams();
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) imgrightshadow.getLayoutParams();
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) imgtopshadow.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) imgbottomshow.getLayoutParams();
        // The sizes are written only when all four views have RelativeLayout params.
        if (leftLayoutParams != null && rightLayoutParams != null && topLayoutParams != null && bottomLayoutParams != null) {
            rightLayoutParams.width = leftLayoutParams.width = horizontalShade;
            bottomLayoutParams.height = topLayoutParams.height = verticalShade;
        }
        imgleftshadow.setLayoutParams(leftLayoutParams);
        imgrightshadow.setLayoutParams(rightLayoutParams);
        imgtopshadow.setLayoutParams(topLayoutParams);
        imgbottomshow.setLayoutParams(bottomLayoutParams);
    }

    private void exitActivity() {
        finish();
    }

    /**
     * Keeps the middle three quarters of the width and the full height, then recycles the source.
     * A 1080-wide frame starts at x = 135 and keeps 810 pixels.
     */
    private Bitmap cropCenter(Bitmap bitmap) {
        Bitmap backupBmp = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * 0.125F), 0,
                (int) (bitmap.getWidth() * 9.0F / 12.0F), bitmap.getHeight());
        bitmap.recycle();
        return backupBmp;
    }

    /**
     * Maps filter types to the labels shown by showFilterName; any type without a case, NOFILTER
     * included, gets the default label.
     */
    private String filterDisplayName(GPUFilterType filterType) {
        switch (filterType) {
            case ALSA:
                return "Judy";
            case BETTY:
                return "Betty";
            case GARBO:
                return "Garbo";
            case HEPBURN:
                return "Hepburn";
            case INGRID:
                return "Ingrid";
            case LILIANE:
                return "Marlene";
            case MIHO:
                return "Joan";
            case MONROE:
                return "Monroe";
            case SHIRLEY:
                return "Shirley";
            case SOPHIA:
                return "Sophia";
            case SURI:
                return "Grace";
            case TAYLOR:
                return "Taylor";
            case VIVIEN:
                return "Vivien";
            case AUDREY:
                return "Audrey";
            case CLARENDON:
                return "Clarendon";
            case DOGPATCH:
                return "Dogpatch";
            default:
                return "Original";
        }
    }

    /**
     * Reads the saved filter, mirroring, ratio, border width, countdown and enabled flag into
     * fields; cameraScene calls it after the camera has opened.
     */
    private void loadCameraSettings() {
        filterBarVisible = false;
        filterType = StickerSettings.getFilterType();
        mirrored = StickerSettings.isMirrored();
        aspectRatio = StickerSettings.getDefaultRatio();
        borderWidth = StickerSettings.getBorderWidth();
        countdownSeconds = StickerSettings.getCountdownSeconds();
        featureEnabled = StickerSettings.isEnabled();
    }

    /**
     * setTopBarWhiteIcons clears topBarLight, which the flash listener reads to choose between the
     * normal and the selected flash icons.
     */
    private void setTopBarWhiteIcons() {
        topBarLight = false;
        topMoreIcon.setImageResource(R.drawable.xml_camera_topbar_more);
        topSwitchIcon.setImageResource(R.drawable.xml_camera_topbar_switch);
        topBackIcon.setImageResource(R.drawable.img_camera_topbar_back_white);
    }

    private void setTopBarBlackIcons() {
        topBarLight = true;
        topMoreIcon.setImageResource(R.drawable.xml_camera_topbar_more_black);
        topSwitchIcon.setImageResource(R.drawable.xml_camera_topbar_switch_black);
        topBackIcon.setImageResource(R.drawable.img_camera_topbar_back_black);
    }

    /**
     * Builds a timestamped name in the DCIM Camera folder: type 1 gives an IMG_ .jpg, type 2 gives
     * a VID_ .mp4, and other types or a folder that cannot be made give null.
     */
    private File createOutputFile(int type) {
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
        File mediaStorageDir = new File(dirPath);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("SquareMaker", "failed to create directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            if (type != 2) {
                return null;
            }
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        }
        return mediaFile;
    }

    /**
     * The stored strings may be null; goToShare passes the time stamp and time format on as intent
     * extras.
     */
    private void loadShutterSettings() {
        shutterSoundSetting = PreferenceUtil.get(getApplicationContext(), "setting", "shutter_sound");
        frontMirrorSetting = PreferenceUtil.get(getApplicationContext(), "setting", "frontmirror");
        timeStampSetting = PreferenceUtil.get(getApplicationContext(), "setting", "time_stamp");
        timeFormatSetting = PreferenceUtil.get(getApplicationContext(), "setting", "time_format");
    }

    /**
     * Returns null if no camera is open or its parameters cannot be read; otherwise the selector
     * picks a supported preview size near the given width for a 4:3 target, or a 16:9 target in
     * full-screen mode without fixed-ratio preview.
     */
    private Camera.Size getPreviewSize(int width) {
        Camera camera = cameraManager.camera;
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            return null;
        }
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (StickerSettings.isFixedRatioPreview()) {
            return CameraSizeSelector.getInstance().getPreviewSize(previewSizes, width, 1.333F);
        }
        return CameraSizeSelector.getInstance().getPreviewSize(previewSizes, width, ratioMode == 0 ? 1.777F : 1.333F);
    }

    private void exitWithoutPermission() {
        finish();
    }

    /**
     * Wires the two shutters: a video click starts recording now or after the countdown, a photo
     * click takes a shot, and a long press on the photo button starts recording while the finger
     * is down.
     */
    private void bindButtonListeners() {
        videoButton = findViewById(R.id.bt_video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timerRecordPending tells the countdown's onFinish to start recording instead of
                // taking a photo.
                if (countdownSeconds != 0) {
                    disableControls();
                    timerRecordPending = true;
                    startCountdown();
                } else {
                    disableControls();
                    // toggleRecording uses the size to set the video dimensions, so a null size
                    // restores the controls and stops here.
                    pictureSize = getPreviewSize(previewWidth);
                    if (pictureSize == null) {
                        enableControls();
                        return;
                    }
                    startVideoRecording();
                }
            }
        });
        photoButton = findViewById(R.id.bt_camera);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onLongClick returns false, so the click also fires on release; longPressActive
                // stops that click from taking a photo during a recording hold.
                if (!longPressActive) {
                    logClickEvent("take_photo");
                    formard = false;
                    currentShutterView.setEnabled(false);
                    disableControls();
                    if (countdownSeconds != 0) {
                        startCountdown();
                    } else if (torchEnabled) {
                        captureButton.setEnabled(false);
                        flashMode = "torch";
                        cameraManager.setFlashMode(flashMode);
                        new Thread(torchRunnable).start();
                    } else {
                        captureButton.setEnabled(false);
                        lightView.setVisibility(View.VISIBLE);
                        lightView.startLight();
                        takingPhoto = true;
                    }
                }
            }
        });
        photoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press before a preview size is known is consumed and does nothing.
                pictureSize = getPreviewSize(previewWidth);
                if (pictureSize == null) {
                    return true;
                }
                longPressActive = true;
                hideFilterBar(false);
                setBottomToolVisible(false);
                disableControls();
                if (filterBar != null && filterBarShown) {
                    filterBarShown = false;
                    filterBarVisible = false;
                    filterBar.setVisibility(View.GONE);
                }
                captureButton.setIsVideoOk(false);
                captureButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.GONE);
                photoButton.setVisibility(View.GONE);
                if (pictureSize != null) {
                    // Creates the file and starts the renderer off the main thread, then posts
                    // startRecordRunnable so the progress loop begins; a null file leaves
                    // videoPath as an empty string.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            formard = true;
                            handler.sendEmptyMessage(TIMER_GO_RECORD);
                            videoFile = createOutputFile(2);
                            if (videoFile != null) {
                                videoPath = videoFile.getPath();
                            } else {
                                videoPath = "";
                            }
                            toggleRecording();
                            videoStartTime = System.currentTimeMillis();
                            captureButton.setIsVideoOk(false);
                            captureButton.post(startRecordRunnable);
                        }
                    }).start();
                }
                return false;
            }
        });
    }

    /**
     * Builds the three-page mode switcher from two copies of one layout around textLayout1;
     * textLayout2 is inflated as well, because updateTabColors colours its label.
     */
    private void initTextSwitch() {
        textSwitchView = (CameraTextSwitchView) findViewById(R.id.vp_text_id);
        textSwitchView.setOffscreenPageLimit(3);
        LayoutInflater inflater = layoutInflater = LayoutInflater.from(this);
        int pageLayout = R.layout.vp_text_layout3;
        View photopage = inflater.inflate(pageLayout, null);
        textLayout1 = (ViewGroup) layoutInflater.inflate(R.layout.vp_text_layout1, null);
        textLayout2 = (ViewGroup) layoutInflater.inflate(R.layout.vp_text_layout2, null);
        View emptyPhotopage = layoutInflater.inflate(pageLayout, null);
        textSwitchPoint = (ImageView) findViewById(R.id.point_textswitch);
        textPageViews.add(photopage);
        textPageViews.add(textLayout1);
        textPageViews.add(emptyPhotopage);
        textPagerAdapter = new TextPagerAdapter(textPageViews);
        textPagerAdapter.setOnTextViewPagerAdapterListener(new TextPagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int tempIndex) {
                // A click on page 1 or a selection of page 0 switches to the video tab with the
                // same steps, including setting useBackCamera.
                if (tempIndex == 1) {
                    PixelScanner.minRadius = 35.0F;
                    captureButton.setVisibility(View.GONE);
                    videoNowText.setVisibility(View.GONE);
                    videoNowPointText.setVisibility(View.GONE);
                    videoButton.setVisibility(View.VISIBLE);
                    photoButton.setVisibility(View.GONE);
                    currentTab = 1;
                    currentShutterView = videoButton;
                    useBackCamera = true;
                    updateTabColors(1);
                }
            }
        });
        textSwitchView.setAdapter(textPagerAdapter);
        textSwitchView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                if (pageIndex == 0) {
                    PixelScanner.minRadius = 35.0F;
                    captureButton.setVisibility(View.GONE);
                    videoNowText.setVisibility(View.GONE);
                    videoNowPointText.setVisibility(View.GONE);
                    videoButton.setVisibility(View.VISIBLE);
                    photoButton.setVisibility(View.GONE);
                    currentTab = 1;
                    currentShutterView = videoButton;
                    useBackCamera = true;
                    updateTabColors(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Touches on the surrounding layout go to the pager, so swipes there change pages.
        viewPagerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return textSwitchView.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Animates currentShutterView over animationDuration: x1 to x2 is the scale on both axes and
     * y1 to y2 is the vertical offset in pixels.
     */
    private void animateShutter(float x1, float x2, float y1, float y2) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(currentShutterView, "translationY", new float[]{y1, y2});
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(currentShutterView, "scaleX", new float[]{x1, x2});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(currentShutterView, "scaleY", new float[]{x1, x2});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animationDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animator, animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * Loads the white icons used by the light theme and the normal icons used by the dark theme.
     */
    private void loadButtonBitmaps() {
        cameraIconWhite = loadBitmapResource(R.drawable.icon_camera_white);
        cameraIconNormal = loadBitmapResource(R.drawable.icon_camera_normal);
        videoIconWhite = loadBitmapResource(R.drawable.icon_video_big_white);
        videoIconNormal = loadBitmapResource(R.drawable.icon_video_big);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() throws IOException {
        screenWidth = ScreenInfoUtil.screenWidth(getApplicationContext());
        screenHeight = ScreenInfoUtil.screenHeight(getApplicationContext());
        cameraPreview = (GLSurfaceView) findViewById(R.id.camera_preview);
        cameraRenderer = new CameraGLView(getApplicationContext());
        cameraRenderer.setGLView(cameraPreview, Boolean.FALSE);
        cameraRenderer.setScaleType(CameraGLView.ScaleType.CENTER_CROP);
        cameraRenderer.setOnRenderFinishListener(new CameraGLView.OnRenderFinishListener() {
            @Override
            public void onRenderFinished() {
            }
        });
        // The frame read for a shot (takingPhoto) arrives here on the GL thread and goes on
        // through PRE_OVERLAP to saveCapturedPhoto.
        cameraRenderer.setOnPreviewImageListener(new CameraGLView.PreviewImageListener() {
            @Override
            public void onPreviewImage(int[] buffer, int width, int height) {
                // A missing pixel buffer goes straight to the save-failure path instead of
                // building a bitmap.
                if (buffer == null) {
                    handler.sendEmptyMessage(SAVE_BITMAP_FAILURE);
                    return;
                }
                // Builds an ARGB_8888 bitmap from the renderer's int pixels and stores it in
                // capturedBitmap, where DRAW_BORDER_SUCCESS later finds it.
                capturedBitmap = Bitmap.createBitmap(buffer, width, height, Bitmap.Config.ARGB_8888);
                handler.sendEmptyMessage(PRE_OVERLAP);
            }

            @Override
            public void onPreviewBytes(byte[] data) {
            }
        });
        // A single thread, so record loops run one after another; onDestroy shuts it down.
        executor = Executors.newSingleThreadExecutor();
        videoNowText = (TextView) findViewById(R.id.tv_videonow);
        videoNowPointText = (TextView) findViewById(R.id.tv_videonow_point);
        captureButton = (CircularProgressView) findViewById(R.id.mCapture);
        // The ring's total is in milliseconds, matching the record loop's setProcess values.
        captureButton.setTotal((int) maxRecordTime);
        captureButton.setmNormalColor(0xFFFFFFFF);
        captureButton.setmSecondColor(0xFFFFFFFF);
        captureButton.setmVideoProcessColor(0xFFFF3C5F);
        captureButton.setmVideoProcessColor(0xFF3484FD);
        captureButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The release sorts into three cases: a hold past one second ends the recording, a
                // release with no recording running is a photo tap, and an earlier release during
                // recording stops the loop, which then discards the short clip.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (videoReady) {
                        formard = false;
                        captureButton.setIsVideoOk(true);
                        handler.sendEmptyMessage(GO_RECORD);
                        captureButton.removeCallbacks(startRecordRunnable);
                        logClickEvent("record_video");
                    } else if (!videoRecording) {
                        formard = false;
                        if (countdownSeconds != 0) {
                            startCountdown();
                        } else if (torchEnabled) {
                            captureButton.setEnabled(false);
                            flashMode = "torch";
                            cameraManager.setFlashMode(flashMode);
                            new Thread(torchRunnable).start();
                        } else {
                            captureButton.setEnabled(false);
                            lightView.setVisibility(View.VISIBLE);
                            lightView.startLight();
                            takingPhoto = true;
                        }
                    } else {
                        // Clearing formard ends the record loop, which finds time under 1000 and
                        // deletes the file; this branch restores the buttons, the filter bar and
                        // the shutter.
                        videoButton.setEnabled(true);
                        photoButton.setEnabled(true);
                        formard = false;
                        handler.sendEmptyMessage(GO_RECORD);
                        captureButton.removeCallbacks(startRecordRunnable);
                        setBottomToolVisible(true);
                        if (filterBar != null && filterBarShown) {
                            filterBarShown = true;
                            filterBarVisible = true;
                            filterBar.setVisibility(View.VISIBLE);
                        }
                        captureButton.setVisibility(View.GONE);
                        videoNowText.setVisibility(View.GONE);
                        videoNowPointText.setVisibility(View.GONE);
                        currentShutterView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        // The loader opens and switches cameras and feeds the renderer; a preview size it cannot
        // fit is reported as NO_FITSIZE_ERROR.
        CameraHelper helper = cameraHelper = new CameraHelper(getApplicationContext());
        cameraManager = new CameraLoader(this, helper, cameraRenderer);
        cameraManager.setOnCameraSizeGetErrorListener(new CameraLoader.OnCameraSizeGetErrorListener() {
            @Override
            public void onSizeError() {
                handler.sendEmptyMessage(NO_FITSIZE_ERROR);
            }
        });
        viewPagerLayout = findViewById(R.id.ly_vp);
        starSwitchView = (StarSwitchView) findViewById(R.id.starswitchview_id);
        starSwitchView.setOnStarSwitchViewListener(new StarSwitchView.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
                // Turns the 0–1 slider into 0–100 and passes that with each range's ends to
                // Interpolation, for a radius range of 120–200 and a luminance range of 90–120.
                int progressValue = (int) (progress * 100.0F);
                PixelScanner.maxRadius = Interpolation.interpolate(progressValue, 120.0F, 200.0F);
                PixelScanner.luminanceLimit = Interpolation.interpolate(progressValue, 90.0F, 120.0F);
            }
        });
        // Starts the slider at the middle, 50 in the 0–100 scale.
        starSwitchView.setDefaultProgress(0.5F);
        loadButtonBitmaps();
        radioLayout = findViewById(R.id.ly_camera_topbar_radio);
        radioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleRatio();
            }
        });
        topRadioIcon = (ImageView) findViewById(R.id.img_camera_topbar_radio);
        albumIcon = (ImageView) findViewById(R.id.img_camera_bottombar_album);
        albumLayout = findViewById(R.id.ly_camera_bottombar_album);
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        moreLayout = findViewById(R.id.ly_camera_topbar_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(view);
            }
        });
        topMoreIcon = (ImageView) findViewById(R.id.img_camera_topbar_more);
        switchLayout = findViewById(R.id.ly_camera_topbar_switch);
        switchLayout.setOnClickListener(new CameraSwitchClickListener());
        topSwitchIcon = (ImageView) findViewById(R.id.img_camera_topbar_switch);
        backLayout = findViewById(R.id.ly_camera_topbar_back);
        backLayout.setOnClickListener(new BackClickListener());
        topBackIcon = (ImageView) findViewById(R.id.img_camera_topbar_back);

        // The tools view is built here and shown later in the popup from showMoreMenu; its
        // countdown, vignette, grid and tap-mode buttons are wired below.
        cameraToolsView = new CameraToolsView(this);
        //flashOn/flashOff
        flashlightLayout = findViewById(R.id.ly_camera_topbar_flashlight);
        flashlightLayout.setOnClickListener(new FlashLightClickListener());
        flashIcon = (ImageView) findViewById(R.id.img_camera_topbar_flashlight);

        countdownLayout = cameraToolsView.countdownLayout;
        countdownLayout.setOnClickListener(new CountdownClickListener());
        countdownIcon = cameraToolsView.countdownIcon;

        vignetteLayout = cameraToolsView.vignetteLayout;
        vignetteLayout.setOnClickListener(new VignetteClickListener());
        vignetteButtonIcon = cameraToolsView.vignetteIcon;

        gridLayoutView = cameraToolsView.gridLineLayout;
        gridLayoutView.setOnClickListener(new GridLineClickListener());
        gridButtonIcon = cameraToolsView.gridLineIcon;

        tapModeLayout = cameraToolsView.tapModeLayout;
        tapModeLayout.setOnClickListener(new TapModeClickListener());
        tapModeIcon = cameraToolsView.tapModeIcon;

        vignetteLabel = cameraToolsView.vignetteText;
        gridLabel = cameraToolsView.gridLineText;
        countdownLabel = cameraToolsView.countdownText;
        tapModeLabel = cameraToolsView.tapModeText;

        toolbar = (FrameLayout) findViewById(R.id.toolbar);
        bottomTool = (LinearLayout) findViewById(R.id.bottom_tool);
        int filterButtonId = R.id.camera_filter;
        filterButton = findViewById(filterButtonId);
        filterButton.setOnClickListener(new FilterClickListener());
        filterIcon = (ImageView) findViewById(filterButtonId);
        // The sample image is decoded for the filter previews and recycled in onPause.
        sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_filter_sample);

        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        // When the circle timer runs out, it shoots the same way as a direct tap: through the
        // torch delay when the torch is enabled, otherwise at once.
        circleTimer.setCircleTimerOver(new CircleTimer.OnTimerOverListener() {
            @Override
            public void onTimerOver() {
                circleTimer.setVisibility(View.INVISIBLE);
                if (torchEnabled) {
                    flashMode = "torch";
                    cameraManager.setFlashMode(flashMode);
                    new Thread(torchRunnable).start();
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    lightView.startLight();
                    takingPhoto = true;
                }
            }
        });

        frameTableLayout = (FrameLayout) findViewById(R.id.frameTable);
        toolbarContainer = (FrameLayout) findViewById(R.id.toolbar_container);
        lightView = (TakePictureLightView) findViewById(R.id.lightView);
        countDownView = (CountDownTimerView) findViewById(R.id.countDownView);
        countDownView.setFinishLintener(new CountDownTimerView.OnFinishListener() {
        });
        showMessage = (ShowMessage) findViewById(R.id.show_message);
        // showMessage shows filter names, flash state and countdown numbers, while
        // countdownMessage shows the countdown setting.
        showMessage.setIsShouldDisable(false);
        countdownMessage = (ShowMessage) findViewById(R.id.show_message_countdown);
        countdownMessage.setIsShouldDisable(true);
        initLayout();
        gridView = (CameraGridView) findViewById(R.id.grid_line_layout);
        cameraRadioView = new CameraRadioView(this);
        // Each item first resets the border to a single square; the three ratio names switch the
        // preview, and other items pick a frame by position.
        cameraRadioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnCameraRadioViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ImageRes item) {
                borderType = FrameGrid.GridType.ONE_SINGLE_SQUARE;
                border.setGridType(screenWidth, screenHeight, borderType);
                StickerSettings.setGridType(borderType);
                String name = item.getName();
                switch (name) {
                    case "radio_1_1":
                        switchToSquare();
                        break;
                    case "radio_4_3":
                        switchTo43();
                        break;
                    case "radio_16_9":
                        switchToFullscreen();
                        break;
                    default:
                        applyBorder(position);
                        break;
                }
            }
        });
        filterHintContainer = (ViewGroup) findViewById(R.id.filter_next_hint_container);
        bindButtonListeners();
        initTextSwitch();
    }

    private void initLayout() {
        // Splits the screen height into quarters: for 1920 pixels, quarterWidth is 480 and
        // displayHeight is 1440, so the content area gets three quarters and the bottom bar one
        // quarter.
        displayHeight = (quarterWidth = ScreenInfoUtil.screenHeight(this) / 4) * 3;
        View contentView = findViewById(R.id.camera_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.width = screenWidth;
        params.height = quarterWidth * 3;
        contentView.setLayoutParams(params);

        FrameLayout.LayoutParams bottom_tool_param = (FrameLayout.LayoutParams) bottomTool.getLayoutParams();
        bottom_tool_param.height = quarterWidth;
        bottomTool.setLayoutParams(bottom_tool_param);

        FrameLayout shutter_container = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams shutter_container_param = (FrameLayout.LayoutParams) shutter_container.getLayoutParams();
        shutter_container_param.height = quarterWidth;
        shutter_container.setLayoutParams(shutter_container_param);

        mainLayout = (RelativeLayout) findViewById(R.id.ly_main);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        int width = screenWidth;
        previewWidth = width;
        // The main preview starts at 16:9 of the screen width; 1080 × 1.7778 gives 1920 after
        // truncation.
        mainParams.height = previewHeight = (int) (width * 1.7778);
        mainParams.width = width;
        mainLayout.setLayoutParams(mainParams);

        titleBarHeight = ScreenInfoUtil.dip2px(this, 120.0F);
        // topLayoutOffset is the bottom bar height plus 50 dp.
        topLayoutOffset = (bottomHeight = quarterWidth) + ScreenInfoUtil.dip2px(this, 50.0F);
        noFaceTipsText = (TextView) findViewById(R.id.txt_noface_tips);
        noFaceTipsLayout = (FrameLayout) findViewById(R.id.ly_noface_tips);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        noFaceTipsText.startAnimation(shake);
        ((FrameLayout.LayoutParams) noFaceTipsLayout.getLayoutParams()).bottomMargin = bottomHeight + ScreenInfoUtil.dip2px(this, 80.0F);
    }

    /**
     * Opens the default camera, writes its own parameters back and releases it; any exception in
     * that sequence counts as unavailable.
     */
    public static boolean isCameraAvailable() {
        Camera mCamera = null;
        boolean flag;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return flag;
    }

    /**
     * Switches to square: it applies the light theme and black top icons, sets ratioMode to 2, and
     * from full screen also resizes the main layout to a 3:4 box within displayHeight.
     */
    private void switchToSquare() {
        albumIcon.setImageResource(R.drawable.img_camera_bottom_album_black);
        topRadioIcon.setImageResource(R.drawable.img_camera_radio_square);
        applyLightTheme();
        if (torchEnabled) {
            flashIcon.setImageBitmap(flashOnSelectedBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffSelectedBitmap);
        }
        setTopBarBlackIcons();
        FrameAdapter.FrameShape shape = frameShape = FrameAdapter.FrameShape.SQUARE;
        // Coming from 4:3 the layout is already 3:4, so only the shades are redrawn, and
        // DelayedEnableRunnable re-enables the top buttons one second later.
        if (ratioMode > 0) {
            ratioMode = 2;
            applyRatio(shape);
            new Thread(new DelayedEnableRunnable()).start();
        } else {
            ratioMode = 2;
            FrameLayout.LayoutParams displayParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            int width = screenWidth;
            int height = displayHeight;
            // Fits 3:4 into the area: with a width of 1080 and a height of 1620, 1080 > 1215
            // fails, so the preview is 1080 × 1440 and centred with a top margin of (1620 − 1440)
            // / 2 = 90.
            if (width > height * 3 / 4) {
                previewHeight = height;
                previewWidth = height * 3 / 4;
                displayParams.topMargin = 0;
            } else {
                previewWidth = width;
                previewHeight = width * 4 / 3;
                displayParams.topMargin = (height - width * 4 / 3) / 2;
            }
            displayParams.height = previewHeight;
            displayParams.width = previewWidth;
            mainLayout.setLayoutParams(displayParams);
            applyRatio(frameShape);
            if (!StickerSettings.isFixedRatioPreview()) {
                cameraRenderer.setScaleType(CameraGLView.ScaleType.CENTER_CROP);
                // The preview size is reset to 4:3 and the filters re-applied from inside the
                // renderer's textures-deleted callback, not straight away.
                cameraRenderer.setOnTexturesDeleteListener(new CameraGLView.OnTexturesDeleteListener() {
                    @Override
                    public void onTexturesDeleted() {
                        cameraManager.resetPreviewSize(previewWidth, previewHeight, 1.3333F);
                        applyFilters();
                        new Thread(new DelayedEnableRunnable()).start();
                    }
                });
            } else {
                new Thread(new DelayedEnableRunnable()).start();
            }
        }
    }

    /**
     * Flips videoRecording: an active recording is handed to onSaveRequest(2); otherwise the
     * renderer starts writing to videoFile at pictureSize, height first and width second, so
     * pictureSize must already be set.
     */
    private void toggleRecording() {
        if (videoRecording) {
            videoRecording = false;
            onSaveRequest(2);
        } else {
            videoRecording = true;
            cameraRenderer.startRecordingDefault(videoFile, pictureSize.height, pictureSize.width, true);
        }
    }

    /**
     * Rebuilds the filter bar each time: the old bar is released, the new one is coloured for the
     * current theme, added to the toolbar and slid up into view.
     */
    private void showFilterBar() {
        filterBarShown = true;
        toolbar.removeAllViews();
        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
            filterBarVisible = false;
        }
        filterBar = new FilterBarTheme2View(this, bottomHeight);
        if (lightTheme) {
            filterBar.setBgColor(Color.argb(255, 255, 255, 255));
            filterBar.setTextColor(Color.argb(255, 0, 0, 0));
        } else {
            filterBar.setBgColor(Color.argb(125, 0, 0, 0));
            filterBar.setTextColor(Color.argb(255, 255, 255, 255));
        }
        filterBar.setOnFilterBarTheme2ViewItemClickListener(new FilterBarTheme2View.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(View parent, int position, FilterRes info) {
                // Two named filters become CurveFilter with filterApplied set, so applyFilters
                // puts them before the preset; the original entry gets a plain GPUImageFilter, and
                // other entries are built from their manager name.
                if (info != null) {
                    filterType = info.getFilterType();
                    StickerSettings.setFilterType(filterType);
                    showFilterName(info.getName());
                    filterName = info.getName();
                    filterApplied = false;
                    filterNeedsUpdate = true;
                    if ("Original".equals(filterName)) {
                        gpuFilter = new GPUImageFilter();
                    } else if ("Vivien".equals(filterName)) {
                        gpuFilter = new CurveFilter();
                        filterApplied = true;
                        filterNeedsUpdate = false;
                    } else if ("Audrey".equals(filterName)) {
                        gpuFilter = new CurveFilter();
                        filterApplied = true;
                        filterNeedsUpdate = false;
                    } else {
                        gpuFilter = GPUFilterFactory.createFilter(getApplicationContext(), info.getManagerName());
                    }
                    filterPosition = position;
                    applyFilters();
                }
            }
        });
        // A new bar has no layout params yet, so it gets full width, quarterWidth height and
        // bottom gravity.
        FrameLayout.LayoutParams filterbarParams = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
        if (filterbarParams == null) {
            filterbarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, quarterWidth);
            filterbarParams.gravity = Gravity.BOTTOM;
        }
        if (toolbar.indexOfChild(filterBar) < 0) {
            toolbar.addView(filterBar, filterbarParams);
        }
        // Slides the bar up from quarterWidth to 0 and shrinks the shutter to 0.6 while it moves
        // down 50 dp; hideFilterBar plays the reverse.
        if (!filterBarVisible) {
            toolbarContainer.setVisibility(View.VISIBLE);
            bottomTool.setVisibility(View.INVISIBLE);
            viewPagerLayout.setVisibility(View.GONE);
            translateView(filterBar, quarterWidth, 0.0F, animationDuration);
            animateShutter(1.0F, 0.6F, 0.0F, ScreenInfoUtil.dip2px(this, 50.0F));
            filterBarVisible = true;
        }
    }

    /**
     * Same steps as switchToSquare with ratioMode 1, white top icons and the RECTANGLE shape; the
     * box is computed the same way, but the top margin is then set to 0.
     */
    private void switchTo43() {
        albumIcon.setImageResource(R.drawable.img_camera_bottom_album);
        topRadioIcon.setImageResource(R.drawable.img_camera_radio_4_3);
        applyLightTheme();
        if (torchEnabled) {
            flashIcon.setImageBitmap(flashOnBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBitmap);
        }
        setTopBarWhiteIcons();
        applyLightTheme();
        FrameAdapter.FrameShape shape = frameShape = FrameAdapter.FrameShape.RECTANGLE;
        if (ratioMode > 0) {
            ratioMode = 1;
            applyRatio(shape);
            new Thread(new DelayedEnableRunnable()).start();
        } else {
            ratioMode = 1;
            FrameLayout.LayoutParams displayParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            int width = screenWidth;
            int height = displayHeight;
            if (width > height * 3 / 4) {
                previewHeight = height;
                previewWidth = height * 3 / 4;
                displayParams.topMargin = 0;
            } else {
                previewWidth = width;
                previewHeight = width * 4 / 3;
                displayParams.topMargin = (height - width * 4 / 3) / 2;
            }
            displayParams.height = previewHeight;
            displayParams.width = previewWidth;
            displayParams.topMargin = 0;
            mainLayout.setLayoutParams(displayParams);
            applyRatio(frameShape);
            if (!StickerSettings.isFixedRatioPreview()) {
                cameraRenderer.setScaleType(CameraGLView.ScaleType.CENTER_CROP);
                cameraRenderer.setOnTexturesDeleteListener(new CameraGLView.OnTexturesDeleteListener() {
                    @Override
                    public void onTexturesDeleted() {
                        cameraManager.resetPreviewSize(previewWidth, previewHeight, 1.3333F);
                        applyFilters();
                        new Thread(new DelayedEnableRunnable()).start();
                    }
                });
            } else {
                new Thread(new DelayedEnableRunnable()).start();
            }
        }
    }

    /**
     * Switches to full screen: ratioMode 0, dark theme and white icons; without fixed-ratio
     * preview the layout becomes 16:9 of the width, and the renderer's callback resets the preview
     * size to 16:9.
     */
    private void switchToFullscreen() {
        albumIcon.setImageResource(R.drawable.img_camera_bottom_album);
        topRadioIcon.setImageResource(R.drawable.img_camera_radio_fullscreen);
        setDarkTheme();
        setTopBarWhiteIcons();
        if (torchEnabled) {
            flashIcon.setImageBitmap(flashOnBitmap);
        } else {
            flashIcon.setImageBitmap(flashOffBitmap);
        }
        ratioMode = 0;
        applyRatio(frameShape = FrameAdapter.FrameShape.FULLSCREEN);
        FrameLayout.LayoutParams displayParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        if (!StickerSettings.isFixedRatioPreview()) {
            int width = screenWidth;
            previewWidth = width;
            displayParams.height = previewHeight = (int) (width * 1.7777778F);
            displayParams.width = width;
            mainLayout.setLayoutParams(displayParams);
            cameraRenderer.setScaleType(CameraGLView.ScaleType.CENTER_CROP);
            cameraRenderer.setOnTexturesDeleteListener(new CameraGLView.OnTexturesDeleteListener() {
                @Override
                public void onTexturesDeleted() {
                    cameraManager.resetPreviewSize(previewWidth, previewHeight, 1.7777F);
                    applyFilters();
                    new Thread(new DelayedEnableRunnable()).start();
                }
            });
        } else {
            // With fixed-ratio preview the layout is the screen height by three quarters of it,
            // made even: 2340 gives 1755, which becomes 1754.
            int height = ScreenInfoUtil.screenHeight(this);
            previewHeight = height;
            int width = (int) (height * 3.0F / 4.0F);
            previewWidth = width;
            if (width % 2 != 0) {
                width--;
                previewWidth = width;
            }
            displayParams.height = height;
            displayParams.width = previewWidth;
            mainLayout.setLayoutParams(displayParams);
            applyRatio(frameShape);
            new Thread(new DelayedEnableRunnable()).start();
        }
    }

    /**
     * Applies a frame from the radio list: it forces square mode first, then position − 3 indexes
     * the frame items, so position 3 is the first frame.
     */
    private void applyBorder(int position) {
        if (ratioMode != 2) {
            switchToSquare();
        }
        int index = position - 3;
        FrameItem item = (frameItems = (frameFactory = new FrameAdapter(frameShape)).getItems()).get(index);
        borderType = item.getGridType();
        // The frame's scale becomes aspectRatio and is saved as the default ratio before the
        // shades are redrawn.
        StickerSettings.setDefaultRatio(aspectRatio = item.getScale());
        FrameAdapter.FrameShape shape = frameShape;
        if (shape == FrameAdapter.FrameShape.SQUARE) {
            updatePreviewLayout();
        } else if (shape == FrameAdapter.FrameShape.RECTANGLE) {
            updatePreviewLayout();
        }
        FrameGrid.GridType type = borderType;
        // borderChanged is set for any grid type other than a single rectangle, and the vignette
        // toggle then skips re-applying the filters.
        if (type != FrameGrid.GridType.ONE_SINGLE_RECTANGLE) {
            borderChanged = true;
        } else {
            borderChanged = false;
        }
        border.setGridType(screenWidth, screenHeight, type);
        StickerSettings.setGridType(borderType);
    }

    /**
     * Dismisses any open popup before building a new one around the tools view; focusable and
     * outside-touchable, so a tap elsewhere closes it.
     */
    private void showMoreMenu(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(cameraToolsView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //显示PopupWindow
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v, 0, -ScreenInfoUtil.dip2px(this, 10.0F));
    }

    /**
     * Moves through the saved ratio order 9:16 → 3:4 → 1:1 → 9:16 and stores the new value; an
     * unknown value goes to full screen without saving.
     */
    private void cycleRatio() {
        radioLayout.setEnabled(false);
        logClickEvent("bt_radio_click");
        switch (StickerSettings.aspectRatio) {
            case RADIO_9_16:
                switchTo43();
                StickerSettings.setAspectRatio(StickerSettings.AspectRatio.RADIO_3_4);
                break;
            case RADIO_3_4:
                switchToSquare();
                StickerSettings.setAspectRatio(StickerSettings.AspectRatio.RADIO_1_1);
                // Only the 3:4 to 1:1 step re-enables the ratio button here; the other steps wait
                // for the delayed RECORDING_ENABLE message.
                radioLayout.setEnabled(true);
                break;
            case RADIO_1_1:
                switchToFullscreen();
                StickerSettings.setAspectRatio(StickerSettings.AspectRatio.RADIO_9_16);
                break;
            default:
                switchToFullscreen();
                break;
        }
    }

    /**
     * Runs on each resume: it resets the controls and scanner values, opens the saved camera,
     * restores the tool states and filter, reads the camera orientations, applies the saved ratio
     * and finally builds the filter chain.
     */
    private void cameraScene() {
        longPressActive = false;
        restoreTabState();
        radioLayout.setEnabled(true);
        enableControls();
        resetCameraParams();
        bitmapCache = BitmapCache.getInstance();
        cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        initPreferences();
        border = new FrameGrid();
        // The border grid starts as a single rectangle, with the screen width passed for both
        // dimensions.
        border.setGridType(ScreenInfoUtil.screenWidth(getApplicationContext()), ScreenInfoUtil.screenWidth(getApplicationContext()),
                FrameGrid.GridType.ONE_SINGLE_RECTANGLE);
        if (cameraManager == null) {
            exitActivity();
            return;
        }
        loadShutterSettings();
        // Camera id 1 is used for the front camera and 0 for the back, according to the saved
        // choice.
        if (StickerSettings.isFrontCamera()) {
            frontCamera = true;
            cameraManager.setCameraId(1);
        } else {
            frontCamera = false;
            cameraManager.setCameraId(0);
        }
        boolean cameraOpened = false;
        boolean openFailed = false;
        try {
            try {
                cameraManager.openCamera(screenWidth, screenHeight);
                if (cameraManager.camera != null) {
                    // The front camera's rotation is 360 minus the display orientation; the back
                    // camera uses the display orientation as it is.
                    cameraRotation = 360 - cameraManager.displayOrientation;
                    if (!cameraManager.isFrontCamera()) {
                        cameraRotation = cameraManager.displayOrientation;
                    }
                    List<String> focusModes = cameraManager.camera.getParameters().getSupportedFocusModes();
                    if (focusModes != null) {
                        focusModes.clear();
                    }
                    cameraOpened = true;
                }
            } catch (Exception e) {
                // A failure while opening logs the message and closes the activity.
                Log.e("LibStickerCamera", e.getMessage());
                openFailed = true;
                exitActivity();
                return;
            }
        } catch (Throwable e) {
            if (openFailed) {
                throw e;
            }
            Toast.makeText(this, R.string.prompt_camera_permission, Toast.LENGTH_LONG).show();
            exitWithoutPermission();
            return;
        }
        // A camera that did not open without throwing is treated as a permission problem: a toast
        // is shown and the screen closes.
        if (!cameraOpened) {
            Toast.makeText(this, R.string.prompt_camera_permission, Toast.LENGTH_LONG).show();
            exitWithoutPermission();
            return;
        }
        processing = false;
        captureMode = 1;
        shotIndex = 0;
        // Copies each saved toggle to its icon, label colour and field, and writes the same value
        // back to StickerSettings.
        if (StickerSettings.isVignetteOn()) {
            vignetteButtonIcon.setImageBitmap(vignetteOnBitmap);
            vignetteLabel.setTextColor(Color.argb(255, 255, 60, 95));
            vignetteOn = true;
            StickerSettings.setVignetteOn(true);
        } else {
            vignetteButtonIcon.setImageBitmap(vignetteOffBitmap);
            vignetteOn = false;
            StickerSettings.setVignetteOn(false);
        }
        if (StickerSettings.isGridLineOn()) {
            gridButtonIcon.setImageBitmap(gridOnBitmap);
            gridLabel.setTextColor(Color.argb(255, 255, 60, 95));
            gridOn = true;
            StickerSettings.setGridLineOn(true);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridButtonIcon.setImageBitmap(gridOffBitmap);
            gridOn = false;
            StickerSettings.setGridLineOn(false);
            gridView.setVisibility(View.INVISIBLE);
        }
        // Only 0, 3, 5 and 7 get an icon; other saved values are kept in countdownSeconds without
        // changing the icon.
        int seconds = StickerSettings.getCountdownSeconds();
        countdownSeconds = seconds;
        if (seconds == 3) {
            countdownSeconds = 3;
            countdownIcon.setImageBitmap(countdown3Bitmap);
            countdownLabel.setTextColor(Color.argb(255, 255, 60, 95));
        } else if (seconds == 5) {
            countdownSeconds = 5;
            countdownIcon.setImageBitmap(countdown5Bitmap);
            countdownLabel.setTextColor(Color.argb(255, 255, 60, 95));
        } else if (seconds == 7) {
            countdownSeconds = 7;
            countdownIcon.setImageBitmap(countdown7Bitmap);
            countdownLabel.setTextColor(Color.argb(255, 255, 60, 95));
        } else if (seconds == 0) {
            countdownSeconds = 0;
            countdownIcon.setImageBitmap(countdownOffBitmap);
            countdownLabel.setTextColor(Color.argb(255, 255, 255, 255));
        }
        // Continuous focus picks the first supported mode in the order continuous-picture,
        // continuous-video, auto, and cancels any running autofocus.
        if (StickerSettings.isContinuousFocus()) {
            tapToFocus = false;
            continuousFocus = true;
            StickerSettings.setContinuousFocus(true);
            tapModeLabel.setTextColor(Color.argb(255, 255, 60, 95));
            tapModeIcon.setImageBitmap(tapModeOnBitmap);
            Camera.Parameters parameters = cameraManager.camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            } else if (focusModes.contains("continuous-video")) {
                parameters.setFocusMode("continuous-video");
            } else if (focusModes.contains("auto")) {
                parameters.setFocusMode("auto");
            }
            cameraManager.camera.setParameters(parameters);
            cameraManager.camera.cancelAutoFocus();
        } else {
            tapToFocus = true;
            continuousFocus = false;
            tapModeIcon.setImageBitmap(tapModeOffBitmap);
        }
        updateFlashButton();
        loadCameraSettings();
        // The cameraWaiting flag keeps a second poll from starting while one is already running.
        if (!cameraWaiting) {
            waitForCamera();
        }
        // Finds the saved type in this fixed list of 15 and stores its position in typeIndex; a
        // null type falls back to NOFILTER.
        if (filterType != null) {
            GPUFilterType[] filters = {GPUFilterType.NOFILTER, GPUFilterType.SURI, GPUFilterType.TAYLOR,
                    GPUFilterType.MONROE, GPUFilterType.SHIRLEY, GPUFilterType.HEPBURN, GPUFilterType.LILIANE,
                    GPUFilterType.ALSA, GPUFilterType.GARBO, GPUFilterType.INGRID, GPUFilterType.MIHO,
                    GPUFilterType.BETTY, GPUFilterType.SOPHIA, GPUFilterType.CLARENDON, GPUFilterType.DOGPATCH};
            int index = 0;
            for (int i = 0; i < 15; i++) {
                GPUFilterType type = filters[i];
                if (type == filterType) {
                    showFilterName(filterDisplayName(type));
                    typeIndex = index;
                    break;
                }
                index++;
            }
        } else {
            showFilterName(filterDisplayName(filterType = GPUFilterType.NOFILTER));
        }
        // Without a chosen filter object, a default curve file filter is loaded; a filter kept
        // from before the pause is reused.
        if (gpuFilter == null && !filterApplied) {
            gpuFilter = GPUFilterFactory.createFilter(getApplicationContext(), "filter/camera_filter/6romance.acv");
        }
        StickerSettings.setOutputUri(null);
        cameraPreview.setVisibility(View.VISIBLE);
        capturedBitmap = null;
        delaySeconds = StickerSettings.getTimerDelay();
        // The front camera raises the window to full brightness; onDestroy and a switch to the
        // back camera restore it.
        if (cameraManager.isFrontCamera()) {
            setScreenBrightness(true);
            frontBrightnessSet = true;
        }
        // With a single camera, its info is read; otherwise both are read and the back camera's
        // orientation replaces the front's for the check below.
        if (Camera.getNumberOfCameras() < 2) {
            Camera.getCameraInfo(0, cameraInfo = new Camera.CameraInfo());
            singleCamera = true;
        } else {
            frontCameraInfo = new Camera.CameraInfo();
            backCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(1, frontCameraInfo);
            Camera.getCameraInfo(0, backCameraInfo);
        }
        int orientation;
        if (singleCamera) {
            orientation = cameraInfo.orientation;
        } else {
            if (frontCameraInfo != null) {
                orientation = frontCameraInfo.orientation;
                // Orientations are brought into range: values of 360 or more take the remainder,
                // and values at or below zero add 360 after it, so −90 becomes 270.
                if (orientation >= 360) {
                    orientation %= 360;
                } else if (orientation <= 0) {
                    orientation = orientation % 360 + 360;
                }
                if (orientation == 90) {
                    frontOrientation90 = true;
                } else {
                    frontOrientation90 = false;
                }
            } else {
                orientation = 0;
            }
            if (backCameraInfo != null) {
                orientation = backCameraInfo.orientation;
            }
        }
        if (orientation >= 360) {
            orientation %= 360;
        } else if (orientation <= 0) {
            orientation = orientation % 360 + 360;
        }
        if (orientation == 270) {
            backOrientation270 = true;
        } else {
            backOrientation270 = false;
        }
        videoSaved = false;
        // The ratio and switch buttons and filter swipes stay off until DelayedEnableRunnable
        // sends RECORDING_ENABLE.
        radioLayout.setEnabled(false);
        switchLayout.setEnabled(false);
        filterSwipeEnabled = false;
        // Re-applies the saved ratio, which also resizes the preview and sets the shades.
        switch (StickerSettings.aspectRatio) {
            case RADIO_9_16:
                switchToFullscreen();
                break;
            case RADIO_3_4:
                switchTo43();
                break;
            case RADIO_1_1:
                switchToSquare();
                break;
            default:
                switchToFullscreen();
                break;
        }
        applyFilters();
        showFirstLaunchHint();
    }

    /**
     * Runs on the UI thread: the clip is saved only when stopRecording succeeds and the file
     * exists with a FileSizeUtils type-2 size above 10; in every success case videoSaved is set.
     */
    private void releaseRecording() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoRecording = false;
                if (cameraRenderer.stopRecording(false)) {
                    if (videoFile != null && videoFile.exists()
                            && FileSizeUtils.getFileSize(videoPath, 2) > 10.0) {
                        onSaveRequest(2);
                        captureButton.setProcess(0);
                        videoFile = null;
                    } else {
                        captureButton.setProcess(0);
                    }
                    videoSaved = true;
                }
            }
        });
    }

    /**
     * Recycles each icon and frame bitmap that is still live and nulls the field, so a second call
     * skips them.
     */
    private void releaseBitmaps() {
        if (frameBitmap4 != null) {
            if (!frameBitmap4.isRecycled()) {
                frameBitmap4.recycle();
            }
            frameBitmap4 = null;
        }
        if (frameBitmap5 != null) {
            if (!frameBitmap5.isRecycled()) {
                frameBitmap5.recycle();
            }
            frameBitmap5 = null;
        }
        if (frameBitmap7 != null) {
            if (!frameBitmap7.isRecycled()) {
                frameBitmap7.recycle();
            }
            frameBitmap7 = null;
        }
        if (frameBitmap9 != null) {
            if (!frameBitmap9.isRecycled()) {
                frameBitmap9.recycle();
            }
            frameBitmap9 = null;
        }
        if (frameBitmap8 != null) {
            if (!frameBitmap8.isRecycled()) {
                frameBitmap8.recycle();
            }
            frameBitmap8 = null;
        }
        if (frameBitmap3 != null) {
            if (!frameBitmap3.isRecycled()) {
                frameBitmap3.recycle();
            }
            frameBitmap3 = null;
        }
        if (flashOnBitmap != null) {
            if (!flashOnBitmap.isRecycled()) {
                flashOnBitmap.recycle();
            }
            flashOnBitmap = null;
        }
        if (flashOffBitmap != null) {
            if (!flashOffBitmap.isRecycled()) {
                flashOffBitmap.recycle();
            }
            flashOffBitmap = null;
        }
        if (flashOnSelectedBitmap != null) {
            if (!flashOnSelectedBitmap.isRecycled()) {
                flashOnSelectedBitmap.recycle();
            }
            flashOnSelectedBitmap = null;
        }
        if (flashOffSelectedBitmap != null) {
            if (!flashOffSelectedBitmap.isRecycled()) {
                flashOffSelectedBitmap.recycle();
            }
            flashOffSelectedBitmap = null;
        }
        if (countdownOffBitmap != null) {
            if (!countdownOffBitmap.isRecycled()) {
                countdownOffBitmap.recycle();
            }
            countdownOffBitmap = null;
        }
        if (countdown3Bitmap != null) {
            if (!countdown3Bitmap.isRecycled()) {
                countdown3Bitmap.recycle();
            }
            countdown3Bitmap = null;
        }
        if (countdown5Bitmap != null) {
            if (!countdown5Bitmap.isRecycled()) {
                countdown5Bitmap.recycle();
            }
            countdown5Bitmap = null;
        }
        if (countdown7Bitmap != null) {
            if (!countdown7Bitmap.isRecycled()) {
                countdown7Bitmap.recycle();
            }
            countdown7Bitmap = null;
        }
        if (frameBitmap1 != null) {
            if (!frameBitmap1.isRecycled()) {
                frameBitmap1.recycle();
            }
            frameBitmap1 = null;
        }
        if (frameBitmap2 != null) {
            if (!frameBitmap2.isRecycled()) {
                frameBitmap2.recycle();
            }
            frameBitmap2 = null;
        }
        if (frameBitmap6 != null) {
            if (!frameBitmap6.isRecycled()) {
                frameBitmap6.recycle();
            }
            frameBitmap6 = null;
        }
    }

    /**
     * Slides the bar down by quarterWidth and brings the shutter from 0.6 back to 1.0, or to 1.2
     * when play is true; translateView releases the bar when the slide ends.
     */
    private void hideFilterBar(boolean play) {
        FilterBarTheme2View bar = filterBar;
        if (bar != null && filterBarShown) {
            filterBarShown = false;
            filterBarVisible = false;
            translateView(bar, 0.0F, quarterWidth, animationDuration);
            animateShutter(0.6F, play ? 1.2F : 1.0F, ScreenInfoUtil.dip2px(this, 50.0F), 0.0F);
            bottomTool.setVisibility(View.VISIBLE);
            viewPagerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the static PixelScanner settings back to their start values: radius 160, minimum radius
     * 35, strength 1 and luminance limit 100.
     */
    private void resetCameraParams() {
        PixelScanner.maxRadius = 160.0F;
        PixelScanner.minRadius = 35.0F;
        PixelScanner.strength = 1.0F;
        PixelScanner.luminanceLimit = 100.0F;
    }

    /**
     * Resets the ratio to 16:9, and reads the border preference, where only the string "true"
     * turns drawing on and a missing value keeps the previous setting.
     */
    private void initPreferences() {
        enableControls();
        aspectRatio = 1.7777778F;
        StickerSettings.setDefaultRatio(1.7777778F);
        String isdraw = PreferenceUtil.get(getApplicationContext(), "setting", "isDrawBorder");
        if (isdraw != null) {
            if ("true".equals(isdraw)) {
                drawBorder = true;
            } else {
                drawBorder = false;
            }
        }
    }

    /**
     * Dark theme: white text and icons on a translucent black filter bar; on tall screens the page
     * dot stays black.
     */
    private void setDarkTheme() {
        lightTheme = false;
        if (filterBar != null) {
            filterBar.setBgColor(Color.argb(125, 0, 0, 0));
            filterBar.setTextColor(Color.argb(255, 255, 255, 255));
        }
        captureButton.setmNormalColor(0xFFFFFFFF);
        captureButton.setmSecondColor(0xFFFFFFFF);
        ((ImageView) photoButton).setImageBitmap(cameraIconNormal);
        ((ImageView) videoButton).setImageBitmap(videoIconNormal);
        updateTabColors(currentTab);
        ((TextView) findViewById(R.id.tv_album)).setTextColor(0xFFFFFFFF);
        ((TextView) findViewById(R.id.tv_filter)).setTextColor(0xFFFFFFFF);
        textSwitchPoint.setImageResource(R.drawable.circlepoint_shape_white);
        if (tallScreen) {
            textSwitchPoint.setImageResource(R.drawable.circlepoint_shape_black);
        }
        albumIcon.setImageResource(R.drawable.xml_camera_bottombar_album);
        filterIcon.setImageResource(R.drawable.xml_camera_bottombar_filter);
    }

    /**
     * Resets the shutter area to the saved tab: useBackCamera true shows the video button and
     * pager page 0, false shows the photo button and page 1.
     */
    private void restoreTabState() {
        if (captureButton != null) {
            captureButton.setVisibility(View.GONE);
        }
        if (videoNowText != null) {
            videoNowText.setVisibility(View.GONE);
        }
        if (videoNowPointText != null) {
            videoNowPointText.setVisibility(View.GONE);
        }
        if (videoButton != null) {
            videoButton.setVisibility(View.VISIBLE);
        }
        if (photoButton != null) {
            photoButton.setVisibility(View.GONE);
        }
        if (useBackCamera) {
            currentTab = 1;
            if (videoButton != null) {
                videoButton.setVisibility(View.VISIBLE);
            }
            if (photoButton != null) {
                photoButton.setVisibility(View.GONE);
            }
            currentShutterView = videoButton;
            updateTabColors(1);
            ViewPager pager = textSwitchView;
            if (pager != null) {
                pager.setCurrentItem(0);
            }
        } else {
            currentTab = 2;
            if (videoButton != null) {
                videoButton.setVisibility(View.GONE);
            }
            if (photoButton != null) {
                photoButton.setVisibility(View.VISIBLE);
            }
            currentShutterView = photoButton;
            updateTabColors(2);
            ViewPager pager = textSwitchView;
            if (pager != null) {
                pager.setCurrentItem(1);
            }
        }
    }

    /**
     * Light theme: black text and icons on an opaque white filter bar, with the capture ring in a
     * light grey.
     */
    private void applyLightTheme() {
        lightTheme = true;
        if (filterBar != null) {
            filterBar.setBgColor(Color.argb(255, 255, 255, 255));
            filterBar.setTextColor(Color.argb(255, 0, 0, 0));
        }
        ((ImageView) photoButton).setImageBitmap(cameraIconWhite);
        ((ImageView) videoButton).setImageBitmap(videoIconWhite);
        captureButton.setmNormalColor(0xFFF2F2F2);
        captureButton.setmSecondColor(0xFFF2F2F2);
        updateTabColors(currentTab);
        ((TextView) findViewById(R.id.tv_album)).setTextColor(0xFF000000);
        ((TextView) findViewById(R.id.tv_filter)).setTextColor(0xFF000000);
        textSwitchPoint.setImageResource(R.drawable.circlepoint_shape_black);
        albumIcon.setImageResource(R.drawable.xml_camera_bottombar_album_black);
        filterIcon.setImageResource(R.drawable.xml_camera_bottombar_filter_black);
    }

    /**
     * Rebuilds the filters, clears the border width, sets the ratio and grid type for the shape,
     * redraws the shades and saves the shape, ratio, mirroring, grid and border width.
     */
    private void applyRatio(FrameAdapter.FrameShape frameShape) {
        applyFilters();
        borderWidth = 0;
        this.frameShape = frameShape;
        switch (frameShape) {
            case SQUARE:
                aspectRatio = 1.0F;
                borderType = FrameGrid.GridType.ONE_SINGLE_SQUARE;
                break;
            case RECTANGLE:
                aspectRatio = 1.3333334F;
                borderType = FrameGrid.GridType.ONE_SINGLE_RECTANGLE;
                break;
            case FULLSCREEN:
                aspectRatio = 1.7777778F;
                borderType = FrameGrid.GridType.ONE_SINGLE_RECTANGLE;
                break;
            default:
                break;
        }
        updatePreviewLayout();
        StickerSettings.setFrameShape(this.frameShape);
        StickerSettings.setDefaultRatio(aspectRatio);
        StickerSettings.setMirrored(mirrored);
        StickerSettings.setGridType(borderType);
        StickerSettings.setBorderWidth(borderWidth);
    }

    /**
     * Tab 1 highlights textLayout1's label and dims textLayout2's; tab 2 does the reverse. Tall
     * screens use black text in both themes.
     */
    private void updateTabColors(int currentTab) {
        if (currentTab == 1) {
            if (lightTheme) {
                ((TextView) textLayout1.getChildAt(0)).setTextColor(0xFF000000);
                ((TextView) textLayout2.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
            } else {
                ((TextView) textLayout1.getChildAt(0)).setTextColor(0xFFFFFFFF);
                ((TextView) textLayout2.getChildAt(0)).setTextColor(Color.argb(125, 255, 255, 255));
                if (tallScreen) {
                    ((TextView) textLayout1.getChildAt(0)).setTextColor(0xFF000000);
                    ((TextView) textLayout2.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
                }
            }
        }
        if (currentTab == 2) {
            if (lightTheme) {
                ((TextView) textLayout2.getChildAt(0)).setTextColor(0xFF000000);
                ((TextView) textLayout1.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
            } else {
                ((TextView) textLayout2.getChildAt(0)).setTextColor(0xFFFFFFFF);
                ((TextView) textLayout1.getChildAt(0)).setTextColor(Color.argb(125, 255, 255, 255));
                if (tallScreen) {
                    ((TextView) textLayout2.getChildAt(0)).setTextColor(0xFF000000);
                    ((TextView) textLayout1.getChildAt(0)).setTextColor(Color.argb(125, 0, 0, 0));
                }
            }
        }
    }

    /**
     * With several flash modes, the flash button is enabled; with one or none, it is enabled only
     * for the front camera, which the listener turns to torch mode.
     */
    private void updateFlashButton() {
        Camera camera = cameraManager.camera;
        if (camera == null) {
            flashlightLayout.setEnabled(false);
            return;
        }
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        if (flashModes != null && flashModes.size() != 1) {
            flashlightLayout.setEnabled(true);
        } else {
            flashlightLayout.setEnabled(false);
            if (cameraManager.isFrontCamera()) {
                flashlightLayout.setEnabled(true);
            }
        }
    }

    /**
     * Changes aspectRatio for multi-cell grid types by shapeIndex and redraws the shades;
     * FOUR_RIGHTTOP_SMALL_SQUARE, for one, uses 1.5 at index 1 and 1.0 otherwise.
     */
    private void updateFrameRatio() {
        switch (borderType) {
            case THREE_LEFT_SQUARE:
                if (shapeIndex > 0) {
                    aspectRatio = 1.0F;
                    updatePreviewLayout();
                }
                break;
            case THREE_TOP_SQUARE:
                if (shapeIndex > 0) {
                    aspectRatio = 1.0F;
                    updatePreviewLayout();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE:
                if (shapeIndex == 1) {
                    aspectRatio = 1.5F;
                    updatePreviewLayout();
                    break;
                }
                aspectRatio = 1.0F;
                updatePreviewLayout();
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
                if (shapeIndex == 1) {
                    aspectRatio = 0.6666667F;
                    updatePreviewLayout();
                    break;
                }
                aspectRatio = 2.0F;
                updatePreviewLayout();
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
                if (shapeIndex > 0) {
                    aspectRatio = 0.33333334F;
                    updatePreviewLayout();
                }
                break;
            case THREE_LEFT_RECTANGLE:
                if (shapeIndex > 0) {
                    aspectRatio = 1.3333334F;
                    updatePreviewLayout();
                }
                break;
            case THREE_TOP_RECTANGLE:
                if (shotIndex > 0) {
                    aspectRatio = 1.3333334F;
                    updatePreviewLayout();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                if (shapeIndex == 1) {
                    aspectRatio = 2.0F;
                    updatePreviewLayout();
                    break;
                }
                aspectRatio = 1.3333334F;
                updatePreviewLayout();
                break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                if (shapeIndex == 1) {
                    aspectRatio = 0.8888889F;
                    updatePreviewLayout();
                    break;
                }
                aspectRatio = 2.6666667F;
                updatePreviewLayout();
                break;
            case TWO_BOTTOM_SMALL_RECTANGLE:
                if (shapeIndex > 0) {
                    aspectRatio = 0.44444445F;
                    updatePreviewLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recycles the captured frames and clears the list, then recycles and drops the preview
     * bitmap.
     */
    private void recycleFrames() {
        ArrayList<Bitmap> bitmaps = capturedBitmaps;
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < capturedBitmaps.size(); i++) {
                Bitmap bitmap = capturedBitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            capturedBitmaps.clear();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * The same start sequence as the long press, for the video button, the touch shutter and the
     * countdown: it hides the filter bar, shows the progress ring and starts the renderer on a new
     * thread.
     */
    private void startVideoRecording() {
        hideFilterBar(false);
        setBottomToolVisible(false);
        FrameLayout bar = filterBar;
        if (bar != null && filterBarShown) {
            filterBarShown = false;
            filterBarVisible = false;
            bar.setVisibility(View.GONE);
        }
        captureButton.setIsVideoOk(false);
        captureButton.setVisibility(View.VISIBLE);
        videoButton.setVisibility(View.GONE);
        photoButton.setVisibility(View.GONE);
        if (pictureSize != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    formard = true;
                    // formard is set just before, so this block runs; the thread then posts
                    // startRecordRunnable to start the progress loop.
                    if (formard) {
                        handler.sendEmptyMessage(TIMER_GO_RECORD);
                        videoFile = createOutputFile(2);
                        if (videoFile != null) {
                            videoPath = videoFile.getPath();
                        } else {
                            videoPath = "";
                        }
                        toggleRecording();
                        videoStartTime = System.currentTimeMillis();
                        captureButton.setIsVideoOk(false);
                        captureButton.post(startRecordRunnable);
                    }
                }
            }).start();
        }
    }

    /**
     * Turns off the shutters and every top and bottom control; enableControls reverses it, and
     * onCameraTouch ignores touches until then.
     */
    protected void disableControls() {
        controlsEnabled = false;
        videoButton.setEnabled(false);
        photoButton.setEnabled(false);
        filterButton.setEnabled(false);
        albumLayout.setEnabled(false);
        radioLayout.setEnabled(false);
        moreLayout.setEnabled(false);
        switchLayout.setEnabled(false);
        flashlightLayout.setEnabled(false);
        countdownLayout.setEnabled(false);
    }

    /**
     * Adds slide distance until it passes a thirtieth of the screen width, then zooms by 2 steps
     * and resets the sum. With width 1080, the threshold is 36 pixels; a step past the maximum
     * zoom clamps to it.
     */
    @Override
    public void onZoomDelta(double delta) {
        try {
            Camera camera = cameraManager.camera;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                int maxZoom = parameters.getMaxZoom();
                if (parameters.isZoomSupported()) {
                    double step = screenWidth / 30.0F;
                    zoomStep = step;
                    int add = 0;
                    if ((zoomDelta += delta) > step) {
                        add = 2;
                        zoomDelta = 0.0;
                    }
                    if (zoomDelta < -step) {
                        add = -2;
                        zoomDelta = 0.0;
                    }
                    int current = zoomIndex;
                    if (current + add >= 0 && current + add <= maxZoom) {
                        parameters.setZoom(current + add);
                        zoomIndex += add;
                        cameraManager.camera.setParameters(parameters);
                    } else if (current + add > maxZoom) {
                        parameters.setZoom(maxZoom);
                        cameraManager.camera.setParameters(parameters);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the name at size 24 using the message view's 500 and 1000 timing arguments.
     */
    protected void showFilterName(String name) {
        showMessage.setTextSize(24.0F);
        showMessage.setMessage(name, 500, 1000);
        showMessage.startShow();
    }

    public Class getPhotoSelectorClass() {
        return TemplateStickerCameraPhotoSelectorActivity.class;
    }

    /**
     * Starts the result screen with the time stamp and format settings and the next activity's
     * class name, then finishes; pic_ratio is 1.0 when shapeIndex is above 1, otherwise
     * aspectRatio.
     */
    public void goToShare() {
        logPhotoFilterEvent("photo_filter:" + filterName);
        Intent shareIntent = new Intent(this, getResultActivityClass());
        shareIntent.putExtra("time_state", timeStampSetting);
        shareIntent.putExtra("time_format", timeFormatSetting);
        shareIntent.putExtra("ShareActivity", getNextActivityClass().getName());
        if (shapeIndex > 1) {
            shareIntent.putExtra("pic_ratio", 1.0F);
        } else {
            shareIntent.putExtra("pic_ratio", aspectRatio);
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(shareIntent);
        finish();
    }

    @Override
    public void onSlidingChanged(boolean sliding) {
        this.sliding = sliding;
    }

    /**
     * Sends the video path with ratio code 2 under fixed-ratio preview, otherwise ratioMode,
     * through the sendBundleToActivity hook on the UI thread.
     */
    public void sendVideoToShare() {
        final Bundle bundle1 = new Bundle();
        bundle1.putString("videopath", videoPath);
        bundle1.putInt("videoradio", StickerSettings.isFixedRatioPreview() ? 2 : ratioMode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendBundleToActivity(bundle1, "videopath", "videoradio");
            }
        });
    }

    /**
     * Decodes a raw resource stream; null comes back if the resource cannot be decoded or the
     * stream fails.
     */
    public Bitmap loadBitmapResource(int resourceId) {
        Bitmap bitmap = null;
        try {
            InputStream is = getApplicationContext().getResources().openRawResource(resourceId);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onFilterSlide(MotionEvent event, boolean toPrevious) {
        if (!formard && filterSwipeEnabled) {
            List<FilterRes> filters = FilterDataProvider.getInstance(getApplicationContext()).getFilters();
            if (!toPrevious) {
                if (filterPosition == filters.size() - 1) {
                    filterPosition = 0;
                } else {
                    filterPosition++;
                }
            } else {
                int position = filterPosition;
                if (position == 0) {
                    filterPosition = filters.size() - 1;
                } else {
                    filterPosition = position - 1;
                }
            }
            FilterRes info = filters.get(filterPosition);
            if (info != null) {
                StickerSettings.setFilterType(filterType = info.getFilterType());
                showFilterName(info.getName());
                String name = filterName = info.getName();
                filterNeedsUpdate = true;
                filterApplied = false;
                if ("Original".equals(name)) {
                    gpuFilter = new GPUImageFilter();
                } else if ("Vivien".equals(filterName)) {
                    gpuFilter = new CurveFilter();
                    filterApplied = true;
                    filterNeedsUpdate = false;
                } else if ("Audrey".equals(filterName)) {
                    gpuFilter = new CurveFilter();
                    filterApplied = true;
                    filterNeedsUpdate = false;
                } else {
                    gpuFilter = GPUFilterFactory.createFilter(getApplicationContext(), info.getManagerName());
                }
                applyFilters();
            }
        }
    }

    /**
     * The photo selector class comes from getPhotoSelectorClass, so the album target can be
     * changed there.
     */
    public void openAlbum() {
        logClickEvent("bt_album_click");
        Class photoSelectClass = getPhotoSelectorClass();
        if (photoSelectClass != null) {
            startActivity(new Intent(this, photoSelectClass));
        }
    }

    /**
     * Camera focus areas use the −1000 to 1000 grid. A 600 × 600 box is centred on the point and
     * clipped to the grid edges. The caller passes the touch point already on that grid.
     */
    protected boolean focusAt(Point touchPoint) {
        if (cameraManager == null) {
            return false;
        }
        Camera.Parameters parameters;
        try {
            parameters = cameraManager.camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return false;
            }
            List<Camera.Area> focusList = new ArrayList<>();
            int left = touchPoint.x - 300;
            int top = touchPoint.y - 300;
            int right = touchPoint.x + 300;
            int bottom = touchPoint.y + 300;
            if (left < -1000) {
                left = -1000;
            }
            if (top < -1000) {
                top = -1000;
            }
            if (right > 1000) {
                right = 1000;
            }
            if (bottom > 1000) {
                bottom = 1000;
            }
            focusList.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(focusList);
            try {
                cameraManager.camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Slides the view vertically; the end listener releases the filter bar only for a slide from 0
     * to a positive offset, which is the hide direction.
     */
    protected void translateView(View view, final float from, final float to, int duration) {
        ObjectAnimator uiAnim = ObjectAnimator.ofFloat(view, "translationY", new float[]{from, to});
        uiAnim.setDuration(duration);
        uiAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // the bar is released once it has slid out of view
                if (filterBar != null && to > 0.0F && from == 0.0F) {
                    filterBar.release();
                    filterBar = null;
                    filterBarVisible = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        uiAnim.start();
    }

    /**
     * Skips null and already recycled bitmaps.
     */
    void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Hides the toolbar container and releases the bar; onDestroy calls it.
     */
    protected void releaseFilterBar() {
        toolbarContainer.setVisibility(View.INVISIBLE);
        toolbar.removeAllViews();
        if (filterBar != null) {
            filterBar.release();
            filterBar = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_stickercamera);
        if (!isCameraAvailable()) {
            Toast.makeText(this, "Please open your camera permissions", Toast.LENGTH_LONG).show();
            finish();
        }
        initSettings();
    }

    @Override
    protected void onDestroy() {
        activityPaused = false;
        countdownRunning = false;
        recycleFrames();
        if (bitmapCache != null) {
            bitmapCache.release();
            bitmapCache = null;
        }
        releaseFilterBar();
        releaseBitmaps();
        setScreenBrightness(false);
        destroyed = true;
        if (executor != null) {
            executor.shutdown();
        }
        if (circleTimer != null) {
            circleTimer.setCircleTimerOver(null);
            circleTimer.stop();
        }
        if (countDownView != null) {
            countDownView.setFinishLintener(null);
        }
        if (switchLayout != null) {
            switchLayout.setOnClickListener(null);
        }
        if (flashlightLayout != null) {
            flashlightLayout.setOnClickListener(null);
        }
        if (cameraPreview != null) {
            cameraPreview.setOnTouchListener(null);
        }
        if (vignetteIcon != null) {
            vignetteIcon.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countdownRunning) {
                if (recordTimer != null) {
                    recordTimer.cancel();
                    countdownRunning = false;
                    enableControls();
                } else {
                    exit();
                }
            } else {
                exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        enableControls();
        if (videoRecording) {
            videoReady = false;
            videoRecording = false;
            formard = false;
            captureButton.setProcess(0);
            cameraRenderer.stopRecording(true);
            deleteMediaFile(videoPath);
            setBottomToolVisible(true);
            captureButton.setIsVideoOk(false);
            captureButton.setVisibility(View.INVISIBLE);
            videoNowText.setVisibility(View.INVISIBLE);
            videoNowPointText.setVisibility(View.INVISIBLE);
            currentShutterView.setVisibility(View.VISIBLE);
        }
        if (cameraManager != null) {
            cameraManager.releaseCamera();
        }
        // Clearing cameraWaiting lets the next cameraScene start a fresh camera poll.
        cameraWaiting = false;
        if (circleTimer != null) {
            circleTimer.stop();
        }
        if (frameData != null) {
            frameData.clear();
        }
        if (filterTypes != null) {
            filterTypes.clear();
        }
        if (flagList != null) {
            flagList.clear();
        }
        if (sampleBitmap != null) {
            if (!sampleBitmap.isRecycled()) {
                sampleBitmap.recycle();
            }
            sampleBitmap = null;
        }
        activityPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化相机
        cameraScene();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the renderer's filter group from scratch: the camera base filter first, then the
     * curve filter before the preset when filterApplied is set, or the preset before gpuFilter
     * otherwise.
     */
    protected synchronized void applyFilters() {
        filterList.clear();
        if (filterGroup == null) {
            filterGroup = new FilterGroup(filterList);
        }
        filterGroup.setFilterChanged(true);
        if (baseFilter == null) {
            baseFilter = new CameraBaseFilter();
        }
        filterGroup.addFilter(baseFilter);
        if (filterApplied) {
            GPUImageFilter filter = gpuFilter;
            // On this path gpuFilter has to be a CurveFilter, which the filter bar and swipe
            // handler ensure by setting filterApplied only with one.
            curveFilter = (CurveFilter) filter;
            if (filter != null) {
                filterGroup.addFilter(filter);
            }
            if (presetFilter != null) {
                filterGroup.addFilter(presetFilter);
            }
        } else {
            if (presetFilter != null) {
                filterGroup.addFilter(presetFilter);
            }
            if (gpuFilter != null) {
                filterGroup.addFilter(gpuFilter);
            }
        }
        cameraRenderer.setFilter(filterGroup);
    }

    public void exit() {
        finish();
    }

    /**
     * 1 sends the saved photo to goToShare, and 2 sends the video through sendVideoToShare; other
     * values do nothing.
     */
    public void onSaveRequest(int flag) {
        if (flag == 1) {
            goToShare();
        } else if (flag == 2) {
            sendVideoToShare();
        }
    }

    /**
     * Replaces any file of that name in /sdcard and writes a PNG; PNG is lossless, so the quality
     * argument has no effect. The result is null if writing fails.
     */
    public File saveBitmapToSdcard(String name, Bitmap bm) {
        Log.e("LibStickerCamera", "\u4fdd\u5b58\u56fe\u7247");
        File f = new File("/sdcard/", name);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Crops to the middle three quarters only in fixed-ratio full-screen mode, keeps the bitmap in
     * BitmapHolder, saves it under getCameraImagePath and posts CHOSE_PIC_SUCCESS, or
     * SAVE_BITMAP_FAILURE if saving throws.
     */
    public void saveCapturedPhoto(Bitmap capturedBitmap) {
        try {
            if (StickerSettings.isFixedRatioPreview() && ratioMode == 0) {
                capturedBitmap = cropCenter(capturedBitmap);
            }
            BitmapHolder.firstBitmap = capturedBitmap;
            BitmapFileUtils.saveBitmap(getCameraImagePath(), capturedBitmap);
            handler.sendEmptyMessage(CHOSE_PIC_SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(SAVE_BITMAP_FAILURE);
        }
    }

    @Override
    public void onCameraTouch(MotionEvent e) {
        if (!controlsEnabled) {
            return;
        }
        if (!tapToFocus) {
            if (currentTab == 1) {
                if (countdownSeconds > 0) {
                    timerRecordPending = true;
                    disableControls();
                    startCountdown();
                } else {
                    disableControls();
                    if ((pictureSize = getPreviewSize(previewWidth)) == null) {
                        enableControls();
                        return;
                    }
                    startVideoRecording();
                }
            } else {
                disableControls();
                if (countdownSeconds != 0) {
                    startCountdown();
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    lightView.startLight();
                    takingPhoto = true;
                }
            }
        } else {
            // Maps view pixels to the −1000 to 1000 grid: a touch at x = 540 on a 1080-wide view
            // gives 540 × 2000 / 1080 − 1000 = 0.
            focusAt(new Point((int) (e.getX() * 2000 / focusRectView.getWidth()) - 1000,
                    (int) (e.getY() * 2000 / focusRectView.getHeight()) - 1000));
            hideFilterBar(false);
        }
    }

    /**
     * 1.0 forces full window brightness; −1 hands brightness back to the system setting.
     */
    void setScreenBrightness(boolean bright) {
        PreferenceManager.getDefaultSharedPreferences(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (bright) {
            lp.screenBrightness = 1.0F;
        } else {
            lp.screenBrightness = -1.0F;
        }
        getWindow().setAttributes(lp);
    }

    /**
     * A second call while a countdown runs is ignored. When it ends, a pending timer recording
     * starts the video, and otherwise a shot is requested, with the light effect when the torch is
     * off.
     */
    protected void startCountdown() {
        if (countdownRunning) {
            return;
        }
        recordTimer = new CountDownTimer(countdownSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                countdownRunning = false;
                if (timerRecordPending) {
                    timerRecordPending = false;
                    pictureSize = getPreviewSize(previewWidth);
                    if (pictureSize == null) {
                        timerRecordPending = false;
                        enableControls();
                        return;
                    }
                    startVideoRecording();
                    return;
                }
                if (torchEnabled) {
                    takingPhoto = true;
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    lightView.startLight();
                    takingPhoto = true;
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                showMessage.setTextSize(24.5F);
                // Rounds the remaining time to whole seconds: 2980 ms plus 500 gives 3480, and
                // integer division by 1000 shows 3.
                showMessage.setCountText(String.valueOf((int) (millisUntilFinished + 500L) / 1000));
                showMessage.startShow();
            }
        };
        recordTimer.start();
        countdownRunning = true;
    }

    private void onFrameChanged(int frameCount, int frameNumber) {
    }

    @Override
    public void onCameraReady() {
    }

    /**
     * Returns null here; goToShare reads its class name for the intent extra.
     */
    public Class getNextActivityClass() {
        return null;
    }

    /**
     * The key that saveCapturedPhoto saves under and CHOSE_PIC_SUCCESS reads back for
     * image-capture results.
     */
    public String getCameraImagePath() {
        return "camera_ori_img";
    }

    public Class getResultActivityClass() {
        return null;
    }

    public void onShutterRelease() {
    }

    public void sendBundleToActivity(Bundle bundle, String key1, String key2) {
    }

    @Override
    public void onStateChanged(boolean state) {
    }

    public void logClickEvent(String event) {
    }

    public void logPhotoFilterEvent(String event) {
    }

    /**
     * Toggles the vignette icon, label colour and saved flag; the filter chain is rebuilt only
     * while no multi-cell border is chosen.
     */
    private class VignetteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("bt_vignette_click");
            if (vignetteOn) {
                vignetteButtonIcon.setImageBitmap(vignetteOffBitmap);
                vignetteLabel.setTextColor(Color.argb(255, 255, 255, 255));
                vignetteOn = false;
            } else {
                vignetteButtonIcon.setImageBitmap(vignetteOnBitmap);
                vignetteLabel.setTextColor(Color.argb(255, 255, 60, 95));
                vignetteOn = true;
            }
            StickerSettings.setVignetteOn(vignetteOn);
            if (!borderChanged) {
                applyFilters();
            }
        }
    }

    /**
     * Reads the current state from StickerSettings, not from the gridOn field, so the saved value
     * decides which way it toggles.
     */
    private class GridLineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("bt_gridline_click");
            if (!StickerSettings.isGridLineOn()) {
                gridView.setVisibility(View.VISIBLE);
                gridButtonIcon.setImageBitmap(gridOnBitmap);
                gridLabel.setTextColor(Color.argb(255, 255, 60, 95));
                StickerSettings.setGridLineOn(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridButtonIcon.setImageBitmap(gridOffBitmap);
                gridLabel.setTextColor(Color.argb(255, 255, 255, 255));
                StickerSettings.setGridLineOn(false);
            }
        }
    }

    /**
     * Front and back cameras toggle the same way between off and torch; the back camera needs more
     * than one flash mode, and torchReady stops a second switch-on before it is turned off.
     */
    private class FlashLightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("bt_flash_light_click");
            if (cameraManager.camera == null) {
                return;
            }
            List<String> flashModes = cameraManager.camera.getParameters().getSupportedFlashModes();
            if (cameraManager.isFrontCamera()) {
                if (torchOn) {
                    torchEnabled = false;
                    flashMode = "off";
                    showMessage.setMessage(getString(R.string.flash_light_off), 500, 1000);
                    if (topBarLight) {
                        flashIcon.setImageBitmap(flashOffSelectedBitmap);
                    } else {
                        flashIcon.setImageBitmap(flashOffBitmap);
                    }
                    torchOn = false;
                    torchReady = true;
                    cameraManager.setFlashMode(flashMode);
                } else if (torchReady) {
                    torchEnabled = true;
                    flashMode = "torch";
                    showMessage.setMessage(getString(R.string.flash_light_on), 500, 1000);
                    if (topBarLight) {
                        flashIcon.setImageBitmap(flashOnSelectedBitmap);
                    } else {
                        flashIcon.setImageBitmap(flashOnBitmap);
                    }
                    torchReady = false;
                    torchOn = true;
                    cameraManager.setFlashMode(flashMode);
                }
            } else {
                if (flashModes == null || flashModes.size() == 1) {
                    return;
                }
                flashMode = cameraManager.getFlashMode();
                showMessage.setTextSize(50.0F);
                if (torchOn) {
                    torchEnabled = false;
                    flashMode = "off";
                    showMessage.setMessage(getString(R.string.flash_light_off), 500, 1000);
                    if (topBarLight) {
                        flashIcon.setImageBitmap(flashOffSelectedBitmap);
                    } else {
                        flashIcon.setImageBitmap(flashOffBitmap);
                    }
                    torchOn = false;
                    torchReady = true;
                    cameraManager.setFlashMode(flashMode);
                } else if (torchReady) {
                    torchEnabled = true;
                    flashMode = "torch";
                    showMessage.setMessage(getString(R.string.flash_light_on), 500, 1000);
                    if (topBarLight) {
                        flashIcon.setImageBitmap(flashOnSelectedBitmap);
                    } else {
                        flashIcon.setImageBitmap(flashOnBitmap);
                    }
                    torchReady = false;
                    torchOn = true;
                    cameraManager.setFlashMode(flashMode);
                }
            }
            showMessage.startShow();
        }
    }

    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("bottom_filter");
            showFilterBar();
        }
    }

    private class TapModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("bt_tap_mode_click");
            if (continuousFocus) {
                tapToFocus = true;
                continuousFocus = false;
                StickerSettings.setContinuousFocus(continuousFocus);
                tapModeIcon.setImageBitmap(tapModeOffBitmap);
                tapModeLabel.setTextColor(Color.argb(255, 255, 255, 255));
            } else {
                tapToFocus = false;
                continuousFocus = true;
                StickerSettings.setContinuousFocus(continuousFocus);
                tapModeIcon.setImageBitmap(tapModeOnBitmap);
                tapModeLabel.setTextColor(Color.argb(255, 255, 60, 95));
                cameraManager.camera.cancelAutoFocus();
                Camera.Parameters parameters = cameraManager.camera.getParameters();
                if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                    cameraManager.camera.setParameters(parameters);
                    try {
                        cameraManager.camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Cycles the countdown 0 → 3 → 5 → 7 → 0 seconds and saves it; any other value is left as it
     * is, but still saved and shown.
     */
    private class CountdownClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("bt_countdown_click");
            countdownMessage.setTextSize(24.0F);
            int seconds = countdownSeconds;
            if (seconds == 0) {
                countdownSeconds = 3;
                countdownIcon.setImageBitmap(countdown3Bitmap);
                countdownLabel.setTextColor(Color.argb(255, 255, 60, 95));
                countdownMessage.setMessage(getString(R.string.countdown) + " 3S", 500, 1000);
            } else if (seconds == 3) {
                countdownSeconds = 5;
                countdownIcon.setImageBitmap(countdown5Bitmap);
                countdownLabel.setTextColor(Color.argb(255, 255, 60, 95));
                countdownMessage.setMessage(getString(R.string.countdown) + " 5S", 500, 1000);
            } else if (seconds == 5) {
                countdownSeconds = 7;
                countdownIcon.setImageBitmap(countdown7Bitmap);
                countdownLabel.setTextColor(Color.argb(255, 255, 60, 95));
                countdownMessage.setMessage(getString(R.string.countdown) + " 7S", 500, 1000);
            } else if (seconds == 7) {
                countdownSeconds = 0;
                countdownIcon.setImageBitmap(countdownOffBitmap);
                countdownLabel.setTextColor(Color.argb(255, 255, 255, 255));
                countdownMessage.setMessage(getString(R.string.flash_light_off), 500, 1000);
            }
            StickerSettings.setCountdownSeconds(countdownSeconds);
            countdownMessage.startShow();
        }
    }

    /**
     * Switches the camera, sets brightness and the saved choice from the new camera, recomputes
     * cameraRotation, resets zoom to 0, and re-enables the button through DelayedEnableRunnable
     * one second later.
     */
    private class CameraSwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switchLayout.setEnabled(false);
            logClickEvent("bt_camera_switch_click");
            // Leaving the front camera resets the torch flags, so the next flash tap turns the
            // torch on.
            if (frontCamera) {
                torchOn = false;
                torchReady = true;
            }
            cameraManager.switchCamera(screenWidth, screenHeight);
            frontBrightnessSet = cameraManager.isFrontCamera();
            if (frontBrightnessSet) {
                setScreenBrightness(true);
            } else {
                setScreenBrightness(false);
            }
            if (cameraManager.isFrontCamera()) {
                frontCamera = true;
                StickerSettings.setFrontCamera(true);
            } else {
                frontCamera = false;
                StickerSettings.setFrontCamera(false);
            }
            if (!frontCamera) {
                cameraRotation = cameraManager.displayOrientation;
            } else {
                cameraRotation = 360 - cameraManager.displayOrientation;
            }
            updateFlashButton();
            if (cameraManager.getCamera() == null) {
                Toast.makeText(TemplateStickerCameraActivity.this, "Camera Load fail!", Toast.LENGTH_LONG).show();
                new Thread(new DelayedEnableRunnable()).start();
                return;
            }
            if (cameraManager.camera == null) {
                new Thread(new DelayedEnableRunnable()).start();
                return;
            }
            Camera.Parameters parameters = cameraManager.camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(0);
                cameraManager.camera.setParameters(parameters);
            }
            new Thread(new DelayedEnableRunnable()).start();
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            exit();
        }
    }

    /**
     * Sleeps one second on its own thread, then sends RECORDING_ENABLE to turn the ratio and
     * switch buttons and filter swipes back on, unless a recording has started in the meantime.
     */
    class DelayedEnableRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(1000L);
                if (!videoRecording) {
                    handler.sendEmptyMessage(RECORDING_ENABLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a closed screen alive; a message
     * that arrives after collection is dropped.
     */
    static class CameraHandler extends Handler {
        private WeakReference<TemplateStickerCameraActivity> activityRef;

        CameraHandler(TemplateStickerCameraActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TemplateStickerCameraActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case NO_FITSIZE_ERROR:
                    Toast.makeText(activity, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                    break;
                case START_RECORDING:
                    activity.enableControls();
                    break;
                // Re-enables the ratio and switch buttons and allows filter swipes after the delay
                // from DelayedEnableRunnable.
                case RECORDING_ENABLE:
                    activity.radioLayout.setEnabled(true);
                    activity.switchLayout.setEnabled(true);
                    activity.filterSwipeEnabled = true;
                    break;
                case CROP_BITMAP_FAILURE:
                    activity.recycleBitmap(activity.capturedBitmap);
                    Toast.makeText(activity.getApplication(), "Crop Bitmap failure", Toast.LENGTH_LONG).show();
                    activity.dismissProcessDialog();
                    break;
                // First step after a frame is captured: it returns to on-demand rendering, hides
                // the timer and clears the per-shot lists on a worker thread, which then sends
                // OVERLAP.
                case PRE_OVERLAP:
                    activity.cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    activity.circleTimer.setVisibility(View.INVISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.frameData.size();
                            activity.frameFlags.clear();
                            activity.frameData.clear();
                            activity.filterTypes.clear();
                            activity.flagList.clear();
                            activity.handler.sendEmptyMessage(OVERLAP);
                        }
                    }).start();
                    break;
                // Updates the frame ratio and restarts the preview; a delay of 0 re-enables the
                // controls, while 2 or 4 seconds starts the circle timer, whose end requests the
                // next shot.
                case FOCUS_SUCCESS: {
                    activity.updateFrameRatio();
                    activity.onFrameChanged(activity.border.getRows(), activity.shapeIndex + 1);
                    activity.cameraManager.camera.startPreview();
                    float delay = activity.delaySeconds;
                    if (delay == 0.0F) {
                        activity.switchLayout.setEnabled(true);
                        activity.captureButton.setEnabled(true);
                        break;
                    }
                    if (delay == 2.0F) {
                        activity.circleTimer.start(2.0F);
                        break;
                    }
                    if (delay == 4.0F) {
                        activity.circleTimer.start(4.0F);
                    }
                    break;
                }
                // Releases the camera and clears the shot state after a failed pick.
                case CHOOSE_PIC_FAILURE:
                    activity.cameraManager.releaseCamera();
                    activity.processing = false;
                    activity.capturedBitmap = null;
                    activity.filterTypes.clear();
                    activity.flagList.clear();
                    activity.dismissProcessDialog();
                    System.gc();
                    break;
                case SHOW_BITMAP_SHARE:
                    activity.dismissProcessDialog();
                    activity.recycleBitmap(activity.capturedBitmap);
                    activity.cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    activity.processing = false;
                    if (activity.cameraManager != null && activity.cameraManager.camera != null) {
                        activity.cameraManager.camera.startPreview();
                        break;
                    }
                    Toast.makeText(activity.getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    break;
                // Recycles the frame, reports the failure and restarts the preview if a camera is
                // still open, so the user can shoot again.
                case SAVE_BITMAP_FAILURE:
                    activity.dismissProcessDialog();
                    activity.recycleBitmap(activity.capturedBitmap);
                    Toast.makeText(activity.getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                    activity.cameraPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    activity.processing = false;
                    if (activity.cameraManager != null && activity.cameraManager.camera != null) {
                        activity.cameraManager.camera.startPreview();
                        break;
                    }
                    Toast.makeText(activity.getApplication(), "Camera Instance Failure", Toast.LENGTH_LONG).show();
                    break;
                // Releases the camera and, for a normal launch, hands the photo to goToShare; for
                // an image-capture request it writes a JPEG to the caller's URI or to /sdcard, and
                // the result is RESULT_OK only if that file was written.
                case CHOSE_PIC_SUCCESS:
                    activity.cameraManager.releaseCamera();
                    activity.currentShutterView.setEnabled(true);
                    activity.processing = false;
                    activity.filterTypes.clear();
                    activity.flagList.clear();
                    if (!activity.imageCaptureIntent) {
                        activity.dismissProcessDialog();
                        activity.onSaveRequest(1);
                    } else {
                        Bitmap bitmap = BitmapFileUtils.readBitmap(activity.getCameraImagePath());
                        if (activity.outputUri != null) {
                            String path = UriPathResolver.getRealPath(activity.getApplicationContext(), activity.outputUri);
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                            boolean written = false;
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                                out.close();
                                written = true;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.setData(activity.outputUri);
                            activity.setResult(written ? RESULT_OK : RESULT_CANCELED, intent);
                            activity.dismissProcessDialog();
                            activity.finish();
                        } else {
                            File savedFile = activity.saveBitmapToSdcard("sweetpipcam.jpg", bitmap);
                            Intent intent = new Intent();
                            if (savedFile != null) {
                                intent.setData(Uri.fromFile(savedFile));
                                activity.setResult(RESULT_OK, intent);
                            } else {
                                activity.setResult(RESULT_CANCELED, intent);
                            }
                            activity.dismissProcessDialog();
                            activity.finish();
                        }
                    }
                    activityPaused = false;
                    activity.finish();
                    break;
                // Saves the captured frame if it is still live; otherwise SHOW_BITMAP_SHARE
                // restores the preview.
                case DRAW_BORDER_SUCCESS:
                    if (activity.capturedBitmap != null && !activity.capturedBitmap.isRecycled()) {
                        activity.saveCapturedPhoto(activity.capturedBitmap);
                        break;
                    }
                    activity.handler.sendEmptyMessage(SHOW_BITMAP_SHARE);
                    break;
                // OVERLAP passes straight on to DRAW_BORDER_SUCCESS.
                case OVERLAP:
                    activity.handler.sendEmptyMessage(DRAW_BORDER_SUCCESS);
                    break;
                // Switches the ring to video mode and locks the controls when a recording starts.
                case TIMER_GO_RECORD:
                    activity.captureButton.setVideo(true);
                    activity.disableControls();
                    break;
                case GO_RECORD:
                    activity.captureButton.setVideo(false);
                    break;
                // After the torch delay, it starts the light effect and requests the shot.
                case GO_SHUTTER:
                    activity.lightView.setVisibility(View.VISIBLE);
                    activity.lightView.startLight();
                    takingPhoto = true;
                    break;
                case ENABLE_SWITCH:
                    activity.radioLayout.setEnabled(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
