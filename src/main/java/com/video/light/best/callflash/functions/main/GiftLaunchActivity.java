/*
 * Shows a loading GIF for six seconds while the gift's small and large images are preloaded, then
 * passes the same gift to GiftDownLoadActivity and closes. Without a "gift" extra it closes at
 * once.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseActivity;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.bean.GiftBean;

import pl.droidsonroids.gif.GifImageView;

public class GiftLaunchActivity extends BaseActivity<GiftLaunchActivity, Presenter> {

    private GiftBean gift;

    /**
     * Created only after the gift check passes, which is why onDestroy checks it for null.
     */
    private Handler handler;

    @Override
    public Presenter getPresenter() {
        return new Presenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ex_activity_loading;
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_loading_page", "gif_loading_page");

        GifImageView gifImageView = (GifImageView) findViewById(R.id.loading_image_view);
        gifImageView.setImageResource(R.drawable.ex_intonet_gif_start);
        gift = getIntent().getParcelableExtra("gift");
        if (gift == null) {
            finish();
            return;
        }
        // Warm the image cache before the download page opens
        Glide.with(getApplicationContext()).load(gift.getSmallImg()).preload();

        Glide.with(getApplicationContext()).load(gift.getBigImg()).preload();

        // Fixed 6-second loading screen. The runnable is removed in onDestroy, so it does not
        // start the download page once the activity is gone.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                openDownloadPage();
            }
        }, 6000);

    }

    /**
     * Sends the gift under the "gift" key that GiftDownLoadActivity reads, and finishes so back
     * from the download page skips this loading screen.
     */
    private void openDownloadPage() {
        Intent intent = new Intent(GiftLaunchActivity.this, GiftDownLoadActivity.class);
        intent.putExtra("gift", gift);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // openDownloadPage.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
