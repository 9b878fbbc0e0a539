/*
 * Shows one album's pictures in a grid backed by CommonPhotoAdapter and passes taps to a listener.
 * The context, mode, items and listener must be set before onCreateView, which builds the adapter
 * from them. After a tap, the listener is told which item was chosen, the grid is redrawn, and the
 * listener is then told the selection changed.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.e.CommonPhotoAdapter;

/**
 * One album page of the photo selector: a grid of its pictures. A tap reports the item, then the
 * marks are redrawn from SelectionManager.
 */
public class PhotoFragment extends Fragment {

	public interface PhotoItemListener {
		void onItemSelected(ImageMediaItem item, View view);

		void onSelectionChanged();
	}

	private Context context;
	private int mode;
	private List<ImageMediaItem> items;
	private PhotoItemListener listener;
	private CommonPhotoAdapter adapter;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnCommonPhotoItemSelectedListener(PhotoItemListener listener) {
		this.listener = listener;
	}

	/** Sets the items before the grid is created, which shows them. */
	public void setItems(List<ImageMediaItem> items, boolean refresh) {
		this.items = items;
	}

	public void pauseItems() {
		// Does nothing until onCreateView has built the adapter.
		if (adapter != null) {
			adapter.pauseItems();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_photo_grid, container, false);
		GridView gridView = (GridView) root.findViewById(R.id.photo_grid);
		// Falls back to the hosting activity when no context was set.
		adapter = new CommonPhotoAdapter(context != null ? context : getActivity(), mode);
		adapter.setGridView(gridView);
		adapter.setItems(items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// position is used directly as an index into items, the same list handed to
					// the adapter.
					listener.onItemSelected(items.get(position), view);
				}
				// Redrawing after onItemSelected lets the grid show any change that callback made.
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onSelectionChanged();
				}
			}
		});
		return root;
	}
}
