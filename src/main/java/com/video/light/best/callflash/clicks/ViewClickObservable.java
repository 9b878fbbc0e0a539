package com.video.light.best.callflash.clicks;

import android.view.View;

import h.a.f_2;
import h.a.g_2;

/**
 * Bridges view clicks to an emitter; clicks before a subscription, or after disposal, are silently
 * dropped.
 */
public class ViewClickObservable implements g_2<View>, View.OnClickListener {
    private f_2<View> emitter;
    public ViewClickObservable(View v) {
        v.setOnClickListener(this);
    }

    @Override
    public void a(f_2<View> e) throws Exception {
        emitter = e;
    }

    @Override
    public void onClick(View v) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(v);
        }
    }
}
