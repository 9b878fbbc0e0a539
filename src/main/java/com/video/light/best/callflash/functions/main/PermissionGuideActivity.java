/*
 * Shows a guide layout on top of a settings screen and closes on the first touch that reaches the
 * activity. It needs no data or presenter logic. It overrides setFullScreen with an empty body, so
 * nothing runs there for this screen.
 */
package com.video.light.best.callflash.functions.main;

import android.os.Bundle;
import android.view.MotionEvent;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.Presenter;

public class PermissionGuideActivity extends BaseActivity<PermissionGuideActivity, Presenter> {

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_guide;
    }

    @Override
    protected void initView() {
    }

    @Override
    public Presenter getPresenter() {
        return new Presenter<>();
    }

    @Override
    public void setFullScreen() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finishes on any touch event, including the first ACTION_DOWN.
        finish();
        return super.onTouchEvent(event);
    }

}
