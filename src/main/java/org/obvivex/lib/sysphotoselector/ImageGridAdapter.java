/*
 * Supplies a GridView with PhotoItemView cells, one per ImageMediaItem in the list given to
 * setItems. getView reuses or creates a cell and records it in itemViews. When a grid is set, it
 * tags the cell's image with the item's path. It then fills the cell at the size from setItemSize
 * and shows the selection mark when the path is in selectedPaths. pauseItems and resumeItems act
 * on every cell recorded so far.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoItemView;

public class ImageGridAdapter extends BaseAdapter {

	private final Context context;
	List<ImageMediaItem> items;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams layoutParams;
	private GridView gridView = null;
	private int itemWidth = 0;
	private int itemHeight = 0;

	/**
	 * Every cell handed out by getView, keyed by itself. Entries are only added, so cells the grid
	 * stops showing still receive pauseItems and resumeItems.
	 */
	HashMap<PhotoItemView, PhotoItemView> itemViews = new HashMap<PhotoItemView, PhotoItemView>();
	private List<String> selectedPaths = new ArrayList<>();

	public ImageGridAdapter(final Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

	}

	/**
	 * Calls recycle on every recorded cell but pauseLoading on just one, whichever the HashMap
	 * iterates first; with no cells recorded it does nothing.
	 */
	public void pauseItems() {
		boolean first = false;
		for (PhotoItemView key : itemViews.keySet()) {
			key.recycle();
			if (!first) {
				first = true;
				key.pauseLoading();
			}
		}
	}

	/**
	 * Same walk as pauseItems, with resumeLoading going to the one cell the HashMap iterates
	 * first.
	 */
	public void resumeItems() {
		boolean first = false;
		for (PhotoItemView key : itemViews.keySet()) {
			key.recycle();
			if (!first) {
				first = true;
				key.resumeLoading();
			}
		}
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setItems(List<ImageMediaItem> items) {
		this.items = items;
	}

	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}

	@Override
	public int getCount() {
		// A null list, as before setItems is called, yields an empty grid instead of an exception.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageMediaItem item = items.get(position);
		if (convertView == null) {
			convertView = new PhotoItemView(context);
		} else {
			PhotoItemView view = (PhotoItemView) convertView;
		}
		// Recycled views are cast to PhotoItemView, so the grid must only hold views this adapter
		// created.
		PhotoItemView view = (PhotoItemView) convertView;
		if (itemViews.get(view) == null) {
			itemViews.put(view, view);
		}
		if (gridView != null) {
			// Gives each image view a tag built from its item's path, e.g. path "/a.jpg" yields
			// "GridViewImageView/a.jpg".
			view.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getPath());
			view.setGridView(gridView);
		}
		view.setItem(item, itemWidth, itemHeight);
		if (selectedPaths.contains(item.getPath())) {
			view.findViewById(R.id.imgSelectView).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.imgSelectView).setVisibility(View.INVISIBLE);
		}

		ImageView img=(ImageView)view.findViewById(R.id.imgView);
		// The camera drawable replaces the image only for a camera item at position 0; a camera
		// item anywhere else keeps what setItem showed.
		if(position==0&&img!=null && item.isCameraItem()){
			img.setImageResource(R.drawable.img_camera);
		}
		return view;
	}

}
