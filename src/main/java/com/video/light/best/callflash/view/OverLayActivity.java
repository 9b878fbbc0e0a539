/*
 * Full-screen incoming-call screen that shows over the lock screen. It loops the applied video
 * with ExoPlayer, shows the caller details from the launching intent, and offers accept and
 * hang-up buttons that delegate to CallController. onCreate first checks that the phone is ringing
 * and finishes straight away if it is not. Otherwise, when the "enable" preference is on, it
 * starts a thread that blinks the torch. A second thread polls the call state every second and
 * closes the screen once ringing stops. Local end-call and off-hook broadcasts close it as well.
 * The flash thread reads the polling flag, and the finish override clears it, so the flash stops
 * and the torch is released.
 */
package com.video.light.best.callflash.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.util.AnimationFactory;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.PrefsHelper;
import com.video.light.best.callflash.util.TorchController;

public class OverLayActivity extends BaseActivity<OverLayActivity, Presenter> implements View.OnClickListener {

    private RelativeLayout contentLayout;
    private ImageView acceptButton, hangUpButton;
    private long endCallTime, offHookTime, firstCallTime;
    /**
     * The accept and hang-up taps set these flags, and the end-call broadcast reads them to decide
     * whether the call counts as missed.
     */
    private boolean accepted = Boolean.FALSE;
    private boolean started;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private String phoneNum, phoneName, phonePhoto;
    private boolean answeredOnCall = false;

