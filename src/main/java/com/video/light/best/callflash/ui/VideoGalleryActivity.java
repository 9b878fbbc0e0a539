/*
 * Lists the device's videos from the MediaStore in a two-column grid and opens the editor for a
 * tapped clip of at least three seconds. onCreate builds the views and the adapter first, then
 * starts a CursorLoader. onLoadFinished turns the cursor rows into VideoBean objects and passes
 * them to showVideos. On the first result showVideos attaches the adapter; on later results it
 * diffs the old and new lists with VideoDiffCallback. The adapter holds a mixed List<Object>:
 * VideoBean entries render as thumbnail cells, and View entries are hosted inside a FrameLayout
 * cell.
 */
package com.video.light.best.callflash.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ironsource.sdk.mediation.R;
import com.video.light.best.callflash.bean.VideoBean;
import com.video.light.best.callflash.clicks.ViewClickObservable;

import org.obvivex.lib.screen.ScreenInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Acts as its own loader callback, so the query, its result handling and the grid share the
 * adapter and recyclerView fields on this activity.
 */
public class VideoGalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * loader 的一些参数
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
    };
    /**
     * No arguments are bound because the selection string in onCreateLoader has no ? placeholders.
     */
    private static final String[] SELECTION_ARGS = null;

    /**
     * Created once in initViews and reused for every load; showVideos reads its current items as
     * the old side of each diff.
     */
    private VideoGalleryActivity.VideoAdapter adapter;
    private EmptyRecyclerView recyclerView;

    private LoaderManager loaderManager;


    /**
     * When non-empty, showVideos inserts only its first View as the second grid cell; any later
     * entries are not placed in the grid.
     */
    private List<View> headerItems = new ArrayList<>();

    /**
     * Loader id 1 must match the id destroyed in onDestroy; initLoader reuses an existing loader
     * with that id instead of starting a second query.
     */
    private void startLoader() {
        loaderManager = getSupportLoaderManager();
        loaderManager.initLoader(1, null, this);
    }

    private View backButton;

    private void initViews() {
        recyclerView = findViewById(R.id.video_gallery_recycler);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Inflated with no parent, so the root's XML layout params are not applied; the view is
        // handed to the recycler as its empty view rather than added to a layout here.
        View emptyView = getLayoutInflater().inflate(R.layout.video_gallery_empty, null);
        emptyView.findViewById(R.id.video_gallery_empty_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setEmptyView(emptyView);
        adapter = new VideoGalleryActivity.VideoAdapter(this);
        // setColumnCount has to run before setSpacing, because it resets itemSize to the screen
        // width divided by the column count and setSpacing then subtracts from that value.
        adapter.setColumnCount(2);
        adapter.setSpacing(ScreenInfoUtil.dip2px(this, 4));
        adapter.setOnItemClickListener(new VideoGalleryActivity.VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoBean item) {
                // 3000 is in milliseconds, the unit of MediaStore's DURATION column, so a 2999 ms
                // clip only shows the toast.
                if (item.getDuration()>=3000) {
                    Intent intent = new Intent(VideoGalleryActivity.this, VideoEditorActivity.class);
                    intent.putExtra("video",item);
                    startActivity(intent);
                }else{
                    Toast.makeText(VideoGalleryActivity.this, "Sorry! Video with duration less of 3 seconds is not supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The cast relies on the GridLayoutManager set at the end of initViews; positions
                // count header Views as well as videos.
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int position = parent.getChildAdapterPosition(view);
                int spanSize = ScreenInfoUtil.dip2px(VideoGalleryActivity.this, 4);

                // With two spans and 4dp spacing, column 0 gets 4dp on the left and 2dp on the
                // right, and column 1 gets 2dp on the left and 4dp on the right. This gives a 4dp
                // gutter equal to the outer edges, a 4dp top and a 10dp bottom on every cell.
                int i = position % spanCount;
                if (i == 0) {
                    outRect.set(spanSize, spanSize, spanSize / 2, ScreenInfoUtil.dip2px(VideoGalleryActivity.this, 10));
                } else if (i == 1) {
                    outRect.set(spanSize / 2, spanSize, spanSize, ScreenInfoUtil.dip2px(VideoGalleryActivity.this, 10));
                }
            }
        });
        // Two spans match setColumnCount(2) and the decoration above, which only sets offsets for
        // column indexes 0 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }


    private void showVideos(List<VideoBean> result) {
        List<Object> list = new ArrayList<>(result);
        // Any View already in the list is removed before the single header is re-inserted, so
        // repeated loads do not stack headers.
        if (headerItems.size() > 0) {
            List<Object> headerList = new ArrayList<>();
            for (Object item : list) {
                if (item instanceof View) {
                    headerList.add(item);
                }
            }
            for (Object object : headerList) {
                list.remove(object);
            }
            headerList.clear();
            // Index 1 puts the header after the first video; the list must hold at least one
            // video, otherwise add throws IndexOutOfBoundsException.
            list.add(1, headerItems.get(0));
        }

        // The diff needs the adapter's old list, so it is computed and dispatched before setItems
        // replaces that list; the first load has no adapter yet and simply attaches it.
        if (recyclerView.getAdapter() != null) {
            VideoGalleryActivity.VideoDiffCallback diffCallback = new VideoGalleryActivity.VideoDiffCallback(adapter.getItems(), list);
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter);
            adapter.setItems(list);
        } else {
            adapter.setItems(list);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * An empty cursor still attaches the adapter, holding an empty list, so the grid shows zero
     * items.
     */
    private void showEmptyList() {
        adapter.setItems(new ArrayList<Object>(0));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Used when the loader delivers a null cursor; the effect is the same as showEmptyList.
     */
    private void resetList() {
        adapter.setItems(new ArrayList<Object>(0));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Loaders 的加载工作 , 方便得到相关的内容
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection drops rows whose file size or duration is zero or less.
        CursorLoader loader = new CursorLoader(this);
        loader.setProjection(PROJECTION);
        loader.setSelection("_size>0 and duration>0");
        loader.setSelectionArgs(SELECTION_ARGS);
        // No ASC or DESC is given, so rows come back in ascending order of the shared
        // date_modified column; the Images constant names the same column that the video table
        // has.
        loader.setSortOrder(MediaStore.Images.Media.DATE_MODIFIED);
        loader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return loader;
    }

    /**
     * 完成加载, 开始获得相关数据
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            String name;
            long duration;
            long addTime;
            List<VideoBean> video = new ArrayList<>();
            if (data.moveToFirst()) {
                do {
                    VideoBean item = new VideoBean();
                    // Column indexes 0, 1 and 2 follow the PROJECTION order: file path, duration
                    // in milliseconds, and date added in seconds.
                    name = data.getString(0);
                    item.setName(name);
                    duration = data.getLong(1);
                    item.setDuration(duration);
                    addTime = data.getLong(2);
                    // The date-added seconds are stored in the file-size field; onBindViewHolder
                    // multiplies them by 1000 to format a date.
                    item.setFileSize(addTime);
                    // Repeats the SQL filter in Java and also skips rows whose path is null or
                    // empty.
                    if (!TextUtils.isEmpty(item.getName()) && item.getDuration() > 0) {
                        video.add(item);
                    }
                } while (data.moveToNext());
                showVideos(video);
            } else {
                showEmptyList();
            }
        } else {
            resetList();
        }
        // Runs after every load, whether it gave videos, an empty cursor or null.
        onDataLoaded();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_video_gallery);
        // initViews must come before startLoader, because the loader callbacks use the adapter and
        // recyclerView assigned there.
        initViews();
        initState();
        startLoader();
    }


    private void onDataLoaded() {

    }

    private void initState() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys loader 1 so that no more cursor results are delivered to this activity.
        loaderManager.destroyLoader(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Holder for view type 1; on each bind its frame is emptied and refilled with the View taken
     * from the item list.
     */
    static class FrameViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

        public FrameViewHolder(View itemView) {
            super(itemView);
            this.frameLayout = itemView.findViewById(R.id.video_header_frame);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView durationText;
        TextView dateText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.video_item_thumbnail);
            this.durationText = itemView.findViewById(R.id.video_item_duration);
            this.dateText = itemView.findViewById(R.id.video_item_date);
        }
    }

    static class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Entries that are VideoBean have type 0; every other entry has type 1 and must be a View,
         * because onBindViewHolder casts it.
         */
        private List<Object> items;

        private int spanCount;
        private Context context;
        private int columnCount = 1;
        /**
         * Edge in pixels of the square cell, used for the cell layout params and as the Glide
         * target size.
         */
        private int itemSize;

        public VideoAdapter(Context context) {
            this.context = context;
        }


        /**
         * Example: 65400 ms gives playTime 65, so minute 1 and second 5, and the text "01:05 "
         * with a trailing space. Minutes of 100 or more are printed in full.
         */
        String formatDuration(long duration) {
            String text = "";
            int playTime = (int) (duration / 1000);
            int minute = playTime / 60;
            int second = playTime % 60;
            // Clips shorter than one second show 00:01 instead of 00:00.
            if (minute == 0 && second == 0) {
                second = 1;
            }
            if (minute < 10) {
                text += Integer.toString(0) + Integer.toString(minute);
            } else {
                text += Integer.toString(minute);
            }
            text += ":";
            if (second < 10) {
                text += Integer.toString(0) + Integer.toString(second);
            } else {
                text += Integer.toString(second);
            }
            text += " ";
            return text;
        }

        public List<Object> getItems() {
            return items;
        }

        /**
         * Example: itemSize 540 with 12 px spacing becomes 540 - 18 = 522. The compound assignment
         * casts the float result back to int. The spacing value itself is stored in spanCount.
         */
        public void setSpacing(int spacing) {
            this.spanCount = spacing;
            itemSize -= spacing * 1.5F;
        }

        /**
         * Zero is mapped to one column to avoid division by zero; for a 1080 px wide screen and 2
         * columns, itemSize is 540.
         */
        public void setColumnCount(int columnCount) {
            if (columnCount == 0) {
                columnCount = 1;
            }
            this.columnCount = columnCount;
            itemSize = ScreenInfoUtil.getScreenWidth(context) / columnCount;
        }

        public void setItems(List<Object> items) {
            this.items = items;
        }


        /**
         * Expects epoch milliseconds; Locale.ENGLISH fixes the digit style, while the time zone is
         * the device default.
         */
        String formatDate(long date) {
            Date d = new Date(date);
            String strFormat = "MM/dd/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(strFormat, Locale.ENGLISH);
            return sdf.format(d);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only VideoBean entries are type 0; the header View and any other object are type 1.
            if (items.get(position) instanceof VideoBean) {
                return 0;
            } else {
                return 1;
            }
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 0) {
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                final VideoBean item = (VideoBean) items.get(position);
                // override(itemSize) requests a square target of the cell size, so decoded
                // thumbnails are no larger than the cell.
                Glide.with(context).load(item.getName())
                        .apply(new RequestOptions().override(itemSize))
                        .into(viewHolder.thumbnail);

                viewHolder.durationText.setText(formatDuration(item.getDuration()));
                viewHolder.dateText.setText(formatDate(item.getFileSize() * 1000));
                // A new subscription is made on each bind. throttleFirst passes the first click
                // and drops further clicks within the next 200 ms, so a double tap opens the
                // editor once.
                Observable.create(new ViewClickObservable(holder.itemView))
                        .throttleFirst(200, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<View>() {
                            @Override
                            public void accept(View view) throws Exception {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(item);
                                }

                            }
                        });
            } else {
                FrameViewHolder viewHolder = (VideoGalleryActivity.FrameViewHolder) holder;
                viewHolder.frameLayout.removeAllViews();
                View view = (View) items.get(position);
                // A View can have only one parent, so it is first detached from its previous cell;
                // otherwise addView throws IllegalStateException.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                viewHolder.frameLayout.addView(view);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.video_gallery_item, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Inflating with a parent and attachToRoot false normally keeps the XML params.
                // The width becomes itemSize and the height becomes itemSize plus 32dp.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(itemSize, itemSize);
                } else {
                    params.height = params.width = itemSize;
                    params.height += ScreenInfoUtil.dip2px(context, 32);
                }
                view.setLayoutParams(params);
                return new VideoViewHolder(view);
            } else {
                // Header cells get the same size as video cells, so they fill one grid slot.
                View view = LayoutInflater.from(context).inflate(R.layout.video_gallery_header, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(itemSize, itemSize);
                } else {
                    params.height = params.width = itemSize;
                    params.height += ScreenInfoUtil.dip2px(context, 32);
                }
                view.setLayoutParams(params);
                return new FrameViewHolder(view);
            }
        }

        private OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        interface OnItemClickListener {
            void onItemClick(VideoBean video);
        }

    }

    /**
     * Compares the adapter's current list with a new one, so showVideos can dispatch item inserts,
     * removals and moves instead of resetting the whole grid.
     */
    static class VideoDiffCallback extends DiffUtil.Callback {

        private List<Object> oldItems;
        private List<Object> newItems;

        public VideoDiffCallback(List<Object> oldItems, List<Object> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        /**
         * Two videos have the same contents when their durations match. Any two Views match; a
         * video and a View never do.
         */
        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            Object olditem = oldItems.get(oldPosition);
            Object newitem = newItems.get(newPosition);
            if (olditem instanceof VideoBean && newitem instanceof VideoBean) {
                return ((VideoBean) olditem).getDuration() == ((VideoBean) newitem).getDuration();
            } else if (olditem instanceof View && newitem instanceof View) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Videos are the same item when their paths are equal; any two Views match.
         */
        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            Object olditem = oldItems.get(oldPosition);
            Object newitem = newItems.get(newPosition);
            if (olditem instanceof VideoBean && newitem instanceof VideoBean) {
                // Names are non-null here because onLoadFinished only keeps videos with a
                // non-empty path.
                return ((VideoBean) olditem).getName().equals(((VideoBean) newitem).getName());
            }
            else if (olditem instanceof View && newitem instanceof View) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int getNewListSize() {
            // A null list counts as empty on either side of the diff.
            return newItems == null ? 0 : newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems == null ? 0 : oldItems.size();
        }
    }
}
