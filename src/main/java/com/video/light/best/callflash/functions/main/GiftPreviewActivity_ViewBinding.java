/*
 * Assigns the activity's ten view fields from views found by id under the given root, and sets
 * them back to null on unbind. Each lookup is required, so a missing view fails with a message
 * naming the field.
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

public class GiftPreviewActivity_ViewBinding implements Unbinder {
  private GiftPreviewActivity target;

  /**
   * Only these ten fields are assigned here; the exit dialog's text and icon fields in the
   * activity are set elsewhere.
   */
  public GiftPreviewActivity_ViewBinding(GiftPreviewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.voiceChooseLayout = Utils.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
    target.voiceChooseClose = Utils.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
    target.voiceChooseSystem = Utils.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
    target.voiceChooseVideo = Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
    target.is_voice = Utils.findRequiredViewAsType(source, R.id.is_voice, "field 'is_voice'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", PlayerView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", TextView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.mBg, "field 'mBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GiftPreviewActivity target = this.target;
    // Unbinding works once only: target is cleared below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.voiceChooseLayout = null;
    target.voiceChooseClose = null;
    target.voiceChooseSystem = null;
    target.voiceChooseVideo = null;
    target.is_voice = null;
    target.back = null;
    target.mVideoView = null;
    target.mButton = null;
    target.mBg = null;
  }
}
