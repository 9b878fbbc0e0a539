/*
 * Previews one theme full screen: a background image, a looping muted or audible video, and an
 * apply button. getPresenter takes the theme from the launching intent's "bunder" bundle and
 * finishes when there is none. The presenter then drives the view through setVideoUri,
 * setButtonText, setDownloadProgress and hideLoading. The apply button first runs runtime
 * permission requests through ThemePreviewPermissions. The voice chooser then records whether the
 * video's own sound is used and asks the presenter to apply the theme. showTheme returns the theme
 * to the caller as the activity result and closes. Back and the back icon both go through an
 * interstitial ad first.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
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
import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.ad.core.InterstitialCallback;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.rate.RateConfig;
import com.video.light.best.callflash.util.AppUtils;

public class ThemePreviewActivity extends BaseActivity<ThemePreviewActivity, ThemePresenter> implements ThemePreviewView, PlaybackPreparer {
    @BindView(R.id.video_view) PlayerView mVideoView;
    @BindView(R.id.button) TextView mButton;
    @BindView(R.id.back) ImageView back;
    @BindView(R.id.progressbar) ProgressBar progressBar;
    @BindView(R.id.mBg) RelativeLayout mBg;
    /**
     * The player is created lazily by startPlayback and set to null by releasePlayer, so its
     * absence means the next start builds a new one.
     */
    private SimpleExoPlayer player;
    private Uri videoUri;
    @BindView(R.id.is_voice) ImageView is_voice;
    @BindView(R.id.voice_choose_layout) View voiceChooseLayout;
    @BindView(R.id.voice_choose_close) View voiceChooseClose;
    @BindView(R.id.voice_choose_system) View voiceChooseSystem;
    @BindView(R.id.voice_choose_video) View voiceChooseVideo;

    /**
     * Set only in getPresenter from the intent; initData skips every theme-specific setup when it
     * is null.
     */
    private ThemesBean theme;

    private void startPlayback() {
        // Does nothing until both the bound view and a URI from setVideoUri exist. Lifecycle calls
        // made before the presenter supplies the URI are therefore no-ops.
        if(mVideoView == null || videoUri == null) {
            return;
        }
        boolean newPlayer = player == null;
        if(player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // A new player gets an adaptive track selector and bandwidth meter. An existing one is
            // reused and only given a fresh media source below.
            player = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        }
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "BaseApplication"), null);
        ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));
        player.setPlayWhenReady(true);
        // The preview loops.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // is_voice 0 mutes the preview, and any other value plays it at full volume.
        if(theme.getIs_voice() == 0) {
            player.setVolume(0);
        } else {
            player.setVolume(1);
        }
        // The error listener is attached only to a newly built player, so retries that reuse the
        // player do not stack duplicate listeners.
        if(newPlayer) {
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Only a source error caused by BehindLiveWindowException is retried. The
                    // retry calls startPlayback again, which re-prepares the same player from the
                    // current URI.
                    if(isSourceError(error)) {
                        startPlayback();
                    }
                }
            });
        }
        mVideoView.setPlayer(player);
        player.prepare(mediaSource);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no theme, only the back listener below is installed.
        if(theme != null) {
            if(theme.getIs_voice() == 0) {
                is_voice.setVisibility(View.GONE);
            } else {
                is_voice.setVisibility(View.VISIBLE);
            }
            Glide.with(this)
                    .load(theme.getBig_image_url())
                    .into(new ViewTarget<View, Drawable>(mBg) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The image becomes the layout's background rather than an ImageView's
                            // content, and getCurrent picks the drawable's currently shown frame.
                            view.setBackground(resource.getCurrent());
                        }
                    });
            presenter.showPreview();
            presenter.updateButtonText();
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPermissionAndApply();
                }
            });
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes only from onClosed, so finishing waits for the ad manager to
                // call back.
                InterstitialAdManager.getInstance().showAd(ThemePreviewActivity.this, new InterstitialCallback() {
                    @Override
                    public void onClosed() {
                        recordExit();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initView() {
        // Views must be bound before the video view is configured here or used anywhere else.
        ButterKnife.bind(this);
        mVideoView.setUseController(false);
        mVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // Lets the player view request preparation through preparePlayback, which simply restarts
        // playback.
        mVideoView.setPlaybackPreparer(this);
    }

    /**
     * The same prompt as on the main screen: type 0 opens the flash-permission settings and type 1
     * opens notification access. Either tap also closes the dialog.
     */
    @Override
    public void setProgressVisibility(final int type) {
        // Initialize dialog
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        View dialogView = View.inflate(this, R.layout.call_alert_dialog, null);
        dialogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(type == 0) {
                    openFlashPermissionSettings();
                } else if(type == 1) {
                    openNotificationSettings();
                }
                dialog.cancel();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openNotificationSettings() {
        // Tries the standard notification-listener settings action first, then an explicit
        // settings component; a failure of both is only printed. After 500 ms the guide activity
        // opens either way.
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch(ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemePreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    private void openFlashPermissionSettings() {
        // The guide opens 200 ms after the permission settings are requested.
        AppUtils.openPermissionSettings(BaseApplication.getAppContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemePreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

    @Override
    protected int getLayoutId() {
        // Goes full screen and hides the navigation bar before the layout id is returned.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        );
        // Each change in system UI visibility re-applies the hidden, layout-stable flags so the
        // content area keeps its size.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                //防止系统栏隐藏时内容区域大小发生变化
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                // re-hide the system bars whenever they become visible
                if(android.os.Build.VERSION.SDK_INT >= 19) {
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        return R.layout.activity_preview_theme;

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Shows or hides only the video view; the button itself is not changed.
        if(!enabled) {
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setButtonText(final String text) {
        mButton.setText(text);
        // Only the exact text "Loading..." switches into the loading state: the button becomes
        // unclickable and transparent, and a 0–100 progress bar is reset and shown. Any other text
        // restores a clickable blue-bordered button and hides the bar.
        if("Loading...".equals(text)) {
            mButton.setClickable(false);
            mButton.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mButton.setClickable(true);
            mButton.setBackground(getResources().getDrawable(R.drawable.border_button_blue));
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        startPlayback();
    }

    @Override
    public void setDownloadProgress(final int percentage) {
        // Expects 0 to 100, matching the max set in setButtonText; ProgressBar clamps values
        // outside that range.
        progressBar.setProgress(percentage);
    }

    @Override
    public void startAnimation(Animation animation) {
    }

    @Override
    public void hideLoading() {
        // Opens the voice chooser. Listeners are re-set on every call, replacing any earlier ones.
        voiceChooseLayout.setVisibility(View.VISIBLE);
        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });
        voiceChooseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ringtones_use", "system_use");
                // Stores the choice in the application before applyTheme runs; the video option
                // below stores true.
                BaseApplication.setUseVideoVoice(false);
                presenter.applyTheme();
            }
        });
        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ringtones_use", "current_use");
                BaseApplication.setUseVideoVoice(true);
                presenter.applyTheme();
            }
        });

    }

    private void recordExit() {
    }

    @Override
    public void onBackPressed() {
        InterstitialAdManager.getInstance().showAd(this, new InterstitialCallback() {
            @Override
            public void onClosed() {
                recordExit();
                finish();
            }
        });

    }

    public void checkPermissionAndApply() {
        // On API 26 and later the answer-call permission set is requested, and on 23–25 the basic
        // call set. Below 23 there are no runtime permissions, so the presenter is told to
        // continue directly.
        if(Build.VERSION.SDK_INT >= 23) {
            if(Build.VERSION.SDK_INT >= 26) {
                ThemePreviewPermissions.requestAnswerCall(this);
            } else {
                ThemePreviewPermissions.requestBasicCall(this);
            }
        } else if(presenter != null) {
            presenter.handleClick(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to ThemePreviewPermissions, which owns the request codes.
        ThemePreviewPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 24, playback follows onStart and onStop, because an activity can stay visible
        // while paused in multi-window mode; older versions use onResume and onPause instead.
        if(Build.VERSION.SDK_INT > 23) {
            startPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player != null) {
            player.setPlayWhenReady(true);
        }
        // The extra stays on the intent, so every resume requests the download again while it is
        // true.
        if(getIntent().getBooleanExtra("shouldDownload", false)) {
            downloadTheme();
        }
        if(Build.VERSION.SDK_INT <= 23) {
            startPlayback();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(player != null) {
            // Pausing keeps the player and its position; it is released only in the
            // version-specific branch.
            player.setPlayWhenReady(false);
        }
        if(Build.VERSION.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(Build.VERSION.SDK_INT > 23) {
            releasePlayer();
        }
    }

    public void releaseVideoPresenter() {
        if(this.presenter != null) {
            this.presenter.handleClick(false);
        }
    }

    public void releaseVoiceChooser() {
        if(this.presenter != null) {
            this.presenter.handleClick(false);
        }
    }

    @Override
    public ThemePresenter getPresenter() {
        // Reads the theme from the "theme" parcelable inside the "bunder" bundle extra. finish
        // only schedules closing, so a presenter is still built and returned even when no theme
        // was found.
        Bundle bunder = getIntent().getBundleExtra("bunder");
        if(bunder != null) {
            theme = bunder.getParcelable("theme");
        }
        if(theme == null) {
            finish();
        }
        ThemePresenter presenter = new ThemePresenter(new ThemeModelImpl(theme));
        presenter.release();
        return presenter;
    }

    @Override
    public void preparePlayback() {
        startPlayback();
    }

    public void releasePlayer() {
        // Detaching the view and its preparer first stops the view from calling back into
        // preparePlayback. Clearing the field makes the next startPlayback build a new player and
        // attach a new error listener.
        if(mVideoView != null) {
            mVideoView.setPlayer(null);
            mVideoView.setPlaybackPreparer(null);
        }
        if(player != null) {
            player.release();
            player = null;
        }
    }

    private static boolean isSourceError(ExoPlaybackException error) {
        // Only source errors qualify. The cause chain is walked to its end looking for
        // BehindLiveWindowException, so a wrapped cause also counts.
        if(error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = error.getSourceException();
        while(cause != null) {
            if(cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    public void downloadTheme() {
        if(this.presenter != null) {
            this.presenter.download();
        }
    }

    @Override
    public void showTheme(final ThemesBean theme) {
        applyTheme(theme);
        // The chosen theme goes back under "theme_result_string" with RESULT_OK. The player is
        // released after finish is called, because finish does not end the activity immediately.
        presenter.showIfReady();
        Intent data = new Intent();
        data.putExtra("theme_result_string", (Parcelable) theme);
        setResult(RESULT_OK, data);
        finish();
        releasePlayer();

    }

    private void applyTheme(ThemesBean result) {
    }

    @Override
    public void showRatePrompt() {
        // Only marks a rating prompt as pending in a static flag; nothing is shown from this
        // screen.
        RateConfig.pendingRateShow = true;
    }

}
