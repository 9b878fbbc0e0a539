/*
 * Abstract activity base that switches the window to fullscreen, inflates the subclass layout,
 * gets a presenter from the subclass and attaches itself as that presenter's view, then calls
 * initView and initData in that order. On resume it registers with HomeKeyAdUtil and, when the
 * device reports a navigation bar, applies immersive system UI flags. On pause it unregisters from
 * HomeKeyAdUtil, and on destroy it detaches the presenter.
 */
package com.video.light.best.callflash.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.video.light.best.callflash.ad.HomeKeyAdUtil;

/**
 * Activity base class
 */

public abstract class BaseActivity<V, P extends Presenter> extends AppCompatActivity implements PresenterProvider<P> {
    /**
     * Set in onCreate from getPresenter before initView runs, so subclasses can use it from
     * initView onward.
     */
    protected P presenter;

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * Starts from the framework boolean config_showNavigationBar, looked up by name; if the
     * identifier is not found (0), the result stays false. Reading the hidden SystemProperties
     * class through reflection may throw, and in that case the resource value is kept.
     */
    public static boolean isNavigationBarShown(Context context) {
        boolean result = false;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar",
                "bool", "android");
        if (resourceId > 0) {
            result = res.getBoolean(resourceId);
        }
        try {
            // qemu.hw.mainkeys overrides the resource: "1" means no bar, "0" means a bar
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            String navBarOverride = (String) systemPropertiesClass.getMethod("get", String.class)
                    .invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public void setFullScreen() {
        //set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setImmersiveMode(Window window) {
        int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // On KitKat and later the flag set is replaced entirely: LOW_PROFILE is dropped, and
        // LAYOUT_STABLE and IMMERSIVE_STICKY are added so the hidden bars come back only briefly
        // after a swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(getLayoutId());
        // getPresenter must not return null, because isViewAttached is called on the result
        // directly.
        presenter = getPresenter();
        // Skips attaching when the presenter already holds a live view, so that view is not
        // replaced by this activity.
        if (!presenter.isViewAttached()) {
            presenter.attachView(this);
        }
        initView();
        // initView runs before initData, so data setup can rely on the views already being bound.
        initData(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's weak reference to this activity.
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so registration spans only the time the
        // activity is in the foreground.
        HomeKeyAdUtil.getInstance().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeKeyAdUtil.getInstance().register(this);

        // Immersive flags are applied only when a navigation bar is reported, so devices with
        // hardware keys keep the plain fullscreen window.
        if (isNavigationBarShown(this)) {
            setImmersiveMode(getWindow());
        }
    }


}
