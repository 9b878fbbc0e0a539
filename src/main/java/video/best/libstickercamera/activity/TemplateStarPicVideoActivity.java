/*
 * Shows a still image (BitmapHolder.secondBitmap) in a GL view, overlays animated stars placed by
 * PixelScanner, applies a chosen GPU filter, and lets the user save the rendered result as a photo
 * or a short video. onCreate loads the image and star sprites, and initViews wires the buttons and
 * the CameraGLView renderer. onResume builds the filter chain and starts RefreshRunnable, which
 * calls renderStarFrame and requests a render roughly every 33 ms. A long press on the capture
 * button, or the video choice in the save dialog, starts recording; tickRunnable and recordLoop
 * time it and either discard it or hand it to onRecordComplete. Photo results come back from the
 * renderer as pixels, pass through savePhoto, and end in messageHandler, which opens the result
 * screen or answers an ACTION_IMAGE_CAPTURE caller. Flags such as isTicking, isRecording,
 * pendingVideoSave and cameraRunning are shared between the main thread, short-lived worker
 * threads and the refresh thread.
 */
package video.best.libstickercamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.filter.gpu.GPUFilterFactory;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.R;
import video.best.libstickercamera.Border.FrameGrid;
import video.best.libstickercamera.Border.resource.FrameAdapter;
import video.best.libstickercamera.animation.AlphaAnimationHelper;
import video.best.libstickercamera.camera.preview.CameraLoader;
import video.best.libstickercamera.filter.CurveFilter;
import video.best.libstickercamera.filter.FilterGroup;
import video.best.libstickercamera.filter.preset.PresetFilter;
import video.best.libstickercamera.util.CountDownTimer;
import video.best.libstickercamera.util.FileSizeUtils;
import video.best.libstickercamera.util.StickerSettings;
import video.best.libstickercamera.media.BitmapCache;
import video.best.libstickercamera.media.BitmapFileUtils;
import video.best.libstickercamera.media.BitmapHolder;
import video.best.libstickercamera.media.BitmapSaver;
import video.best.libstickercamera.media.Interpolation;
import video.best.libstickercamera.media.PixelScanner;
import video.best.libstickercamera.media.ResourceReader;
import video.best.libstickercamera.media.UriPathResolver;
import video.best.libstickercamera.render.CameraGLView;
import video.best.libstickercamera.view.RectOnCamera;
import video.best.libstickercamera.view.StarSwitchView;
import video.best.libstickercamera.view.circleProgress.CircleTimer;
import video.best.libstickercamera.view.circleProgress.CircularProgressView;
import video.best.libstickercamera.view.countdowntimer.CountDownTimerView;
import video.best.libstickercamera.view.countdowntimer.ShowMessage;
import video.best.libstickercamera.widget.filterbar.FilterBarThemePreviewView;
import video.best.libstickercamera.widget.filterbar.FilterBarView;

@SuppressWarnings("deprecation")
public class TemplateStarPicVideoActivity extends FragmentActivityTemplate implements RectOnCamera.AutoFocusListener {

	/**
	 * Message codes for messageHandler; they only need to differ from each other.
	 */
	protected static final int MSG_NO_FIT_SIZE_ERROR = 14720;


	public boolean showGrid = false;
	protected GPUImageFilter gpuFilter;
	protected GPUFilterType filterType;
	private boolean softFilterActive = false;

	protected static final int MSG_TAKE_PIC_WRRO = 22102;

	private static final int MSG_DIS_CIRCLE = 22359;
	protected static final int MSG_RESTART_PREVIEW = 22616;
	protected static final int MSG_CAMERA_RELEASE = 22873;

	protected static final int MSG_SAVE_PHOTO_NULL = 24672;
	protected static final int MSG_EVENT_SAVE_FAIL = 24929;
	protected static final int MSG_EVENT_SAVE_ALBUM = 25186;
	protected static final int MSG_EVENT_SAVE_ALBUM_SECOND = 25443;
	protected static final int MSG_EVENT_DELETE = 25700;


	protected static final int MSG_EVENT_START_MOVE = 25957;
	protected static final int MSG_EVENT_STOP_MOVE = 26214;

	protected static final int MSG_EVENT_SHOW_TORCH_ENABLE=26728;
	protected static final int MSG_EVENT_REFRESH_CAMERA=26985;

	protected boolean isSaving = false;
	/**
	 * Static, so every instance shares it. The photo button, the circle timer and the torch delay
	 * set it true, and nothing in this class sets it back to false.
	 */
	public static  boolean captureReady=false;
	protected int bottomHeight;
	private ImageView backButton;
	private LinearLayout bottomTool;
	private CameraLoader cameraManager;
	/**
	 * Read only in MSG_RESTART_PREVIEW: 0 re-enables the capture button, and 2 or 4 starts the
	 * circle timer with that value.
	 */
	protected float zoomLevel = 0;
	private View saveButton;
	private Dialog saveDialog;
	protected int sampleStep = 1;
	protected int cameraId = 0;
	/**
	 * Cleared by MSG_DIS_CIRCLE and by onPause together with filterTypeList and flagList.
	 */
	protected List<byte[]> frameDataList = new ArrayList<byte[]>();
	protected List<GPUFilterType> filterTypeList = new ArrayList<GPUFilterType>();
	protected List<Boolean> flagList = new ArrayList<Boolean>();
	protected String filterName;
	// 滤镜相关的
	private FilterBarView filterBar;
	protected boolean filterBarShown = false;
	protected int animDuration = 300;
	protected int selectedFilterIndex = 0;

	protected int timerMode = 0;
	private Bitmap cameraBitmap;
	boolean autoFocusEnabled = false;
	private String flashMode;

	private FilterBarThemePreviewView filterBarPreview;
	private int filterPosition = 0;

	private boolean filterNeedsUpdate = false;
	private int lastFilterIndex = -1;
	org.obvivex.lib.filter.gpu.helper.GPUFilterHelper gpuFilterHelper = null;
	int filterCount = 0;
	private StarSwitchView starSwitchView;
	private boolean previewRunning = false;
	private boolean destroyed = false;
	private boolean needsRefresh = false;
	private List<Boolean> frameBooleanList = new ArrayList<Boolean>();
	private int frameCounter = 0;
	private Bitmap sourceBitmap;
	/**
	 * Cached star positions from PixelScanner.findFeaturePoints; renderStarFrame recomputes them
	 * only when this is null or starParamsDirty is set.
	 */
	private List<float[]> starParams;
	private boolean squareMode = false;
	private PresetFilter starShader;
	/**
	 * Passed as the picture ratio extra when the photo result screen opens for a single frame.
	 */
	private float previewRatio = 16.0f / 9.0f;
	private int previewWidth = 0;
	private int previewHeight = 0;

	private boolean torchAvailable = false;
	private boolean recordingLocked = false;
	/**
	 * Set by the star slider on the main thread and consumed by renderStarFrame on the refresh
	 * thread.
	 */
	private boolean starParamsDirty = false;
	/**
	 * Flips on every renderStarFrame call, so the star-scale pulse check runs on every other
	 * frame.
	 */
	private int rotationToggle = 0;
	/**
	 * Time of the last star-scale flip; flips are at least 250 ms apart.
	 */
	private long lastFlipTimeMs = 0L;
	/**
	 * Start time of the current star rotation; 0 means the next frame starts a new turn.
	 */
	private long animStartMs = 0L;
	private long animNowMs = 0L;
	private int starAngle = 0;
	/**
	 * Rotation period factor: one full turn takes starSpeed * 6000 ms, so 8 gives 48000 ms.
	 */
	private int starSpeed = 8;
	private int starFlipped = 0;
	private File recordFile;
	private String recordFilePath;

	/**
	 * filterGroup wraps this same list, so updateFilterChain rebuilds the chain by clearing and
	 * refilling it.
	 */
	private List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();
	private FilterGroup filterGroup = new FilterGroup(filterList);

	private boolean isDeleting = false;
	protected FrameGrid borderStyle;
	private int frameIndex = 0;
	private FrameAdapter.FrameShape borderType = FrameAdapter.FrameShape.RECTANGLE;
	private FrameAdapter.FrameShape lastBorderType = borderType;
	private List<int[]> frameRectList = new ArrayList<int[]>();

	private int topPadding = 0;
	private int zoomStep = 0;
	private int frameIndexCounter = 0;

	public static boolean activityPaused=false;

	private Handler uiHandler = new Handler();
	private boolean menuOpen = false;
	private boolean stopRequested = false;
	private boolean cameraStarted = false;
	private boolean filterDirty = false;
	private boolean orientationLocked = false;
	private ArrayList<Bitmap> frameBitmaps = new ArrayList();
	private ArrayList<String> frameNames = new ArrayList();
	private int sampleSize = 1;

