/*
 * Binds a list of face sticker configs to square cells in a RecyclerView; each cell shows an icon
 * plus download, loading, lock and check-mark overlays. One adapter instance is the click listener
 * for every cell. onClick and onBindViewHolder coordinate through three shared fields: selectedPos
 * for the checked sticker, loadingPos for a cell that should show its spinner on its next bind,
 * and the one-shot clearCheckOnBind flag. Stickers bundled as assets or already holding params.txt
 * can be selected and unselected; others are reported to the listener and redrawn dimmed with a
 * spinner. Asset icons come from the assets, others from the item's cached bitmap or else a Glide
 * load.
 */
package video.best.libstickercamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import org.obvivex.lib.screen.ScreenInfoUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import video.best.libstickercamera.R;
import video.best.libstickercamera.activity.TemplateStickerCameraActivity;
import video.best.libstickercamera.sticker.BitmapSaver;
import video.best.libstickercamera.sticker.FaceStickerConfig;
import video.best.libstickercamera.view.loadview.AVLoadingIndicatorView;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> implements View.OnClickListener {
    private Context context;
    private List<FaceStickerConfig> items;
    private LayoutInflater inflater;
    private OnItemClickListener itemListener;
    /**
     * When true, the lock overlay appears on the one local or asset cell whose position equals
     * TemplateStickerCameraActivity.cameraIdSetting.
     */
    private boolean showLock = false;
    private SimpleTarget<Bitmap> iconTarget;
    /**
     * One-shot flag set by an unselecting tap: the next bind that reaches a check-mark step hides
     * the mark and clears the flag.
     */
    private boolean clearCheckOnBind;
    public void setShowLock(boolean showLock){
        this.showLock = showLock;
    }
    public StickerAdapter(Context context, List<FaceStickerConfig> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * -1 means nothing is checked; otherwise it is an index into items, set and cleared only by
     * onClick.
     */
    private int selectedPos = -1;
    /**
     * Position whose next bind shows the download spinner; that bind resets it to -1, so the state
     * is drawn once.
     */
    private int loadingPos = -1;

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int i) {
        Log.i("lucah", "onBindViewHolder  position：" + i);
        // With a null or empty list the cell is left untouched, so the three padding cells from
        // getItemCount keep whatever they showed before.
        if (items == null || items.size() <= 0) {
            return;
        }
        // Positions past the list are padding. With 10 items getItemCount is 13, and positions 10
        // to 12 are made INVISIBLE so they still take space. A recycled holder must be made
        // visible again for a real item.
        if (i >= items.size()) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        if (items == null || items.size() <= i) {
            return;
        }
        final FaceStickerConfig item = items.get(i);
        if (item == null) return;
        // A sticker needs downloading when its params.txt is missing and its icon is not an asset.
        if (!item.isContentExist("params.txt") && item.getIconType() != org.obvivex.lib.res.Res.LocationType.ASSERT) {
            // 如果本地没有需要下载
            holder.lockLayout.setVisibility(View.INVISIBLE);
            if (loadingPos == i) {
                // 显示下载状态
                Log.i("lucah", "下载状态 position:" + loadingPos);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.show();
                // This matrix keeps the colour channels and multiplies alpha by 0.3, dimming the
                // icon while the download runs.
                ColorMatrix cm = new ColorMatrix();
                cm.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 0.3f, 0
                });
                holder.iconImage.setColorFilter(new ColorMatrixColorFilter(cm));
                // Consumed here, so a later full refresh draws this cell in its idle download
                // state.
                loadingPos = -1;
                String path = item.getIconUriPath();
                String fileName = null;
                // The last path segment becomes the Glide cache signature: "a/b/icon.png" gives
                // "icon.png". A path of "/" splits into an empty array, so the whole path is used.
                String[] fileNames = path.split("/");
                if (fileNames != null && fileNames.length > 0) {
                    fileName = fileNames[fileNames.length - 1];
                } else {
                    fileName = path;
                }
                WeakReference<ImageView> w = new WeakReference<ImageView>(holder.iconImage);
                // The holder still references the view, so hostView is the same ImageView as
                // holder.iconImage.
                ImageView hostView = w.get();

                Bitmap bitmap = item.getIconBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.iconImage.setImageBitmap(bitmap);
                } else {
                    RequestOptions options = new RequestOptions().signature(new ObjectKey(fileName)).override(200, 200);
                    Glide.with(context)
                            .load(item.getIconUriPath())
                            .apply(options)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(hostView);
                }
                // Returning here skips the check mark, the position tag and the second icon load
                // below for a downloading cell.
                return;

            } else {
                // 显示下载图标
                Log.i("lucah", "本地没有，未开始下载  position:" + i);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.hide();
                holder.iconImage.clearColorFilter();
            }
        } else {
            // 已经下载好了或者asset素材的
            Log.i("lucah", "本地已有或者是asset素材  position:" + i);
            holder.downloadLayout.setVisibility(View.INVISIBLE);
            // The lock overlay needs both the position match and showLock; every other local cell
            // has it hidden.
            if(i == TemplateStickerCameraActivity.cameraIdSetting && showLock == true){
                holder.lockLayout.setVisibility(View.VISIBLE);
            }else{
                holder.lockLayout.setVisibility(View.INVISIBLE);
            }
            holder.loadingView.setVisibility(View.INVISIBLE);
            holder.loadingView.hide();
            holder.iconImage.clearColorFilter();
            // If the flag is set, this local cell consumes it and hides its mark. The shared
            // check-mark step below then finds it cleared and decides by selectedPos alone.
            if (clearCheckOnBind) {
                holder.checkIcon.setVisibility(View.INVISIBLE);
                clearCheckOnBind = false;
            } else {
                holder.checkIcon.setVisibility(selectedPos == i ? View.VISIBLE : View.INVISIBLE);
            }


        }
        // Reached by idle not-downloaded cells and by local cells; after an unselect, the flag is
        // consumed by whichever bind gets here first.
        if (clearCheckOnBind) {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            clearCheckOnBind = false;
        } else {
            holder.checkIcon.setVisibility(selectedPos == i ? View.VISIBLE : View.INVISIBLE);
        }
        Log.i("lucah", "i:" + i + " selectedPos:" + selectedPos);
        // The position tag is how onClick finds the item; cells that returned earlier in this
        // method do not get it refreshed.
        holder.itemView.setTag(i);
        iconTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                synchronized (holder.iconImage) {
                    holder.iconImage.setImageBitmap(resource);
                    BitmapSaver.saveBitmap(resource, item.getIconFileName());
                }
            }

        };
        if (item.getIconType() == org.obvivex.lib.res.Res.LocationType.ASSERT) {
            // Asset icons are decoded synchronously by file name, with no spinner.
            Bitmap bitmap = org.obvivex.lib.bitmap.BitmapUtil.loadAssetBitmap(context.getResources(), item.getIconFileName());
            holder.iconImage.setImageBitmap(bitmap);
        } else {
            String path = item.getIconUriPath();
            String fileName = null;
            String[] fileNames = path.split("/");
            if (fileNames != null && fileNames.length > 0) {
                fileName = fileNames[fileNames.length - 1];
            } else {
                fileName = path;
            }

            // The spinner stays up until the icon is cached, loaded or failed.
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.show();

            WeakReference<ImageView> w = new WeakReference<ImageView>(holder.iconImage);
            ImageView hostView = w.get();
            // A bitmap already held by the item skips Glide and hides the spinner straight away.
            Bitmap bitmap = item.getIconBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.iconImage.setImageBitmap(bitmap);
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.hide();

            } else {
                // The 200x200 override and the file-name signature fix the decoded size and the
                // cache key for each icon.
                RequestOptions options = new RequestOptions().signature(new ObjectKey(fileName)).override(200, 200);
                Glide.with(context).load(item.getIconUriPath())
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks only hide the spinner and return false, so Glide
                            // still delivers the result or failure to hostView as usual.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.loadingView.setVisibility(View.INVISIBLE);
                                holder.loadingView.hide();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.loadingView.setVisibility(View.INVISIBLE);
                                holder.loadingView.hide();
                                return false;
                            }
                        })
                        .into(hostView);
            }
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("lucah", "onCreateViewHolder  i：" + viewType);
        View inflate = inflater.inflate(R.layout.sticker_item_recycleview, parent, false);
        // Cells are square at a fifth of the screen width, for example 216 px on a 1080 px wide
        // screen.
        inflate.getLayoutParams().width = ScreenInfoUtil.screenWidth(context) / 5;
        inflate.getLayoutParams().height = ScreenInfoUtil.screenWidth(context) / 5;
        StickerViewHolder holder = new StickerViewHolder(inflate);
        holder.iconImage = (ImageView) inflate.findViewById(R.id.id_index_gallery_item_image);
        holder.downloadLayout = (FrameLayout) inflate.findViewById(R.id.ly_download);
        holder.lockLayout = (FrameLayout) inflate.findViewById(R.id.ly_lock);
        holder.checkIcon = (ImageView) inflate.findViewById(R.id.img_select_icon);
        holder.loadingView = (AVLoadingIndicatorView) inflate.findViewById(R.id.loadingview);
        holder.loadingView.setIndicatorColor(Color.parseColor("#ffffff"));
        // One listener serves every cell; the clicked position comes from the view tag set in
        // onBindViewHolder.
        inflate.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size() + 3; // 预留3个空
    }

    @Override
    public void onClick(View v) {
        Log.i("lucah", "you click ");
        if (this.itemListener != null) {
            // An untagged cell has never finished a full bind, so there is no item to act on.
            if (v.getTag() == null) {
                return;
            }
            FaceStickerConfig filterParam = items.get((int) v.getTag());
            if (filterParam == null) return;
            if (filterParam.isContentExist("params.txt") || filterParam.getIconType() == org.obvivex.lib.res.Res.LocationType.ASSERT) {
                Log.i("lucah", "onclick 本地已有或者是assert素材  selectedPos：" + selectedPos + "   (int) v.getTag()：" + (int) v.getTag());
                // A second tap on the checked sticker unselects it: the listener gets the old
                // position before selectedPos returns to -1, and a full refresh redraws every
                // check mark.
                if (selectedPos == (int) v.getTag()) {
                    if (itemListener != null) {
                        clearCheckOnBind = true;
                        itemListener.onItemUnselected(selectedPos);
                        selectedPos = -1;
                        notifyDataSetChanged();
                    }
                } else if (itemListener != null) {
                    // selectedPos changes before the listener runs, and the full refresh moves the
                    // check mark to the new cell.
                    selectedPos = (int) v.getTag();
                    itemListener.onItemClick(v, (int) v.getTag());
                    notifyDataSetChanged();
                }
            } else {
                Log.i("lucah", "onclick 本地不存在的素材  selectedPos：" + selectedPos + "   (int) v.getTag()：" + (int) v.getTag());
                if (itemListener != null) {
                    // For a sticker not yet on disk only loadingPos changes. Rebinding this single
                    // cell shows the dimmed icon and spinner, and selectedPos is left as it was.
                    loadingPos = (int) v.getTag();
                    notifyItemChanged((int) v.getTag());
                    itemListener.onItemClick(v, (int) v.getTag());

                }
            }
        }

    }

    /**
     * Callbacks for a selecting or download-starting tap and for an unselecting tap, each given
     * the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemUnselected(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * These fields are filled by onCreateViewHolder right after construction, not by the
     * constructor.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        AVLoadingIndicatorView loadingView;
        ImageView iconImage;
        FrameLayout downloadLayout;
        ImageView checkIcon;
        FrameLayout lockLayout;

        StickerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
