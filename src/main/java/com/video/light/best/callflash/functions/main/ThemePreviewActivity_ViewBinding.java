/*
 * Binds the views of ThemePreviewActivity by id from a root view, and clears them again. The
 * constructor looks up each required view. Each lookup throws if the id is missing, or, for typed
 * fields, if the view has another type. unbind sets the fields and the target to null, so it can
 * run only once.
 */
package com.video.light.best.callflash.functions.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ironsource.sdk.mediation.R;

public class ThemePreviewActivity_ViewBinding implements Unbinder {
  private ThemePreviewActivity target;

  public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar,
        "field 'progressBar'", ProgressBar.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.is_voice = Utils.findRequiredViewAsType(source, R.id.is_voice,
        "field 'is_voice'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view,
        "field 'mVideoView'", PlayerView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button,
        "field 'mButton'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.mBg, "field 'mBg'",
        RelativeLayout.class);
    // These four are bound as plain View, so no type check applies to them.
    target.voiceChooseLayout = Utils.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseClose = Utils.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
    target.voiceChooseSystem = Utils.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
  }

  @Override
  public void unbind() {
    ThemePreviewActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.back = null;
    target.is_voice = null;
    target.mVideoView = null;
    target.mButton = null;
    target.mBg = null;
    target.voiceChooseLayout = null;
    target.voiceChooseClose = null;
    target.voiceChooseSystem = null;
    target.voiceChooseVideo = null;
  }
}
