/*
 * Full-screen activity that previews a user-made theme video and lets the user apply or delete it.
 * getPresenter reads the theme from the intent extra "theme" and builds the presenter around it.
 * initData then loads the background, asks the presenter for the preview and wires the apply,
 * delete and back buttons. Applying runs through requestApplyPermissions, PermissionRequester,
 * presenter.checkAndApply, onReadyToApply, an interstitial ad and finally presenter.applyThemeNow.
 * The ExoPlayer is built and released across lifecycle callbacks that are split by API level, and
 * leaving the screen waits for an interstitial ad.
 */
package com.video.light.best.callflash.functions.diyMvp;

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
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.ad.core.InterstitialCallback;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.ui.ButtonsFragment;
import com.video.light.best.callflash.ui.Main2Activity;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.AppUtils;
import com.video.light.best.callflash.util.DiyVideoRepository;
import com.video.light.best.callflash.util.PathUtils;

public class DiyThemePreviewActivity extends BaseActivity<DiyThemePreviewActivity, DiyThemePresenter> implements DiyThemePreviewView,PlaybackPreparer {
    /**
     * Set only in getPresenter from the intent extra, and null if that extra is absent.
     */
    private ThemesBean theme;
    @BindView(R.id.videoView)
    PlayerView mVideoView;
    @BindView(R.id.button)
    TextView mButton;
    @BindView(R.id.bg)
    RelativeLayout mBg;
    @BindView(R.id.iv_delete)
    ImageView delete;
    @BindView(R.id.back)
    ImageView back;
    /**
     * Created lazily in startPlayback and set back to null in releasePlayer, so null means there
     * is no live player.
     */
    private SimpleExoPlayer player;
    /**
     * Supplied by presenter.showPreview through setVideoUri; startPlayback builds its media source
     * from it.
     */
    private Uri videoUri;
    private boolean overlayGuideShown = false;
    private boolean notificationGuideShown = false;
    @BindView(R.id.iv_progress)
    ProgressBar progressBar;

    /**
     * finish runs only from the ad's onClosed, so both the back icon and the Back key wait for the
     * interstitial to close.
     */
    private void finishWithAd() {
        showAd(new InterstitialCallback() {
            @Override
            public void onClosed() {
                finish();
            }
        });
    }

