/*
 * Binds a list of ImageRes items into item views and tracks a single selected position, showing it
 * the way a radio group does. bind stores each row's index as a tag, sets the container width and
 * dims every row except the selected one with a colour matrix. A click reads the tag to find the
 * item and reports it to the listener. It then re-notifies the old and new selected positions, so
 * RecyclerView rebinds both rows and swaps the dimming between them.
 */
package video.best.libstickercamera.view.radioview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.ImageRes;
import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.R;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {
    private Context context;
    private List<ImageRes> items;
    private OnItemClickListener clickListener;
    /**
     * A value of -1 means nothing is selected; the constructor always replaces it with defSeleted.
     */
    private int selectedPosition = -1;
    private boolean showSelection = false;

    public RadioAdapter(Context context, List<ImageRes> items, int defSeleted, boolean showSelection) {
        this.context = context;
        this.items = items;
        this.showSelection = showSelection;
        this.selectedPosition = defSeleted;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder contactViewHolder, int i) {
        RadioViewHolder mainHolder = contactViewHolder;
        mainHolder.bind(items, i);
    }

    @Override
    public RadioAdapter.RadioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(this.context).inflate(
                R.layout.view_camera_raido_item, viewGroup, false);
        return new RadioViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        FrameLayout container;
        ImageView icon;
        ColorMatrix dimMatrix;

        public RadioViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_main);
            container = (FrameLayout) itemView.findViewById(R.id.ly_container);
            itemLayout = itemView.findViewById(R.id.ly_mian);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the Integer position that bind stored on itemLayout, and the cast
                    // unboxes it; the clicked view is itemLayout itself.
                    int tag = (int) view.getTag();
                    final ImageRes item = items.get(tag);
                    if (clickListener != null) {
                        // The item is looked up by the tag, while the reported position comes from
                        // getAdapterPosition; after a normal bind the two are the same.
                        clickListener.onItemClick(view, getAdapterPosition(), item);
                    }
                    // refresh the old and the new selection, like a radio button
                    notifyItemChanged(selectedPosition);
                    RadioAdapter.this.selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });

            dimMatrix = new ColorMatrix();
            // The matrix leaves RGB untouched and scales alpha by 0.4, so an unselected icon at
            // alpha 255 is drawn at 102.
            dimMatrix.set(new float[] {
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 0.4f, 0
            });
        }

        public void bind(List<ImageRes> items, int i) {
            // Holders are recycled, so the tag is rewritten on every bind to keep clicks pointing
            // at the current position.
            itemLayout.setTag(i);
            final Res item = items.get(i);
            icon.setImageBitmap(item.getIconBitmap());
            // Items named "layout_line" get a narrow 20 dp container and all others 55 dp; the
            // width is set on both branches so a recycled holder never keeps the previous row's
            // width.
            if ("layout_line".equals(item.getName())) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) container.getLayoutParams();
                p.width = ScreenInfoUtil.dip2px(context, 20);
                container.setLayoutParams(p);
            } else {

                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) container.getLayoutParams();
                p.width = ScreenInfoUtil.dip2px(context, 55);
                container.setLayoutParams(p);
            }

            // Only a selected item not named "layout_line" has its filter cleared.
            if (selectedPosition == i) {
                if (selectedPosition >= 0) {
                    if (!"layout_line".equals(item.getName())) {
                        icon.clearColorFilter();
                    }
                }
            } else {
                // Every unselected bind attaches a new filter built from the holder's shared
                // matrix.
                icon.setColorFilter(new ColorMatrixColorFilter(dimMatrix));
            }
        }
    }

    //定义一个接口，由外界实现
    public interface OnItemClickListener {
        void onItemClick(View v, int position, ImageRes data);
    }

}