	public static final String KEY_SAVE_ALBUM_URI_STRING = "uri";
	public static final String KEY_VIDEO_SAVE_ALBUM_WIDTH = "videoW";
	public static final String KEY_VIDEO_SAVE_ALBUM_HEIGHT = "videoH";
	public static final String KEY_VIDEO_SAVE_ALBUM_RADIO = "videoradio";




	/**
	 * Recording limit in ms; also the capture button's progress total and recordLoop's cut-off.
	 */
	private boolean autoStart = true;
	private boolean paused = false;
	private long maxRecordMs = 4000;
	private long tickIntervalMs = 100;
	/**
	 * True while a recording press or a pending video save is active. ACTION_UP and tickRunnable
	 * clear it, and recordLoop ends when it drops.
	 */
	private boolean isTicking = false;
	/**
	 * Flipped by toggleVideoRecording and cleared by recordLoop and onRecordComplete when a
	 * recording ends.
	 */
	private boolean isRecording = false;
	/**
	 * Set in onCreate on API 18 and up; without it a long press never starts recording.
	 */
	private boolean supportsRecord = false;
	/**
	 * True when the activity was launched with ACTION_IMAGE_CAPTURE; MSG_EVENT_SAVE_ALBUM then
	 * returns a result instead of opening the photo screen.
	 */
	private boolean isImageCapture = false;
	private boolean buttonsEnabled = false;
	private Uri outputUri;
	/**
	 * Set by the save dialog's video option; renderStarFrame consumes it on the next refresh tick
	 * and starts recording.
	 */
	private boolean pendingVideoSave = false;
	/**
	 * Loop condition for RefreshRunnable. onPause and onDestroy clear it to end the refresh
	 * thread, and onResume sets it before starting a new one.
	 */
	private boolean cameraRunning=false;

