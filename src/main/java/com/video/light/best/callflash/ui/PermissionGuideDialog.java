/*
 * Shows a full-screen dialog with four permission rows (call, storage, notification and camera),
 * each showing either a grant button or a granted icon. onResume re-checks every row against the
 * system state. The grant buttons hand off to PermissionRequests, whose results come back through
 * onRequestPermissionsResult into the granted, rationale and denied callbacks here. Granted
 * callbacks switch a row to its enabled look, while rationale and denied callbacks send the user
 * to the app's system settings followed by PermissionGuideActivity. The notification row needs
 * both runtime permissions and listener access, and each is granted on its own settings screen.
 */
package com.video.light.best.callflash.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ironsource.sdk.mediation.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;
import com.video.light.best.callflash.util.AppUtils;
import com.video.light.best.callflash.util.CallController;

import permissions.dispatcher.PermissionUtils;

public class PermissionGuideDialog extends androidx.fragment.app.DialogFragment {
    private View callTitle;
    private View callItem;
    private View callGrantButton;
    private View closeButton;
    private View callGrantedIcon;
    private TextView callDescription;
    private View storageItem;
    private TextView storageDescription;
    private TextView storageTitle;
    private View storageGrantedIcon;
    private View storageGrantButton;
    private View notificationItem;
    private TextView notificationTitle;
    private View notificationGrantedIcon;
    private View notificationGrantButton;
    private TextView notificationDescription;
    private View cameraItem;
    private TextView cameraTitle;
    private TextView cameraDescription;
    private View cameraGrantedIcon;
    private View cameraGrantButton;
    /**
     * Host context saved in onAttach; it is used for permission checks and for starting
     * PermissionGuideActivity.
     */
    private Context context;

