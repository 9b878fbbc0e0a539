/*
 * Carries one tapped item through the text fetch. The loaded text passes through the view's
 * buildUrl to become the item's download URL, and a download then starts with an
 * ItemDownloadCallback. A fetch error marks the item's row as failed.
 */
package org.obvivex.lib.resource.view;

import org.obvivex.lib.res.DownloadableRes;

class ItemLoadCallback implements LoadCallback {

	final DownloadableRes item;
	final int position;
	final WBViewScrollSelectorBase outer;
	final int index;

	ItemLoadCallback(WBViewScrollSelectorBase out, DownloadableRes item, int pos,
			int index) {
		outer = out;
		this.item = item;
		position = pos;
		this.index = index;
	}

	@Override
	public void onLoaded(String data) {

		String url = outer.buildUrl(data);

		item.setDownloadUrl(url);

		item.download(outer.getContext(), new ItemDownloadCallback(this));
	}

	@Override
	public void onError(Exception e) {
		outer.adapter.showLoadFailed(index);
	}
}
