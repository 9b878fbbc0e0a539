/*
 * Extends the library's sticker camera screen so that, after a recording, a bottom overlay offers
 * to keep the clip as a DIY theme or to record again. onCreate shows a transition view for one
 * second before revealing the content container, unless the activity was launched by the retake
 * button. sendBundleToActivity adds the overlay to the container that onCreate looked up, so it
 * needs onCreate to have run first.
 */
package com.video.light.best.callflash.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.util.DiyVideoRepository;
import com.video.light.best.callflash.view.DiyRecordTrans;

import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.activity.TemplateStickerCameraActivity;

public class VideoRecordActivity extends TemplateStickerCameraActivity {

    private View overlayView;
    private ThemesBean selectedTheme = null;

    private ViewGroup contentContainer;
    private DiyRecordTrans transitionView;
    /**
     * Posted for 1000 ms in onCreate and removed in onDestroy, so it cannot run after the activity
     * is destroyed.
     */
    private  Runnable showTransitionRunnable = new Runnable() {
        @Override
        public void run() {
            if (transitionView != null) {
                transitionView.setVisibility(View.GONE);
            }
            if (contentContainer != null) {
                contentContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public Class getPhotoSelectorClass() {
        // Supplies VideoGalleryActivity to the base class as its selector screen.
        return VideoGalleryActivity.class;
    }

    @Override
    public void sendBundleToActivity(Bundle bundle, String handData, String clickEvent) {
        // The recorded file's path is read under the key given in handData. Scanning it adds the
        // file to the MediaStore, which VideoGalleryActivity queries.
        String photopath = bundle.getString(handData);
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{photopath}, null, null);
        selectedTheme = new ThemesBean();
        selectedTheme.setVideo_url(photopath);
        // Type 3 marks the theme as built from this recording; the video URL is the local file
        // path.
        selectedTheme.setType(3);
        overlayView = getLayoutInflater().inflate(R.layout.record_use_overlay,null);
        // The overlay is 140dp tall and pinned to the bottom; bringChildToFront at the end keeps
        // it above the camera content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenInfoUtil.dip2px(this, 140));
        params.gravity = Gravity.BOTTOM;
        overlayView.setLayoutParams(params);
        contentContainer.addView(overlayView);
        overlayView.findViewById(R.id.record_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiyVideoRepository.savePath(selectedTheme.getVideo_url());
                Intent intent = new Intent(VideoRecordActivity.this, DiyThemePreviewActivity.class);
                // The cast selects the Parcelable overload of putExtra.
                intent.putExtra("theme", (Parcelable) selectedTheme);
                startActivity(intent);
                finish();
            }
        });
        overlayView.findViewById(R.id.record_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts this screen without animation; the cancelreturn flag makes onCreate
                // skip the one-second transition.
                Intent intent = new Intent(VideoRecordActivity.this,VideoRecordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("cancelreturn",true);
                startActivity(intent);
                finish();
            }
        });
        contentContainer.bringChildToFront(overlayView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.record_hide_view).setVisibility(View.GONE);
        contentContainer = findViewById(R.id.record_content);
        transitionView = findViewById(R.id.record_transition);
        // A retake launch shows the content at once instead of waiting for the delayed runnable.
        if(getIntent().getBooleanExtra("cancelreturn", false)){
            if (transitionView != null) {
                transitionView.setVisibility(View.GONE);
            }
            if (contentContainer != null) {
                contentContainer.setVisibility(View.VISIBLE);
            }
        }
        else {
            transitionView.postDelayed(showTransitionRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (transitionView != null && showTransitionRunnable != null) {
            transitionView.removeCallbacks(showTransitionRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void logClickEvent(String tag) {
        super.logClickEvent(tag);
    }

    @Override
    public void logPhotoFilterEvent(String filtername) {
        super.logPhotoFilterEvent(filtername);

    }
}
