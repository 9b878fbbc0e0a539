/*
 * Builds a horizontal filter selector over its own FilterDataProvider. The constructor reads the
 * liked filter names from preferences, restores them to the front of the provider's list, loads a
 * demo image and hands the provider to the base class. setDataAdapterA gives every filter the demo
 * bitmap as preview source and wraps the filters in a FilterAdapter. Item clicks update the
 * adapter's selection and report the chosen Res to the base class change listener. setSrcBitmap
 * swaps the preview source, and release drops the provider and detaches and recycles the adapter.
 */
package video.best.libstickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import org.obvivex.lib.resource.view.WBViewScrollSelectorBase;
import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.preference.PreferenceUtil;
import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.manager.ResManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

import video.best.libstickercamera.R;
import video.best.libstickercamera.filter.adapter.FilterAdapter;

/**
 * @description 滤镜栏
 */
public class ViewSelectorFilter extends WBViewScrollSelectorBase {

	/**
	 * Starts as the number of stored liked names and is lowered once for each name the provider
	 * cannot find; passed to FilterAdapter.
	 */
	private int likeCount = 0;
	private String likeFilterString;

	private Context context;
	protected FilterAdapter filterAdapter;
	private String[] likeFilters;
	private int pos;
	FilterDataProvider filterProvider;
	private Bitmap demoBitmap;
	/**
	 * True while demoBitmap was created by this view, from the asset load or a crop, and may be
	 * recycled here. False when it is the caller's own bitmap.
	 */
	private boolean ownsDemoBitmap = true;

	public ViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.filterProvider = new FilterDataProvider(context);

		// Liked filters are restored before the provider is handed over, so they already sit at
		// the front of its list.
		likeFilters = getLikeFilter();
		if (likeFilters != null && likeFilters.length > 0) {
			likeCount = likeFilters.length;
			setLikeFilter(likeFilters);
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stickercamera_sel_filter, this, true);

		// Default preview source until setSrcBitmap supplies one. This view created it, which
		// matches the initial true of ownsDemoBitmap.
		demoBitmap = BitmapUtil.loadAssetBitmap(getResources(), "filter/img_filter_demo.png");

		listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
		setDataAdapter(this.filterProvider);
	}

	/**
	 * Scales b so its shorter side equals minSize and cuts a centered minSize square. Null input,
	 * a minSize of zero or less, or a failure while scaling or cutting gives null. b itself is
	 * never recycled here.
	 */
	public static Bitmap cropBitmap(Bitmap b, int minSize) {
		if (b == null) {
			return null;
		}
		if (minSize <= 0) {
			return null;
		}
		int bWidth = b.getWidth();
		int bHeight = b.getHeight();

		// If either side is already at most minSize, b comes back unchanged, not a copy; for
		// example, 120x500 with minSize 130 returns b itself.
		if (bWidth <= minSize || bHeight <= minSize) {
			return b;
		} else {
			Bitmap result = null;

			int newWidth = minSize;
			int newHeight = minSize;

			int bFitWidth = minSize;
			int bFitHeight = minSize;
			// The longer side is stretched in proportion with integer math. For example, 400x300
			// with minSize 130 gives 400*130/300 = 173, so the scaled bitmap is 173x130 and the
			// crop starts at x = (173-130)/2 = 21, y = 0.
			if (bWidth > bHeight) {
				bFitWidth = Math.max(bWidth, bHeight) * minSize / Math.min(bWidth, bHeight);
			} else if (bWidth < bHeight) {
				bFitHeight = Math.max(bWidth, bHeight) * minSize / Math.min(bWidth, bHeight);
			}

			Bitmap scaled;
			try {
				scaled = Bitmap.createScaledBitmap(b, bFitWidth, bFitHeight, true);
			} catch (Exception e) {
				return null;
			}

			try {
				result = Bitmap.createBitmap(scaled, (bFitWidth - newWidth) / 2, (bFitHeight - newHeight) / 2, newWidth, newHeight);
				// When the crop covers the whole scaled bitmap, createBitmap may return that same
				// bitmap, so it is only recycled when result is a different bitmap.
				if (result != scaled) {
					scaled.recycle();
				}
			} catch (Exception e) {
				return null;
			}
			return result;
		}
	}

	private String[] getLikeFilter() {
		// Liked names are stored as one comma-separated value. For example, "Pink,Ice" yields two
		// names, while null or an empty string yields null and nothing is restored.
		likeFilterString = PreferenceUtil.get(context.getApplicationContext(), "setting", "filter_like");

		if (likeFilterString != null && likeFilterString.length() > 0) {
			return likeFilterString.split(",");
		} else {
			return null;
		}
	}

	private void setLikeFilter(String[] list) {
		for (int i = 0; i < list.length; i++) {
			try {
				filterProvider.restoreLikeFilter(list[i]);
			} catch (Exception e) {
				// restoreLikeFilter throws for a name missing from the provider, so only restored
				// names stay counted; for example, "Pink,Foo" ends with likeCount 1.
				likeCount--;
			}
		}

	}

	/**
	 * Afterwards onItemClick and setLikeSelected do nothing and setSrcBitmap no longer updates
	 * filter items, since each checks for null first.
	 */
	public void release() {
		if (filterProvider != null) {
			filterProvider = null;
		}

		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}

		if (filterAdapter != null) {
			filterAdapter.recycle();
		}

		filterAdapter = null;
	}

	public FilterAdapter getFilterAdapter() {
		return this.filterAdapter;
	}

	/**
	 * pos from the list view both marks the selection and picks the item that is reported.
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
		if (filterAdapter != null) {
			filterAdapter.setSelectedPosition(pos);
			Res item = (Res) filterAdapter.getItem(pos);
			// changeListener comes from the base class and is called without a null check.
			changeListener.onResourceChanged(item, "", filterAdapter.getCount(), pos);
		}

	}

	public void setDataAdapterA(ResManager provider) {
		// Every item must be a FilterRes, since it is cast, and every one gets the current
		// demoBitmap as its preview source.
		int size = provider.getCount();
		FilterRes[] list = new FilterRes[size];
		for (int i = 0; i < size; i++) {
			list[i] = (FilterRes) provider.getItem(i);

			list[i].setSrcBitmap(demoBitmap);
		}

		// The adapter is built only once until release, so filterBarHeight, likeFilterString and
		// likeCount come from the first call. A later call with another provider still shows the
		// first list.
		if (filterAdapter == null) {
			filterAdapter = new FilterAdapter(getContext(), list, filterBarHeight, likeFilterString, likeCount);
		}
		listView.setAdapter(filterAdapter);
		listView.setOnItemClickListener(this);
	}
	
	public void setSrcBitmap(Bitmap b){
		// Recycles the previous preview bitmap once the filter items point at the new one.
		Bitmap oldBitmap = demoBitmap;

		demoBitmap = cropBitmap(b, 130);
		if (filterProvider != null) {
			for (int i = 0; i < filterProvider.getCount(); i++) {
				((FilterRes) filterProvider.getItem(i)).setSrcBitmap(demoBitmap);
			}
		}
		if (ownsDemoBitmap && oldBitmap != null && oldBitmap != demoBitmap && !oldBitmap.isRecycled()) {
			oldBitmap.recycle();
		}
		// If cropBitmap returned b unchanged, demoBitmap is the caller's bitmap and the next call
		// must not recycle it; for example, a 100x100 b is kept as is with crop size 130 and sets
		// this to false.
		ownsDemoBitmap = demoBitmap != b;
	}

	private int filterBarHeight;
	/**
	 * Only read when setDataAdapterA first creates the adapter, so it has to be set before that
	 * call.
	 */
	public void setFilterBarHeight(int filterBarHeight){
		this.filterBarHeight = filterBarHeight;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}

	/**
	 * Hands the toggle to the adapter; does nothing before the adapter exists or after release.
	 */
	public void setLikeSelected(int pos) {
		if (filterAdapter != null) {
			filterAdapter.toggleLike(pos);
		}
	}
}
