/*
 * Shows a horizontal, scrollable strip of the three image items from RadioItemProvider and passes
 * item taps on to an outside listener. init inflates the layout and then creates a RadioAdapter
 * with position 0 selected. It wires a LinearLayoutManager and the adapter into the layout's
 * RecyclerView. The adapter's click callback forwards the view, position and item to whatever
 * listener setOnCameraRadioViewItemClickListener last stored.
 */
package video.best.libstickercamera.view.radioview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.obvivex.lib.res.ImageRes;

import video.best.libstickercamera.R;

public class CameraRadioView extends FrameLayout {
    private OnCameraRadioViewItemClickListener itemClickListener;
    private Context context;
    public CameraRadioView(Context context) {
        super(context);
        init(context);
    }

    public CameraRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each of the three constructors ends here, so the view is always built the same way whether
     * it is created in code or inflated from XML.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as a child of this FrameLayout, which is why
        // findViewById can find recycler_view right after this call.
        inflater.inflate(R.layout.view_camera_radio, this, true);
        this.context = context;
        RecyclerView recycleview = (RecyclerView) findViewById(R.id.recycler_view);
        RadioItemProvider provider = new RadioItemProvider(this.context);
        // The initial selection is 0, so the first item is drawn undimmed and the rest are dimmed.
        RadioAdapter adapter = new RadioAdapter(this.context, provider.getItems(), 0, false);
        recycleview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setAdapter(adapter);
        adapter.setOnItemClickListener(new RadioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ImageRes item) {
                // Until a listener is set, taps are dropped here, although the adapter still moves
                // its own highlight.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, item);
                }
            }
        });
    }

    /**
     * 设置
     *
     * @param listener 设置监听函数
     */
    public void setOnCameraRadioViewItemClickListener(OnCameraRadioViewItemClickListener listener) {
        // Replaces any earlier listener; passing null turns forwarding off.
        itemClickListener = listener;
    }

    //定义一个接口，由外界实现
    public interface OnCameraRadioViewItemClickListener {
        void onItemClick(View view, int position, ImageRes data);
    }
}
