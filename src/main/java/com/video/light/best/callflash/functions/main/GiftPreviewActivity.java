/*
 * Shows a full-screen preview of one gift: its big image as the background, a looping video played
 * through ExoPlayer, and an apply button whose text, progress bar and clickability the presenter
 * drives through the GiftView callbacks. The gift is read from the launching intent in
 * getPresenter and handed to a GiftPresenter. initData then asks the presenter to fill the view,
 * and wires the button to a permission check that ends in presenter.onApplyClick. The presenter
 * supplies the video through setVideoUri. The player is built in onStart or onResume and released
 * in onStop or onPause, with the split made at SDK level 23. The applying flag, set by
 * setButtonText and showGift, chooses the exit dialog's wording and the events it logs.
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.ad.core.InterstitialCallback;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.stats.AdConfigStore;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.ui.ThemeRepository;
import com.video.light.best.callflash.util.AppUtils;

/**
 * 铃声预览页面
 */
public class GiftPreviewActivity extends BaseActivity<GiftPreviewActivity, GiftPresenter> implements GiftView, PlaybackPreparer {

    /**
     * Set by setVideoUri; initPlayer returns early while this is null, so playback can only start
     * after the presenter supplies a URI.
     */
    private Uri videoUri;
    /**
     * Built lazily by initPlayer and set back to null by releasePlayer, so a non-null value always
     * means a live player that this activity must release.
     */
    private SimpleExoPlayer player;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.is_voice)
    ImageView is_voice;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.button)
    TextView mButton;
    @BindView(R.id.mBg)
    RelativeLayout mBg;

    @BindView(R.id.video_view)
    PlayerView mVideoView;
    /**
     * Read from the intent extra "gift" in getPresenter; initData skips the voice icon and
     * background image when it is null.
     */
    private GiftBean gift;
    /**
     * The exit dialog, built on the first showExitDialog call and reused after that; titleText,
     * messageText and iconImage point into its layout.
     */
    private Dialog dialog;
    /**
     * True once setButtonText receives "Applying" or showGift runs; it picks the success or
     * confirm wording of the exit dialog and which event each of its buttons logs.
     */
    private boolean applying;

    private final String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // 声音选择弹框
    @BindView(R.id.voice_choose_layout) View voiceChooseLayout;
    @BindView(R.id.voice_choose_close) View voiceChooseClose;
    @BindView(R.id.voice_choose_system) View voiceChooseSystem;
    @BindView(R.id.voice_choose_video) View voiceChooseVideo;

    /**
     * Returns false at once for non-source errors, otherwise walks the source exception's cause
     * chain; for example, a source error wrapping an IOException that wraps a
     * BehindLiveWindowException returns true on the second step.
     */
    private static boolean isBehindLiveWindowError(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private boolean notificationGranted;
    private boolean overlayGranted;

    private TextView titleText;
    private TextView messageText;
    private ImageView iconImage;

    private boolean adLoaded = false;
    private boolean adRequested = false;

    /**
     * On the first call this builds the dialog with wording taken from applying at that moment.
     * Later calls refresh the title, message and icon only when the dialog is hidden, so pressing
     * back while it is visible changes nothing.
     */
    private void showExitDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.DialogTheme);
            View view = View.inflate(this, R.layout.layout_exit_apply, null);
            titleText = view.findViewById(R.id.title);
            messageText = view.findViewById(R.id.content);
            iconImage = view.findViewById(R.id.iconImage);
            if (applying) {
                titleText.setText("Exit");
                messageText.setText("Apply successed!");
                iconImage.setImageResource(R.drawable.ic_success);
            } else {
                titleText.setText("Yes");
                messageText.setText("Are you sure exit?");
                iconImage.setImageResource(R.drawable.ic_warning);
            }
            // The title view works as the exit button: it logs which state the page was in, then
            // closes both the dialog and the activity.
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (applying) {
                        EventLogger.getInstance(GiftPreviewActivity.this).logEventWithParam("gift_category", "gif_apply_page", "apply_click_exit");
                    } else {
                        EventLogger.getInstance(GiftPreviewActivity.this).logEventWithParam("gift_category", "gif_apply_page", "apply_back_yes");
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            // "Get more" leaves for LaunchActivity and finishes this page, so going back will not
            // return here.
            view.findViewById(R.id.btn_getmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (applying) {
                        EventLogger.getInstance(GiftPreviewActivity.this).logEventWithParam("gift_category", "gif_apply_page", "apply_click_getmore");
                    } else {
                        EventLogger.getInstance(GiftPreviewActivity.this).logEventWithParam("gift_category", "gif_apply_page", "apply_getmore");
                    }
                    Intent intent = new Intent(GiftPreviewActivity.this, LaunchActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.setContentView(view);
            // Outside touches do not dismiss it, which keeps the user on one of the two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            if (!dialog.isShowing()) {
                if (applying) {
                    titleText.setText("Exit");
                    messageText.setText("Apply successed!");
                    iconImage.setImageResource(R.drawable.ic_success);
                } else {
                    titleText.setText("Yes");
                    messageText.setText("Are you sure exit?");
                    iconImage.setImageResource(R.drawable.ic_warning);
                }
                dialog.show();
            }
        }
    }

    /**
     * Opens the apply-back page tagged with the preview source and finishes this one; showGift
     * reaches it either directly or after the interstitial closes.
     */
    private void openApplyBackPage() {
        Intent intent = new Intent(this, GiftApplyBackActivity.class);
        intent.putExtra(GiftApplyBackActivity.FROM_KEY, GiftApplyBackActivity.PREVIEW_SOURCE);
        startActivity(intent);
        finish();
    }

    /**
     * Starts an interstitial load here, ahead of showGift, which may later show it; then sets up
     * the gift visuals, the button and the back arrow.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        InterstitialAdManager.getInstance().loadAd();

        if (gift != null) {
            if (gift.getIsVoice() == 0) {
                is_voice.setVisibility(View.GONE);
            } else {
                is_voice.setVisibility(View.VISIBLE);
            }

            // The loaded drawable becomes the background of the mBg layout rather than the content
            // of an ImageView.
            Glide.with(this)
                    .load(gift.getBigImg())
                    .into(new ViewTarget<View, Drawable>(mBg) {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            view.setBackground(drawable.getCurrent());
                        }
                    });
        }
        presenter.updateView();
        presenter.updateButtonText();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionsAndApply();
            }
        });

        // Cleared after the presenter calls above, so the page always starts in the not-applying
        // state whatever text the button received.
        applying = false;

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.getInstance(GiftPreviewActivity.this).logEventWithParam("gift_category", "gif_apply_page", "apply_back");
                showExitDialog();
            }
        });
    }

    /**
     * Guarded so the one-time download started from onResume does nothing when no presenter
     * exists.
     */
    public void startDownload() {
        if (presenter != null) {
            presenter.download();
        }
    }

    /**
     * Changes no views: it logs a download event named after the gift and starts ThemeRepository's
     * diversion; setButtonText is what hides the progress bar.
     */
    @Override
    public void hideProgress() {
        EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_items", gift.getName() + "_download");
        ThemeRepository.getInstance(this).startDiversion();
    }

    /**
     * Views are bound before the player view is configured. Controls are hidden, zoom mode fills
     * the view by cropping, and the preparer lets the player view call preparePlayback to restart.
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);

        mVideoView.setUseController(false);
        mVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        mVideoView.setPlaybackPreparer(this);


        FirebaseAnalytics.getInstance(GiftPreviewActivity.this).logEvent("apply_show", null);
    }

    /**
     * Records which permission was requested, then shows a permission dialog. Tapping its content
     * opens overlay settings for type 0 or notification access for type 1, then cancels the
     * dialog; any other type just closes it.
     */
    @Override
    public void setProgressVisibility(int type) {
        // 0：悬浮窗权限，1：通知使用权
        if(type == 0){
            overlayGranted = true;
        }else if(type == 1){
            notificationGranted = true;
        }
        // A fresh dialog on each call; this local shadows the exit-dialog field of the same name.
        Dialog dialog = new Dialog(GiftPreviewActivity.this, R.style.DialogTheme);
        View view = View.inflate(GiftPreviewActivity.this, R.layout.layout_permission, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    openOverlaySettings();
                } else if (type == 1) {
                    openNotificationAccess();
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Besides naming the layout, puts the window in full-screen mode with navigation hidden. The
     * listener reapplies the hiding flags whenever system UI visibility changes, such as after the
     * user swipes the bars into view: sticky immersive mode on API 19 and above, low-profile
     * full-screen flags below that.
     */
    @Override
    protected int getLayoutId() {
        GiftPreviewActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions;
                if (Build.VERSION.SDK_INT >= 19) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                GiftPreviewActivity.this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
        return R.layout.activity_gift_preview;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The text also sets state. "Applying" sets applying. "Loading..." makes the button
     * unclickable and transparent and shows a progress bar reset to 0 of 100 for
     * setDownloadProgress. Any other text restores the ripple background and hides the bar.
     */
    @Override
    public void setButtonText(String text) {
        mButton.setText(text);
        applying = "Applying".equals(text);
        if ("Loading...".equals(text)) {
            mButton.setClickable(false);
            mButton.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mButton.setClickable(true);
            mButton.setBackground(getResources().getDrawable(
                    R.drawable.button_background_ripple));

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Expected in 0..100, the range fixed when setButtonText shows the bar for "Loading...".
     */
    @Override
    public void setDownloadProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Does nothing until the view is bound and videoUri is set. It reuses an existing player, or
     * builds one with adaptive track selection. Each call builds a new progressive source from
     * videoUri and prepares it, so calling it again restarts playback from the start of the
     * source.
     */
    private void initPlayer() {
        if (mVideoView == null) {
            return;
        }

        if (videoUri == null) {
            return;
        }
        boolean created = player == null;
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector)
                    .setBandwidthMeter(bandwidthMeter).build();
        }

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                getApplicationContext(),
                Util
                        .getUserAgent(getApplicationContext(), "BaseApplication"), null);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));

        // Starts as soon as it is prepared and loops the clip without end.
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // An isVoice of 0 mutes the clip, matching the speaker icon that initData hides for the
        // same value.
        if (gift.getIsVoice() == 0) {
            player.setVolume(0);
        } else {
            player.setVolume(1);
        }

        // The listener is added only when the player is created, so a reused player keeps a
        // single listener.
        if (created) {
            // A behind-live-window error re-runs initPlayer, which prepares a fresh source on the
            // same player; other errors are ignored here.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    if (isBehindLiveWindowError(e)) {
                        initPlayer();
                    }
                }
            });
        }

        //正常播放流程
        mVideoView.setPlayer(player);

        player.prepare(mediaSource);
    }


    /**
     * Passes this activity and the callback to the shared interstitial manager loaded in initData.
     */
    void showInterstitial(InterstitialCallback callback) {
        InterstitialAdManager.getInstance().showAd(this, callback);
    }

    /**
     * Shows the voice-choice panel and attaches its listeners again on every call. Both choices
     * store in BaseApplication whether the ringtone should use the video's own sound, then ask the
     * presenter to apply the gift.
     */
    @Override
    public void showPreview() {
        voiceChooseLayout.setVisibility(View.VISIBLE);
        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });
        voiceChooseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ringtones_use", "system_use");
                BaseApplication.setUseVideoVoice(false);
                presenter.applyGift();
            }
        });
        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ringtones_use", "current_use");
                BaseApplication.setUseVideoVoice(true);
                presenter.applyGift();
            }
        });
    }

    @Override
    public void startAnimation(Animation animation) {
    }

    /**
     * Shows or hides the video view; the button itself is not touched.
     */
    @Override
    public void setButtonEnabled(boolean enable) {
        if (!enable) {
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The gift extra is read here, so the gift field is set as soon as the presenter is created;
     * cleanup runs on the new presenter before it is returned.
     */
    @Override
    public GiftPresenter getPresenter() {
        gift = getIntent().getParcelableExtra("gift");
        GiftPresenter p = new GiftPresenter(new GiftModelImpl(gift));
        p.cleanup();
        return p;
    }

    /**
     * Marks the page as applying and logs the click. If the ad config allows
     * "apply_gif_interstitial", the apply-back page opens only after the ad is closed; otherwise
     * it opens at once.
     */
    @Override
    public void showGift(GiftBean gift) {
        applying = true;
        EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_apply_page", "apply_click");
        if (AdConfigStore.getInstance().shouldShowAd(this, "apply_gif_interstitial")) {
            StatsUtil.logEvent("click_ad_show");
            showInterstitial(new InterstitialCallback() {
                @Override
                public void onClosed() {
                    openApplyBackPage();
                }
            });
        } else {
            openApplyBackPage();
        }
    }

    /**
     * Back goes through the exit dialog instead of closing the page directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Above API 23 the player lives from onStart to onStop; onPause and onResume cover 23 and
     * below, so each level releases and rebuilds it exactly once per cycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    /**
     * Detaches the player and preparer from the view before releasing. Setting player to null
     * makes the next initPlayer build a new one and attach its error listener again.
     */
    public void releasePlayer() {
        if (mVideoView != null) {
            mVideoView.setPlayer(null);
            mVideoView.setPlaybackPreparer(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is removed once used, so only the first resume starts a download.
        if (getIntent().getBooleanExtra("shouldDownload", false)) {
            getIntent().removeExtra("shouldDownload");
            startDownload();
        }

        // Matches onPause: on API 23 and below the player is rebuilt on every resume.
        if (Build.VERSION.SDK_INT <= 23) {
            initPlayer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GiftPreviewPermissions.onRequestPermissionsResult(
                this, requestCode, grantResults);
    }

    /**
     * Runtime permissions only exist from M onward. There, O and later requests the answer-call
     * set and older versions the basic call set. Below M the presenter is told to apply right
     * away, the same call the two grant callbacks below make.
     */
    public void checkPermissionsAndApply() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                GiftPreviewPermissions.requestAnswerCall(this);
            } else {
                GiftPreviewPermissions.requestBasicCall(this);
            }
        } else {
            if(presenter != null){
                presenter.onApplyClick(false);
            }
        }
    }

    public void onAnswerPermissionsGranted() {
        if(presenter != null) {
            presenter.onApplyClick(false);
        }
    }

    public void onCallPermissionsGranted() {
        if(presenter != null) {
            presenter.onApplyClick(false);
        }
    }

    @Override
    public void preparePlayback() {
        // 重连时重新进入调用播放
        initPlayer();
    }

    /**
     * Tries to start playback at once; if the view is not bound yet, the next onStart or onResume
     * picks up the stored URI.
     */
    @Override
    public void setVideoUri(Uri uri) {
        videoUri = uri;
        initPlayer();
    }

    /**
     * Starts from the application context, which is why NEW_TASK is added. When no activity
     * handles the standard listener-settings action, it targets the settings component directly,
     * and a failure there is only printed.
     */
    private void openNotificationAccess() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }

        // 在设置页上方显示权限引导页
        Handler handler = new Handler();
        // Runs 500 ms later whether or not a settings screen opened, placing the guide page over
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GiftPreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    /**
     * Same pattern as notification access, with a shorter 200 ms delay before the guide page is
     * shown.
     */
    private void openOverlaySettings() {
        AppUtils.requestOverlayPermission(BaseApplication.getAppContext());

        // 在设置页上方显示权限引导页
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GiftPreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }
}
