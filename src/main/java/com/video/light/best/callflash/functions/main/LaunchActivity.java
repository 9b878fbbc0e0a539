/*
 * A splash screen that plays an intro video while a background thread reloads ThemeRepository, and
 * opens Main2Activity only after both have finished. StartGate holds the two completion flags
 * under its lock and calls launchMain when the second one arrives, whichever it is. The finished
 * flag in launchMain stops a second launch. initData also does startup bookkeeping: the use count,
 * rate timing, ad preload and first-start preferences. initView sets up the privacy-policy link
 * and logs whether every permission is held.
 */
package com.video.light.best.callflash.functions.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ijkplayer.media.IjkVideoView;
import com.ijkplayer.player.VideoController;
import com.ijkplayer.player.listener.PlayerListener;
import com.norratec.recommend.libpicsjoinad.NorratecAdManager;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.rate.AdHelper;
import com.video.light.best.callflash.rate.AppInitHelper;
import com.video.light.best.callflash.rate.RateUtil;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.ui.Main2Activity;
import com.video.light.best.callflash.ui.ThemeRepository;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.PrefsHelper;
import com.video.light.best.callflash.util.UseTimeStore;

public class LaunchActivity extends BaseActivity<LaunchActivity, Presenter> {

    private IjkVideoView videoView;
    private boolean initStarted = false;
    private Intent mainIntent;
    private View overlayView;
    private VideoController videoController;
    boolean finished = false;

    /**
     * Can be reached from the init worker thread through StartGate; the finished flag turns any
     * later call into a no-op.
     */
    private void launchMain() {
        if (finished) {
            return;
        }
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        finish();
        finished = true;
    }

    /**
     * True only when call permissions and storage write are granted and, on API 21 and above, this
     * app is an enabled notification listener; for example, granted permissions with the listener
     * off give false.
     */
    private boolean hasAllPermissions() {
        boolean result = true;
        // Counted as missing when call permissions are absent or storage write is not granted.
        if (!CallController.hasCallPermissions() || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            result = false;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            if (!isNotificationListenerEnabled()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The secure setting is one flat string of enabled listener components, so a substring match
     * on the package name is the test; a null setting means none are enabled.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * Reloads all themes on a new thread; onReady is called on that same worker thread, not the
     * main thread.
     */
    class InitRunner {
        public void runInit(final InitCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ThemeRepository.getInstance(LaunchActivity.this).reloadAll();
                    if (callback != null) {
                        callback.onReady();
                    }
                }
            }).start();
        }
    }

    /**
     * Launch happens only when initDone and videoComplete are both true. If init finishes first,
     * tryLaunch does nothing until the video completes, and the reverse also holds.
     */
    class StartGate {
        private boolean videoComplete = false;
        private boolean pendingFlag = false;
        private boolean initDone = false;


        /**
         * Called only from the synchronized setters, so both flags are read under the same lock
         * that writes them.
         */
        private void tryLaunch() {
            if (initDone && videoComplete) {
                launchMain();
            }
        }

        public synchronized void onInitDone(boolean done) {
            initDone = done;
            tryLaunch();
        }

        public synchronized void onVideoComplete(boolean complete) {
            videoComplete = complete;
            tryLaunch();
        }
    }

    StartGate gate = new StartGate();

    public static interface InitCallback {
        public void onReady();
    }

    InitRunner initRunner = new InitRunner();


    @Override
    protected void initData(Bundle savedInstanceState) {
        UseTimeStore.incrementUseTimes(getApplicationContext());
        RateUtil.init();
        RateUtil.recordOpenTime(false);
        AppInitHelper.init(this);
        AdHelper.preload(getApplicationContext());
        // Runs while "firstStart" is missing or true: it turns "enable" off, then clears
        // firstStart so later launches skip this block.
        if (PrefsHelper.getInstance(this).getBoolean("firstStart", true)) {
            PrefsHelper.getInstance(this).putBoolean("enable", false);
            PrefsHelper.getInstance(this).putBoolean("firstStart", false);
        }
        // Completion feeds the gate from the worker thread; the video's end supplies the gate's
        // other half.
        initRunner.runInit(new InitCallback() {
            @Override
            public void onReady() {
                gate.onInitDone(true);
            }
        });
    }

    @Override
    protected void initView() {
        TextView text = findViewById(R.id.privacy_policy);
        text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        text.getPaint().setAntiAlias(true);

        NorratecAdManager.getInstance().init(this,new String[]{"diyGalleryBanner"});

        mainIntent = new Intent(LaunchActivity.this, Main2Activity.class);

        String videoPath = AppConstants.defaultVideoUri;
        videoView = (IjkVideoView) findViewById(R.id.video_player);
        videoController = new VideoController(videoView);
        videoController.setPlayerType(3);
        videoController.setScaleType("fillParent");

        overlayView = findViewById(R.id.overlay);


        videoController.setPlayerListener(new PlayerListener() {
            @Override
            public void onComplete() {
                gate.onVideoComplete(true);
            }

            @Override
            public void onPlay() {
                // Removes the covering overlay once playback actually begins.
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
                super.onPlay();
            }
        });

        videoController.play(videoPath);
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LaunchActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        EventLogger.getInstance(LaunchActivity.this).logEvent("call_state", "callflash_in_app");
        StatsUtil.logEventWithSuffix("Inapp");
        // The suffix event is logged only when every permission checked by hasAllPermissions is
        // held.
        if (hasAllPermissions()) {
            StatsUtil.logEventWithSuffix("permission_call_all");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    public Presenter getPresenter() {
        return new Presenter();
    }

    /**
     * The video controller is released after the base class's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoController.onDestroy();
    }

    /**
     * The player is paused before the base pause, and resumed before the base resume.
     */
    @Override
    protected void onPause() {
        videoController.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        videoController.onResume();
        super.onResume();
    }
}