    /**
     * Reuses the existing player if there is one, otherwise builds a new one with an error
     * listener. Each call then prepares a fresh progressive source from videoUri, which restarts
     * the video from the beginning, looped, muted and playing as soon as it is ready. It is called
     * from onStart, onResume, preparePlayback and the error listener.
     */
    private void startPlayback() {
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this.getApplicationContext()).setTrackSelector(trackSelector).build();
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Only a behind-live-window failure is retried, by preparing a new source on
                    // the same player.
                    if (isBehindLiveWindowError(error)) {
                        clearPendingState();
                        startPlayback();
                    }
                }
            });
        }

        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, "BaseApplication"),
                null);
        ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(
                        mediaDataSourceFactory)
                        .createMediaSource(videoUri);
        player.setPlayWhenReady(true);
        player.setRepeatMode(
                SimpleExoPlayer.REPEAT_MODE_ALL);
        player.setVolume(0);
        mVideoView.setPlayer(player);
        player.prepare(mediaSource);
    }

    private void clearPendingState() {
    }

    /**
     * Walks the whole cause chain of a source error, because the BehindLiveWindowException may be
     * wrapped; errors of any other type return false at once.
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

    /**
     * The caller continues inside the callback's onClosed, so the next step waits on the ad
     * manager.
     */
    void showAd(InterstitialCallback callback) {
        InterstitialAdManager.getInstance().showAd(this, callback);
    }

    /**
     * Called by presenter.checkAndApply once both checks pass; it logs the event and applies the
     * theme only after the ad closes.
     */
    @Override
    public void onReadyToApply() {
        StatsUtil.logEvent("diy_show");
        showAd(new InterstitialCallback() {
            @Override
            public void onClosed() {
                presenter.applyThemeNow();
            }
        });
    }

    @Override
    public void playAnimation(Animation viewAnimation) {
    }

    /**
     * Only stores the URI, which takes effect the next time startPlayback runs.
     */
    @Override
    public void setVideoUri(Uri uri) {
        this.videoUri = uri;
    }

    @Override
    public void setPlayerVisible(boolean visible) {
        if (!visible) {
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Relies on getPresenter having already read theme from the intent; without a theme the
        // background load is skipped.
        if (theme != null) {

            Glide.with(this)
                    .load(theme.getBig_image_url())
                    .into(new ViewTarget<View, Drawable>(mBg) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            view.setBackground(resource.getCurrent());
                        }
                    });
        }
        // showPreview makes the player visible and hands over the video URI, and updateApplyButton
        // labels the button from the applied state.
        presenter.showPreview();
        presenter.updateApplyButton();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply first goes through the runtime permission request, which leads to
                // checkAndApply.
                requestApplyPermissions();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a two-button confirm fragment in R.id.container: the second button only
                // removes it, and the first deletes the video and closes the screen.
                ButtonsFragment buttonsFragment = new ButtonsFragment();
                buttonsFragment.setOnClickListener(new ButtonsFragment.OnButtonClickListener() {
                    @Override
                    public void onSecondButtonClick() {
                        getSupportFragmentManager().beginTransaction().remove(buttonsFragment).commitAllowingStateLoss();
                    }

                    @Override
                    public void onFirstButtonClick() {
                        DiyVideoRepository.deleteByPath(theme.getVideo_url());
                        // Compares using the theme's own type. If the deleted video was the
                        // applied one, the applying path falls back to the built-in video001Path
                        // with type 1, so it no longer points at the removed file.
                        if (BaseApplication.getApplyingUriPath().equals(PathUtils.resolvePath(theme.getVideo_url(), theme.getType()))) {
                            BaseApplication.setApplyingUriPath(AppConstants.video001Path, 1);
                        }
                        finish();
                    }
                });
                getSupportFragmentManager().beginTransaction().add(R.id.container, buttonsFragment, ButtonsFragment.class.getName()).show(buttonsFragment).commitAllowingStateLoss();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAd();
            }
        });
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    /**
     * Type 0 leads to the overlay settings and type 1 to the notification-listener settings; any
     * other type shows the dialog, but tapping it only cancels it. The whole inflated layout is
     * the tap target, and touches outside it don't dismiss it.
     */
    @Override
    public void showPermissionDialog(int type) {
        if (type == 0) {
            overlayGuideShown = true;
        } else if (type == 1) {
            notificationGuideShown = true;
        }

        Dialog dialog = new Dialog(this, R.style.hpplay_dialog);
        View inflate = View.inflate(this, R.layout.emoji_loading, null);

        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    openOverlaySettings();
                } else if (type == 1) {
                    openNotificationSettings();
                }

                dialog.cancel();
            }
        });
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        // Sets the fullscreen window flag as a side effect every time the layout id is requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_theme_preview;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * "Loading..." turns the button into a disabled progress display reset to 0 of 100. Any other
     * text restores the clickable focused background and hides the bar. The presenter in this
     * package passes only Apply or Applying.
     */
    @Override
    public void setApplyButtonText(String text) {
        mButton.setText(text);
        if ("Loading...".equals(text)) {
            mButton.setClickable(false);
            mButton.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mButton.setClickable(true);
            mButton.setBackground(getResources().getDrawable(R.drawable.bg_button_focus));
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void openMainActivity() {
        Intent intent = new Intent(this, Main2Activity.class);
        // SINGLE_TOP reuses Main2Activity if it is already on top; this activity is not finished
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the ad shows before finishing.
        finishWithAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mVideoView is dereferenced right after super.onCreate, so the views must already be
        // bound by then.
        mVideoView.setUseController(false);
        mVideoView.setBackgroundColor(0);
        mVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // Any prepare request from the player view is routed to startPlayback through
        // preparePlayback.
        mVideoView.setPlaybackPreparer(this);
        // Preloads the interstitial used later by apply and exit.
        InterstitialAdManager.getInstance().loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player still held, covering exits where onPause or onStop did not release
        // it.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops the current player before the new intent replaces the old one; the next
        // startPlayback builds a new one.
        releasePlayer();
        clearPendingState();
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // At API 23 and below the player lives from onResume to onPause, and above that from
        // onStart to onStop, because a paused activity can stay visible in multi-window.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionRequester matches request codes 4 and 5 to the grant callbacks.
        PermissionRequester.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On newer APIs this also restarts a player released while the activity stayed started,
        // such as after onNewIntent.
        if (Util.SDK_INT <= 23 || player == null) {
            startPlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            startPlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }

    }

    /**
     * Detaches the view first so it doesn't keep a released player, then nulls the field so
     * startPlayback creates a new one.
     */
    private void releasePlayer() {
        if (mVideoView != null) {
            mVideoView.setPlaybackPreparer(null);
            mVideoView.setPlayer(null);
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void requestApplyPermissions() {
        // 检查权限再应用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 8.0 及以上额外申请 ANSWER_PHONE_CALLS 权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PermissionRequester.requestPhoneAnswerPermissions(this);
            } else {
                PermissionRequester.requestPhonePermissions(this);
            }
        } else {
            // Below API 23 permissions are granted at install, so it goes straight to the checks;
            // otherwise the grant callbacks call checkAndApply.
            presenter.checkAndApply();
        }
    }

    @Override
    public void preparePlayback() {
        startPlayback();
    }

    /**
     * Both grant callbacks lead to the same checks and differ only in which permission set was
     * granted.
     */
    public void onPhonePermissionGranted() {
        presenter.checkAndApply();
    }

    public void onPhoneAnswerPermissionGranted() {
        presenter.checkAndApply();
    }

    /**
     * Opens settings through AppUtils, then starts PermissionGuideActivity 200 ms later on top of
     * it.
     */
    private void openOverlaySettings() {
        AppUtils.openPermissionSettings(BaseApplication.getAppContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DiyThemePreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);


    }

    private void openNotificationSettings() {
        // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity. If the
        // standard listener-settings action is missing, an explicit Settings component with a
        // fragment extra is tried, and a second failure is only logged.
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The guide activity is posted 500 ms later, once either settings path returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DiyThemePreviewActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);

    }

    @Override
    public DiyThemePresenter getPresenter() {
        // Sets the theme field as a side effect; a missing extra gives a null theme, which the
        // model's isApplied treats as not applied.
        theme = (ThemesBean) getIntent().getParcelableExtra("theme");
        return new DiyThemePresenter(new DiyThemeModelImpl(theme));
    }
}
