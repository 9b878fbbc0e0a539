/*
 * Binds the preview activity's six view fields to their layout ids and clears them again. The
 * constructor looks up each id in source and casts it, failing with the quoted field name if a
 * view is missing or has the wrong type. unbind nulls every field and can run only once.
 */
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

public class DiyThemePreviewActivity_ViewBinding implements Unbinder {
    private DiyThemePreviewActivity target;

    public DiyThemePreviewActivity_ViewBinding(DiyThemePreviewActivity target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field \'progressBar\'", ProgressBar.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field \'back\'", ImageView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field \'mVideoView\'", PlayerView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field \'mButton\'", TextView.class);
        target.mBg = Utils.findRequiredViewAsType(source, R.id.bg, "field \'mBg\'", RelativeLayout.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field \'delete\'", ImageView.class);
    }

    @Override
    public void unbind() {
        DiyThemePreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are, so a second unbind hits the check above and
        // throws.
        this.target = null;

        target.progressBar = null;
        target.back = null;
        target.mVideoView = null;
        target.mButton = null;
        target.mBg = null;
        target.delete = null;
    }
}