    /**
     * Registered in initView and unregistered in onDestroy. Either action closes the screen.
     */
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getAction()) {
                switch (intent.getAction()) {
                    case "com.video.light.best.callflash.ACTION_END_CALL":
                        // The call is logged as missed only if it ended without a tap on either
                        // button of this screen.
                        if (accepted || hungUp) {
                            // do nothing
                        } else {
                            EventLogger.getInstance(OverLayActivity.this).logEvent("call_state", "call_missed");
                        }
                        polling = false;
                        endCallTime = System.currentTimeMillis();
                        finish();
                        break;
                    case "com.video.light.best.callflash.ACTION_OFFHOOK_CALL":
                        answeredOnCall = true;
                        polling = false;
                        offHookTime = System.currentTimeMillis();
                        finish();
                        break;
                }
            }
        }
    };
    private TelephonyManager telephonyManager;
    /**
     * Keeps the call-state watcher thread looping. It is cleared when onCreate finds the phone not
     * ringing, or once the watcher has closed the screen.
     */
    private boolean checkingCallState = true;

    /**
     * Shared with the flash thread, whose loop runs while this is true.
     */
    private boolean polling = false;

    // blinks the flash light while polling is on, then releases it
    private void startCallPolling() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean flag = false;
                    // flag flips on every pass, so the torch alternates on and off. The "|| flag"
                    // term means that if polling stops while the light is on, one more pass turns
                    // it off before the loop exits. When setFlash succeeds, the light stays on for
                    // 10 ms and off for 200 ms. When it fails, the loop skips both sleeps.
                    while (polling || flag) {
                        if (!flag) {
                            flag = true;
                        } else {
                            flag = false;
                        }

                        if (TorchController.getInstance(OverLayActivity.this).setFlash(flag)) {
                            if (flag) {
                                SystemClock.sleep(10);
                            } else {
                                SystemClock.sleep(200);
                            }
                        }

                        // The loop also stops once the activity is finishing or destroyed. The
                        // isDestroyed check is only available from API 17.
                        if (isFinishing()) {
                            polling = false;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (isDestroyed()) {
                                polling = false;
                            }
                        }
                    }
                    // The torch is released after a normal exit and again in the catch block, so
                    // an exception in the loop does not leave it held.
                    TorchController.getInstance(OverLayActivity.this).release();
                } catch (Exception e) {
                    try {
                        TorchController.getInstance(OverLayActivity.this).release();
                    } catch (Exception e1) {
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean hungUp = Boolean.FALSE;

    /**
     * Called from initData and from onNewIntent, so a new intent to the running screen refreshes
     * the caller details. firstCallTime falls back to the current time. An empty number leaves the
     * view's existing text, a missing name shows "Unknown contact", and the photo is loaded with
     * Glide only when one is given.
     */
    private void bindCallInfo(Intent intent) {
        firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        phoneNum = intent.getStringExtra("phoneNum");
        phoneName = intent.getStringExtra("phoneName");
        phonePhoto = intent.getStringExtra("phonePhoto");
        TextView pt = (TextView) findViewById(R.id.main_call_phone_number);
        if (!TextUtils.isEmpty(phoneNum)) {
            pt.setText(phoneNum);
        }
        TextView nt = (TextView) findViewById(R.id.main_call_phone_name);
        if (!TextUtils.isEmpty(phoneName)) {
            nt.setText(phoneName);
        } else {
            nt.setText("Unknown contact");
        }
        ImageView pv = (ImageView) findViewById(R.id.main_call_photo);
        if (!TextUtils.isEmpty(phonePhoto)) {
            Glide.with(OverLayActivity.this)
                    .load(phonePhoto)
                    .into(pv);
        }
    }

    @Override
    protected void initData(Bundle bundle) {

        bindCallInfo(getIntent());
        EventLogger.getInstance(OverLayActivity.this).logEvent("call_state", "call_event");
        // The flags are reset for each new screen, so earlier taps cannot hide a missed call.
        accepted = Boolean.FALSE;
        hungUp = Boolean.FALSE;
    }

    @Override
    public void initView() {
        StatsUtil.logEventWithSuffix("call_theme_show");
        // The receiver must be registered before any end-call broadcast can arrive, or that
        // broadcast would be lost.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.video.light.best.callflash.ACTION_END_CALL");
        intent.addAction("com.video.light.best.callflash.ACTION_OFFHOOK_CALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, intent);

        contentLayout = (RelativeLayout) findViewById(R.id.main_call_content);
        playerView = (PlayerView) findViewById(R.id.play_sv);

        try {
            // Any failure while building the player is caught here, so the buttons below are still
            // wired. player may then stay null, which releasePlayer allows for.
            Uri uri = Uri.parse(BaseApplication.getApplyingUriPath());
            DefaultBandwidthMeter mExtractorsFactory = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = new SimpleExoPlayer.Builder(this.getApplicationContext()).setTrackSelector(trackSelector).build();

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util
                    .getUserAgent(this, BaseApplication.class.getSimpleName()), mExtractorsFactory);

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            // Playback starts as soon as the media is ready and loops the video indefinitely.
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            playerView.setUseController(false);
            // The video's sound is either full or muted, depending on the app's setting.
            if (BaseApplication.isUseVideoVoice()) {
                player.setVolume(1.0f);
            } else {
                player.setVolume(0.0f);
            }

            player.prepare(mediaSource);
            // Alarm usage routes the audio like an alarm, and false tells ExoPlayer not to manage
            // audio focus.
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_ALARM).build(), false);
            playerView.setPlayer(player);
            playerView.setBackgroundColor(Color.TRANSPARENT);


            // Zoom mode fills the view and crops the video instead of letterboxing it.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        acceptButton = (ImageView) findViewById(R.id.main_call_accept);
        // !Boolean.FALSE is simply true.
        acceptButton.startAnimation(AnimationFactory.createBounceAnimation(!Boolean.FALSE));
        acceptButton.setOnClickListener(this);
        hangUpButton = (ImageView) findViewById(R.id.main_call_hang_up);
        hangUpButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        // The window flags are set here, before the layout id is returned.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // show above the lock screen and wake the display
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        return R.layout.activity_main_call;
    }

    @Override
    public Presenter getPresenter() {
        return new Presenter();
    }

    @Override
    public void finish() {
        // Clearing polling and releasing the player before super.finish stops the flash thread and
        // the video immediately, without waiting for onDestroy.
        polling = false;
        releasePlayer();
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_call_hang_up:
                // hungUp is set before finish, so an end-call broadcast that arrives before
                // onDestroy does not log the call as missed.
                hungUp = Boolean.TRUE;
                polling = false;
                EventLogger.getInstance(OverLayActivity.this).logEvent("call_state", "call_hang_up");
                CallController.endCall(OverLayActivity.this);
                finish();
                break;
            case R.id.main_call_accept:
                // accepted is set for the same reason before the call is answered and the screen
                // closes.
                accepted = Boolean.TRUE;
                polling = false;
                EventLogger.getInstance(OverLayActivity.this).logEvent("call_state", "call_accept");
                CallController.answerCall(OverLayActivity.this);
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This check runs before super.onCreate. If there is no TelephonyManager, the call is
        // treated as ringing. If the phone is not ringing, checkingCallState is cleared so the
        // watcher below exits on its first check.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager
                && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
            finish();
            checkingCallState = false;
        } else {
            try {
                // The flash thread starts only when the "enable" preference is true. An error
                // while reading the preference is printed and leaves the flash off.
                boolean enable = PrefsHelper.getInstance(this).getBoolean("enable", Boolean.FALSE);
                if (enable) {
                    polling = true;
                    startCallPolling();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // close the screen once the phone stops ringing
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop checks once a second. finish is posted to the UI thread because the
                // activity must not be finished from this thread, and checkingCallState is cleared
                // there after finishing.
                while (checkingCallState && !isFinishing()) {
                    SystemClock.sleep(1000);
                    if (telephonyManager != null) {
                        int callState = telephonyManager.getCallState();
                        if (callState != TelephonyManager.CALL_STATE_RINGING && !isFinishing()) {
                            OverLayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        finish();
                                    } catch (Exception e) {
                                    }
                                    checkingCallState = false;
                                }
                            });
                        }
                    }
                }
            }
        }).start();
        // super.onCreate runs last, after both threads have been started.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The second releasePlayer call has no further effect once player is null. The receiver is
        // unregistered here because it was registered in initView.
        super.onDestroy();
        polling = false;
        releasePlayer();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new call's extras replace those from the original launch intent.
        bindCallInfo(intent);
    }

    @Override
    protected void onStart() {
        started = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        started = false;
        super.onStop();
    }


    /**
     * The player is detached from the view first, then paused, muted, stopped and released.
     * Setting player to null makes repeated calls from finish and onDestroy do nothing. Any
     * exception during release is swallowed.
     */
    public void releasePlayer() {
        try {
            if (playerView != null) {
                playerView.setPlayer(null);
                playerView.setPlaybackPreparer(null);
            }
            if (player != null) {
                player.setPlayWhenReady(false);
                player.setVolume(0f);

                player.stop();

                player.release();
                player = null;
            }
        } catch (Exception e) {
            // do nothing
        }
    }

}
