/*
 * A loading screen that logs that it was shown, waits four seconds and then opens Main2Activity.
 * It passes on the "new_intent_action" and "position_diversion_jump_name" string extras it was
 * started with, which may be null.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.ui.Main2Activity;

public class InAppLaunchActivity extends BaseActivity<InAppLaunchActivity, Presenter> {

    private Handler handler;

    /**
     * SINGLE_TOP reuses Main2Activity when it is already on top, and finishing here keeps this
     * page out of the back stack.
     */
    private void openMain2() {
        Intent intent = new Intent(InAppLaunchActivity.this, Main2Activity.class);
        intent.putExtra("new_intent_action", getIntent().getStringExtra("new_intent_action"));
        intent.putExtra("position_diversion_jump_name", getIntent().getStringExtra("position_diversion_jump_name"));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initView() {
        EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_loading_page", "gif_loading_page_inapp");
        handler = new Handler();
        // Waits 4000 ms, so the loading page always shows for four seconds; the pending callback is
        // removed in onDestroy if the user leaves earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMain2();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initView created the handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public Presenter getPresenter() {
        return new Presenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inapp_launch;
    }
}