    /**
     * Storage counts as granted only when both write and read external storage are held.
     */
    private void refreshStorageState() {
        String[] arrStr = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (PermissionUtils.hasSelfPermissions(context, arrStr)) {//有权限
            showStorageEnabled();
        } else {//没有权限
            showStorageDisabled();
        }
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        callGrantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 8.0 the call row also needs ANSWER_PHONE_CALLS, so a different
                // permission set and request code are used; refreshCallState applies the same
                // split.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PermissionRequests.requestCallPermissionsApi26(PermissionGuideDialog.this);
                } else {
                    PermissionRequests.requestCallPermissions(PermissionGuideDialog.this);
                }
            }
        });
        storageGrantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequests.requestStoragePermissions(PermissionGuideDialog.this);
            }
        });
        notificationGrantButton.setOnClickListener(new View.OnClickListener() {//打开通知设置
            @Override
            public void onClick(View v) {
                // Uses the same two permissions as the notification set in PermissionRequests.
                // When both they and listener access are present, the request call just confirms
                // them and shows the row enabled. Otherwise each missing piece opens its own
                // settings screen, so with both missing, two screens are launched one after the
                // other, each followed by PermissionGuideActivity.
                String[] arr = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
                boolean haspermission = PermissionUtils.hasSelfPermissions(context, arr);
                boolean enabled = isNotificationListenerEnabled();
                if (haspermission && enabled) {
                    PermissionRequests.requestNotificationPermissions(PermissionGuideDialog.this);
                } else {
                    if (!haspermission) {
                        openPermissionGuide();
                    }
                    if (!enabled) {
                        openNotificationSettings();
                    }
                }
            }
        });
        cameraGrantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequests.requestCameraPermissions(PermissionGuideDialog.this);
            }
        });
    }

    //打开通知权限引导界面
    private void openNotificationSettings() {
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added. If
        // no activity handles the listener-settings action, the settings app's notification access
        // screen is targeted by component name instead, and a failure there is only logged.
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //打开应用说明权限引导界面
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(context, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    //打开应用权限引导界面
    private void openPermissionGuide() {
        AppUtils.openAppSettings(BaseApplication.getAppContext());

        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(context, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

    private void refreshNotificationState() {
        boolean bTelephonyListenerEnabled = CallController.isCallListenerEnabled();
        // Before Lollipop, listener access is not checked and counts as enabled. The row shows
        // enabled only when CallController also reports its call listener active.
        boolean enabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || isNotificationListenerEnabled();
        if (bTelephonyListenerEnabled && enabled) {
            showNotificationEnabled();
        } else {
            showNotificationDisabled();
        }
    }

    /**
     * Same camera and audio pair that PermissionRequests asks for, so a granted request and a
     * later refresh agree.
     */
    private void refreshCameraState() {
        String[] arrStr = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        if (PermissionUtils.hasSelfPermissions(context, arrStr)) {//有权限
            showCameraEnabled();
        } else {//没有权限
            showCameraDisabled();
        }
    }

    private void refreshCallState() {
        // Android 8.0 and later add ANSWER_PHONE_CALLS to the three permissions checked on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android8.0
            String[] arrStr = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"};
            if (PermissionUtils.hasSelfPermissions(context, arrStr)) {//有权限
                showCallEnabled();
            } else {//没有权限
                showCallDisabled();
            }
        } else {
            String[] arrStr = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};
            if (PermissionUtils.hasSelfPermissions(context, arrStr)) {//有权限
                showCallEnabled();
            } else {//没有权限
                showCallDisabled();
            }
        }
    }

    // ---显示权限开启与否的状态--------------
    public boolean isNotificationListenerEnabled() {

        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * Enabled look: the row is selected, the grant button is hidden but still takes space
     * (INVISIBLE, not GONE), the granted icon is shown and both texts are opaque white. The
     * camera, call and storage rows follow the same pattern.
     */
    public void showNotificationEnabled() {
        notificationItem.setSelected(true);
        notificationGrantButton.setVisibility(View.INVISIBLE);
        notificationGrantedIcon.setVisibility(View.VISIBLE);
        notificationTitle.setTextColor(0xffffffff);
        notificationDescription.setTextColor(0xffffffff);
    }

    /**
     * Disabled look reverses it: the button is shown, the icon hidden, the title dark gray
     * 0xff333333 and the description lighter gray 0xff999999.
     */
    public void showNotificationDisabled() {
        notificationItem.setSelected(false);
        notificationGrantButton.setVisibility(View.VISIBLE);
        notificationGrantedIcon.setVisibility(View.INVISIBLE);
        notificationTitle.setTextColor(0xff333333);
        notificationDescription.setTextColor(0xff999999);
    }

    public void onNotificationPermissionGranted() {
        showNotificationEnabled();
    }

    public void onCameraPermissionDenied() {
        openPermissionGuide();
    }

    public void onCameraPermissionGranted() {
        showCameraEnabled();
    }

    public void showCameraEnabled() {
        cameraItem.setSelected(true);
        cameraGrantButton.setVisibility(View.INVISIBLE);
        cameraGrantedIcon.setVisibility(View.VISIBLE);
        cameraTitle.setTextColor(0xffffffff);
        cameraDescription.setTextColor(0xffffffff);
    }

    public void showCameraDisabled() {
        cameraItem.setSelected(false);
        cameraGrantButton.setVisibility(View.VISIBLE);
        cameraGrantedIcon.setVisibility(View.INVISIBLE);
        cameraTitle.setTextColor(0xff333333);
        cameraDescription.setTextColor(0xff999999);
    }

    public void onCameraPermissionRationale() {
        openPermissionGuide();
    }

    /**
     * callTitle is declared as a plain View, so it is cast back to TextView to set its color;
     * onCreateView stores a TextView in it.
     */
    public void showCallEnabled() {
        callItem.setSelected(true);
        callGrantButton.setVisibility(View.INVISIBLE);
        callGrantedIcon.setVisibility(View.VISIBLE);
        ((TextView) callTitle).setTextColor(0xffffffff);
        callDescription.setTextColor(0xffffffff);
    }

    public void showCallDisabled() {
        callItem.setSelected(false);
        callGrantButton.setVisibility(View.VISIBLE);
        callGrantedIcon.setVisibility(View.INVISIBLE);
        ((TextView) callTitle).setTextColor(0xff333333);
        callDescription.setTextColor(0xff999999);
    }

    public void onPhonePermissionRationale() {
        openPermissionGuide();
    }

    public void onCallPermissionRationale() {
        openPermissionGuide();
    }

    public void onPhonePermissionDenied() {
        openPermissionGuide();
    }

    public void onCallPermissionDenied() {
        openPermissionGuide();
    }

    public void showStorageEnabled() {
        storageItem.setSelected(true);
        storageGrantButton.setVisibility(View.INVISIBLE);
        storageGrantedIcon.setVisibility(View.VISIBLE);
        storageTitle.setTextColor(0xffffffff);
        storageDescription.setTextColor(0xffffffff);
    }

    public void showStorageDisabled() {
        storageItem.setSelected(false);
        storageGrantButton.setVisibility(View.VISIBLE);
        storageGrantedIcon.setVisibility(View.INVISIBLE);
        storageTitle.setTextColor(0xff333333);
        storageDescription.setTextColor(0xff999999);
    }

    public void onStoragePermissionRationale() {
        openPermissionGuide();
    }

    public void onStoragePermissionDenied() {
        openPermissionGuide();
    }

    /**
     * Click listeners are bound here, after onCreateView has assigned every view field they use.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on getDialog, so this fragment must be shown as a dialog, as the show call in
        // FlashSettingsFragment does.
        Window window=getDialog().getWindow();

        // requestFeature must run before the dialog's content is set, which happens after
        // onCreateView returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background with dimming at 0.85 makes the layout float over a
        // mostly darkened screen.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.dimAmount=0.85f;
        window.setAttributes(lp);

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Whenever the system bars reappear, for example after a swipe, the hide flags are applied
        // again. On API 19 and above immersive sticky keeps the bars hidden apart from a transient
        // reveal, and older versions fall back to low profile.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                int flags;
                int kitKatApi = 19;
                if (Build.VERSION.SDK_INT >= kitKatApi) {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
            }

        });

        View rootView = inflater.inflate(R.layout.fragment_app_permission_guide, container, false);

        closeButton = rootView.findViewById(R.id.close);

        callItem = rootView.findViewById(R.id.call_item);
        callTitle = (TextView) rootView.findViewById(R.id.call_title);
        callDescription = (TextView) rootView.findViewById(R.id.call_description);
        callGrantedIcon = rootView.findViewById(R.id.call_granted_icon);
        callGrantButton = rootView.findViewById(R.id.call_grant_button);

        storageItem = rootView.findViewById(R.id.storage_item);
        storageTitle = (TextView) rootView.findViewById(R.id.storage_title);
        storageDescription = (TextView) rootView.findViewById(R.id.storage_description);
        storageGrantedIcon = rootView.findViewById(R.id.storage_granted_icon);
        storageGrantButton = rootView.findViewById(R.id.storage_grant_button);

        notificationItem = rootView.findViewById(R.id.notification_item);
        notificationTitle = (TextView) rootView.findViewById(R.id.notification_title);
        notificationGrantedIcon = rootView.findViewById(R.id.notification_granted_icon);
        notificationGrantButton = rootView.findViewById(R.id.notification_grant_button);
        notificationDescription = (TextView) rootView.findViewById(R.id.notification_description);

        cameraItem = rootView.findViewById(R.id.camera_item);
        cameraTitle = (TextView) rootView.findViewById(R.id.camera_title);
        cameraDescription = (TextView) rootView.findViewById(R.id.camera_description);
        cameraGrantedIcon = rootView.findViewById(R.id.camera_granted_icon);
        cameraGrantButton = rootView.findViewById(R.id.camera_grant_button);
        return rootView;
    }

    /**
     * Results of requestPermissions calls made on this fragment arrive here and are dispatched by
     * request code in PermissionRequests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequests.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        // Refreshing in onResume also picks up changes made on settings screens the user returns
        // from.
        super.onResume();
        refreshCallState();
        refreshStorageState();
        refreshNotificationState();
        refreshCameraState();
    }

    /**
     * Both call-grant callbacks lead to the same enabled look; they differ only in which request
     * set succeeded.
     */
    public void onCallPermissionGrantedApi25() {
        showCallEnabled();
    }

    public void onCallPermissionGrantedApi26() {
        showCallEnabled();
    }

    public void onStoragePermissionGranted() {
        showStorageEnabled();
    }
}
