/*
 * Handles one item's download for the ItemLoadCallback it was created from. On success it notifies
 * the view's change listener and then hides that item's loading indicator; on failure it only
 * hides the indicator.
 */
package org.obvivex.lib.resource.view;

import org.obvivex.lib.res.DownloadableRes;

class ItemDownloadCallback implements DownloadableRes.OnDownloadListener {

	final ItemLoadCallback loadCallback;

	ItemDownloadCallback(ItemLoadCallback callback) {
		loadCallback = callback;
	}

	@Override
	public void onDownloadFailed() {
		loadCallback.outer.adapter.hideLoading(loadCallback.index);
	}

	@Override
	public void onDownloadSuccess(String path) {
		loadCallback.outer.changeListener.onResourceChanged(
				loadCallback.item,
				"..",
				loadCallback.outer.itemSource.getCount(), loadCallback.position);
		loadCallback.outer.adapter.hideLoading(loadCallback.index);
	}

}
