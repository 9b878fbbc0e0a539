/*
 * Binds an array of filter resources to square cells that each show an asynchronously loaded icon,
 * a name, a like icon, an optional divider and a selection border. getView inflates or reuses a
 * cell, stamps the holder with the position it now shows and records the cell in itemViews.
 * toggleLike and setSelectedPosition look up that map to change cells already on screen, while
 * likedPositions and selectedPosition keep the state for later binds. recycle releases the icon
 * bitmaps of every holder created so far.
 */
package video.best.libstickercamera.filter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.res.ImageRes;
import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.R;
import video.best.libstickercamera.view.BorderImageView;

public class FilterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int itemSize;
    /**
     * The divider is drawn on position dividerPosition - 1; zero or a negative value shows no
     * divider.
     */
    private int dividerPosition;
    private org.obvivex.instafilter.res.FilterRes[] filters;

    /**
     * Every holder created by getView, kept so recycle can release their bitmaps.
     */
    private List<ViewHolder> holders = new ArrayList<>();
    /**
     * The image currently drawing the selection border; setSelectedPosition clears it before
     * moving the border elsewhere.
     */
    BorderImageView selectedImage;
    ViewHolder selectedHolder;
    private int selectedPosition = -1;
    /**
     * Maps a position to the view last returned for it. A recycled view can stay under older keys
     * too, which is why toggleLike checks the holder's position.
     */
    HashMap<Integer, View> itemViews = new HashMap<>();
    /**
     * Matched by substring containment of each item's show text, so any name contained anywhere in
     * this string counts as liked.
     */
    private String likedFilter = null;

    /**
     * Positions stored as decimal strings, e.g. position 3 as "3".
     */
    private List<String> likedPositions = new ArrayList<>();

    /**
     * Starting border colour; each getView replaces it with the camera_filter_color resource.
     */
    private int borderColor = Color.argb(185, 87, 215, 194);

    private boolean isLoading = false;

    /**
     * Recycles the main image bitmap of each holder and forgets them; holders still attached to
     * views are not rebuilt here.
     */
    public void recycle() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).recycle();
        }
        holders.clear();
    }

    public FilterAdapter(Context context, org.obvivex.instafilter.res.FilterRes[] filters, int itemSize, String likedFilter,
            int dividerPosition) {
        this.context = context;

        this.itemSize = itemSize;
        this.dividerPosition = dividerPosition;
        // An empty string is treated the same as null, so no item matches by name.
        if (likedFilter != null && likedFilter.length() > 0)
            this.likedFilter = likedFilter;
        this.filters = filters;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Flips the like icon of the view last bound at this position and mirrors the change in
     * likedPositions so a later rebind keeps it. Nothing changes when no view is bound at this
     * position or that view now shows another position.
     */
    public void toggleLike(int position) {
        if (itemViews == null || itemViews.get(position) == null
                || ((ViewHolder) itemViews.get(position).getTag()).position != position)
            return;
        ViewHolder holder = (ViewHolder) itemViews.get(position).getTag();
        if (holder.likeIcon.getVisibility() == View.VISIBLE) {
            if (likedPositions.contains("" + position)) {
                likedPositions.remove("" + position);
            }
            holder.likeIcon.setVisibility(View.INVISIBLE);
        } else {
            if (!likedPositions.contains("" + position)) {
                likedPositions.add("" + position);
            }
            holder.likeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the position even when no cell is bound for it, so the next getView of that position
     * draws the border.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        View v = itemViews.get(position);
        if (v != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            // The old border is cleared only when a different image takes the selection;
            // reselecting the same image just redraws it.
            if (holder.borderImage != selectedImage) {
                if (selectedImage != null) {
                    selectedImage.setShowBorder(false);
                    selectedImage.invalidate();
                }
                selectedImage = holder.borderImage;
                selectedHolder = holder;
            }
            if (selectedImage != null) {
                selectedImage.setBorderColor(borderColor);
                selectedImage.setShowBorder(true);
                selectedImage.invalidate();
            }
        }
    }

    @Override
    public int getCount() {
        return filters != null ? filters.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return filters != null ? filters[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Holds the views of one cell; position is the position last bound, which async icon callbacks
     * and toggleLike compare to detect reuse.
     */
    private static class ViewHolder {
        public BorderImageView borderImage;
        public ImageView mainImage;
        public ImageView likeIcon;
        public TextView nameText;
        public View dividerLine;
        public int position = -1;

        /**
         * Detaches the bitmap from the view before recycling it so the view no longer draws it.
         * The drawable must be a BitmapDrawable or the cast throws.
         */
        private void recycleImage(ImageView image) {
            if (image != null) {
                Drawable drawable = image.getDrawable();
                image.setImageBitmap(null);
                if (drawable != null) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void recycle() {
            // mainImage and borderImage are the same view, so this covers the border image as
            // well.
            recycleImage(mainImage);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        borderColor = context.getResources().getColor(R.color.camera_filter_color);
        ImageRes item = filters[position];
        item.setContext(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stickercamera_adapter_filter_item, parent, false);

            ViewGroup ly_item = (ViewGroup) convertView.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams llp_ly_item = ly_item.getLayoutParams();
            // The cell is square at itemSize pixels.
            llp_ly_item.width = llp_ly_item.height = itemSize;
            ly_item.setLayoutParams(llp_ly_item);

            FrameLayout.LayoutParams llp;
            FrameLayout ly_filter_item = (FrameLayout) convertView.findViewById(R.id.ly_filter_item);
            llp = (FrameLayout.LayoutParams) ly_filter_item.getLayoutParams();
            // The filter frame takes 80% of the cell height, e.g. 80 px for an itemSize of 100.
            llp.height = (int) (itemSize * 0.8f);
            llp.gravity = Gravity.CENTER_VERTICAL;
            ly_filter_item.setLayoutParams(llp);

            BorderImageView nImg = (BorderImageView) convertView.findViewById(R.id.img_main);
            llp = (FrameLayout.LayoutParams) nImg.getLayoutParams();
            llp.height = (int) (itemSize * 0.8f);
            llp.width = (int) (itemSize * 0.8f);
            nImg.setLayoutParams(llp);

            TextView nameText = (TextView) convertView.findViewById(R.id.txt_name);
            llp = (FrameLayout.LayoutParams) nameText.getLayoutParams();
            // The name sits in the band from 60% to 80% of the cell: for itemSize 100, topMargin
            // 60, height 20, width 80.
            llp.topMargin = (int) (itemSize * 0.6f);
            llp.height = (int) (itemSize * 0.2f);
            llp.width = (int) (itemSize * 0.8f);
            // The 20% band in pixels is converted to dp and divided by 1.3; at density 2 with
            // itemSize 100 that is 20 px, 10 dp, about 7.7 dp.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenInfoUtil.pxToDp(context, itemSize * 0.2f) / 1.3f);
            nameText.setLayoutParams(llp);

            ImageView likeIcon = (ImageView) convertView.findViewById(R.id.img_like);
            llp = (FrameLayout.LayoutParams) likeIcon.getLayoutParams();
            likeIcon.setLayoutParams(llp);

            View dividerLine = convertView.findViewById(R.id.filter_like_divide_line);

            ViewGroup ly_main = (ViewGroup) convertView.findViewById(R.id.ly_main);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ly_main.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ly_main.setLayoutParams(lp);

            holder = new ViewHolder();
            holder.mainImage = nImg;
            holder.likeIcon = likeIcon;
            holder.nameText = nameText;
            holder.dividerLine = dividerLine;

            // The same view serves as icon and border image.
            holder.borderImage = nImg;
            // A freshly inflated cell draws the border only when it is the selected position.
            if (selectedPosition == position) {
                selectedImage = nImg;
                selectedHolder = holder;
                selectedImage.setBorderColor(borderColor);
                holder.borderImage.setShowBorder(true);
                holder.borderImage.invalidate();
            }

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.borderImage.setTag(item);
            // A reused cell may still carry the border from its earlier position, so it is cleared
            // explicitly when not selected.
            if (selectedPosition != position) {
                holder.borderImage.setShowBorder(false);
            } else {
                selectedImage = holder.borderImage;
                selectedImage.setBorderColor(borderColor);
                holder.borderImage.setShowBorder(true);
            }
            // Drops the previous icon so the old image is not shown while the new one loads.
            holder.borderImage.setImageBitmap(null);
        }
        // Set before the async request so callbacks from earlier binds of this holder no longer
        // match and are ignored.
        holder.position = position;
        if (filters != null) {
            final ViewHolder holder2 = holder;
            final int position2 = position;
            // Releases the previous bitmaps of this holder before a new icon is requested; the
            // listener sets the result only when it is non-null and the holder still shows this
            // position.
            holder.recycle();
            ImageRes item2 = filters[position];
            item2.setContext(context);
            item2.getAsyncIconBitmap(new org.obvivex.lib.resource.OnImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bmp) {
                    if (bmp != null && holder2.position == position2) {
                        holder2.mainImage.setImageBitmap(bmp);
                    }
                }
            });

            holder.nameText.setText(item2.getShowText());

            // && binds tighter than ||, so the icon shows when the name matches likedFilter or the
            // position was toggled on.
            if (likedFilter != null && likedFilter.contains(item2.getShowText())
                    || likedPositions.contains("" + position)) {
                holder.likeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.likeIcon.setVisibility(View.INVISIBLE);
            }

            // Example: dividerPosition 5 shows the divider on position 4 only.
            if (dividerPosition > 0 && position == dividerPosition - 1) {
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.INVISIBLE);
            }
        }
        // Overwrites the entry for this position; any older key that pointed at this reused view
        // is left in place.
        itemViews.put(position, convertView);
        return convertView;

    }

}
