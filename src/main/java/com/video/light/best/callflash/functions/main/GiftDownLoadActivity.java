/*
 * Shows one gift, a video item passed as the "gift" parcelable extra, with a rounded thumbnail and
 * a blurred backdrop. It turns one button into Download, Apply or Applying, depending on whether
 * the gift's resolved file exists and matches the stored applying path. openDownloadPage runs from
 * initData and on every onResume: below Android M it refreshes the button directly, otherwise it
 * starts requests through GiftDownloadPermissions, whose results arrive via
 * onRequestPermissionsResult. Download and thumbnail taps set shouldDownload, request recording
 * permissions, then show an interstitial and move to the preview screen. Apply checks call and
 * notification-listener access, stores the gift as the applying path, shows an interstitial and
 * moves to the apply-back screen.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.ad.core.InterstitialCallback;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.FastBlur;
import com.video.light.best.callflash.util.PathUtils;
import com.video.light.best.callflash.util.AppUtils;

import java.io.File;

public class GiftDownLoadActivity extends BaseActivity<GiftDownLoadActivity, Presenter> {
    /**
     * True only when the gift's URL and type resolve to a path and a file exists there; a null
     * resolution counts as missing instead of reaching the File constructor.
     */
    private static boolean isGiftFileExists(GiftBean giftBean) {
        String finalPath = PathUtils.resolvePath(giftBean.getVideoUrl(), giftBean.getType());
        if (finalPath == null) {
            return false;
        }
        File file = new File(
                finalPath);
        return file.exists();
    }

    /**
     * Compares the currently applied video path with this gift's resolved path; with nothing
     * stored (null or empty) it compares against the default video resolved as type 1. Example:
     * the gift resolves to that default file and the file exists; with a stored null the paths
     * match and the final check returns true, because null is not the empty string; with a stored
     * empty string the same case returns false.
     */
    public static boolean isGiftApplied(GiftBean giftBean) {
        String currentFilePath = "";
        String appliedFilePath = BaseApplication.getApplyingUriPath();
        if (TextUtils.isEmpty(appliedFilePath)) {
            currentFilePath = PathUtils.resolvePath(AppConstants.defaultVideoUri, 1);

        } else {
            currentFilePath = appliedFilePath;
        }

        // The file test runs first, so the path comparison happens only for gifts whose file is on
        // disk.
        if (isGiftFileExists(giftBean) && currentFilePath.equals(PathUtils.resolvePath(giftBean.getVideoUrl(), giftBean.getType()))) {

            return !"".equals(BaseApplication.getApplyingUriPath());

        } else {
            return false;
        }
    }

    @BindView(R.id.tv_gift_download)
    TextView tvGiftDownload;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.image)
    View image;

    @BindView(R.id.background)
    View background;

    @BindView(R.id.is_voice)
    View is_voice;

    @BindView(R.id.choose_voice_layout)
    View voiceChooseLayout;
    @BindView(R.id.voice_choose_close)
    View voiceChooseClose;
    @BindView(R.id.voice_choose_system)
    View voiceChooseSystem;
    @BindView(R.id.voice_choose_video)
    View voiceChooseVideo;

    /**
     * Set from the launching intent in initData; the listeners and path checks read it, and
     * updateGiftButton does nothing while it is null.
     */
    private GiftBean gift;
    /**
     * Set when the gift shows as applied or by applyGift; it picks the exit dialog's wording and
     * which event its buttons log.
     */
    private boolean isApplied = false;

    private Dialog exitDialog;
    private boolean overlayRequested;
    private boolean notificationRequested;

    private TextView messageText;
    private ImageView messageIcon;
    private TextView dialogTitle;
    View.OnClickListener downloadClickListener;
    /**
     * True when the download button started the flow and false for the thumbnail;
     * handleDownloadClick logs by it and showGiftPreview forwards it to the preview screen.
     */
    boolean shouldDownload = false;
    View.OnClickListener imageClickListener;
    View.OnClickListener applyClickListener;

    /**
     * The listeners are built once here, so each updateGiftButton call attaches the same
     * instances.
     */
    public GiftDownLoadActivity() {

        downloadClickListener = v -> {

            // Both tap listeners share this path and differ only in the flag: on M and later they
            // request recording permissions through GiftDownloadPermissions, using the answer
            // variant from API 26; below M there are no runtime permissions, so they go straight
            // to handleDownloadClick.
            shouldDownload = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= 26) {
                    GiftDownloadPermissions.requestAnswerRecording(GiftDownLoadActivity.this);
                } else {
                    GiftDownloadPermissions.requestBasicRecording(GiftDownLoadActivity.this);
                }

            } else {
                handleDownloadClick();

            }

        };
        imageClickListener = v -> {

            shouldDownload = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= 26) {
                    GiftDownloadPermissions.requestAnswerRecording(GiftDownLoadActivity.this);
                } else {
                    GiftDownloadPermissions.requestBasicRecording(GiftDownLoadActivity.this);
                }

            } else {
                handleDownloadClick();

            }

        };

        // Voice gifts open the chooser at once, and its buttons apply the gift themselves; the
        // checks below still run and can open permission dialogs over the chooser.
        applyClickListener = v -> {
            if (gift.getIsVoice() != 0) {
                showVoiceChooser();
            }

            boolean call = false;
            boolean notification = false;
            // Each missing permission opens its own dialog, so one tap can show both; this
            // listener applies the gift only when call permissions and notification-listener
            // access are both present and the gift has no voice.
            if (CallController.hasCallPermissions()) {
                call = true;
            } else {
                showPermissionDialog(0);

            }
            // Before Lollipop the listener check is skipped and notification access counts as
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled()) {

                showPermissionDialog(1);

            } else {
                notification = true;

            }

            if (call && notification) {
                if (gift.getIsVoice() == 0) {
                    applyGiftWithoutVoice();
                }
            }

        };
    }

    /**
     * Logs which control started the flow, then shows the interstitial; the preview screen opens
     * from the ad's onClosed callback, not directly.
     */
    private void handleDownloadClick() {
        if (shouldDownload) {
            EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_items", gift.getName() + "_download");
            EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "download_click");

        } else {
            EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "image_click");

        }
        StatsUtil.logEvent("download_ad_show");
        showInterstitialAd(new InterstitialCallback() {
            @Override
            public void onClosed() {
                showGiftPreview();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_download;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts loading the interstitial early so it can be ready when a download or apply tap
        // asks to show it.
        InterstitialAdManager.getInstance().loadAd();
        // The setup below dereferences gift with no null check, so this screen has to be started
        // with a "gift" extra.
        gift = getIntent().getParcelableExtra("gift");
        // On M and later this only starts permission requests; below M it also sets the button
        // before the images load.
        openDownloadPage();
        if (gift.getIsVoice() == 0) {
            is_voice.setVisibility(View.GONE);
        } else {
            is_voice.setVisibility(View.VISIBLE);
        }
        // Corner radius of 7.5 dp converted to pixels for the rounded thumbnail.
        int conor = org.obvivex.lib.screen.ScreenInfoUtil.dip2px(GiftDownLoadActivity.this, 7.5f);
        // The small image is loaded twice: center-cropped with rounded corners for the thumbnail
        // here, and uncropped then blurred for the full-screen backdrop below.
        Glide.with(GiftDownLoadActivity.this).asBitmap().load(gift.getSmallImg()).apply(new com.bumptech.glide.request.RequestOptions().centerCrop()).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(GiftDownLoadActivity.this.getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(conor);
                image.setBackground(roundedBitmapDrawable);

            }

        });
        itemName.setText(gift.getName());
        Glide.with(GiftDownLoadActivity.this).asBitmap().load(gift.getSmallImg()).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // The blur runs inside the Glide callback, on the bitmap Glide delivered.
                Bitmap newBitmap = getBlurBitmap(bitmap);
                BitmapDrawable drawable = new BitmapDrawable(GiftDownLoadActivity.this.getResources(), newBitmap);
                background.setBackground(drawable);

            }

        });
    }

    /**
     * From API 17 it uses FastBlur.scaleAndBlur, which also takes this context; older versions
     * fall back to FastBlur.stackBlur on the bitmap alone.
     */
    private Bitmap getBlurBitmap(Bitmap bitmap) {
        Bitmap newBitmap;
        if (Build.VERSION.SDK_INT >= 17) {
            newBitmap = FastBlur.scaleAndBlur(this, bitmap, 20, 0.5f);
        } else {
            newBitmap = FastBlur.stackBlur(bitmap, 100, false);
        }
        return newBitmap;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields through GiftDownLoadActivity_ViewBinding; initData and
        // updateGiftButton use these views, so binding has to happen before they run.
        ButterKnife.bind(GiftDownLoadActivity.this);
        FirebaseAnalytics.getInstance(this).logEvent("download_show", null);
        // The back icon logs its own event, then opens the same exit dialog as the system back
        // key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "download_back");

                showExitDialog();
            }
        });
    }

    /**
     * Re-sets all three listeners on each call, replacing the earlier ones. Each sound choice
     * stores its flag with BaseApplication.setUseVideoVoice before applyGift; closing only hides
     * the layout and applies nothing.
     */
    public void showVoiceChooser() {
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
                BaseApplication.setUseVideoVoice(false);
                applyGift();

            }
        });
        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ringtones_use", "current_use");

                BaseApplication.setUseVideoVoice(true);
                applyGift();

            }
        });

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Builds the dialog once and keeps it. Later calls refresh its title, message and icon from
     * isApplied only when it is not already showing, so a state change after the first build still
     * shows the right text.
     */
    private void showExitDialog() {
        if (exitDialog == null) {

            exitDialog = new Dialog(this, R.style.myDialog);
            View dialogView = View.inflate(this, R.layout.ex_dialog_capture_result, null);
            dialogTitle = dialogView.findViewById(R.id.tv_dialog_yes);
            messageText = dialogView.findViewById(R.id.tv_message);
            messageIcon = dialogView.findViewById(R.id.iv_message);
            if (isApplied) {
                dialogTitle.setText("Exit");
                messageText.setText("Apply successed!");
                messageIcon.setImageResource(R.drawable.exconfig_icon_apply_success);
            } else {
                dialogTitle.setText("Yes");
                messageText.setText("Are you sure exit?");
                messageIcon.setImageResource(R.drawable.exconfig_icon_are_you_sure_exit);
            }
            // Both buttons pick their logged event from isApplied at tap time, close the dialog
            // and finish this screen; get-more first starts LaunchActivity.
            dialogView.findViewById(R.id.tv_dialog_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isApplied) {
                        EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "download_apply_back_exit");

                    } else {
                        EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "download_back_yes");
                    }
                    exitDialog.dismiss();
                    finish();
                }
            });
            dialogView.findViewById(R.id.tv_dialog_get_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isApplied) {
                        EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "download_apply_back_getmore");

                    } else {
                        EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "download_back_getmore");

                    }
                    exitDialog.dismiss();

                    Intent intent = new Intent(GiftDownLoadActivity.this, LaunchActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            exitDialog.setContentView(dialogView);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();

        } else {
            if (!exitDialog.isShowing()) {
                if (isApplied) {
                    dialogTitle.setText("Exit");
                    messageText.setText("Apply successed!");
                    messageIcon.setImageResource(R.drawable.exconfig_icon_apply_success);
                } else {
                    dialogTitle.setText("Yes");
                    messageText.setText("Are you sure exit?");
                    messageIcon.setImageResource(R.drawable.exconfig_icon_are_you_sure_exit);
                }

                exitDialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on each resume, for example after returning from a settings screen opened by
        // the permission dialogs, so permission requests and the button state are redone.
        openDownloadPage();

    }

    /**
     * Not downloaded shows Download with downloadClickListener; downloaded and applied shows
     * Applying with no listener, so tapping does nothing; downloaded but not applied shows Apply.
     * The thumbnail gets imageClickListener in all three cases.
     */
    private void updateGiftButton() {

        if (gift != null) {
            if (isGiftDownloaded(gift)) {
                if (isGiftApplied(gift)) {
                    isApplied = true;
                    tvGiftDownload.setText("Applying");
                    tvGiftDownload.setOnClickListener(null);
                } else {
                    isApplied = false;
                    tvGiftDownload.setText("Apply");
                    tvGiftDownload.setOnClickListener(applyClickListener);

                }


            } else {
                isApplied = false;
                tvGiftDownload.setText("Download");
                tvGiftDownload.setOnClickListener(downloadClickListener);
            }
            image.setOnClickListener(imageClickListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then GiftDownloadPermissions gets the request
        // code and grant results together with this activity.
        GiftDownloadPermissions.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    /**
     * Public entry points that re-evaluate the button; onDownloadFinished and onApplyFinished do
     * the same work.
     */
    public void onDownloadFinished() {
        updateGiftButton();

    }

    public void onApplyFinished() {
        updateGiftButton();

    }


    private int requestCode = 111;

    /**
     * Unlike isGiftFileExists, a gift without a URL counts as downloaded when its resolved path
     * equals one of two bundled video constants, with no file check; a gift with a URL counts only
     * if its resolved file exists. An empty URL that resolves to nothing returns false at once.
     */
    public boolean isGiftDownloaded(GiftBean gift) {
        if (TextUtils.isEmpty(gift.getVideoUrl())) {
            if (TextUtils.isEmpty(PathUtils.resolvePath(gift.getVideoUrl(), gift.getType()))) {
                return false;
            }
        }
        // Built-in gifts have no URL and resolve to one of the bundled videos
        if (TextUtils.isEmpty(gift.getVideoUrl())) {
            if (AppConstants.defaultVideoUri.equals(PathUtils.resolvePath(gift.getVideoUrl(), gift.getType()))) {
                return true;
            }
            if (AppConstants.video002Path.equals(PathUtils.resolvePath(gift.getVideoUrl(), gift.getType()))) {
                return true;
            }
            return false;
        }
        String giftLocalUriPath = PathUtils.resolvePath(gift.getVideoUrl(), gift.getType());
        if (giftLocalUriPath != null) {
            boolean isSuccess = new File(giftLocalUriPath).exists();
            return isSuccess;
        } else {
            return false;
        }
    }

    // option 0 opens the permission settings, option 1 the notification listener access
    private void showPermissionDialog(final int option) {

        if (option == 0) {
            overlayRequested = true;
        } else if (option == 1) {
            notificationRequested = true;
        }
        final Dialog dialog = new Dialog(GiftDownLoadActivity.this,
                R.style.myDialog);
        View rootView = View.inflate(GiftDownLoadActivity.this,
                R.layout.ex_dialog_permission, null
        );
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option == 0) {
                    openPermissionGuideDelayed();
                } else if (option == 1) {
                    openNotificationAccessSettings();
                }
                dialog.cancel();

            }
        });
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reads the secure setting that lists enabled notification listener components and does a
     * plain substring test for this package name; when the setting is absent (null), access counts
     * as disabled.
     */
    public boolean isNotificationListenerEnabled() {
        String packageName = BaseApplication.getAppContext().getPackageName();
        String flat = Settings
                .Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                        "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(packageName);
        }
        return false;


    }

    @Override
    public Presenter getPresenter() {
        return new Presenter();
    }

    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. If the settings action
     * has no handler, it tries the Settings app's notification access activity by component name
     * and only logs a failure there. PermissionGuideActivity is started 500 ms later whether or
     * not settings opened.
     */
    private void openNotificationAccessSettings() {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(GiftDownLoadActivity.this, PermissionGuideActivity.class);
                startActivity(i);
            }
        }, 500);
    }

    /**
     * Opens the permission settings through AppUtils, then starts PermissionGuideActivity 200 ms
     * later.
     */
    private void openPermissionGuideDelayed() {
        AppUtils.openPermissionSettings(BaseApplication.getAppContext());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(GiftDownLoadActivity.this, PermissionGuideActivity.class);
                startActivity(i);
            }
        }, 200);
    }

    /**
     * Does nothing for voice gifts; for the rest it turns video sound off before applying.
     */
    public void applyGiftWithoutVoice() {

        if (gift.getIsVoice() == 0) {

            BaseApplication.setUseVideoVoice(false);
            applyGift();
        }
    }

    /**
     * Stores the gift as the applying path and sets isApplied before the ad shows, so
     * isGiftApplied already sees it while the ad is up; the apply-back screen opens from the ad's
     * onClosed.
     */
    private void applyGift() {
        BaseApplication.setApplyingUriPath(gift.getVideoUrl(), gift.getType());
        isApplied = true;
        EventLogger.getInstance(GiftDownLoadActivity.this).logEventWithParam("gift_category", "gif_download_page", "download_apply_click");
        StatsUtil.logEvent("download_ad_show");
        showInterstitialAd(new InterstitialCallback() {
            @Override
            public void onClosed() {
                openApplyBackPage();
            }
        });
    }

    /**
     * Both the download and the apply flows show their ad through this one call to the shared
     * InterstitialAdManager, which initData asked to load.
     */
    void showInterstitialAd(InterstitialCallback callback) {
        InterstitialAdManager.getInstance().showAd(GiftDownLoadActivity.this, callback);

    }

    /**
     * Tells GiftApplyBackActivity it came from this screen, then finishes, so back from there does
     * not return here.
     */
    private void openApplyBackPage() {
        Intent intent = new Intent(GiftDownLoadActivity.this, GiftApplyBackActivity.class);
        intent.putExtra(GiftApplyBackActivity.FROM_KEY, GiftApplyBackActivity.DOWNLOAD_SOURCE);
        startActivity(intent);
        finish();

    }

    /**
     * Sends the gift as read again from the launching intent, not the field, plus shouldDownload,
     * then finishes this screen.
     */
    private void showGiftPreview() {
        Intent intent = new Intent(GiftDownLoadActivity.this, GiftPreviewActivity.class);
        intent.putExtra("gift", (GiftBean) (getIntent().getParcelableExtra("gift")));
        intent.putExtra("shouldDownload", shouldDownload);
        startActivity(intent);
        finish();

    }

    /**
     * Public hooks that run the same logging, ad and preview flow as a tap, using the current
     * shouldDownload value.
     */
    public void onDownloadImageClicked() {
        handleDownloadClick();
    }

    public void onDownloadAdClosed() {
        handleDownloadClick();
    }


    /**
     * On M and later this asks GiftDownloadPermissions for call permissions (the answer variant
     * from API 26) and does not update the button itself; below M the button is updated at once.
     */
    public void openDownloadPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= 26) {
                GiftDownloadPermissions.requestAnswerCall(this);
            } else {
                GiftDownloadPermissions.requestBasicCall(this);

            }
        } else {
            updateGiftButton();
        }


    }

}
