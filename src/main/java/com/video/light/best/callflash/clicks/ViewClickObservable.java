/*
 * Turns clicks on a view into an RxJava stream: the constructor becomes the view's click listener
 * and subscribe stores the emitter. Only the latest subscriber receives clicks, and only while its
 * emitter is live.
 */
package com.video.light.best.callflash.clicks;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ViewClickObservable implements ObservableOnSubscribe<View>, View.OnClickListener {
    private ObservableEmitter<View> emitter;
    public ViewClickObservable(View v) {
        v.setOnClickListener(this);
    }

    @Override
    public void subscribe(ObservableEmitter<View> e) throws Exception {
        emitter = e;
    }

    @Override
    public void onClick(View v) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(v);
        }
    }
}
