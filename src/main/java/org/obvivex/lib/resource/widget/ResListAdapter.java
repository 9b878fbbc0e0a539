/*
 * Supplies one fixed-size square cell per resource, with the icon decoded in the cell and an
 * overlay chosen by that position's state. The states array runs parallel to items. showLoading,
 * hideLoading and showLoadFailed set a state and notify observers, so the list rebuilds its cells.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.obvivex.lib.res.Res;

/**
 * Icons of a fixed array of resources; each cell can show a spinner while its resource is
 * fetched, or a failure mark when fetching failed.
 */
public class ResListAdapter extends BaseAdapter {

	static final int STATE_NONE = 0;
	static final int STATE_LOADING = 1;
	static final int STATE_FAILED = 2;

	private final Context context;
	private final Res[] items;
	/**
	 * One state per item, all STATE_NONE at the start; its length is fixed by the array given to
	 * the constructor.
	 */
	private final int[] states;

	public ResListAdapter(Context context, Res[] items) {
		this.context = context;
		this.items = items;
		this.states = new int[items.length];
	}

	public void showLoading(int position) {
		setState(position, STATE_LOADING);
	}

	public void hideLoading(int position) {
		setState(position, STATE_NONE);
	}

	public void showLoadFailed(int position) {
		setState(position, STATE_FAILED);
	}

	private void setState(int position, int state) {
		// Out-of-range positions are ignored, and no change is signalled for them.
		if (position >= 0 && position < states.length) {
			states[position] = state;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are 60 dp square; at density 2.0 that is 120 px, with a 60 px spinner centred on
		// top.
		int size = (int) (60 * context.getResources().getDisplayMetrics().density);
		// A new cell is built on every call and convertView is not reused, so each refresh decodes
		// every icon again on the calling thread through getIconBitmap.
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));

		Res item = items[position];
		// The context is set first because asset icons need it to be decoded.
		item.setContext(context);
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// getIconBitmap returns null for a missing file, which leaves the icon empty.
		icon.setImageBitmap(item.getIconBitmap());
		cell.addView(icon, new FrameLayout.LayoutParams(size, size));

		if (states[position] == STATE_LOADING) {
			ProgressBar bar = new ProgressBar(context);
			cell.addView(bar, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
		} else if (states[position] == STATE_FAILED) {
			TextView failed = new TextView(context);
			failed.setText("!");
			failed.setGravity(Gravity.CENTER);
			cell.addView(failed, new FrameLayout.LayoutParams(size, size));
		}
		return cell;
	}
}