	/**
	 * The Handler is built without a Looper argument while the activity is constructed on the main
	 * thread, so every case runs there; worker threads and save callbacks post here to touch
	 * views.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message message) {
			switch(message.what) {
			case MSG_EVENT_REFRESH_CAMERA:
				cameraRenderer.requestRender();
				break;
			// Posted by the long-press thread once recording starts. It switches the button to
			// video mode and grows it from 1.0 to 1.4, or, if the filter bar is out, slides the
			// bar away instead.
			case MSG_EVENT_START_MOVE:
				captureButton.setVideo(true);
				if (TemplateStarPicVideoActivity.this.filterBarShown) {
					TemplateStarPicVideoActivity.this.slideFilterBars(true);
					break;
				}

				TemplateStarPicVideoActivity.this.animateCaptureButton(1.0F, 1.4F, 0.0F, 0.0F);
				break;
			// Reverses the START_MOVE scale, taking the button from 1.4 back to 1.0.
			case MSG_EVENT_STOP_MOVE:
				captureButton.setVideo(false);
				TemplateStarPicVideoActivity.this.animateCaptureButton(1.4F, 1.0F, 0.0F, 0.0F);

				break;
			case MSG_NO_FIT_SIZE_ERROR:
				Toast.makeText(TemplateStarPicVideoActivity.this,
						R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
				break;

			// Posted by torchOffTask 500 ms after the torch is switched on, so the capture fires
			// with the light already on.
			case MSG_EVENT_SHOW_TORCH_ENABLE:
				captureReady=true;
				break;
			// Switches rendering to on-demand and hides the timer. The frame lists are cleared on
			// a worker thread, and the chain DELETE then SAVE_ALBUM_SECOND then saves cameraBitmap
			// back on this thread.
			case MSG_DIS_CIRCLE:
				cameraView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				circleTimer.setVisibility(View.INVISIBLE);
				Thread thread = new Thread(new Runnable(){

					@Override
					public void run() {
						Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" +  Debug.getNativeHeapAllocatedSize() / 1024 );
						int size = frameDataList.size();

						frameBooleanList.clear();
						frameDataList.clear();
						filterTypeList.clear();
						flagList.clear();
						messageHandler.sendEmptyMessage(MSG_EVENT_DELETE);
					}

				});
				thread.start();
				break;

			// Shows the overlay for the next frame index, restarts the camera preview, and uses
			// zoomLevel to choose between re-enabling the button and starting the circle timer.
			case MSG_RESTART_PREVIEW:
				showFrameBitmap(borderStyle.getRows(), frameIndexCounter + 1);
				cameraManager.camera.startPreview();
				if (zoomLevel == 0.0F) {
					captureButton.setEnabled(true);
				} else if (zoomLevel == 2.0F) {
					circleTimer.startTimer(2.0F);
				} else if (zoomLevel == 4.0F) {
					circleTimer.startTimer(4.0F);
				}
				break;
			// Releases the camera, drops the captured bitmap reference and the filter lists, and
			// closes the progress dialog.
			case MSG_CAMERA_RELEASE:
				cameraManager.releaseCamera();
				isSaving = false;
				Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" +  Debug.getNativeHeapAllocatedSize() / 1024 );
				cameraBitmap = null;
				filterTypeList.clear();
				flagList.clear();
				dismissProcessDialog();
				System.gc();
				break;
			// Only forwards to MSG_EVENT_SAVE_ALBUM_SECOND, so the save runs after the worker
			// thread from MSG_DIS_CIRCLE has cleared the lists.
			case MSG_EVENT_DELETE:
				messageHandler.sendEmptyMessage(MSG_EVENT_SAVE_ALBUM_SECOND);
				break;
			// Posted when there is no usable bitmap to save. It restores continuous rendering and
			// the camera preview, or shows a toast if there is no camera.
			case MSG_SAVE_PHOTO_NULL:
				dismissProcessDialog();
				recycleBitmap(cameraBitmap);
				cameraView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				isSaving = false;

				if (cameraManager != null&&cameraManager.camera!=null) {
					cameraManager.camera.startPreview();
				} else {
					Toast.makeText(getApplication(), "Camera Instance Failure",Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_TAKE_PIC_WRRO:
				recycleBitmap(cameraBitmap);
				Toast.makeText(getApplication(), "Crop Bitmap failure",Toast.LENGTH_LONG).show();
				dismissProcessDialog();
				break;
			// Posted by savePhoto's error paths. Beyond the SAVE_PHOTO_NULL recovery it re-enables
			// the buttons that showSaveDialog disabled.
			case MSG_EVENT_SAVE_FAIL:
				dismissProcessDialog();
				setSaveButtonsEnabled(true);
				recycleBitmap(cameraBitmap);
				Toast.makeText(getApplication(), "Saved Failure",Toast.LENGTH_LONG).show();
				cameraView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				isSaving = false;
				if (cameraManager != null&&cameraManager.camera!=null) {
					cameraManager.camera.startPreview();
				} else {
					Toast.makeText(getApplication(), "Camera Instance Failure",Toast.LENGTH_LONG).show();
				}
				break;
			// Posted by savePhoto after the DCIM save succeeds.
			case MSG_EVENT_SAVE_ALBUM:
				isSaving = false;
				Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" +  Debug.getNativeHeapAllocatedSize() / 1024 );
				filterTypeList.clear();
				flagList.clear();

				// In a normal launch the photo result screen opens. A capture request instead
				// reads back the copy that savePhoto wrote under getCameraImageName.
				if (!isImageCapture) {
					dismissProcessDialog();
					returnedFromEditor = true;
					reportFilterUse("photo_filter:" + filterName);
					Intent intent = new Intent(TemplateStarPicVideoActivity.this, getPhotoResultClass());
					// frameIndexCounter keeps its initial 0 in this class, so the else branch runs
					// and passes previewRatio (16/9).
					if(frameIndexCounter>1){
						intent.putExtra(KEY_SAVE_ALBUM_PIC_RADIO, 1.0f);
					}else{
						intent.putExtra(KEY_SAVE_ALBUM_PIC_RADIO, previewRatio);
					}

					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					TemplateStarPicVideoActivity.this.startActivity(intent);
				}else {
					Bitmap bitmap = BitmapFileUtils.readBitmap(getCameraImageName());
					// With EXTRA_OUTPUT the bitmap goes there as JPEG at quality 90. If
					// openCaptureOutput throws, written stays false and the caller gets
					// RESULT_CANCELED, still with the uri as data.
					if (outputUri!=null){
						boolean written = false;
						try {
							OutputStream fos=openCaptureOutput(outputUri);
							bitmap.compress(Bitmap.CompressFormat.JPEG,90,fos);
							fos.flush();
							fos.close();
							written = true;
						}catch (FileNotFoundException e){
							e.printStackTrace();
						}catch (IOException e){
							e.printStackTrace();
						}

						Intent intent=new Intent();
						intent.setData(outputUri);
						setResult(written ? RESULT_OK : RESULT_CANCELED,intent);
						dismissProcessDialog();
						TemplateStarPicVideoActivity.this.finish();

					}else{
						// With no EXTRA_OUTPUT, the result is a fixed file written by
						// saveBitmapToSdcard; a null return becomes RESULT_CANCELED.
						File savedFile = saveBitmapToSdcard("sweetpipcam.jpg",bitmap);
						Intent intentCamera = new Intent();
						if (savedFile != null) {
							intentCamera.setData(Uri.fromFile(savedFile));
							setResult(RESULT_OK, intentCamera);
						} else {
							setResult(RESULT_CANCELED, intentCamera);
						}
						dismissProcessDialog();
						TemplateStarPicVideoActivity.this.finish();
					}
				}
				// Both branches end here; the capture branches have already called finish.
				activityPaused=false;
				setSaveButtonsEnabled(true);
				break;

			// The bitmap is checked here because it may have been recycled by an earlier failure
			// case.
			case MSG_EVENT_SAVE_ALBUM_SECOND:
				if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
					savePhoto(cameraBitmap);
				}else{
					messageHandler.sendEmptyMessage(MSG_SAVE_PHOTO_NULL);

				}
				break;}
				super.handleMessage(message);
		}
	};

	/**
	 * Opens the ACTION_IMAGE_CAPTURE destination. For file uris the path is canonicalised, which
	 * resolves ".." and symlinks, and rejected if it lies inside this app's data directory. For
	 * example, a uri resolving to dataDir/files/x.jpg throws FileNotFoundException, while a path
	 * that merely shares a prefix with dataDir passes because of the trailing separator. Other
	 * schemes open through ContentResolver in "w" mode, and a null stream is turned into
	 * FileNotFoundException so the caller has a single failure path.
	 */
	private OutputStream openCaptureOutput(Uri uri) throws IOException {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			String path = uri.getPath();
			if (path == null) {
				throw new FileNotFoundException("No output path");
			}
			File file = new File(path).getCanonicalFile();
			File dataDir = new File(getApplicationInfo().dataDir).getCanonicalFile();
			if (file.getPath().startsWith(dataDir.getPath() + File.separator)) {
				throw new FileNotFoundException("Output location not writable: " + path);
			}
			return new FileOutputStream(file);
		}
		OutputStream os = getContentResolver().openOutputStream(uri, "w");
		if (os == null) {
			throw new FileNotFoundException("Cannot open output: " + uri);
		}
		return os;
	}

	/**
	 * Used to lock the save, filter and back buttons while a save runs. MSG_EVENT_SAVE_ALBUM,
	 * MSG_EVENT_SAVE_FAIL and onRecordComplete unlock them.
	 */
	private void setSaveButtonsEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
		filterButton.setEnabled(enabled);
		backButton.setEnabled(enabled);
	}

	/**
	 * Accepts null and already-recycled bitmaps, so the failure cases can call it without checks.
	 */
	void recycleBitmap(Bitmap bitmap) {
		if(bitmap != null){
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Restores PixelScanner's static detection settings on every onResume. Being static, they are
	 * shared by every PixelScanner user; maxRadius and luminanceLimit are later overridden by the
	 * star slider.
	 */
	private void resetStarParams() {
		PixelScanner.maxRadius = 160.0f;
		PixelScanner.minRadius = 35.0f;
		PixelScanner.scaleFactor = 1.0f;
		PixelScanner.luminanceLimit = 60.0f;
	}

	/**
	 * Set by showFilterBar and cleared by the first slide, so repeated taps or closes do not
	 * replay the hide animation.
	 */
	private boolean filterBarPending = false;

	/**
	 * Slides the filter bar down by bottomHeight and animates the capture button from scale 0.6,
	 * 50 dp lower, back to rest. slightScale picks the end scale: 1.2 when a recording starts, 1.0
	 * on close or tap. If filterBar is set and pending, its block clears the flag, so the
	 * preview-bar block is skipped.
	 */
	private void slideFilterBars(boolean slightScale) {
		if (filterBar != null&&filterBarPending) {
			filterBarPending = false;
			animateTranslationY(filterBar, 0, bottomHeight, animDuration);
			animateCaptureButton(0.6f, slightScale?1.2f:1.0f, ScreenInfoUtil.dip2px(TemplateStarPicVideoActivity.this, 50), 0.0f);
		}
		if (filterBarPreview!= null&&filterBarPending) {
			filterBarPending = false;
			filterBarShown = false;
			animateTranslationY(filterBarPreview, 0, bottomHeight, animDuration);
			animateCaptureButton(0.6f, slightScale?1.2f:1.0f, ScreenInfoUtil.dip2px(TemplateStarPicVideoActivity.this, 50), 0.0f);
			bottomTool.setVisibility(View.VISIBLE);
			// In square mode the bottom area is white, so the button colours are switched for
			// contrast.
			if (squareMode){
				captureButton.setmNormalColor(0xffffff);
				captureButton.setmSecondColor(0xff000000);
			}
		}
	}

	/**
	 * Loads a base frame and a per-item overlay from assets under an "r" or "s" folder, chosen by
	 * borderType. For row 2, item 1 with a rectangle border the paths are
	 * sticker_frame/frame_ani/r/frame_02.png and sticker_frame/frame_ani/r/frame_02_1.png. Nothing
	 * is shown when the overlay asset fails to load, and the top icon changes only for item 1 or
	 * lower.
	 */
	private void showFrameBitmap(int row, int item){
		Log.i("lucapic", "setFrameViewBackground   indexType:" + row + "   index:" + item);
		Bitmap bitmap_top = null;
		Bitmap bitmap_nor = null;

		String file_name = null;
		String template_name = "r";
		if (borderType == FrameAdapter.FrameShape.SQUARE) {
			template_name = "s";
		}

		file_name = "sticker_frame/frame_ani/" + template_name + "/frame_0" + String.valueOf(row) + ".png";
		bitmap_nor = BitmapUtil
				.loadAssetBitmap(TemplateStarPicVideoActivity.this.getApplicationContext().getResources(), file_name);

		file_name = "sticker_frame/frame_ani/" + template_name + "/frame_0" + String.valueOf(row) + "_" + String.valueOf(item) + ".png";
		bitmap_top = BitmapUtil
				.loadAssetBitmap(TemplateStarPicVideoActivity.this.getApplicationContext().getResources(), file_name);

		if (bitmap_top != null) {
			Log.i("lucapic", "bitmap_top  :" + bitmap_top.getByteCount() + "  w:" + bitmap_top.getWidth());
		}

		if (bitmap_top != null && !bitmap_top.isRecycled()) {
			Log.i("lucapic", "imageView != null && bitmap_top != null && !bitmap_top.isRecycled()");

			if (frameImageView != null) {
				frameImageView.setImageBitmap(null);
			}
			frameImageView.setImageBitmap(bitmap_top);

			if(item <=1){
				frameTopIcon.setImageBitmap(bitmap_nor);
			}


			// 做个小的渐变动画, 慢慢隐藏
			AlphaAnimationHelper.fadeOut(frameImageView);
		}
	}

	private BitmapCache resourceHolder;
	private Bitmap backIconBitmap;
	private Bitmap filterIconBitmap;
	private CircleTimer circleTimer;
	/**
	 * Runs on its own thread: it waits 500 ms after the torch is turned on, then posts
	 * MSG_EVENT_SHOW_TORCH_ENABLE to raise captureReady.
	 */
	Runnable torchOffTask = new Runnable() {
		public void run() {
			try {
				Thread.sleep(500);
				messageHandler.sendEmptyMessage(MSG_EVENT_SHOW_TORCH_ENABLE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Hides the back, filter and save controls while the filter bar is open, and restores them
	 * when it closes.
	 */
	private void setToolbarVisible(boolean show) {
		if (!show) {
			findViewById(R.id.ly_back).setVisibility(View.INVISIBLE);
			findViewById(R.id.ly_filter).setVisibility(View.INVISIBLE);
			saveButton.setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.ly_back).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_filter).setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	private int screenWidth;
	private RelativeLayout mainLayout;
	private CircularProgressView captureButton;
	protected FrameLayout toolbar, toolbarContainer;

	/**
	 * Runs translationY and uniform scale together, linearly, over animDuration; the from/to pairs
	 * decide whether the button grows, shrinks or slides.
	 */
	private void animateCaptureButton( float fromScale, float toScale,float fromTransY, float toTransY) {
		ObjectAnimator bottomanimscy = ObjectAnimator.ofFloat(captureButton,"translationY",new float[]{fromTransY,toTransY});
		ObjectAnimator bottomanimscx = ObjectAnimator.ofFloat(captureButton,  "scaleX", new float[] { fromScale,toScale});
		ObjectAnimator bottomanimscy2 = ObjectAnimator.ofFloat(captureButton,  "scaleY", new float[] { fromScale,toScale});
		AnimatorSet bottomset = new AnimatorSet();
		bottomset.setDuration(animDuration);
		bottomset.setInterpolator(new LinearInterpolator());
		bottomset.playTogether(new Animator[]{bottomanimscy,bottomanimscx,bottomanimscy2});
		bottomset.start();
	}
	/**
	 * Opens the home screen from getHomeClass without a transition and closes this activity.
	 */
	private void openSecondActivity() {
		Intent a = new Intent(TemplateStarPicVideoActivity.this, getHomeClass());
		a.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		TemplateStarPicVideoActivity.this.startActivity(a);
		finish();
	}

	private void clearSquareMode() {
		squareMode =false;

	}
	/**
	 * Used when the picture does not fill the screen and the surrounding area is light. It
	 * switches to the black icons and black labels and marks square mode.
	 */
	private void useDarkIcons() {
		squareMode = true;
		backButton.setImageBitmap(backIconBitmap);

		filterButton.setImageBitmap(filterIconBitmap);
		((TextView) findViewById(R.id.text_back)).setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.text_filter)).setTextColor(Color.BLACK);
	}

	private long elapsedMs;
	private long lastTickMs;
	private long nowMs;
	private int filterBarOffset;
	private CameraGLView cameraRenderer;
	private int filterBarHeight;
	/**
	 * Called from RefreshRunnable's thread, not the GL thread. On the first call it builds the
	 * star shader from a raw fragment shader and the five sprites, then inserts it into the filter
	 * chain. Angle is elapsed / (starSpeed * 6000) * 360: with speed 8, 24000 ms gives 180
	 * degrees. Past 360 it resets to 0 and clears animStartMs, so the next call starts a new turn.
	 */
	private void renderStarFrame() {
		if (starShader == null) {
			String starFragmentShader = ResourceReader.readRawResource(getApplicationContext(),
					R.raw.hightlightstar_fragment_shader);
			starShader = new PresetFilter(this, starFragmentShader);
			starShader.setStarNormalBitmap(starNormalBitmap);
			starShader.setStarYellowBitmap(starYellowBitmap);
			starShader.setStarRedBitmap(starRedBitmap);
			starShader.setStarGreenBitmap(starGreenBitmap);
			starShader.setStarBlueBitmap(starBlueBitmap);
			updateFilterChain();
		}

		if (animStartMs == 0L) {
			animStartMs = System.currentTimeMillis();
			animNowMs = System.currentTimeMillis();
			starAngle = 0;
		} else {
			animNowMs = System.currentTimeMillis();
			starAngle = (int) (((animNowMs - animStartMs) / (starSpeed * 6000.0f)) * 360.0f);
			if (starAngle > 360) {
				starAngle = 0;
				animStartMs = 0L;
			}
		}

		// Feature detection runs on the whole source bitmap, so it is repeated only after the
		// slider changes the thresholds.
		if (starParams == null || starParamsDirty) {
			starParamsDirty = false;
			starParams = PixelScanner.findFeaturePoints(sourceBitmap,
					PixelScanner.maxRadius, PixelScanner.minRadius,
					PixelScanner.scaleFactor, PixelScanner.luminanceLimit);
		}
		// The source image size stored in onCreate is passed so the shader can map star positions
		// onto it.
		float scaleX = BitmapHolder.width;
		float scaleY = BitmapHolder.height;
		// Sprite height over width, so stars keep their shape when drawn.
		float aspectRatio2 = (float) starNormalBitmap.getHeight()
				/ starNormalBitmap.getWidth();
		starShader.setStarParams(starParams, 0.2f, aspectRatio2, scaleX,
				scaleY, starAngle);
		// Every other frame, if more than 250 ms have passed, the star scale toggles between 0.8
		// and 1.0. At the 33 ms refresh cadence this gives a pulse roughly every 250 to 300 ms.
		if (rotationToggle == 0) {
			rotationToggle = 1;
			starFlipped = 0;

			long now = System.currentTimeMillis();
			if (now - lastFlipTimeMs > 250) {
				lastFlipTimeMs = System.currentTimeMillis();
				starFlipped = 1;
				if (starShader.getStarScale() == 0.8f) {
					starShader.setStarScale(1.0f);
				} else {
					starShader.setStarScale(0.8f);
				}
			}
		} else {
			rotationToggle = 0;
			starFlipped = 0;
		}
		// The save dialog's video choice is started here so recording begins in step with star
		// rendering. The worker thread sets up the timer state, starts recording, and then blocks
		// inside tickRunnable for the 4000 ms limit.
		if(pendingVideoSave){
			pendingVideoSave = false;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					elapsedMs = 0;
					lastTickMs = System.currentTimeMillis();
					isTicking = true;
					recordFile = createOutputFile(RECORD_TYPE_VIDEO);
					recordFilePath = recordFile.getPath();
					toggleVideoRecording();
					tickRunnable.run();
				}
			});
			thread.start();
		}
	}

	public static final int RECORD_TYPE_PHOTO = 1;
	public static final int RECORD_TYPE_VIDEO = 2;

	/**
	 * Looks the path up in the MediaStore images table. If a row matches, it deletes through the
	 * content uri and succeeds only when exactly one row goes; otherwise it deletes the plain file
	 * if it exists. The cursor is closed on both paths.
	 */
	private boolean deleteMediaFile(String path) {
		boolean result = false;
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = MediaStore.Images.Media.query(contentResolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=?", new String[] { path },
				null);
		if (cursor.moveToFirst()) {
			long id = cursor.getLong(0);
			Uri deleteUri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			int count = getContentResolver().delete(deleteUri, null, null);
			result = (count == 1);
		} else {
			File file = new File(path);
			if (file.exists()) {
				result = file.delete();
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Builds DCIM/Camera/IMG_ or VID_ plus a yyyyMMdd_HHmmss stamp, creating the folder first. It
	 * returns null if the folder cannot be made or the type is unknown; two calls in the same
	 * second get the same name.
	 */
	private File createOutputFile(int recordType) {
		File file = null;
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).toString()
				+ "/Camera";
		File dir = new File(path);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.d("SquareMaker", "failed to create directory");
				return null;
			}
		}
		String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		switch (recordType) {
			case RECORD_TYPE_PHOTO:
				file = new File(dir.getPath() + File.separator + "IMG_"
						+ timestamp + ".jpg");
				break;
			case RECORD_TYPE_VIDEO:
				file = new File(dir.getPath() + File.separator + "VID_"
						+ timestamp + ".mp4");
				break;
			default:
				return null;
		}
		return file;
	}

	/**
	 * Maps the slider fraction to a whole percent, so 0.5 becomes 50 and 0.567 becomes 56. It then
	 * interpolates maxRadius between 120 and 200 and luminanceLimit between 40 and 80, and marks
	 * the star positions for recomputation.
	 */
	private void initStarSwitch() {
		starSwitchView = ((StarSwitchView) findViewById(R.id.starswitchview_id));
		starSwitchView.setOnStarSwitchViewListener(new StarSwitchView.ProgressListener() {
			@Override
			public void onProgressChanged(float percent) {
				Log.i("lucaprogress", "progress:" + percent);
				float fp = 100.0f * percent;
				int ip = (int) fp;
				PixelScanner.maxRadius = Interpolation.interpolate(ip, 120.0f, 200.0f);
				PixelScanner.luminanceLimit = Interpolation.interpolate(ip, 40.0f, 80.0f);
				starParamsDirty = true;
			}
		});
		starSwitchView.setDefaultProgress(0.5f);
	}

	/**
	 * Star sprites loaded in onCreate and handed to the star shader on its first build.
	 */
	Bitmap starNormalBitmap;
	Bitmap starYellowBitmap;
	Bitmap starRedBitmap;
	Bitmap starGreenBitmap;
	Bitmap starBlueBitmap;
	protected Bitmap filterSampleBitmap;
	private void loadTopIcons() {
		backIconBitmap = loadRawBitmap(R.drawable.img_camera_back_black);
		filterIconBitmap = loadRawBitmap(R.drawable.img_camera_bottom_filter_black);
	}
	/**
	 * Set by recordLoop once more than 1000 ms are recorded; ACTION_UP reads it to choose how to
	 * stop.
	 */
	private boolean recordLongEnough = false;
	private CountDownTimerView countDownView;
	/**
	 * Must run after rectOnCamera is found in onCreate, because the layoutViews call at its end
	 * sizes that view and reads BitmapHolder.secondBitmap. It sets screenWidth and screenHeight
	 * before layoutViews uses them, and creates the single-thread executor that later runs
	 * recordLoop.
	 */
	private void initViews() throws IOException {

		Log.i("LibStickerCamera", "camera init total1:" + Runtime.getRuntime().totalMemory() );

		initStarSwitch();
		loadTopIcons();

		// 保存按钮
		saveButton = findViewById(R.id.img_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportButtonClick("albumpreview_bt_save");
				showSaveDialog();
			}
		});

		// 底部 返回按钮
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportButtonClick("albumpreview_bt_back");
				Intent intent = new Intent(TemplateStarPicVideoActivity.this, getHomeClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				TemplateStarPicVideoActivity.this.startActivity(intent);
				finish();
			}
		});
		// 底部 滤镜按钮

		filterButton = (ImageView) findViewById(R.id.img_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {reportButtonClick("albumpreview_bt_filter");
				showFilterBar();
			}
		});
		/**
		*
		*@Description: toolbar为滤镜bar存在的ViewGroup
		*@Description: 在showFilterBar中, 创建一个FilterBarThemePreviewView
		**/
		toolbar = (FrameLayout) findViewById(R.id.toolbar);

		screenWidth = ScreenInfoUtil.screenWidth(getApplicationContext());
		screenHeight = ScreenInfoUtil.screenHeight(getApplicationContext());
		int cameraSurfaceId = R.id.camera_preview;
		cameraView = (GLSurfaceView) findViewById(cameraSurfaceId);
		// 预览渲染
		cameraRenderer = new CameraGLView(getApplicationContext());
		cameraRenderer.setGLView(cameraView, false);
		cameraRenderer.setScaleType(CameraGLView.ScaleType.CENTER_CROP);
		cameraRenderer.setImage(sourceBitmap);
		cameraRenderer
				.setOnRenderFinishListener(new CameraGLView.OnRenderFinishListener() {
					public void onRenderFinished() {
					}
				});
		cameraRenderer
				.setOnPreviewImageListener(new CameraGLView.PreviewImageListener() {
					public void onPreviewBytes(byte[] bt) {
					}

					// The renderer hands back rendered pixels; they become an ARGB_8888 bitmap and
					// go through savePhoto.
					public void onPreviewImage(int[] cameraData, int w, int h) {
						Bitmap bitmap = Bitmap.createBitmap(cameraData, w, h, Bitmap.Config.ARGB_8888);
						savePhoto(bitmap);
					}
				});
		// 录屏相关的
		executor = Executors.newSingleThreadExecutor();

		captureButton = (CircularProgressView) findViewById(R.id.mCapture);
		captureButton.setTotal((int) maxRecordMs);
		//白色时
		captureButton.setmNormalColor(0x33FFFFFF);
		captureButton.setmSecondColor(0xFFFFFFFF);
		//录制时
		captureButton.setmVideoProcessColor(0xFF3484FD);
		// A press starts a thread that waits 800 ms. If the finger is still down (isTicking) and
		// recording is not blocked, it starts a video and runs tickRunnable. A tap shorter than
		// 800 ms clears isTicking first, so that thread does nothing and ACTION_UP handles it as a
		// photo.
		captureButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						if (supportsRecord) {
							Thread thread = new Thread(new Runnable() {
								public void run() {
									isTicking = true;
									try {
										Thread.sleep(800);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (isTicking && !recordBlocked) {
										messageHandler.sendEmptyMessage(MSG_EVENT_START_MOVE);
										recordFile = createOutputFile(RECORD_TYPE_VIDEO);
										recordFilePath = recordFile.getPath();
										toggleVideoRecording();
										elapsedMs = 0;
										lastTickMs = System.currentTimeMillis();
										tickRunnable.run();
									}
								}
							});
							thread.start();
						}
						break;
					case MotionEvent.ACTION_UP:
						// More than 1000 ms recorded: clearing isTicking ends recordLoop, which
						// then calls onRecordComplete.
						if (recordLongEnough){
							//已经进入视频录制，并且已经录制过1S以上
							Log.i("lucav","已经进入视频录制，且已经录制过1S以上了");
							isTicking = false;
							messageHandler.sendEmptyMessage(MSG_EVENT_STOP_MOVE);
							captureButton.removeCallbacks(tickRunnable);
							reportRecordEvent("record_video");
						}else{
							// Recording started but is under 1000 ms: recordLoop sees isTicking
							// false, stops with discard, and deletes the file.
							if(isRecording){
								//已经进入视频录制，但录制时间没到1S以上
								Log.i("lucav","已经进入视频录制，但录制时间没到1S以上");
								isTicking = false;
								messageHandler.sendEmptyMessage(MSG_EVENT_STOP_MOVE);
								captureButton.removeCallbacks(tickRunnable);
							}else {
								//没有进入视频录制
								Log.i("lucav","没有进入视频录制");
								isTicking = false;
								// Photo path: only with no timer mode does the tap fire directly,
								// either through the torch delay or by raising captureReady at
								// once.
								if (timerMode == 0) {
								   if(torchAvailable){
									captureButton.setEnabled(false);
									flashMode = "torch";
									cameraManager.setFlashMode(flashMode);
									Thread thread = new Thread(torchOffTask);
									thread.start();
								    }else{
									captureButton.setEnabled(false);
									captureReady = true;
								}
							}
							}
						}
						break;
				}
				// Returns false so the view's own touch handling still runs.
				return false;
			}

		});

		bottomTool = (LinearLayout) findViewById(R.id.bottom_tool);
		// Recycled in onPause.
		filterSampleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera_filter_sample);

		circleTimer= (CircleTimer) findViewById(R.id.circleTimer);

		// When the countdown ends the photo fires, through the torch delay if a torch is
		// available.
		circleTimer.setCircleTimerOver(new CircleTimer.OnTimerOverListener() {
			@Override
			public void onTimerOver() {
				circleTimer.setVisibility(View.INVISIBLE);
				if (torchAvailable) {
					flashMode = "torch";
					cameraManager.setFlashMode(flashMode);
					Thread thread = new Thread(torchOffTask);
					thread.start();
				}else{
					captureReady=true;
				}
			}
		});

		toolbarContainer = (FrameLayout) findViewById(R.id.toolbar_container);
		countDownView = (CountDownTimerView) findViewById(R.id.countDownView);

		countDownView.setFinishLintener(new CountDownTimerView.OnFinishListener() {
		});

		messageView = (ShowMessage) findViewById(R.id.show_message);
		filterBar = null;
		layoutViews();
	}
	private FrameGrid.GridType borderPattern = FrameGrid.GridType.ONE_SINGLE_RECTANGLE;
	private ShowMessage messageView;

	/**
	 * bottomHeight is a quarter of the screen and the content area three quarters; a 1920 px
	 * screen gives 480 and 1440. The picture area then follows the source's height/width ratio,
	 * and surfaceWidth and surfaceHeight copy it so recordings match what is shown.
	 */
	private void layoutViews() {
		bottomHeight = ScreenInfoUtil.screenHeight(this) / 4;
		cameraContentHeight = bottomHeight * 3;

		View contentView = findViewById(R.id.camera_content);
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		contentParams.width = screenWidth;
		contentParams.height = bottomHeight * 3;
		contentView.setLayoutParams(contentParams);

		// 底部的Layout的View的高度, 这里写死为了1/4
		FrameLayout.LayoutParams toolParams = (FrameLayout.LayoutParams) bottomTool.getLayoutParams();
		toolParams.height = bottomHeight;
		bottomTool.setLayoutParams(toolParams);

		// 快门按钮所在的区域
		View captureLayout = (FrameLayout) findViewById(R.id.ly_shutter_container);
		FrameLayout.LayoutParams captureParams = (FrameLayout.LayoutParams) captureLayout
				.getLayoutParams();
		captureParams.height = bottomHeight;
		captureLayout.setLayoutParams(captureParams);

		float aspectRatio = (float) BitmapHolder.secondBitmap
				.getHeight()
				/ (float) BitmapHolder.secondBitmap.getWidth();
		// A ratio strictly between 1.76 and 1.78 (about 16:9) fills the whole screen and keeps the
		// light-on-dark look.
		mainLayout = (RelativeLayout) findViewById(R.id.ly_main);
		// 获取屏幕内宽高比例
		if (aspectRatio > 1.0f && aspectRatio>1.76&&aspectRatio<1.78) {
			mainLayout.getLayoutParams().width = screenWidth;
			mainLayout.getLayoutParams().height = (int) (screenHeight);
			squareMode = false;

			clearSquareMode();
			surfaceWidth = screenWidth;
			surfaceHeight = (int) (screenHeight);
		}else if (aspectRatio>1){
			mainLayout.getLayoutParams().width = (int) ((screenHeight - bottomHeight)* 1.0f / aspectRatio);
			mainLayout.getLayoutParams().height = (int) (screenHeight - bottomHeight);
			squareMode = true;
			useDarkIcons();

			surfaceWidth = (int) ((screenHeight - bottomHeight) * 1.0f / aspectRatio);
			surfaceHeight = (int) (screenHeight - bottomHeight);
		}else {
			// Landscape or square sources use full width and are centred above the bottom bar. A
			// square source on a 1080x1920 screen is 1080 tall with a topMargin of (1920 - 1080 -
			// 480) / 2 = 180.
			mainLayout.getLayoutParams().width = screenWidth;
			mainLayout.getLayoutParams().height = (int) (screenWidth * (BitmapHolder.secondBitmap
					.getHeight()
					/ (BitmapHolder.secondBitmap.getWidth() * 1.0f)));
			((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).topMargin = (int) ((screenHeight - (int) (screenWidth * (BitmapHolder.secondBitmap
					.getHeight()
					/ (BitmapHolder.secondBitmap.getWidth() * 1.0f))) - bottomHeight) * 0.5f);

			squareMode = true;
			useDarkIcons();

			surfaceWidth = screenWidth;
			surfaceHeight = (int) (screenWidth * (BitmapHolder.secondBitmap.getHeight() / (BitmapHolder.secondBitmap.getWidth() * 1.0f)));

		}

		// The focus overlay is always sized to a 3:4 box at full screen width.
		rectOnCamera.getLayoutParams().width = screenWidth;
		rectOnCamera.getLayoutParams().height = (int) (screenWidth * 4.0f / 3.0f);

		// 滤镜相关的, 底部的, 滤镜列表的高度
		filterBarHeight = ScreenInfoUtil.dip2px(TemplateStarPicVideoActivity.this, 120);
		topAreaHeight = bottomHeight;
		filterBarOffset = topAreaHeight + ScreenInfoUtil.dip2px(TemplateStarPicVideoActivity.this, 50);
	}

	private int topAreaHeight;

	/**
	 * Opens the default camera and round-trips its parameters. Any exception counts as
	 * unavailable, and the camera is released whenever it was opened.
	 */
	public static boolean isCameraAvailable() {
		Camera camera = null;
		boolean result = false;
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		if (camera != null)
			camera.release();
		return result;
	}

	private int surfaceWidth;

	private int surfaceHeight;

	/**
	 * Toggles recording. Stopping marks it ended and opens the video result screen with the path
	 * and ratio. Starting rounds the surface size down to even numbers, for example 961x1441 to
	 * 960x1440, before handing it to the renderer.
	 */
	private void toggleVideoRecording() {
		Log.i("TestLuca", "onClickRecord");
		if (isRecording) {
			isRecording = false;
			returnedFromEditor = true;
			reportFilterUse("video_filter:"+filterName);

			Intent intent = new Intent(TemplateStarPicVideoActivity.this, getVideoResultClass());
			intent.putExtra(KEY_SAVE_ALBUM_URI_STRING, recordFilePath);
			intent.putExtra(KEY_VIDEO_SAVE_ALBUM_RADIO, videoRatio);

			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			TemplateStarPicVideoActivity.this.startActivity(intent);
		} else {
			isRecording = true;

			if((surfaceWidth)%2!=0){
				surfaceWidth=surfaceWidth-1;
			}
			if(surfaceHeight%2!=0){
				surfaceHeight =surfaceHeight-1;
			}
			Log.i("lucas","startRecording  mSurfaceWidth:"+surfaceWidth+"  mSurfaceHeight:"+surfaceHeight);
			cameraRenderer.startRecordingDefault(recordFile, surfaceWidth, surfaceHeight, false);
		}
	}

	/**
	 * Counts recorded time in tickIntervalMs steps while isTicking holds and time stays within
	 * maxRecordMs, sleeping about 100 ms per step. A release around 650 ms leaves time at 700,
	 * which is under 1000, so the file is discarded with a toast. Otherwise onRecordComplete runs
	 * if the recording is still active.
	 */
	private Runnable recordLoop = new Runnable(){

		@Override
		public void run() {
			Log.d("lucatest", "recordRunnable run");
			recordLongEnough = false;
			long time = 0;
			// The loop allows one step past the limit: at time 4000 the condition still holds, so
			// it ends at 4100 unless isTicking drops first.
			while (time <= maxRecordMs && isTicking) {
				long nowTimeStar = System.currentTimeMillis();

				long nowTimeEnd = System.currentTimeMillis();

				if (tickIntervalMs - (nowTimeEnd - nowTimeStar) > 0) {
					try {
						Thread.sleep(tickIntervalMs - (nowTimeEnd - nowTimeStar));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				time += tickIntervalMs;
				if (time > 1000){
					recordLongEnough = true;
				}
			}
			Log.d("lucatest", "recordRunnable run 2");
			if (time < 1000) {
				Log.d("lucatest", "recordRunnable run 3");
				recordLongEnough = false;
				isRecording = false;
				captureButton.setProcess(0);
				// Stopping the recorder, deleting the file and showing the toast run on the main
				// thread.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						cameraRenderer.stopRecording(true);
						deleteMediaFile(recordFilePath);
						Toast.makeText(TemplateStarPicVideoActivity.this, "Recording time is too short!", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				Log.d("lucatest", "recordRunnable run 4");
				recordLongEnough = true;
				if(isRecording){onRecordComplete();}
			}
		}
		
	};
	/**
	 * Queues recordLoop, then spins on the calling worker thread, adding wall time until 4000 ms
	 * and then clearing isTicking. It does not read isTicking, so it runs the full 4000 ms even
	 * after the button is released.
	 */
	private Runnable tickRunnable = new Runnable() {
		public void run() {
			executor.execute(recordLoop);

			while (true) {
				nowMs = System.currentTimeMillis();
				elapsedMs += nowMs - lastTickMs;
				lastTickMs = nowMs;
				if (elapsedMs >= 4000) {
					isTicking = false;
					messageHandler.removeCallbacks(tickRunnable);
					break;
				}
			}
		}
	};

	/**
	 * Runs on the main thread. If the renderer stops and keeps the file, and
	 * FileSizeUtils.getFileSize(path, 2) is over 10, the file is sent to the media scanner and the
	 * video result screen opens with path, size and ratio. Then the loading views are hidden, the
	 * buttons unlocked, and recordFile cleared. A too-small file only resets the progress ring.
	 */
	private void onRecordComplete() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("TestLuca", "recordComplete - run");
				isRecording = false;
				if (cameraRenderer.stopRecording(false)) {
					if (recordFile != null && recordFile.exists()
							&& FileSizeUtils.getFileSize(recordFilePath, 2) > 10.0) {
						reportFilterUse("video_filter:" + filterName);
						if (recordFile != null) {
							File file = recordFile;
							if (file == null || !file.exists()) {
								return;
							}
							Uri uri = Uri.fromFile(file);
							Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
							sendBroadcast(scanIntent);
						}
						Intent intent = new Intent(TemplateStarPicVideoActivity.this, getVideoResultClass());
						intent.putExtra(KEY_SAVE_ALBUM_URI_STRING, recordFilePath);
						intent.putExtra(KEY_VIDEO_SAVE_ALBUM_WIDTH, surfaceWidth);
						intent.putExtra(KEY_VIDEO_SAVE_ALBUM_HEIGHT, surfaceHeight);
						intent.putExtra(KEY_VIDEO_SAVE_ALBUM_RADIO, videoRatio);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						TemplateStarPicVideoActivity.this.startActivity(intent);
						findViewById(R.id.ly_saveBtloadingview).setVisibility(View.INVISIBLE);
						findViewById(R.id.saveBtLoadingview).setVisibility(View.INVISIBLE);
						setSaveButtonsEnabled(true);
						recordFile = null;
					} else {
						captureButton.setProcess(0);
					}
					buttonsEnabled = true;
				}
			}
		});
	}

	/**
	 * When true, the long-press thread skips starting a recording.
	 */
	private boolean recordBlocked = false;
	private ImageView filterButton;
	private boolean returnedFromEditor = false;
	private int videoRatio = 0;
	private int cameraContentHeight;
	private ExecutorService executor;
	private RectOnCamera rectOnCamera;

	/**
	 * Builds a fresh 150 dp preview bar on each call, releasing any previous one, and anchors it
	 * at the bottom of toolbar. Its colours follow squareMode: black on white in square mode,
	 * white on translucent black otherwise.
	 */
	private void showFilterBar() {

		setToolbarVisible(false);
		filterBarPending = true;

		toolbar.removeAllViews();
		if (filterBarPreview != null) {
			filterBarPreview.release();
			filterBarPreview = null;
			filterBarShown = false;
		}

		filterBarPreview = new FilterBarThemePreviewView(this, ScreenInfoUtil.dip2px(this, 150));
		filterBarPreview.setIsPreviewbar(true);
		if (squareMode){
			filterBarPreview.setBgColor(Color.WHITE);
			filterBarPreview.setTextColor(Color.argb(255, 0, 0, 0));
		}else{
			filterBarPreview.setBgColor(Color.argb(125, 0, 0, 0));
			filterBarPreview.setTextColor(Color.WHITE);

		}
		if (squareMode) {
			filterBarPreview.setBgColor(Color.WHITE);
			filterBarPreview.setTextColor(Color.argb(255, 0, 0, 0));
		}else{
			filterBarPreview.setBgColor(Color.argb(125, 0, 0, 0));
			filterBarPreview.setTextColor(Color.WHITE);

		}
		filterBarPreview.setOnFilterBarTheme2ViewItemClickListener(new FilterBarThemePreviewView.OnFilterItemClickListener() {
			@Override
			public void onFilterItemClick(View v, final int position,
										  org.obvivex.instafilter.res.FilterRes info_in) {
				// "Vivien" and "Audrey" use a CurveFilter and set softFilterActive, which puts it
				// ahead of the star shader. "Original" uses a plain GPUImageFilter, and every
				// other name comes from GPUFilterFactory and goes after the stars.
				if (info_in != null) {
					filterType = info_in.getFilterType();

					StickerSettings.setFilterType(filterType);
					showFilterName(info_in.getName());
					filterName = info_in.getName();
					softFilterActive = false;
					filterNeedsUpdate = true;
					if ("Original".equals(filterName)) {
						gpuFilter = new GPUImageFilter();
					} else if ("Vivien".equals(filterName)) {
						gpuFilter = new CurveFilter();
						softFilterActive = true;
						filterNeedsUpdate = false;
					} else if ("Audrey".equals(filterName)) {
						gpuFilter = new CurveFilter();
						softFilterActive = true;
						filterNeedsUpdate = false;
					} else {
						gpuFilter = GPUFilterFactory.createFilter(getApplicationContext(),
								info_in.getManagerName());
					}
					filterPosition = position;
					updateFilterChain();
				}
			}

			@Override
			public void onClose() {
				slideFilterBars(false);
				setToolbarVisible(true);
			}
		});

		FrameLayout.LayoutParams filterBarThemeParams = null;

		filterBarThemeParams = (FrameLayout.LayoutParams) filterBarPreview
				.getLayoutParams();
		filterBarThemeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 150));
		filterBarThemeParams.gravity = Gravity.BOTTOM;

		// Guards against adding the same view twice to toolbar.
		if (toolbar.indexOfChild(filterBarPreview) < 0) {
			toolbar.addView(filterBarPreview,filterBarThemeParams);
		}

		if (!filterBarShown) {

			toolbarContainer.setVisibility(View.VISIBLE);

			toolbar.setVisibility(View.VISIBLE);
			filterBarPreview.setVisibility(View.VISIBLE);
			filterBarShown = true;
		}
	}

	/**
	 * Builds a new dialog on each call. The video choice sets pendingVideoSave for renderStarFrame
	 * to pick up; the photo choice raises captureReady. Both lock the buttons until the save
	 * finishes.
	 */
	private void showSaveDialog() {
		saveDialog = new Dialog(this, R.style.CustomHintDialog);
		saveDialog.setContentView(R.layout.dialog_preview_save);
		saveDialog.show();
		saveDialog.findViewById(R.id.preview_video_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reportButtonClick("albumpreview_bt_save2video");
						saveDialog.dismiss();
						findViewById(R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
						findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
						pendingVideoSave = true;
						setSaveButtonsEnabled(false);
					}
				});
		saveDialog.findViewById(R.id.preview_photo_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reportButtonClick("albumpreview_bt_save2pic");
						captureReady=true;
						saveDialog.dismiss();
						setSaveButtonsEnabled(false);
					}
				});
	}

	/**
	 * Writes to a fixed name under /sdcard, replacing any old file, and returns null on failure.
	 * The output is PNG, so the quality argument 90 has no effect.
	 */
	public File saveBitmapToSdcard(String fileName, Bitmap bitmap) {
		Log.e("LibStickerCamera", "保存图片");
		File file = new File("/sdcard/", fileName);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
			Log.i("LibStickerCamera", "已经保存");
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps the bitmap in BitmapHolder.firstBitmap, which onDestroy recycles, and writes a copy
	 * under getCameraImageName that the capture path reads back. It then saves a JPEG to DCIM in
	 * the background; the callbacks only post to messageHandler, so the follow-up view work runs
	 * on the main thread.
	 */
	public void savePhoto(final Bitmap bitmap) {

		try {
			BitmapHolder.firstBitmap = bitmap;

			BitmapFileUtils.writeBitmap(getCameraImageName(), bitmap);

			BitmapSaver.saveBitmap(getApplicationContext(),bitmap,
					org.obvivex.lib.bitmap.output.save.SaveDir.DCIM,
					Bitmap.CompressFormat.JPEG,
					new BitmapSaver.SaveListener() {
						@Override
						public void onError(Exception e) {
							messageHandler.sendEmptyMessage(MSG_EVENT_SAVE_FAIL);
						}
						@Override
						public void onProgress(int percentage) {
						}
						@Override
						public void onSaved(String path, Uri uri) {
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
							sendBroadcast(mediaScanIntent);
							messageHandler.sendEmptyMessage(MSG_EVENT_SAVE_ALBUM);
						}
					});
		}
		catch (IOException e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(MSG_EVENT_SAVE_FAIL);
		}
	}

	/**
	 * Shows the chosen filter's name in large text over the picture.
	 */
	protected void showFilterName(String name) {
		messageView.setTextSize(50.0f);
		messageView.setMessage(name, 500, 1000);
		messageView.show();
	}

	/**
	 * Synchronized because both the main thread (filter clicks, onResume) and the refresh thread
	 * (the first renderStarFrame) rebuild the chain. Order matters: "Vivien" gives [CurveFilter,
	 * stars], while "Original" gives [stars, GPUImageFilter]. setFilterChanged(true) tells the
	 * group that its contents changed.
	 */
	protected synchronized void updateFilterChain() {
		boolean success = filterNeedsUpdate;
		filterList.clear();

		if (filterGroup == null) {
			filterGroup = new FilterGroup(filterList);
		}
		filterGroup.setFilterChanged(true);
		if (softFilterActive) {
			softFilter = (CurveFilter) gpuFilter;
			if (softFilter != null) {
				filterGroup.addFilter(softFilter);
			}
			if (starShader != null) {
				filterGroup.addFilter(starShader);
			}
		} else {
			if (starShader != null) {
				filterGroup.addFilter(starShader);
			}
			if (gpuFilter != null) {
				filterGroup.addFilter(gpuFilter);
			}
		}
		cameraRenderer.setFilter(filterGroup);
	}

	private CurveFilter softFilter;

	private int screenHeight;

	/**
	 * Decodes a resource through a raw stream; the IOException can only come from close, and a
	 * failed decode returns null.
	 */
	public Bitmap loadRawBitmap(int id) {
		Bitmap bitmap = null;
		try {
			InputStream is = getApplicationContext().getResources().openRawResource(id);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private GLSurfaceView  cameraView;

	private ImageView frameTopIcon;

	private ImageView frameImageView;

	public static final String KEY_SAVE_ALBUM_PIC_RADIO = "pic_ratio";

	/**
	 * A missing camera only shows a toast and calls finish; a missing or recycled source bitmap
	 * also returns early. rectOnCamera is found before initViews because layoutViews sizes it. The
	 * star sprites load last, since only renderStarFrame uses them, and that first runs after
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//去掉Activity 默认背景色
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_starlightpicvideo);

		Log.i("lucarefresh","onCreate  id:"+Thread.currentThread().getId());

		if (!isCameraAvailable()) {
			Toast.makeText(this, "Please open your camera permissions",Toast.LENGTH_LONG).show();
			finish();
		}

		// JELLY_BEAN_MR2 is API 18; older devices keep supportsRecord false and can only take
		// photos.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			supportsRecord = true;
		}

		sourceBitmap = BitmapHolder.secondBitmap;

		if(sourceBitmap ==null||sourceBitmap.isRecycled()){
			finish();
			return;
		}

		try {
			BitmapHolder.width =sourceBitmap.getWidth();
			BitmapHolder.height =sourceBitmap.getHeight();
		}catch (Exception e){
			finish();
		}
		Log.i("LibStickerCamera", "屏幕宽：" + ScreenInfoUtil.screenWidth(this) + " 屏幕高:"
				+ ScreenInfoUtil.screenHeight(this));
		rectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
		rectOnCamera.setIAutoFocus(this);
		try {
			initViews();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// An ACTION_IMAGE_CAPTURE launch returns its result to the caller, and may name a
		// destination in EXTRA_OUTPUT.
		if (getIntent().getAction() != null) {
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction())) {
				isImageCapture = true;

				Bundle bundle= getIntent().getExtras();
				if(bundle!=null){
					outputUri= (Uri) bundle.getParcelable(MediaStore.EXTRA_OUTPUT);

				}

			}else {
			isImageCapture = false;
			}
		}else {
			isImageCapture = false;
		}


		starNormalBitmap =BitmapUtil.loadAssetBitmap(getResources(),
				"star/starNormal.png");
		starYellowBitmap =BitmapUtil.loadAssetBitmap(getResources(),
				"star/starYellow.png");
		starRedBitmap =BitmapUtil.loadAssetBitmap(getResources(),
				"star/starRed.png");
		starGreenBitmap =BitmapUtil.loadAssetBitmap(getResources(),
				"star/starGreen.png");
		starBlueBitmap =BitmapUtil.loadAssetBitmap(getResources(),
				"star/starBlue.png");
	}

	/**
	 * Clearing cameraRunning ends the refresh loop. Shutting down the executor lets a queued
	 * recordLoop finish without accepting new ones.
	 */
	@Override
	protected void onDestroy() {
		Log.i("TestLuca", "onDestroy");
		cameraRunning = false;
		activityPaused=false;
		if (BitmapHolder.firstBitmap != null
				&& !BitmapHolder.firstBitmap.isRecycled()) {
			BitmapHolder.firstBitmap.recycle();
			BitmapHolder.firstBitmap =null;
		}

		findViewById(R.id.ly_saveBtloadingview).setVisibility(View.INVISIBLE);
		findViewById(R.id.saveBtLoadingview).setVisibility(View.INVISIBLE);

		if (resourceHolder != null) {
			resourceHolder.release();
			resourceHolder = null;
		}
		if (toolbarContainer != null) {
			releaseFilterViews();
		}
		if (executor != null) {
			executor.shutdown();
		}
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Hides the filter area and releases both bar views so they can be rebuilt by showFilterBar.
	 */
	protected void releaseFilterViews() {
		toolbarContainer.setVisibility(View.INVISIBLE);
		toolbar.removeAllViews();
		if (filterBar != null) {
			filterBar.release();
			filterBar = null;
		}
		if (filterBarPreview != null) {
			filterBarPreview.release();
			filterBarPreview = null;
		}
	}

	/**
	 * Back first closes an open save dialog, then cancels backHandler when the menu is open,
	 * otherwise opens the home screen. The key is always passed on to super as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (saveDialog != null && saveDialog.isShowing()) {
				saveDialog.dismiss();
			} else {
				if (menuOpen && backHandler != null) {
					backHandler.cancel();
				} else {

					openSecondActivity();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private CountDownTimer backHandler;
	/**
	 * Discards any recording in progress, releases the camera, ends the refresh loop and frees the
	 * filter sample bitmap. It then sets the static activityPaused flag, which
	 * MSG_EVENT_SAVE_ALBUM and onDestroy clear.
	 */
	@Override
	protected void onPause() {

		Log.i("lucao", "onPause");
		//pause the recording before onpause
		if (isRecording) {
			cameraRenderer.stopRecording(true);
		}
		
		cameraRunning = false;
		if (cameraManager != null) {
			cameraManager.releaseCamera();
		}

		previewRunning = false;

		if (circleTimer != null) {
			circleTimer.stopTimer();
		}

		if (frameDataList != null) {
			frameDataList.clear();
		}
		if (filterTypeList != null) {
			filterTypeList.clear();
		}

		if (flagList != null) {
			flagList.clear();
		}

		if (filterSampleBitmap != null) {
			if (!filterSampleBitmap.isRecycled()) {
				filterSampleBitmap.recycle();
			}
			filterSampleBitmap = null;
		}

		activityPaused = true;
		super.onPause();
	}

	/**
	 * Runs on every return to the screen, so each resume starts a new RefreshRunnable thread after
	 * cameraRunning is set true.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetStarParams();
		cameraRunning = true;

		resourceHolder = BitmapCache.getInstance();
		// Looks up the remembered filter in a fixed 15-entry list; MONROE, for example, gives
		// index 3. An unknown type leaves selectedFilterIndex unchanged.
		if (filterType != null) {
			GPUFilterType[] array = { GPUFilterType.NOFILTER, GPUFilterType.SURI,
					GPUFilterType.TAYLOR, GPUFilterType.MONROE,
					GPUFilterType.SHIRLEY, GPUFilterType.HEPBURN,
					GPUFilterType.LILIANE, GPUFilterType.ALSA, GPUFilterType.GARBO,
					GPUFilterType.INGRID, GPUFilterType.MIHO, GPUFilterType.BETTY,
					GPUFilterType.SOPHIA, GPUFilterType.CLARENDON,
					GPUFilterType.DOGPATCH };
			int selected = 0;
			int cursor = 0;
			for (int i = 0; i < 15; i++) {
				if (array[i] == filterType) {
					selected = cursor;
					selectedFilterIndex = selected;
					break;
				}
				cursor++;
			}
		} else {
			filterType = GPUFilterType.NOFILTER;
		}
		// On the first resume with no filter picked, a curve file is used as the default filter.
		if (gpuFilter == null&&!softFilterActive) {
			gpuFilter = GPUFilterFactory.createFilter(getApplicationContext(),
					"filter/camera_filter/6romance.acv");
		}

		updateFilterChain();
		cameraRunning = true;
		new Thread(new RefreshRunnable()).start();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onScale(double d) {
	}

	@Override
	public void onAutoFocus() {

	}

	@Override
	public void onSwitch(boolean b) {


	}




	/**
	 * A tap on the picture closes the filter bar and brings the toolbar back.
	 */
	@Override
	public void onTap(MotionEvent motionEvent) {
		slideFilterBars(false);
		setToolbarVisible(true);

	}


	@Override
	public void onFlip(boolean b) {

	}

	@Override
	public void onMove(MotionEvent motionEvent, boolean b) {
	}

	//记录滤镜选择情况
	public void reportFilterUse(String biz) {
	}

	/**
	 * Returns null in this class; the home, photo-result and video-result intents use whatever
	 * class a subclass returns.
	 */
	public Class getHomeClass() {
		return null;
	}

	public Class getPhotoResultClass() {
		return null;
	}

	public Class getVideoResultClass() {
		return null;
	}

	/**
	 * Name under which savePhoto stores the capture and from which the capture path reads it back.
	 */
	public String getCameraImageName() {
		return "camera_ori_img";
	}

	public void reportButtonClick(String event) {

	}

	protected void reportRecordEvent(String record_video) {

	}

	/**
	 * Slides a view vertically from s to e over the given duration.
	 */
	protected void animateTranslationY(View view, float s, float e, int animDuration) {
		ObjectAnimator objectUpDownAnimator = ObjectAnimator.ofFloat(view, "translationY", s, e);

		objectUpDownAnimator.setDuration(animDuration);
		objectUpDownAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		objectUpDownAnimator.start();

	}

	/**
	 * Drives star animation: about every 33 ms (near 30 fps) it updates the star shader and asks
	 * the renderer to draw. Exceptions are only printed, so one failing frame does not end the
	 * loop; only cameraRunning going false does.
	 */
	class RefreshRunnable
			implements Runnable {
		public void run() {
				while (cameraRunning) {
					try {
						Thread.sleep(33);
						renderStarFrame();
						cameraRenderer.requestRender();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
		}
	}
}
