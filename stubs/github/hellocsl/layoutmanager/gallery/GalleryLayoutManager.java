// Stand-in for GalleryLayoutManager (com.github.hellocsl:GalleryLayoutManager, not served): a horizontal
// RecyclerView.LayoutManager that lays items side by side with the current one centred, snaps to the nearest item
// and hands each laid-out child to an ItemTransformer. Only the members the app calls.
package github.hellocsl.layoutmanager.gallery;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public static final int HORIZONTAL = 0;

    /** Gets each child and its distance from the centre, in item widths (0 = centred, -1 = one to the left). */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    private final int orientation;
    private ItemTransformer itemTransformer;
    /** Horizontal scroll distance from item 0 being centred, in px. */
    private int scrollX;
    private int itemWidth;

    public GalleryLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    /** Installs this manager and a snap helper that centres the nearest item when a scroll ends. */
    public void attach(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    /** The adapter position of the item nearest the centre. */
    public int getCurScrollPosition() {
        if (itemWidth <= 0 || getItemCount() == 0) {
            return 0;
        }
        int position = Math.round(scrollX / (float) itemWidth);
        return Math.max(0, Math.min(getItemCount() - 1, position));
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollX = 0;
            return;
        }
        if (itemWidth <= 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            removeAndRecycleView(first, recycler);
        }
        scrollX = Math.max(0, Math.min(scrollX, (getItemCount() - 1) * itemWidth));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0 || itemWidth <= 0) {
            return 0;
        }
        int max = (getItemCount() - 1) * itemWidth;
        int consumed = Math.max(-scrollX, Math.min(dx, max - scrollX));
        scrollX += consumed;
        fill(recycler);
        return consumed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int current = getCurScrollPosition();
        return new PointF(targetPosition < current ? -1 : 1, 0);
    }

    /** Lays out the items that fall inside the width, item i centred at centre + i * itemWidth - scrollX. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerX = getPaddingLeft() + width / 2;
        for (int i = 0; i < getItemCount(); i++) {
            int itemCenter = centerX + i * itemWidth - scrollX;
            if (itemCenter + itemWidth / 2 < 0 || itemCenter - itemWidth / 2 > getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int childWidth = getDecoratedMeasuredWidth(child);
            int childHeight = getDecoratedMeasuredHeight(child);
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - childHeight) / 2;
            int left = itemCenter - childWidth / 2;
            layoutDecoratedWithMargins(child, left, top, left + childWidth, top + childHeight);
            if (itemTransformer != null) {
                itemTransformer.transformItem(this, child, (itemCenter - centerX) / (float) itemWidth);
            }
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }
}
