/*
 * Holds the view through a WeakReference, so a presenter that outlives its activity or fragment
 * does not keep it alive. isViewAttached turns false once the view is detached or garbage
 * collected.
 */
package com.video.light.best.callflash.base;

import java.lang.ref.WeakReference;

/**
 * Presenter base class
 */
public class Presenter<V> {
    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Throws NullPointerException before attachView or after detachView; check isViewAttached
     * first.
     */
    public V getView() {
        return viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

}
