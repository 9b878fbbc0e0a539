/*
 * Provides one PhotoFragment page per group in groups. Each page is created on first request and
 * cached by position in fragments. A new fragment gets the adapter's context and current mode. It
 * forwards its selection callbacks to the PageSelectionListener on the adapter, which is read when
 * each callback fires, so it may be set after pages exist. pauseFragments reaches only pages
 * already created.
 */
package org.obvivex.lib.sysphotoselector.e;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.PhotoFragment;

public class PhotoPagerAdapter extends FragmentPagerAdapter {

	private Context context;
	private List<List<ImageMediaItem>> groups;
	private PageSelectionListener listener;
	/**
	 * Maps position to page. Entries are never removed, so a cached page keeps the group and mode
	 * it was built with even after setGroups or setMode.
	 */
	private HashMap<Integer, PhotoFragment> fragments;

	private int mode = 1;

	public PhotoPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		fragments = new HashMap<>();
	}

	public void pauseFragments() {
		for (Map.Entry<Integer, PhotoFragment> entry : fragments.entrySet()) {
			PhotoFragment fragment = entry.getValue();
			if (fragment != null) {
				fragment.pauseItems();
			}
		}
	}

	public void setGroups(List<List<ImageMediaItem>> groups) {
		this.groups = groups;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		if (groups != null) {
			return groups.size();
		} else {
			return 0;
		}
	}

	@Override
	public Fragment getItem(int position) {
		if (fragments.containsKey(position)) {
			return fragments.get(position);
		}
		List<ImageMediaItem> list = groups.get(position);
		PhotoFragment fragment = new PhotoFragment();
		fragment.setContext(context);
		fragment.setMode(mode);
		// The forwarding listener checks listener on every call, so a PageSelectionListener set or
		// replaced later still receives events, and none are sent while it is null.
		fragment.setOnCommonPhotoItemSelectedListener(new PhotoFragment.PhotoItemListener() {

			@Override
			public void onSelectionChanged() {
				if (listener != null) {
					listener.onSelectionChanged();
				}
			}

			@Override
			public void onItemSelected(ImageMediaItem item,View v) {
				if (listener != null) {
					listener.onItemSelected(item,v);
				}
			}
		});
		fragment.setItems(list, false);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles a page with its group's first item's name in upper case, e.g. "camera" becomes
		// "CAMERA". A missing group, a null first item or a null name gives an empty title.
		if (groups != null && groups.size() > position && groups.get(position) != null
				&& groups.get(position).get(0) != null && groups.get(position).get(0).getGroupName() != null) {
			return groups.get(position).get(0).getGroupName().toUpperCase();
		}
		return "";
	}

	public void setOnCommonPhotoAdapterItemSelectedListener(PageSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Answering this for every page makes notifyDataSetChanged treat each page as changed, so the
	 * pager does not keep pages in their old places.
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE
		return -2;
	}

	public interface PageSelectionListener {
		public void onSelectionChanged();
		public void onItemSelected(ImageMediaItem item,View v);
	}

}
