/*
 * Shows a sticker picture or a recorded video full screen and lets the user save it, share it,
 * open it in an editor, or go back home. onCreate reads the intent extras and calls initViews to
 * wire the buttons. onResume then builds the Handler, sizes the preview for the picture ratio or
 * video, and loads the bitmap or schedules playback. Saving and sharing go through BitmapSaver for
 * pictures or a media-scanner broadcast for videos, and the `saved` flag they set changes what
 * back does. Home, editor and share targets, event tracking and the post-save hook return null or
 * do nothing here and are left to overriding methods.
 */
package video.best.libstickercamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.obvivex.lib.bitmap.AsyncBitmapLoader;
import org.obvivex.lib.bitmap.OnBitmapLoadListener;
import org.obvivex.lib.bitmap.output.save.SaveDir;
import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.R;
import video.best.libstickercamera.media.BitmapHolder;
import video.best.libstickercamera.media.BitmapSaver;

/**
 * State lives in fields because button clicks, BitmapSaver callbacks and Handler messages all read
 * and write it at different times.
 */
public class TemplateStickerPreviewActivity extends AppCompatActivity {
    /**
     * Set when the editor save starts. While true, onDestroy does not recycle previewBitmap, so a
     * save still in progress keeps its bitmap.
     */
    private boolean editing = false;
    private ImageView previewImage;
    private FrameLayout bottomTool;
    private View saveButton;
    private PopupWindow popupWindow;
    private Handler handler;
    /**
     * True only when the "time_state" extra equals "open". It decides whether initViews formats
     * timeText.
     */
    private boolean timeStateOpen = false;
    /**
     * Formatted timestamp built by formatTimeText in initViews. It stays empty unless
     * timeStateOpen is true.
     */
    private String timeText = "";
    private String timeState;
    private String timeFormat;
    private Uri pictureUri;
    /**
     * Becomes true after a save, a share or an editor launch succeeds. Back and the back key then
     * go straight home instead of through the popup or returnToHome path.
     */
    private Boolean saved = false;
    /**
     * Read from the "pic_ratio" extra, default 1. Comparisons against 1.0, 1.3 and 1.7 pick the
     * preview size, button icons and button margins.
     */
    private float picRatio = 1f;
    /**
     * The bitmap that is shown, saved, shared and handed to the editor. It comes either from
     * AsyncBitmapLoader or from BitmapHolder.firstBitmap.
     */
    private Bitmap previewBitmap;
    private boolean fromAlbum = false;
    private String shareVideoActivity;
    private int reserved = 0;
    private View shareButton;
    private View editorButton;
    private int screenWidth;
    private int screenHeight;
    private String savedPath;

    /**
     * Computed once in initViews and used in onResume to size the video view in video mode.
     */
    private int videoHeight = 0;

