/*
 * Binds the views of GiftDownLoadActivity: the constructor looks up each view by id in source and
 * writes it into the matching package-visible activity field, passing a description used in the
 * error if a view is missing.
 */
package com.video.light.best.callflash.functions.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.video.light.best.callflash.R;

public class GiftDownLoadActivity_ViewBinding implements Unbinder {

    private GiftDownLoadActivity target;


    /**
     * Runs once per ButterKnife.bind; each lookup throws when its id is absent, so every id here
     * must exist in the activity's layout.
     */
    public GiftDownLoadActivity_ViewBinding(GiftDownLoadActivity target,
                                            View source) {
        this.target = target;

        // findRequiredViewAsType also casts to the given class, while findRequiredView returns a
        // plain View.
        target.tvGiftDownload = Utils.findRequiredViewAsType(source, R.id.tv_gift_download, "field 'tvGiftDownload'", TextView.class);
        target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.image = Utils.findRequiredView(source, R.id.image, "field 'image'");
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        target.is_voice = Utils.findRequiredView(source, R.id.is_voice, "field 'is_voice'");
        target.voiceChooseLayout =
                Utils.findRequiredView(source, R.id.choose_voice_layout, "field 'voiceChooseLayout'");
        target.voiceChooseClose = Utils.findRequiredView(source,
                R.id.voice_choose_close, "field 'voiceChooseClose'");
        target.voiceChooseSystem = Utils.findRequiredView(source,
                R.id.voice_choose_system, "field 'voiceChooseSystem'");
        target.voiceChooseVideo =
                Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
    }

    @Override
    public void unbind() {
        // Only drops the reference to the activity; the view fields already set on it stay
        // assigned.
        this.target = null;
    }

}
