/*
 * Lets the base activity and fragment obtain their subclass's presenter.
 */
package com.video.light.best.callflash.base;

public interface PresenterProvider<P> {
    P getPresenter();
}
