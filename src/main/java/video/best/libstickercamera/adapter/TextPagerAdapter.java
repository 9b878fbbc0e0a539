package video.best.libstickercamera.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the camera's mode switcher (text labels). A tap on a page reports its index.
 */
public class TextPagerAdapter extends PagerAdapter {
	private final List<View> pages;
	private OnPageClickListener listener;

	public interface OnPageClickListener {
		void onPageClick(int position);
	}

	public TextPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	public void setOnTextViewPagerAdapterListener(OnPageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = pages.get(position);
		if (page.getParent() == null) {
			container.addView(page);
		}
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPageClick(position);
				}
			}
		});
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
