/*
 * Connects CallBackActivity's view fields to the inflated layout: the constructor looks up each id
 * in the given root and assigns it, and unbind sets the same fields back to null. The
 * findRequiredView calls throw if an id is missing or has the wrong type, naming the quoted field,
 * so the layout must contain every id listed here.
 */
package com.video.light.best.callflash.functions.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.video.light.best.callflash.R;

import pl.droidsonroids.gif.GifImageView;

public class CallBackActivity_ViewBinding implements Unbinder {
    private CallBackActivity target;

    public CallBackActivity_ViewBinding(CallBackActivity target, View source) {
        this.target = target;

        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        // gift_content is bound as a plain View, because only its click listener is used.
        target.gift_content = Utils.findRequiredView(source, R.id.gift_content, "field 'gift_content'");
        target.tvCallbackGiftDesc = Utils.findRequiredViewAsType(source, R.id.tv_callback_gift_desc, "field 'tvCallbackGiftDesc'", TextView.class);
        target.ivCallbackGift = Utils.findRequiredViewAsType(source, R.id.iv_callback_gift, "field 'ivCallbackGift'", GifImageView.class);
    }


    @Override
    public void unbind() {
        CallBackActivity target = this.target;

        target.head = null;
        target.state = null;
        target.number = null;
        target.detail = null;
        target.button = null;
        target.close = null;
        target.gift_content = null;
        target.tvCallbackGiftDesc = null;
        target.ivCallbackGift = null;
    }
}
