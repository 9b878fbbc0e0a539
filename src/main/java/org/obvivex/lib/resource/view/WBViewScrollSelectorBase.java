/*
 * A horizontal list of resources that reacts to taps. It reports a tapped item straight to the
 * change listener, or, for an online item not yet downloaded, fetches a download URL, downloads
 * the item and reports it afterwards. listView must be assigned before setDataAdapter runs, and
 * the data adapter and change listener must be set before taps arrive.
 */
package org.obvivex.lib.resource.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.lib.res.DownloadableRes;
import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.manager.ResManager;
import org.obvivex.lib.resource.widget.ResListAdapter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class WBViewScrollSelectorBase extends FrameLayout implements
		AdapterView.OnItemClickListener {
	protected WBHorizontalListView listView;
	protected ResListAdapter adapter;
	protected ResourceChangeListener changeListener;
	protected ResManager itemSource;
	protected UrlProvider urlProvider;

	public WBViewScrollSelectorBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Online items already on the device and all non-online items are reported at once. Otherwise
	 * the row shows loading, and the position serves as both the callback's position and its
	 * adapter index.
	 */
	protected void loadItem(String url, DownloadableRes item, int position) {

		if(item.getLocationType()== Res.LocationType.ONLINE)
		{
			if(item.isDownloaded(getContext()))
			{
				changeListener.onResourceChanged(item, "..", itemSource.getCount(), position);
			}else{
				adapter.showLoading(position);
				ResourceLoader.load(url, new ItemLoadCallback(this, item,
						position, position));
			}
		}else{
			changeListener.onResourceChanged(item, "..", itemSource.getCount(), position);
		}

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Res item = itemSource.getItem(position);

		String url = null;

		if (urlProvider != null) {
			url = urlProvider.getUrl();
			// Appends the item name, URL-encoded, as a name parameter; with no provider, url stays
			// null.
			url = url + "&name=" + Uri.encode(item.getName());
		}

		if (item instanceof DownloadableRes) {
			loadItem(url, (DownloadableRes) item, position);
		} else {
			changeListener.onResourceChanged(item, "..", itemSource.getCount(),
					position);
		}
	}

	/**
	 * Applied to the fetched text before it becomes a download URL; here it returns the text
	 * unchanged.
	 */
	protected String buildUrl(String url) {
		return url;
	}

	public void setDataAdapter(ResManager source) {

		itemSource = source;

		int count = itemSource.getCount();

		Res[] datas = new Res[count];
		for (int i = 0; i < count; ++i) {
			datas[i] = itemSource.getItem(i);
		}

		adapter = new ResListAdapter(getContext(),
				datas);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void setWBMaterialUrlInterface(UrlProvider provider) {
		this.urlProvider = provider;
	}

	public void setWBOnResourceChangedListener(ResourceChangeListener listener) {
		changeListener = listener;
	}
}
