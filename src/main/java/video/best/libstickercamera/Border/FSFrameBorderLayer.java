/*
 * Presents a horizontal list of frame thumbnails, built the same way as the grid layer. A
 * FrameAdapter's items are copied into an ImageRes array and shown through a ToolScrollAdapter
 * sized 60x60. A click records the selection and passes the FrameItem to the FrameItemListener.
 * The starting selection comes from setPos, so it must be called before setListAdapter.
 */
package video.best.libstickercamera.Border;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.obvivex.lib.res.ImageRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.R;
import video.best.libstickercamera.Border.resource.FrameAdapter;
import video.best.libstickercamera.Border.resource.FrameItem;
import video.best.libstickercamera.filter.adapter.ToolScrollAdapter;

public class FSFrameBorderLayer extends FrameLayout implements AdapterView.OnItemClickListener {

	public interface FrameItemListener {
		void onFrameClicked(ImageRes item);
	}

	private WBHorizontalListView listView;
	private FrameItemListener listener;
	private FrameAdapter frameAdapter;
	ToolScrollAdapter adapter;
	/**
	 * Initial selected index, 0 by default, applied only inside setListAdapter.
	 */
	private int position;

	public FSFrameBorderLayer(Context context) {
		super(context);
	}

	public FSFrameBorderLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FSFrameBorderLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bar_bmenu_layer, this, true);
		// Only this two-argument constructor inflates the layout and finds the list view.
		listView = (WBHorizontalListView) findViewById(R.id.itemList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// frameAdapter, adapter and listener must all be set before the first click reaches here.
		FrameItem item = frameAdapter.getItem(position);
		adapter.setSelectedPosition(position);
		listener.onFrameClicked(item);
	}

	public void setListAdapter(FrameAdapter adapter) {
        frameAdapter = adapter;
        int itemsize = frameAdapter.getCount();
		ImageRes[] items = new ImageRes[itemsize];
        for(int i = 0; i<itemsize;i++){
        	items[i] = adapter.getItem(i);
        }
		// Thresholds are checked in rising order and each match overwrites the last; a width of
		// 720 passes 660 but not 720, giving (720 - 60) / 10 = 66.
		int demen = ScreenInfoUtil.getScreenWidth(getContext());
		// the computed size is not applied; items use a fixed 60x60 size
		int imageViewSize = 60;
		if (demen > 360) {
			imageViewSize = (demen- 60) / 5;
		}
		if (demen > 420) {
			imageViewSize = (demen - 60) / 6;
		}
		if (demen > 480) {
			imageViewSize = (demen - 60) / 7;
		}
		if (demen > 540) {
			imageViewSize = (demen- 60) / 8;
		}
		if (demen > 600) {
			imageViewSize = (demen- 60) / 9;
		}
		if(demen > 660) {
			imageViewSize = (demen- 60)/10;
		}
		if(demen > 720) {
			imageViewSize = (demen- 60) /11;
		}
		this.adapter = new ToolScrollAdapter(getContext(), items);
		this.adapter.setItemSize(60, 60);
		// The selection is taken from position as it stands now.
		this.adapter.setSelectedPosition(position);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(this);
	}

	public void setOnFrameBorderItemsClickedListener(FrameItemListener listener) {
		this.listener = listener;
	}

	public void setPos(int position) {
		this.position = position;
	}
}
