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

  /**
   * Binds each view from the given source into the target's fields; every lookup is required, so a
   * missing id or a view of the wrong type fails here rather than later.
   */
  public ThemePreviewActivity_ViewBinding(ThemePreviewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, 2131363400,
        "field 'progressBar'", ProgressBar.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.is_voice = Utils.findRequiredViewAsType(source, 2131362892,
        "field 'is_voice'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, 2131363772,
        "field 'mVideoView'", PlayerView.class);
    target.mButton = Utils.findRequiredViewAsType(source, 2131362421,
        "field 'mButton'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, 2131362905, "field 'mBg'",
        RelativeLayout.class);
    // These four are bound as plain View with no cast, so any view type under these ids is
    // accepted.
    target.voiceChooseLayout = Utils.findRequiredView(source, 2131363788, "field 'voiceChooseLayout'");
    target.voiceChooseClose = Utils.findRequiredView(source, 2131363787, "field 'voiceChooseClose'");
    target.voiceChooseSystem = Utils.findRequiredView(source, 2131363789, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, 2131363790, "field 'voiceChooseVideo'");
  }

  @Override
  public void unbind() {
    ThemePreviewActivity target = this.target;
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
