/*
 * Supplies a photo grid with PhotoItemView cells and shows each cell's selection state from the
 * shared SelectionManager, looked up by the item's path. getView reuses or creates a cell and
 * records it in itemViews. When a grid is set, it tags the cell's image with the path. It sizes
 * the cell from setItemSize, then lets the mode given at construction choose how selection is
 * drawn. pauseItems reaches every cell recorded so far.
 */
package org.obvivex.lib.sysphotoselector.e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.R;
import org.obvivex.lib.sysphotoselector.SelectionManager;
import org.obvivex.lib.view.PhotoItemView;

public class CommonPhotoAdapter extends BaseAdapter {

    private final Context context;
    List<ImageMediaItem> items;
    private LayoutInflater inflater;
    private AbsListView.LayoutParams layoutParams;
    private GridView gridView = null;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * 1 draws selection through setCountSelected; any other value goes through setMarkSelected.
     * Both receive the path's count.
     */
    private int mode = 0;

    /**
     * Every cell returned by getView; entries are only added, so pauseItems also reaches cells the
     * grid no longer shows.
     */
    HashMap<PhotoItemView, PhotoItemView> itemViews = new HashMap<PhotoItemView, PhotoItemView>();

    public CommonPhotoAdapter(final Context context, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        this.mode = mode;
    }

    /**
     * recycle runs on every recorded cell, pauseLoading on only the first cell the HashMap
     * iterates.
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
        // A null list, as before setItems is called, gives an empty grid instead of an exception.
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
            // The tag joins a fixed prefix and the path, e.g. path "/a.jpg" gives
            // "GridViewImageView/a.jpg".
            view.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getPath());
            view.setGridView(gridView);
        }
        view.setItem(item, itemWidth, itemHeight);
        // Selection is read from SelectionManager each time getView runs. A cell shows a selection
        // change only when its view is requested again.
        if (mode == 1) {
            if (SelectionManager.getInstance().isSelected(item.getPath())) {
                // E.g. a path incremented twice shows count 2, while an unselected path passes
                // false and 0.
                view.setCountSelected(true, SelectionManager.getInstance().getCount(item.getPath()));
            } else {
                view.setCountSelected(false, 0);
            }
        } else {
            if (SelectionManager.getInstance().isSelected(item.getPath())) {
                view.setMarkSelected(true, SelectionManager.getInstance().getCount(item.getPath()));
            } else {
                view.setMarkSelected(false, 0);
            }
        }

        return view;
    }

}
