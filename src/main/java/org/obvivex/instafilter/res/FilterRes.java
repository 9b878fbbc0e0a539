package org.obvivex.instafilter.res;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.res.ImageRes;

/**
 * A filter entry of the filter bars: its look (GPUFilterType) and the curve asset that builds it
 * (managerName); its thumbnail is its icon.
 */
public class FilterRes extends ImageRes {
	private GPUFilterType filterType = GPUFilterType.NOFILTER;
	private String managerName;
	private Bitmap srcBitmap;

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public void setSrcBitmap(Bitmap srcBitmap) {
		this.srcBitmap = srcBitmap;
	}
}
