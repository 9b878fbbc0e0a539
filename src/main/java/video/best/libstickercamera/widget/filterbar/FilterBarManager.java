package video.best.libstickercamera.widget.filterbar;

import android.content.Context;

import java.util.List;

import org.obvivex.instafilter.res.FilterRes;

/**
 * The filter list shown by the camera's filter bar and swipe, in display order.
 */
public class FilterBarManager {
	private static FilterBarManager instance;
	private final FilterDataProvider provider;

	private FilterBarManager(Context context) {
		provider = FilterDataProvider.getInstance(context);
	}

	public static synchronized FilterBarManager getInstance(Context context) {
		if (instance == null) {
			instance = new FilterBarManager(context.getApplicationContext());
		}
		return instance;
	}

	public List<FilterRes> getFilterList() {
		return provider.getFilters();
	}
}
