/*
 * Drives the flash settings screen: an on/off switch persisted under the "enable" preference, a
 * preview of the theme being applied, and links to share, privacy policy, terms, the permission
 * guide and a "get more" action. onCreateView binds the views, onActivityCreated attaches the
 * listeners and loads the preview, and onResume re-reads the saved switch state and refreshes the
 * preview. Turning the switch on the first time goes through CameraPermissionHelper; once access
 * is granted, the torch blinks briefly on a background thread.
 */
package com.video.light.best.callflash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ironsource.sdk.mediation.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.main.PrivacyPolicyActivity;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.PathUtils;
import com.video.light.best.callflash.util.PrefsHelper;
import com.video.light.best.callflash.util.TorchController;

public class FlashSettingsFragment extends Fragment {
    private ToggleButton enableToggle;
    private String currentThemeName = "";
    private View feedbackView;
    private ConstraintLayout rootLayout;
    private ImageView themeImageView;
    private View shareView;
    private View getMoreButton;
    private androidx.constraintlayout.widget.ConstraintSet constraintSet;
    /**
     * True until the first switch change in this fragment instance; only that change may trigger
     * the camera permission request.
     */
    private boolean isFirstToggle = true;
    private View lineView;
    private View permissionGuideView;
    private View termsOfServiceView;
    private View privacyPolicyView;
    private FrameLayout adContainer;
    private OnGetMoreClickListener getMoreListener;

    /**
     * Every change is saved first, so the stored value always follows the switch. The request
     * happens only when the first change turns the switch on. A first change to off clears the
     * flag too, so turning it on later never asks. If the setChecked call in onResume flips the
     * switch, that counts as a change, so a restored on state can itself trigger the request.
     */
    private void onToggleChanged(Context context, boolean enabled) {
        saveEnableState(enabled);

        if (enabled) {
            if (isFirstToggle) {
                CameraPermissionHelper.requestCameraPermissions(this);
            }
        }

        isFirstToggle = false;
    }

    /**
     * Hands the terms link to whatever app handles a view intent for web links. A missing handler
     * or any other failure is caught, so the tap simply does nothing.
     */
    private void openTermsOfService(Fragment fragment) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://app-terms.example/TermsofService/");
            intent.setData(content_url);
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
    }

    /**
     * Previews the applying path from BaseApplication, or a default path from PathUtils when that
     * is empty. A path ThemeRepository knows shows that theme's large image, loaded only when the
     * path differs from currentThemeName, so the repeat call from onResume does not reload it. An
     * unknown path is used directly as the image source on every call. Both cases are
     * center-cropped with a 10-pixel corner radius.
     */
    private void loadThemeImage() {
        String uri = BaseApplication.getApplyingUriPath();
        if (TextUtils.isEmpty(uri)) {
            uri = PathUtils.resolvePath(AppConstants.video001Path, 1);
        }

        ThemeRepository themeRepository = ThemeRepository.getInstance(getContext());
        ThemesBean bean = themeRepository.findThemeByKey(uri);
        if (bean == null) {
            currentThemeName = uri;
            com.bumptech.glide.Glide.with(this)
                    .load(uri)
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10)))
                    .into(themeImageView);
        } else {
            if (currentThemeName == null || !currentThemeName.equals(uri)) {
                currentThemeName = uri;
                com.bumptech.glide.Glide.with(this)
                        .load(bean.getBig_image_url())
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10)))
                        .into(themeImageView);
            }
        }

    }

    /**
     * Shares a fixed message that ends with this app's package name appended to a store link.
     */
    public static void shareApp(Activity context) {
        context.getResources();
        org.obvivex.lib.share.ShareUtils.shareText(context, null, "Call Flash", ":Bring you most super cool call effects. get it from Google play: https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The switch listener is attached before onResume calls setChecked, which is why that call
        // can reach onToggleChanged.
        enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onToggleChanged(getContext(), isChecked);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(FlashSettingsFragment.this.getActivity());
            }
        });

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        getMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getMoreListener != null) {
                    getMoreListener.onGetMoreClick(view);
                }
            }
        });
        permissionGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is looked up by its class-name tag first, so repeated taps while it
                // is showing do not stack a second copy.
                PermissionGuideDialog dialog = (PermissionGuideDialog)
                        getChildFragmentManager().findFragmentByTag(PermissionGuideDialog.class.getName());
                if (dialog == null) {
                    new PermissionGuideDialog().show(
                            getChildFragmentManager(),
                            PermissionGuideDialog.class.getName());

                }
            }
        });
        termsOfServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsOfService(FlashSettingsFragment.this);
            }
        });
        loadThemeImage();
        // Snapshots rootLayout's current constraints once the layout has been bound.
        constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(rootLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash_setting, container, false);
        // Reset so that loadThemeImage treats a newly created view as having no image yet and
        // loads one even for the same theme.
        currentThemeName = "";
        shareView = view.findViewById(R.id.share);
        privacyPolicyView = view.findViewById(R.id.privacy_policy);
        themeImageView = (ImageView) view.findViewById(R.id.choose_theme_image);
        permissionGuideView = view.findViewById(R.id.permission_guide);
        termsOfServiceView = view.findViewById(R.id.terms_of_service);
        enableToggle = (ToggleButton) view.findViewById(R.id.enable_toggle);
        getMoreButton = view.findViewById(R.id.get_more_button);
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);

        lineView = view.findViewById(R.id.line);
        rootLayout = (ConstraintLayout) view.findViewById(R.id.root_layout);
        feedbackView = view.findViewById(R.id.feedback);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.handleCameraPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Defaults to false when nothing was saved, so the switch starts off on a fresh install.
        boolean enabled = PrefsHelper.getInstance(getContext()).getBooleanOrFalse("enable");
        enableToggle.setChecked(enabled);
        loadThemeImage();
    }

    public void onCameraPermissionGranted() {
        blinkFlash();
    }

    /**
     * Runs on a new thread because it sleeps between steps. Four setFlash calls alternate on and
     * off, staying on 10 ms and off 50 ms. The state flips only when setFlash returns true, so a
     * failed call retries the same state on the next pass. With every call succeeding, the pattern
     * is on, off, on, off, two short blinks, and turnOff then leaves the torch dark.
     */
    public void blinkFlash() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    boolean isOpen = true;

                    //闪动4次----------------
                    for (int i = 0; i < 4; i++) {
                        if (TorchController.getInstance(getContext()).setFlash(isOpen)) {
                            if (isOpen) {
                                SystemClock.sleep(10);
                            } else {
                                SystemClock.sleep(50);
                            }
                            isOpen = !isOpen;
                        }
                    }
                    TorchController.getInstance(getContext()).turnOff();
                } catch (Exception e) {
                    try {
                        TorchController.getInstance(getContext()).turnOff();
                    } catch (Exception e1) {
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setSettingGetMoreClickListener(OnGetMoreClickListener listener) {
        this.getMoreListener = listener;
    }

    interface OnGetMoreClickListener {
        void onGetMoreClick(View view);
    }

    /**
     * Uses the same "enable" key that onResume reads, so the two must stay in step.
     */
    public void saveEnableState(Boolean checked) {
        PrefsHelper.getInstance(getContext()).putBoolean("enable", checked);
    }
}
