package com.video.light.best.callflash.functions.diyMvp;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.video.light.best.callflash.R;

/**
 * Binds each field by view id; a missing view makes the lookup fail at bind time instead of later
 * as a null field.
 */
public class DiyThemePreviewActivity_ViewBinding implements Unbinder {
    private DiyThemePreviewActivity target;

    public DiyThemePreviewActivity_ViewBinding(DiyThemePreviewActivity target, View source) {
        this.target = target;

        // The string names the field so a failed lookup can say which binding broke.
        target.progressBar = Utils.c(source, R.id.iv_progress, "field \'progressBar\'", ProgressBar.class);
        target.back = Utils.c(source, R.id.back, "field \'back\'", ImageView.class);
        target.mVideoView = Utils.c(source, R.id.videoView, "field \'mVideoView\'", PlayerView.class);
        target.mButton = Utils.c(source, R.id.button, "field \'mButton\'", TextView.class);
        target.mBg = Utils.c(source, R.id.bg, "field \'mBg\'", RelativeLayout.class);
        target.delete = Utils.c(source, R.id.iv_delete, "field \'delete\'", ImageView.class);
    }
}
