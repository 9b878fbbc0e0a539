/*
 * Full-screen preview that loops a recorded video from a file path passed in the launching Intent,
 * with save, share and back actions. onCreate reads the extras and binds the views; onResume
 * creates the Handler, sizes the VideoView and, after a 500 ms background delay, posts message 4
 * to start playback. Save posts message 1 to the same Handler, which broadcasts a media scan and
 * moves on to getNextActivityClass(); share launches the activity named by the
 * "ShareVideoActivity" extra. The saved flag, set by save or share, decides whether back first
 * dismisses a popup or goes straight on.
 */
package video.best.libstickercamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import org.obvivex.lib.screen.ScreenInfoUtil;

import java.io.File;

import video.best.libstickercamera.R;

public class TemplateVideoPreviewActivity extends AppCompatActivity {
    private VideoView videoView;
    private String videoPath;
    /**
     * Set once the video has been saved or handed to the share screen; from then on, back
     * navigates directly instead of checking for a popup.
     */
    private Boolean saved = false;
    private View saveView;
    private View shareView;
    private String shareActivityName;
    private String shareVideoActivityName;
    private PopupWindow popupWindow;
    /**
     * Created anew in each onResume; the save click and the delayed playback thread both post to
     * it, so both need onResume to have run first.
     */
    private Handler handler;
    private int screenWidth, screenHeight;

    private ImageView backImage, shareImage;
    private FrameLayout bottomTool;
    private int videoWidth, videoHeight;
    /**
     * Zero selects full-screen sizing in onResume; any other value selects a 3:4 frame plus black
     * button icons.
     */
    private int videoRadius;

    public void logEvent(String eventID) {

    }

    /**
     * Used only for the framed (non-zero videoRadius) layout: decodes the black back and share
     * icons and turns both labels black.
     */
    private void setButtonIcons() {
        Bitmap backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_back_black);
        Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_share_black);
        backImage.setImageBitmap(backBitmap);
        shareImage.setImageBitmap(shareBitmap);
        ((TextView) findViewById(R.id.text_back)).setTextColor(Color.BLACK);
        ((TextView) findViewById(R.id.text_share)).setTextColor(Color.BLACK);
    }

    private void initViews() {
        //videopreview_bt_save videopreview_bt_back videopreview_bt_share
        saveView = findViewById(R.id.img_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("videopreview_bt_save");
                // Saving happens in the Handler's message 1, not in this listener.
                TemplateVideoPreviewActivity.this.handler.sendEmptyMessage(1);
            }
        });
        backImage = (ImageView) findViewById(R.id.img_back);
        shareImage = (ImageView) findViewById(R.id.img_share);
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a save or share, a showing popup is closed and a second press navigates;
                // afterwards the popup is ignored and the activity leaves without pausing
                // playback.
                if (!saved) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        navigateBack();
                    }
                } else {
                    logEvent("videopreview_bt_back");
                    Intent intent;
                    intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();

                    overridePendingTransition(0, 0);
                }
            }
        });
        shareView = findViewById(R.id.ly_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("videopreview_bt_share");
                shareVideo();
            }
        });

        videoView = (VideoView) findViewById(R.id.vv_main_vedio);
        bottomTool = (FrameLayout) findViewById(R.id.bottom_tool);
    }

    private int videoDelay = 0;
    private int screenRate = 0;

    /**
     * Loads the path and starts looping playback once it is prepared. A MediaController is created
     * and linked to the view, but none is attached, so no on-screen controls appear.
     */
    private void setupVideoPlayer() {
        videoView.setVideoPath(videoPath);
        // Create media controller
        MediaController mc = new MediaController(this);
        videoView.setMediaController(null);
        mc.setMediaPlayer(videoView);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reloads and restarts the file on completion, a second route to repeating
                // alongside setLooping.
                videoView.setVideoPath(videoPath);
                videoView.start();
            }


        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("xlb", "video view ERROr:" + what + "   extra:" + extra);
                // Returning true marks the error handled, so VideoView shows no error dialog and
                // the completion listener is not called.
                return true;
            }


        });


    }

    /**
     * Pauses playback if it is running, then replaces this activity with getNextActivityClass()
     * without a transition animation.
     */
    protected void navigateBack() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Returns null here; every back, save and key path builds its Intent from this class.
     */
    public Class getNextActivityClass() {
        return null;
    }

    public void onPreviewReady() {

    }


    protected void shareVideo() {
        // Broadcasts a media scan for an existing file, then opens the activity named by the
        // ShareVideoActivity extra, passing the path under "uri" with request code 272.
        if (videoPath != null) {
            // android.intent.action.MEDIA_SCANNER_SCAN_FILE
            if (videoPath != null) {
                File f = new File(videoPath);
                if (f.exists()) {
                    Uri uri = Uri.fromFile(f);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }

            }


            try {
                Intent intent = new Intent(this, Class
                        .forName(shareVideoActivityName));

                intent.putExtra("uri", videoPath);

                startActivityForResult(intent, 272);
                saved = true;
            } catch (ClassNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 273 from the share screen closes this preview; any other result keeps
        // it open.
        if (resultCode == 273) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickervideopreview);

        screenWidth = ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext());
        shareActivityName = getIntent().getStringExtra("ShareActivity");
        shareVideoActivityName = getIntent().getStringExtra("ShareVideoActivity");
        videoPath = getIntent().getStringExtra("videopath");
        // Width and height fall back to the screen size when the extras are absent; the sizing in
        // onResume reads the screen size, not these fields.
        videoWidth = getIntent().getIntExtra("videoW", ScreenInfoUtil.getScreenWidth(this));
        videoHeight = getIntent().getIntExtra("videoH", ScreenInfoUtil.getScreenHeight(this));
        videoRadius = getIntent().getIntExtra("videoradio", 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button's click logic, except that the saved branch sends no log event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!saved) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    navigateBack();
                }


            } else {
                Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();

                overridePendingTransition(0, 0);
            }
        }

        // Returns false for every key, the back key included, so the event is reported as
        // unhandled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPreviewReady();

        // Message 1 saves: it marks saved, returns silently if the file is missing, and otherwise
        // scans the file into the media store, shows a toast and moves on to the next activity.
        // Message 4 sets up the player.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        saved = true;
                        if (videoPath != null) {

                            File f = new File(videoPath);
                            if (!f.exists()) {
                                return;
                            }
                            Uri uri = Uri.fromFile(f);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);

                            Toast.makeText(TemplateVideoPreviewActivity.this, R.string.preview_save_done,
                                    Toast.LENGTH_SHORT).show();
                            Intent intent3;
                            intent3 = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent3);

                            finish();
                        }
                        break;
                    case 4:
                        setupVideoPlayer();
                        break;
                    default:
                }
            }

            ;
        };

        if (videoRadius == 0) {
            videoView.getLayoutParams().height = ScreenInfoUtil.getScreenHeight(this);
            videoView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
        } else {
            videoView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
            // Fixed 3:4 frame from the screen width; for example, a screen 1080 px wide gives 1080
            // * 4 / 3 = 1440 px tall.
            videoView.getLayoutParams().height = (int) (ScreenInfoUtil.getScreenWidth(this) * 4.0f / 3);
            setButtonIcons();
        }

        // Player setup waits 500 ms on a background thread and is then handed back through the
        // Handler, so setupVideoPlayer runs on the main thread; because this runs in every
        // onResume, the video is reloaded each time the activity resumes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    TemplateVideoPreviewActivity.this.handler.sendEmptyMessage(4);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();

    }
}
