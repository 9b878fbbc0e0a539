/*
 * Builds the fixed list of camera filters: an "Original" entry followed by named entries whose
 * manager name points to a .acv asset, all with asset icons and their name shown as label. filters
 * is the live list that is handed to adapters and served through the ResManager methods.
 * allFilters keeps the built order for restoreLikeFilter to search. Instances come either from the
 * public constructor, as the bar views use, or from the lazily created shared getInstance.
 */
package video.best.libstickercamera.widget.filterbar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.manager.ResManager;

public class FilterDataProvider implements ResManager {
	public List<FilterRes> filters = new ArrayList<FilterRes>();
	private List<FilterRes> allFilters = new ArrayList<FilterRes>();
	private Context context;

	/**
	 * volatile lets the double-checked test in getInstance see a fully built instance without
	 * locking on every call.
	 */
	private static volatile FilterDataProvider instance;

	public static FilterDataProvider getInstance(Context context) {
		if (instance == null) {
			synchronized (FilterDataProvider.class) {
				if (instance == null) {
					// Uses the application context, so the shared instance does not hold the
					// context passed in; later calls ignore their argument.
					instance = new FilterDataProvider(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public FilterDataProvider(Context context) {
		this.context = context;

		filters.clear();
		// Original gets no manager name, so it carries no .acv asset. All 22 entries use
		// GPUFilterType.NOFILTER.
		filters.add(createBasicFilter("Original", "filter/camera_icon/normal.png", GPUFilterType.NOFILTER));
		filters.add(createFilter("Romance", "filter/camera_icon/romance.png", "filter/camera_filter/6romance.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Memory", "filter/camera_icon/memory.png", "filter/camera_filter/1memory.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Audrey", "filter/camera_icon/audrey.png", "filter/camera_filter/11angel.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Pink", "filter/camera_icon/pink.png", "filter/camera_filter/3pink.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Chocolate", "filter/camera_icon/chocolate.png", "filter/camera_filter/4chocolate.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Princess", "filter/camera_icon/princess.png", "filter/camera_filter/8princess.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Ice", "filter/camera_icon/ice.png", "filter/camera_filter/15ice.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Sunshine", "filter/camera_icon/sunshine.png", "filter/camera_filter/17sunshine.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Baby", "filter/camera_icon/baby.png", "filter/camera_filter/18baby.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Love", "filter/camera_icon/love.png", "filter/camera_filter/21love.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Angel", "filter/camera_icon/angel.png", "filter/camera_filter/11angel.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Grace", "filter/camera_icon/grace.png", "filter/camera_filter/Suri.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Judy", "filter/camera_icon/judy.png", "filter/camera_filter/Alsa.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Taylor", "filter/camera_icon/taylor.png", "filter/camera_filter/Taylor.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Sophia", "filter/camera_icon/sophia.png", "filter/camera_filter/Sophia.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Monroe", "filter/camera_icon/monroe.png", "filter/camera_filter/Monroe.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Shirley", "filter/camera_icon/shirley.png", "filter/camera_filter/Shirley.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Garbo", "filter/camera_icon/garbo.png", "filter/camera_filter/Garbo.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Hepburn", "filter/camera_icon/hepburn.png", "filter/camera_filter/Hepburn.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Joan", "filter/camera_icon/joan.png", "filter/camera_filter/Miho.acv", GPUFilterType.NOFILTER));
		filters.add(createFilter("Marlene", "filter/camera_icon/marlene.png", "filter/camera_filter/Lily.acv", GPUFilterType.NOFILTER));
		// ArrayList.clone copies the list but not the FilterRes objects, so both lists share
		// entries while insertions into filters leave allFilters unchanged.
		allFilters = (List<FilterRes>) ((ArrayList<FilterRes>) filters).clone();
	}

	private FilterRes createFilter(String name, String icon, String managerName, GPUFilterType type) {
		FilterRes filter = new FilterRes();
		filter.setContext(context);
		filter.setName(name);
		filter.setIconFileName(icon);
		filter.setIconType(Res.LocationType.ASSERT);
		filter.setFilterType(type);
		filter.setIsShowText(true);
		filter.setShowText(name);
		
		filter.setManagerName(managerName);
		return filter;
	}

	/**
	 * Both ResManager methods read filters, so they include any restored entries at the front.
	 */
	@Override
	public Res getItem(int position) {
		return filters.get(position);
	}

	@Override
	public int getCount() {
		return filters.size();
	}

	/**
	 * Finds the name in allFilters and inserts that same object at the front of filters, where it
	 * then appears twice. For example, restoring "Pink" puts it at index 0 and moves its first
	 * entry from 4 to 5. Restoring several names leaves the last one first. A name that matches
	 * nothing leaves i equal to the size, and get throws IndexOutOfBoundsException, which callers
	 * must catch.
	 */
	public void restoreLikeFilter(String name) {
		int i;
		for (i = 0; i < allFilters.size(); i++) {
			FilterRes filter = allFilters.get(i);
			if (filter.getName().equals(name)) {
				break;
			}
		}
		filters.add(0, allFilters.get(i));
	}

	/**
	 * Returns the live list, not a copy, which is the same list adapters built from it display.
	 */
	public List<FilterRes> getFilters() {
		return filters;
	}

	/**
	 * Same as createFilter except that no manager name is set.
	 */
	protected FilterRes createBasicFilter(String name, String icon, GPUFilterType type) {
		FilterRes filter = new FilterRes();
		filter.setContext(context);
		filter.setName(name);
		filter.setIconFileName(icon);
		filter.setIconType(Res.LocationType.ASSERT);
		filter.setFilterType(type);
		filter.setIsShowText(true);
		filter.setShowText(name);
		return filter;
	}
}
