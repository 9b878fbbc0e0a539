/*
 * Binds the fragment's ten view fields from an inflated layout, in the form ButterKnife's bind
 * call uses. The constructor looks up each id in the source view and assigns it to the matching
 * field, and unbind clears the same fields. The required-view lookups fail when an id is absent or
 * has the wrong type, and the message names the field.
 */
package com.video.light.best.callflash.functions.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ironsource.sdk.mediation.R;

import pl.droidsonroids.gif.GifImageView;

public class GiftCallBackActivity_ViewBinding implements Unbinder {
    private GiftCallBackActivity target;

    /**
     * Must run on the inflated view; the target holds these references until unbind.
     */
    public GiftCallBackActivity_ViewBinding(GiftCallBackActivity target, View source) {
        this.target = target;

        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.giftContent = Utils.findRequiredView(source, R.id.giftContent, "field 'giftContent'");
        target.detailHead = Utils.findRequiredView(source, R.id.detailHead, "field 'detailHead'");
        target.tvCallbackGiftDesc = Utils.findRequiredViewAsType(source, R.id.tvCallbackGiftDesc, "field 'tvCallbackGiftDesc'", TextView.class);
        target.ivCallbackGift = Utils.findRequiredViewAsType(source, R.id.ivCallbackGift, "field 'ivCallbackGift'", GifImageView.class);
    }

    @Override
    public void unbind() {
        GiftCallBackActivity target = this.target;

        target.head = null;
        target.state = null;
        target.number = null;
        target.detail = null;
        target.button = null;
        target.close = null;
        target.giftContent = null;
        target.detailHead = null;
        target.tvCallbackGiftDesc = null;
        target.ivCallbackGift = null;
    }
}
