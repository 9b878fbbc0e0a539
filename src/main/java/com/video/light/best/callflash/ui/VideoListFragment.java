/*
 * Lists the device's videos from MediaStore in a two-column grid and opens the editor for a tapped
 * video of at least three seconds. onCreateView builds the recycler, sets up the adapter and
 * spacing, then starts a CursorLoader through the activity's LoaderManager. onLoadFinished copies
 * each row into a VideoBean and passes the list to showVideos, which attaches the adapter on the
 * first load and applies a DiffUtil diff after that. VideoAdapter renders videos and header views
 * as two view types, and the loader is destroyed with the view.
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

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.video.light.best.callflash.R;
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

public class VideoListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Order matters: onLoadFinished reads index 0 as the file path, 1 as the duration in
     * milliseconds and 2 as DATE_ADDED, which MediaStore keeps in seconds.
     */
    private static final String[] VIDEO_COLUMNS = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED
    };
    /**
     * Null because the selection string has no ? placeholders.
     */
    private static final String[] SELECTION_ARGS = null;
    /**
     * Loader ID.
     */
    private static final int VIDEO_ID = 1;
    private EmptyRecyclerView recyclerView;
    private LoaderManager loaderManager;
    private VideoAdapter adapter;
    /**
     * Extra non-video views for the grid; when non-empty, showVideos places the first one at index
     * 1.
     */
    private List<View> headerViews = new ArrayList<>();

    private void initLoader() {
        // The activity's loader manager keeps the loader beyond this view unless onDestroyView
        // destroys it; initLoader reuses an existing loader with the same ID rather than starting
        // a new one.
        loaderManager = getActivity().getSupportLoaderManager();

        loaderManager.initLoader(VIDEO_ID, null, this);//初始化LoaderManager
    }

    private void setupRecyclerView() {
        // Inflated with no parent, so its root layout params are dropped; its back button finishes
        // the host activity, and any exception there, such as a null activity after detach, is
        // swallowed.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_video_layout, null);
        emptyView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getActivity().finish();
                } catch (Exception e) {

                }

            }
        });
        recyclerView.setEmptyView(emptyView);
        adapter = new VideoAdapter(getContext());
        // setColumnCount must run before setSpacing: it resets itemSize to screen width over
        // columns, and setSpacing then subtracts 1.5 times the spacing. On a 1080 px screen at
        // density 3, 1080 / 2 = 540, 4 dp = 12 px, and 540 - 18 = 522 px.
        adapter.setColumnCount(2);
        adapter.setSpacing((int) ScreenInfoUtil.dip2px(getContext(), 4));
        adapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final VideoBean video) {
                // Duration is in milliseconds, so 3000 is three seconds; a shorter video only
                // shows a toast.
                if (video.getDuration() >= 3000) {
                    Intent intent = new Intent(getContext(), VideoEditorActivity.class);
                    intent.putExtra("video", video);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Sorry! Video with duration less of 3 seconds is not supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            //互斥边界问题，第i条数据跟第j条的跟第i条的左右边界总和为space,左右两边均匀分配
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The cast relies on the GridLayoutManager installed at the end of
                // setupRecyclerView.
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int itemPosition = parent.getChildAdapterPosition(view);
                int space = ScreenInfoUtil.dip2px(getContext(), 5);
                // Only remainders 0 and 1 get offsets, covering the two columns; a detached view
                // has position -1, and -1 % 2 is -1 in Java, so it gets none. With 5 dp = 15 px, a
                // left item gets 15 left and 7 right by integer halving, a right item 7 left and
                // 15 right, so the middle gap is 14 px; each item gets 15 top and 10 dp bottom.
                if (itemPosition % spanCount == 0) {
                    outRect.set(space, space, space / 2, ScreenInfoUtil.dip2px(getContext(), 10));
                } else if (itemPosition % spanCount == 1) {
                    outRect.set(space / 2, space, space, ScreenInfoUtil.dip2px(getContext(), 10));
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    private void showVideos(List<VideoBean> videos) {
        // Any View entries are removed and the first header is inserted at index 1, after the
        // first video, so a list holds at most one header.
        List<Object> items = new ArrayList<>(videos);
        if (headerViews.size() > 0) {
            List<Object> banners = new ArrayList<>();
            for (Object o : items) {
                if (o instanceof View) {
                    banners.add(o);
                }

            }
            for (Object o : banners) {
                items.remove(o);
            }
            banners.clear();
            items.add(1, headerViews.get(0));
        }
        // Once the adapter is attached, the diff runs against its current items so only changed
        // rows update; the first load attaches the adapter with the list instead.
        if (recyclerView.getAdapter() != null) {
            DiffUtil.Callback diffCallback = new DiffCallback(adapter.getItems(), items);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            diffResult.dispatchUpdatesTo(adapter);
            adapter.setItems(items);
        } else {
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Used when the cursor has no rows: clears the items and attaches the adapter.
     */
    private void showEmptyList() {
        adapter.setItems(new ArrayList<>(0));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same as showEmptyList, for a null cursor.
     */
    private void showEmptyListOnNullCursor() {
        adapter.setItems(new ArrayList<>(0));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(getContext());
        cursorLoader.setProjection(VIDEO_COLUMNS);
        // Only rows with a positive size and duration, ordered by DATE_MODIFIED in SQL's default
        // ascending order, so the oldest-modified video comes first.
        cursorLoader.setSelection("_size>0 and duration>0");
        cursorLoader.setSelectionArgs(SELECTION_ARGS);
        cursorLoader.setSortOrder(MediaStore.Video.Media.DATE_MODIFIED);
        cursorLoader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return cursorLoader;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is built in code: a full-size FrameLayout holding only the recycler, which
        // must exist before setupRecyclerView; the loader starts last so the adapter is ready for
        // results.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        recyclerView = new EmptyRecyclerView(getContext());
        ViewGroup.LayoutParams recyclerViewLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        frameLayout.addView(recyclerView, recyclerViewLayoutParams);
        setupRecyclerView();
        setupEmptyView();
        initLoader();
        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view therefore gets a fresh loader and query rather than the one held by the
        // activity's manager.
        loaderManager.destroyLoader(VIDEO_ID);//loader移除所有监听者，并且取消由他们发起的请求,并且释放所有累计数据
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor belongs to the loader and is not closed here; rows are copied into
        // VideoBeans, so nothing refers to it afterwards.
        if (data != null) {
            List<VideoBean> videos = new ArrayList<>();

            if (data.moveToFirst()) {
                do {
                    // Reads by column index; the file size field receives DATE_ADDED, and rows
                    // with an empty path or non-positive duration are skipped.
                    VideoBean videoBean = new VideoBean();
                    videoBean.setName(data.getString(0));
                    videoBean.setDuration(data.getLong(1));
                    videoBean.setFileSize(data.getLong(2));
                    if (!TextUtils.isEmpty(videoBean.getName()) && videoBean.getDuration() > 0) {
                        videos.add(videoBean);
                    }
                } while (data.moveToNext());
                showVideos(videos);
            } else {
                showEmptyList();
            }

        } else {
            showEmptyListOnNullCursor();
        }
        onDataLoaded();
    }

    private void onDataLoaded() {

    }

    private void setupEmptyView() {

    }

    /**
     * Nothing to release, since the rows were already copied out of the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    static class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * VideoBean entries and header View entries; null until setItems, which getItemCount
         * treats as empty.
         */
        private List<Object> items;
        /**
         * Holds the pixel spacing given to setSpacing.
         */
        private int spanCount;//边界
        /**
         * Side in pixels of the square thumbnail, set from screen width by setColumnCount and
         * reduced by setSpacing.
         */
        private int itemSize;//正方形
        private Context context;
        private int columns = 1;
        private OnItemClickListener itemClickListener;

        public VideoAdapter(Context context) {
            this.context = context;
        }

        /**
         * Truncates to whole seconds, e.g. 125400 ms gives "02:05 ". Only a length under a second
         * is shown as 01, so 120000 ms shows "02:00 ".
         */
        String formatDuration(long duration) {
            int duration_s = (int) (duration / 1000);
            int min = duration_s / 60;
            int sec = duration_s - min * 60;
            if (min == 0 && sec == 0) sec = 1;
            return (min < 10
                    ? (Integer.toString(0) + Integer.toString(min))
                    : Integer.toString(min))
                    + ":" +
                    (sec < 10
                            ? (Integer.toString(0) + Integer.toString(sec))
                            : Integer.toString(sec)) + " ";
        }

        public List<Object> getItems() {
            return items;
        }

        public void setSpacing(int spacing) {
            spanCount = spacing;
            // The compound assignment truncates to int: a 13 px spacing subtracts 19.5, so 540
            // becomes 520.
            itemSize -= spanCount * 1.5f;
        }

        public void setColumnCount(int columnCount) {
            // Zero becomes 1 so the width division below cannot divide by zero.
            if (columnCount == 0)
                columnCount = 1;
            this.columns = columnCount;
            itemSize = ScreenInfoUtil.getScreenWidth(context) / columnCount;
        }

        public void setItems(List<Object> items) {
            this.items = items;
        }

        /**
         * Expects milliseconds since the epoch; the English locale keeps the digits Western
         * whatever the device settings.
         */
        String formatDate(long time) {
            Date date = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            return sdf.format(date);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a VideoBean; anything else, in practice a header View, is type 1.
            if (items.get(position) instanceof VideoBean)
                return 0;
            else
                return 1;
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    final VideoBean vb = (VideoBean) items.get(position);
                    // Glide loads a frame from the file path, sized to the square item width.
                    Glide.with(context)
                            .load(vb.getName())
                            .apply(new RequestOptions().override(itemSize))
                            .into(videoViewHolder.thumbnail);
                    videoViewHolder.durationText.setText(formatDuration(vb.getDuration()));
                    // getFileSize holds DATE_ADDED in seconds here, hence the conversion to
                    // milliseconds.
                    videoViewHolder.dateText.setText(formatDate(vb.getFileSize() * 1000));
                    // Adds a new click subscription on every bind, with a throttle of 200
                    // milliseconds.
                    Observable.create(new ViewClickObservable(holder.itemView)).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<View>() {
                        @Override
                        public void accept(View view) throws Exception {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(vb);
                            }
                        }
                    });
                    break;
                case 1:
                    FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
                    // Emptied first so a recycled holder shows only this position's header.
                    frameViewHolder.frameLayout.removeAllViews();
                    View view = (View) items.get(position);
                    frameViewHolder.frameLayout.addView(view);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View view = LayoutInflater.from(context).inflate(R.layout.video_item_layout, parent, false);
                    // Inflating against the parent normally supplies layout params, so the usual
                    // branch sets width to itemSize and height to itemSize plus 32 dp; the square
                    // fallback applies only without them.
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
                    } else {
                        layoutParams.height = itemSize + ScreenInfoUtil.dip2px(context, 32);
                        layoutParams.width = itemSize;
                    }
                    view.setLayoutParams(layoutParams);
                    VideoAdapter.VideoViewHolder viewHolder = new VideoAdapter.VideoViewHolder(view);
                    return viewHolder;
                default:
                    // Every non-video type gets a container whose frameLayout child receives the
                    // header in onBindViewHolder, sized like a video cell.
                    View view1 = LayoutInflater.from(context).inflate(R.layout.empty_ad, parent, false);
                    ViewGroup.LayoutParams params1 = view1.getLayoutParams();
                    if (params1 == null) {
                        params1 = new ViewGroup.LayoutParams(itemSize, itemSize);
                    } else {
                        params1.height = itemSize + ScreenInfoUtil.dip2px(context, 32);
                        params1.width = itemSize;
                    }
                    view1.setLayoutParams(params1);
                    FrameViewHolder holder1 = new FrameViewHolder(view1);
                    return holder1;
            }
        }


        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        static class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView durationText, dateText;

            public VideoViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.video_thumbnail);
                durationText = itemView.findViewById(R.id.duration);
                dateText = itemView.findViewById(R.id.date);
            }
        }

        static class FrameViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frameLayout;

            public FrameViewHolder(View itemView) {
                super(itemView);
                frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
            }
        }

        interface OnItemClickListener {
            void onItemClick(VideoBean video);
        }
    }

    static class DiffCallback extends DiffUtil.Callback {

        private List<Object> oldItems;
        private List<Object> newItems;

        public DiffCallback(List<Object> oldItems, List<Object> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object old = oldItems.get(oldItemPosition);
            Object newItem = newItems.get(newItemPosition);
            if (old instanceof VideoBean && newItem instanceof VideoBean) {
                // Videos count as unchanged when their durations match; path and date are not
                // compared here.
                return ((VideoBean) old).getDuration() == ((VideoBean) newItem).getDuration();
            }
            if (old instanceof View && newItem instanceof View) {
                return true;
            }
            return false;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object old = oldItems.get(oldItemPosition);
            Object newItem = newItems.get(newItemPosition);
            if (old instanceof VideoBean && newItem instanceof VideoBean) {
                // Videos match by file path, which onLoadFinished guarantees is non-empty; any two
                // Views match, since a list holds at most one header.
                return ((VideoBean) old).getName().equals(((VideoBean) newItem).getName());
            }
            if (old instanceof View && newItem instanceof View) {
                return true;
            }
            return false;
        }

        @Override
        public int getNewListSize() {
            // A null list counts as empty.
            return newItems == null ? 0 : newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems == null ? 0 : oldItems.size();
        }
    }

}
