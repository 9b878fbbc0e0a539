/*
 * Shows an array of image resources as fixed-size cells with an icon, an optional name and a
 * select background. getView inflates or reuses a cell, sizes it from itemWidth and itemHeight in
 * dp, and records the cell both per position and per resource. Changing the selection recycles the
 * icon bitmap stored in every holder and then asks for a full rebind. When sharedBitmap is set,
 * every cell shows it in place of its own icon.
 */
package video.best.libstickercamera.filter.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.ImageRes;

import video.best.libstickercamera.R;

public class ToolScrollAdapter extends ArrayAdapter<ImageRes> {
    /**
     * Every holder created by getView, walked by recycleItems.
     */
    private List<ItemHolder> holders = new ArrayList<>();
    private int selectedPosition = -1;
    /**
     * Both maps keep the view last returned for a key; a reused view can remain under older keys.
     */
    HashMap<Integer, View> itemViews = new HashMap<>();
    HashMap<Res, View> itemViewsByItem = new HashMap<>();

    /**
     * Sizes in dp, converted with dip2px; they apply only to cells inflated after setItemSize is
     * called.
     */
    private int itemWidth = 70;
    private int itemHeight = 70;
    private Context context;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    private float alpha = 1.0f;

    private LayoutInflater inflater;

    private Bitmap sharedBitmap;

    public ToolScrollAdapter(Context context, ImageRes[] items) {
        super(context, video.best.libstickercamera.R.layout.view_toolscrollbar_item, items);
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Empties each cell's text and image, recycles the bitmap stored in its holder and nulls the
     * field so it is never recycled twice.
     */
    public void recycleItems() {
        for (int i = 0; i < holders.size(); i++) {
            ItemHolder holder = holders.get(i);
            holder.nameText.setText("");
            holder.iconView.setImageBitmap(null);
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    /**
     * Recycles first, then notifyDataSetChanged makes every visible cell rebind and reload its
     * icon.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        recycleItems();

        notifyDataSetChanged();
    }

    private class ItemHolder {
        public ImageView iconView;
        public TextView nameText;
        public Bitmap iconBitmap;
        public View selectBackground;
    }

    /**
     * View.setAlpha, used on the select background, exists from API level 11.
     */
    @TargetApi(11)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        Res item = (Res) getItem(position);
        item.setContext(context);
        if (convertView == null) {
            convertView = inflater.inflate(video.best.libstickercamera.R.layout.view_toolscrollbar_item, parent, false);
            ImageView iconView = (ImageView) convertView.findViewById(video.best.libstickercamera.R.id.img_item);
            iconView.setScaleType(scaleType);

            View root = convertView.findViewById(R.id.root);
            LinearLayout.LayoutParams lp_item = (LinearLayout.LayoutParams) root.getLayoutParams();
            if (lp_item != null) {
                lp_item.height = org.obvivex.lib.screen.ScreenInfoUtil.dip2px(context, itemHeight);
                lp_item.width = org.obvivex.lib.screen.ScreenInfoUtil.dip2px(context, itemWidth);
            }
            root.setLayoutParams(lp_item);

            // The icon's own params object is changed in place, so the new size applies at the
            // next layout without setLayoutParams.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            if (lp != null) {
                lp.width = org.obvivex.lib.screen.ScreenInfoUtil.dip2px(context, itemWidth);
                lp.height = org.obvivex.lib.screen.ScreenInfoUtil.dip2px(context, itemHeight);
            }
            TextView nameText = (TextView) convertView.findViewById(video.best.libstickercamera.R.id.item_text);
            View selectBackground = convertView.findViewById(video.best.libstickercamera.R.id.select_bg);
            selectBackground.setAlpha(alpha);
            // Text visibility is decided only at inflation; a reused cell keeps the visibility
            // chosen for its first item.
            if (item.getIsShowText())
                nameText.setVisibility(View.VISIBLE);
            else
                nameText.setVisibility(View.GONE);

            iconView.setTag(item);
            holder = new ItemHolder();
            holder.iconView = iconView;
            holder.nameText = nameText;
            // This stored bitmap is the one recycleItems and view reuse recycle; the bitmap shown
            // is fetched again below.
            holder.iconBitmap = item.getIconBitmap();
            holder.selectBackground = selectBackground;

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
            holder.iconView.setTag(item);
            holder.iconView.setImageBitmap(null);
            // On reuse, the bitmap stored at inflation is recycled and the field nulled, so later
            // binds leave iconBitmap null.
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }
        if (sharedBitmap == null)
            holder.iconView.setImageBitmap(item.getIconBitmap());
        else
            holder.iconView.setImageBitmap(sharedBitmap);

        holder.nameText.setText(item.getName());
        // The select background shows on every position except the selected one; with
        // selectedPosition 2, positions 0, 1 and 3 show it and 2 hides it.
        if (selectedPosition != position) {
            holder.selectBackground.setVisibility(View.VISIBLE);
        } else {
            holder.selectBackground.setVisibility(View.GONE);
        }

        itemViews.put(position, convertView);
        // Keyed by the resource itself, so lookups depend on Res equality and hashing.
        itemViewsByItem.put(item, convertView);
        return convertView;
    }
}