    /**
     * Clears the view first, then fills previewBitmap from one of two sources. With pictureUri
     * set, it loads asynchronously at three quarters of the screen height, e.g. 1920 px gives
     * 1440. Without it, it takes the holder's bitmap and posts message 3 from a background thread
     * after 500 ms, so the Handler draws it on the UI thread.
     */
    private void loadPreviewImage() {
        previewImage.setImageBitmap(null);

        if (pictureUri != null) {
            int height = (int) (ScreenInfoUtil.getScreenHeight(TemplateStickerPreviewActivity.this) * 3 / 4.0f);
            AsyncBitmapLoader.loadBitmap(this, pictureUri, height, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A null or already recycled result is ignored, and the view stays empty.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        previewBitmap = bitmap;
                        previewImage.setImageBitmap(previewBitmap);
                    }
                }
            });
        } else {
            // previewBitmap may now be the same object as BitmapHolder.firstBitmap, so onDestroy's
            // two recycle steps can hit one bitmap. The isRecycled checks there cover this.
            previewBitmap = BitmapHolder.firstBitmap;
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the sleep is interrupted, only the trace is printed and the
                            // message below is still sent.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // handler is assigned in onResume before every call to loadPreviewImage,
                        // so it is set by the time this runs.
                        handler.sendEmptyMessage(3);
                    }
                }).start();
            }
        }
    }

    /**
     * For ratios below 1.7, swaps the back, save and share icons to their dark variants and
     * recolours the back and share labels. At 1.7 or above, the layout's own icons stay.
     */
    private void styleButtonsForRatio(float ratio) {
        if (ratio < 1.7f) {
            int textColor = getResources().getColor(R.color.camera_preview_text_filter);
            Bitmap saveBmp = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_save);
            Bitmap backBmp = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_back_black);
            Bitmap shareBmp = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_share_black);
            ((ImageView) findViewById(R.id.img_back)).setImageBitmap(backBmp);
            ((TextView) findViewById(R.id.text_back)).setTextColor(textColor);
            ((ImageView) findViewById(R.id.img_save)).setImageBitmap(saveBmp);
            ((ImageView) findViewById(R.id.img_share)).setImageBitmap(shareBmp);
            ((TextView) findViewById(R.id.text_share)).setTextColor(textColor);
        }
    }

    private VideoView videoView;
    private String videoPath;
    private int videoRadio;
    private String shareActivityClassName;

    private void setupVideoMode() {
    }

    /**
     * Runs on message 4, about 500 ms after onResume in video mode. The MediaController is bound
     * to the VideoView as its player but is not set as the view's controller, so no controls
     * appear.
     */
    private void setupVideoPlayer() {
        videoView.setVideoPath(videoPath);
        MediaController mediaController = new MediaController(TemplateStickerPreviewActivity.this);
        videoView.setMediaController(null);
        mediaController.setMediaPlayer(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the file is prepared, and looping is set right after.
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, the path is set again and playback restarts from the start.
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("xlb", "video view ERROr:" + what + "   extra:" + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called for it.
                return true;
            }
        });
    }

    /**
     * Formats one instant with five patterns and returns the one chosen by the numeric string. "1"
     * to "4" pick patterns 1 to 4, and any other integer falls back to pattern 0. The patterns use
     * 12-hour hh, so " AM" or " PM" is added from a calendar read at almost the same moment. For
     * example, "3" in the afternoon gives MM/dd/yyyy hh:mm plus " PM".
     */
    private String formatTimeText(String timeState) {
        long timemills = System.currentTimeMillis();
        SimpleDateFormat sdfmat0 = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat sdfmat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat sdfmat2 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat sdfmat3 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat sdfmat4 = new SimpleDateFormat("MM.dd.yyyy hh:mm");
        GregorianCalendar ca = new GregorianCalendar();
        String ampm = " AM";
        // AM_PM is 0 for morning and 1 for afternoon.
        if (ca.get(GregorianCalendar.AM_PM) == 0) {
            ampm = " AM";
        } else {
            ampm = " PM";
        }
        String sdfstr0 = sdfmat0.format(new Date(timemills)) + ampm;
        String sdfstr1 = sdfmat1.format(new Date(timemills)) + ampm;
        String sdfstr2 = sdfmat2.format(new Date(timemills)) + ampm;
        String sdfstr3 = sdfmat3.format(new Date(timemills)) + ampm;
        String sdfstr4 = sdfmat4.format(new Date(timemills)) + ampm;

        String timeStr = sdfstr0;
        // Integer.valueOf throws NumberFormatException for a null or non-numeric string. initViews
        // only passes the "time_format" extra or its "1" default.
        switch (Integer.valueOf(timeState)) {
            case 1:
                timeStr = sdfstr1;
                break;
            case 2:
                timeStr = sdfstr2;
                break;
            case 3:
                timeStr = sdfstr3;
                break;
            case 4:
                timeStr = sdfstr4;
                break;
        }
        return timeStr;
    }

    /**
     * Depends on fields set in onCreate: screenHeight, timeState, timeFormat, videoPath and
     * picRatio. It must run after they are read.
     */
    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("picpreview_bt_save");

                // Saving runs inside the Handler's message 1. The Handler is created in onResume,
                // so clicks only take effect once the screen has resumed.
                handler.sendEmptyMessage(1);
            }
        });
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("picpreview_bt_back");
                // With a picture uri, or after a save, back goes home at once. Otherwise it first
                // dismisses a showing popup; if none is showing, returnToHome also pauses any
                // playing video.
                if (pictureUri != null) {
                    previewImage.setImageBitmap(null);
                    Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                    startActivity(intent);
                    finish();
                } else {
                    if (!saved) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        } else {
                            returnToHome();
                        }
                    } else {
                        previewImage.setImageBitmap(null);
                        Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("picpreview_bt_save");

                shareImage();
            }
        });
        editorButton = findViewById(R.id.img_editor);
        editorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and editing is set before the async save starts. This
                // blocks a second tap and keeps onDestroy from recycling the bitmap being written.
                // onResume or onError turns the button back on.
                editorButton.setEnabled(false);
                editing = true;
                BitmapSaver.saveBitmap(getApplicationContext(), previewBitmap, SaveDir.DCIM, Bitmap.CompressFormat.JPEG, new BitmapSaver.SaveListener() {
                    @Override
                    public void onSaved(String savedPath, Uri contentUri) {
                        // If the content Uri is null, no editor is opened and the button stays
                        // disabled until the next onResume.
                        if (contentUri != null) {
                            Intent intent = new Intent(TemplateStickerPreviewActivity.this, getEditorActivityClass());
                            intent.putExtra("isFromCameraPreview", true);
                            // The editor receives the content Uri itself, as a Parcelable, under
                            // this key.
                            intent.putExtra("SelectPicturePath", contentUri);
                            startActivity(intent);
                            saved = true;
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(Exception e) {
                        editing = false;
                        editorButton.setEnabled(true);
                    }
                });
            }
        });

        previewImage = (ImageView) findViewById(R.id.img_preview);

        videoView = (VideoView) findViewById(R.id.vv_main_vedio);
        bottomTool = (FrameLayout) findViewById(R.id.bottom_tool);

        // Example: a 1920 px screen where 50 dp is 150 px gives (1920 − 150) × 3 / 4 = 1327.5,
        // which truncates to 1327.
        videoHeight = (int) ((screenHeight - ScreenInfoUtil.dip2px(getApplicationContext(), 50f)) * 3 / 4.0);
        // timeStateOpen only changes when the "time_state" extra is present.
        if (timeState != null) {
            if ("open".equals(timeState)) {
                timeStateOpen = true;
            } else {
                timeStateOpen = false;
            }
        }
        if (timeStateOpen) {
            // A missing format defaults to "1", the yyyy-MM-dd hh:mm pattern.
            if (timeFormat == null) {
                timeFormat = "1";
            }

            timeText = formatTimeText(timeFormat);
        }
        // A video path switches the screen to video mode and hides the editor button. Otherwise
        // the video view is hidden and the icons are styled for the picture ratio.
        if (videoPath != null) {
            editorButton.setVisibility(View.GONE);
            setupVideoMode();
        } else {
            videoView.setVisibility(View.GONE);
            styleButtonsForRatio(picRatio);
        }
    }

    /**
     * Only ratios strictly between 1.3 and 1.7 change the margins, to 26, 31 and 26 dp for back,
     * save and share. Other ratios keep the layout's margins.
     */
    private void adjustButtonMargins(float ratio) {
        if ((ratio < 1.7 && ratio > 1.3)) {
            ((FrameLayout.LayoutParams) findViewById(R.id.ly_back).getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 26f);
            ((FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 31f);
            ((FrameLayout.LayoutParams) findViewById(R.id.ly_share).getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 26f);
        }
    }

    /**
     * The title feature is requested before setContentView, because Android rejects window feature
     * requests after content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickerpreview);
        screenWidth = ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext());

        shareVideoActivity = getIntent().getStringExtra("ShareVideoActivity");
        shareActivityClassName = getIntent().getStringExtra("ShareActivity");

        // The extra key is read with the spelling shown, so senders must use the same key.
        fromAlbum = getIntent().getBooleanExtra("isFromAblum", false);
        timeState = getIntent().getStringExtra("time_state");
        timeFormat = getIntent().getStringExtra("time_format");
        picRatio = getIntent().getFloatExtra("pic_ratio", 1f);
        Log.i("lucaratio", "preview pic_ratio:" + picRatio);

        videoPath = getIntent().getStringExtra("videopath");
        // 0 selects a 9:16 video box in onResume, and any other value selects 3:4.
        videoRadio = getIntent().getIntExtra("videoradio", 0);

        initViews();
    }

    /**
     * The view is cleared before recycling so it never draws a recycled bitmap. The holder bitmap
     * is recycled and its static reference nulled. previewBitmap is recycled only when no editor
     * save is running, and isRecycled guards the case where both names point to one bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewImage.setImageBitmap(null);

        if (BitmapHolder.firstBitmap != null && !BitmapHolder.firstBitmap.isRecycled()) {
            BitmapHolder.firstBitmap.recycle();
            BitmapHolder.firstBitmap = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled() && !editing) {
            previewBitmap.recycle();
            previewBitmap = null;
        }


    }

    /**
     * Repeats the on-screen back logic, but every path here also suppresses the transition
     * animation. It returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pictureUri != null) {
                previewImage.setImageBitmap(null);
                Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                this.overridePendingTransition(0, 0);
            } else {
                if (!saved) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        returnToHome();
                    }
                } else {
                    previewImage.setImageBitmap(null);
                    Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    this.overridePendingTransition(0, 0);
                }
            }
        }
        return false;
    }

    /**
     * The Handler is rebuilt on each resume. Created on the UI thread, it runs the messages posted
     * by background threads on that thread.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Messages: 1 = save, 2/3 = show preview bitmap, 4 = start video playback
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (videoPath != null) {
                        // saved is set before the file check. If the video file is missing, the
                        // handler returns and the screen stays open.
                        saved = true;
                        if (videoPath != null) {
                            File videoFile = new File(videoPath);
                            if (videoFile.exists()) {
                                Uri uri = Uri.fromFile(videoFile);
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                // The scan broadcast asks the media scanner to index the video so
                                // it shows in the gallery.
                                sendBroadcast(scanIntent);
                            } else {
                                return;
                            }
                        }
                        Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);

                        // onSaveFinished runs after the home screen is started and before this one
                        // finishes, on both save paths.
                        onSaveFinished();

                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        // The picture is written as a JPEG into DCIM. On success, the path is
                        // stored, a toast is shown and the screen goes home without animation.
                        BitmapSaver.saveBitmap(getApplicationContext(), previewBitmap, SaveDir.DCIM, Bitmap.CompressFormat.JPEG, new BitmapSaver.SaveListener() {
                            @Override
                            public void onSaved(String savedPath, Uri contentUri) {
                                TemplateStickerPreviewActivity.this.savedPath = savedPath;
                                saved = true;
                                if (videoPath != null) {
                                    File videoFile = new File(videoPath);
                                    if (videoFile.exists()) {
                                        Uri uri = Uri.fromFile(videoFile);
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                        sendBroadcast(scanIntent);
                                    } else {
                                        return;
                                    }
                                }
                                Toast.makeText(TemplateStickerPreviewActivity.this, R.string.preview_save_done, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);

                                onSaveFinished();

                                finish();
                                overridePendingTransition(0, 0);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onError(Exception e) {
                                // On a failed save the bitmap is kept, so it stays shown and a
                                // later save or share from this screen can still use it.
                            }
                        });
                    }
                } else if (msg.what == 2) {
                    // Message 2 shows whatever previewBitmap holds, even null.
                    Bitmap edit = previewBitmap;
                    previewImage.setImageBitmap(edit);
                } else if (msg.what == 3) {
                    // Message 3, posted by loadPreviewImage, only draws a non-null bitmap.
                    if (previewBitmap != null) {
                        previewImage.setImageBitmap(previewBitmap);
                    }
                } else if (msg.what == 4) {
                    setupVideoPlayer();
                }
            }
        };

        // Picture sizing by ratio, with width 1080 as the example. At 1.7 or above the preview
        // fills the screen. From album below 1.7, it is 1080 × 1440 with FIT_CENTER and fixed
        // 26/14/26 dp margins.
        if (videoPath == null) {
            if (fromAlbum) {
                if (picRatio >= 1.7) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenHeight;
                    loadPreviewImage();
                    adjustButtonMargins(picRatio);
                } else {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = (int) (screenWidth * 4f / 3f);

                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    loadPreviewImage();
                    ((FrameLayout.LayoutParams) findViewById(R.id.ly_back).getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 26f);
                    ((FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 14f);
                    ((FrameLayout.LayoutParams) findViewById(R.id.ly_share).getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 26f);
                }
            } else {
                // Not from album, the preview is full screen from 1.7, 4:3 (1080 × 1440) from 1.3,
                // and square from 1.0. Square example: screen height 1920 with 130 dp = 390 px
                // gives a top margin of (1920 − 1080 − 390) / 2 = 225. Below 1.0 the layout's size
                // is kept.
                if (picRatio >= 1.7) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenHeight;
                } else if (picRatio >= 1.3) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = (int) (screenWidth * 4f / 3f);
                } else if (picRatio >= 1.0) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenWidth;
                    ((FrameLayout.LayoutParams) previewImage.getLayoutParams()).topMargin = (screenHeight - screenWidth - ScreenInfoUtil.dip2px(this, 130f)) / 2;
                }
                loadPreviewImage();
                adjustButtonMargins(picRatio);
            }
        } else {
            // With videoHeight 1327, a 9:16 box is 746 px wide and a 3:4 box is 995 px wide.
            if (videoRadio == 0) {
                videoView.getLayoutParams().width = (int) (videoHeight * 9 / 16.0);
            } else {
                videoView.getLayoutParams().width = (int) (videoHeight * 3 / 4.0);
            }
            videoView.getLayoutParams().height = videoHeight;
            // Unlike loadPreviewImage's thread, the send here is inside the try. An interrupted
            // sleep therefore skips message 4, and playback never starts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        handler.sendEmptyMessage(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Re-enables the editor button disabled by a click before the screen was left, e.g. after
        // returning from the editor.
        if (editorButton != null) {
            editorButton.setEnabled(true);
        }
    }


    /**
     * Pauses a playing video, then opens the home screen without animation and finishes.
     */
    protected void returnToHome() {
        previewImage.setImageBitmap(null);

        if (videoView.isPlaying()) {
            videoView.pause();
        }
        Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Video mode indexes the file and opens the activity named by the "ShareVideoActivity" extra
     * with request code 272. A missing class or null name is caught and printed, nothing opens and
     * saved stays false. Picture mode writes a new JPEG on every tap before opening the share
     * screen.
     */
    protected void shareImage() {
        if (videoPath != null) {
            if (videoPath != null) {
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    Uri uri = Uri.fromFile(videoFile);
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(scanIntent);
                }
            }
            try {
                Intent intent = new Intent(TemplateStickerPreviewActivity.this, Class.forName(shareVideoActivity));
                intent.putExtra("uri", videoPath);
                startActivityForResult(intent, 272);
                saved = true;
            } catch (ClassNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            BitmapSaver.saveBitmap(getApplicationContext(), previewBitmap, SaveDir.DCIM, Bitmap.CompressFormat.JPEG, new BitmapSaver.SaveListener() {
                @Override
                public void onSaved(String savedPath, Uri contentUri) {
                    Intent intent;
                    if (contentUri != null) {
                        try {
                            // The "ShareActivity" extra names the share screen; without it the
                            // subclass's getShareActivityClass decides the target.
                            if (shareActivityClassName == null) {
                                intent = new Intent(TemplateStickerPreviewActivity.this, getShareActivityClass());
                            } else {
                                intent = new Intent(TemplateStickerPreviewActivity.this, Class.forName(shareActivityClassName));
                            }

                            // The share screen gets the content Uri as a string, the file path and
                            // the bitmap width in pixels.
                            intent.putExtra("keyShareBmp", contentUri.toString());
                            intent.putExtra("keyShareBmpPath", savedPath);
                            // previewBitmap is read again here, after the async save, so it must
                            // still be unrecycled at this point.
                            intent.putExtra("shareBmpWidth", previewBitmap.getWidth());
                            startActivity(intent);
                            saved = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    /**
     * Hook called after a successful save, between starting home and finishing. It does nothing
     * here.
     */
    public void onSaveFinished() {
    }

    /**
     * Receives the event key on save, back and share clicks. It does nothing here.
     */
    public void trackEvent(String key) {
    }

    /**
     * Target for back and for the end of a save. It returns null here.
     */
    public Class getHomeActivityClass() {
        return null;
    }

    /**
     * Editor screen opened with the saved picture's content Uri. It returns null here.
     */
    public Class getEditorActivityClass() {
        return null;
    }

    /**
     * Share screen used when no "ShareActivity" extra names one. It returns null here.
     */
    public Class getShareActivityClass() {
        return null;
    }
}
