/*
 * Shows the main screen: a two-column grid of themes inside a side drawer, with a switch that
 * turns the call flash on or off and drawer entries for sharing the app and opening the privacy
 * policy. The presenter loads the themes and hands back the grid's adapter through setAdapter. It
 * also sets the switch through setLoading and reloads the gallery on every resume. Pressing back
 * can first raise up to two one-time prompts, one for the flash permission and one for
 * notification access. Tapping a prompt opens the matching system settings page and then, after a
 * short delay, PermissionGuideActivity on top of it.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.util.AppUtils;
import com.video.light.best.callflash.util.CallController;
import org.obvivex.lib.screen.ScreenInfoUtil;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class MainActivity extends BaseActivity<MainActivity, ThemeGalleryPresenter> implements ThemeGalleryView {

    @BindView(R.id.toolbar) Toolbar mToolbar;

    @BindView(R.id.main_recycle) RecyclerView mainRecycle;
    @BindView(R.id.main_drawerlayout) DrawerLayout mainDrawerlayout;
    @BindView(R.id.id_switch_enable_flash) ToggleButton mSwitchEnableFlash;
    @BindView(R.id.share) LinearLayout share;
    @BindView(R.id.about) LinearLayout about;

    /**
     * These two flags are set as soon as a prompt is shown, so onBackPressed never shows the same
     * prompt twice while this activity instance lives.
     */
    private boolean notificationDialogShown;
    private boolean flashDialogShown;
    private boolean permissionChecked = false;
    /**
     * These are set only when the user taps a prompt and is sent to settings; onBackPressed uses
     * them to decide whether exiting is allowed right away.
     */
    private boolean flashGuideOpened;
    private boolean notificationGuideOpened;

    private void openNotificationAccessSettings() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not this activity,
        // starts the settings screen. If the standard notification-listener action has no handler,
        // an explicit settings component is tried instead. If that also fails, the error is only
        // printed.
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

        // Runs whether or not a settings screen opened. After 500 ms it opens the guide activity
        // on top of whatever is showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    private void openFlashPermissionSettings() {
        // The guide follows after 200 ms, a shorter delay than the notification path uses.
        AppUtils.openPermissionSettings(BaseApplication.getAppContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

    private boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        // The secure setting holds the enabled notification listeners as one string. A plain
        // substring match on the package name decides the result, and a missing setting counts as
        // not enabled.
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        if(flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    public static void shareApp(Activity activity) {
        activity.getResources();
        // The app's package name is appended to the end of the fixed share text.
        String text = ":Bring you most super cool call effects. get it from Google play: https://play.google.com/store/apps/details?id=" + activity.getApplicationInfo().packageName;
        org.obvivex.lib.share.ShareUtils.shareText(activity, null, "Call Flash", text);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The custom menu view toggles the start drawer: it opens it when closed and closes it
        // otherwise.
        View viewById = findViewById(R.id.simple_drawer_menu);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mainDrawerlayout.isDrawerOpen(Gravity.START)) {
                    mainDrawerlayout.openDrawer(Gravity.START);
                } else {
                    mainDrawerlayout.closeDrawer(Gravity.START);
                }
            }
        });
        mainRecycle.setLayoutManager(new GridLayoutManager(this, 2));
        mainRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Both sizes are converted from dp to pixels. Integer division halves the inner
                // gap, so if 7 dp comes to 21 px, each side gets 10 px and adjacent cards end up
                // 20 px apart. Outer edges get the full 11 dp converted value.
                final int edge = ScreenInfoUtil.dip2px(getApplicationContext(), 11);
                int itemOffset = ScreenInfoUtil.dip2px(getApplicationContext(), 7) / 2;
                outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);

                //前面一排加上top
                if(parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                    // Positions 0 and 1 form the first row of the 2-column grid.
                    outRect.top = edge;
                }
                //最后一排加上bottom
                if(parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)
                        || (parent.getAdapter().getItemCount() % 2 == 0
                        && parent.getChildAdapterPosition(view)
                        == (parent.getAdapter().getItemCount() - 2))) {
                    // The last position always gets the bottom edge. With an even count the one
                    // before it is in the same row, so it does too. With 6 items, positions 4 and
                    // 5 get it; with 5 items, only position 4 does.
                    outRect.bottom = edge;

                }
                //第奇数放左边
                if(parent.getChildAdapterPosition(view) % 2 == 0) {
                    // Even positions sit in the left column and get the left edge; odd positions
                    // get the right edge.
                    outRect.left = edge;
                } else {
                    outRect.right = edge;
                }
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
        });

        // Themes are requested before the switch listener is attached, so a setChecked call made
        // before that point does not reach toggleEnabled.
        presenter.loadThemes(this);
        mSwitchEnableFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This also fires when setLoading changes the switch from code, because setChecked
                // notifies the listener whenever the state changes.
                presenter.toggleEnabled(MainActivity.this, isChecked);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(MainActivity.this);
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        try {
            // Any Throwable from loading the GPU image native library is swallowed, so the screen
            // still opens without it.
            GPUImageNativeLibrary.initGpuNativeLibrary(this);
        } catch(Throwable e) {

        }

    }

    /**
     * Type 0 is the flash-permission prompt and type 1 is the notification-access prompt; any
     * other value shows a dialog that only closes when tapped. The dialog uses the full app theme
     * and ignores outside touches, so it ends on a tap of its view or on the back key.
     */
    public void showPermissionDialog(final int type) {
        // Initialize dialog
        if(type == 0) {
            flashDialogShown = true;
        } else if(type == 1) {
            notificationDialogShown = true;
        }

        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        View dialogView = View.inflate(this, R.layout.call_alert_dialog, null);
        dialogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(type == 0) {
                    openFlashPermissionSettings();
                    flashGuideOpened = true;
                } else if(type == 1) {
                    openNotificationAccessSettings();
                    notificationGuideOpened = true;
                }
                dialog.cancel();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refreshGallery();
        // The adapter exists only after the presenter has called setAdapter, so both checks guard
        // against a resume before that happens.
        if(mainRecycle != null && mainRecycle.getAdapter() != null) {
            mainRecycle.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mainRecycle.setAdapter(adapter);
    }

    @Override
    public void setLoading(boolean visibility) {
        // Mirrors the enabled state onto the switch, which in turn calls presenter.toggleEnabled
        // through its listener.
        mSwitchEnableFlash.setChecked(visibility);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public ThemeGalleryPresenter getPresenter() {
        // Returns a new presenter backed by a new list model on each call.
        return new ThemeGalleryPresenter(new ThemeListModelImpl());
    }

    @Override
    public void onBackPressed() {
        if(mainDrawerlayout.isDrawerOpen(Gravity.START)) {
            mainDrawerlayout.closeDrawer(Gravity.START);
        } else {
            boolean flashPermissionSet = false;
            // flashPermissionSet and notificationPermissionSet mean "no prompt was raised for this
            // item on this press". They are true both when access is already there and when the
            // prompt was shown on an earlier press.
            if(!flashDialogShown && !CallController.isPermissionGranted()) {
                showPermissionDialog(0);
            } else {
                flashPermissionSet = true;
            }
            boolean notificationPermissionSet = false;
            // The notification prompt is considered only on Lollipop and later, so older devices
            // never see it.
            if(!notificationDialogShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isNotificationListenerEnabled()) {
                showPermissionDialog(1);
            } else {
                notificationPermissionSet = true;
            }
            // Exits right away when every shown prompt led the user to settings. For example, with
            // both permissions already present, neither prompt shows and the first press exits. If
            // both are missing, the first press stacks both dialogs and stays; a later press, with
            // no new prompts, takes the else branch and exits.
            if((!flashDialogShown || flashGuideOpened) && (!notificationDialogShown || notificationGuideOpened)) {
                super.onBackPressed();
            } else {
                if(flashPermissionSet && notificationPermissionSet) {
                    super.onBackPressed();
                }
            }
        }
    }

}
