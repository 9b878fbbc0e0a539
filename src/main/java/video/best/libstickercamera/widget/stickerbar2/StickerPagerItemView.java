/*
 * Inflates a sticker page layout into this FrameLayout and sets its RecyclerView up as a
 * five-column grid bound to the adapter field; both constructors run the same setup.
 */
package video.best.libstickercamera.widget.stickerbar2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import video.best.libstickercamera.R;
import video.best.libstickercamera.adapter.StickerAdapter;

public class StickerPagerItemView extends FrameLayout {
    private RecyclerView recyclerView;
    private StickerAdapter adapter;

    private Context context;

    public StickerPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerPagerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this view, so the findViewById
        // call below can find the RecyclerView.
        inflater.inflate(R.layout.view_sticker_pager_item, this, true);

        this.context = context;

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // Five spans per row; GridLayoutManager lays rows out vertically by default, whatever the
        // id says.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 5);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

}
