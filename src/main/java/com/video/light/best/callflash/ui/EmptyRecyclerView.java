/*
 * Switches between a list and a separate empty view according to the adapter's item count. An
 * observer registered on the adapter funnels every change callback into one check that shows one
 * view and hides the other. setAdapter moves that observer from the old adapter to the new one and
 * runs the check at once; setEmptyView attaches the empty view to the root view group.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    /**
     * onChanged shows emptyView and hides the list (GONE) at zero items, otherwise the reverse; it
     * returns early until both an empty view and an adapter exist.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (emptyView == null || getAdapter() == null) {
                return;
            }
            if (getAdapter().getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }
    };

    //如果为null,则does nothing.
    private View emptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the observer to the new adapter, then runs onChanged so visibility matches the new
     * item count right away; a null adapter leaves both views as they are because onChanged
     * returns early.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            try {
                oldAdapter.unregisterAdapterDataObserver(dataObserver);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            try {
                // Registering an observer that is already registered throws IllegalStateException.
                adapter.registerAdapterDataObserver(dataObserver);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        dataObserver.onChanged();
    }

    /**
     * 设置EmptyView,并添加到根视图
     *
     * @param emptyView 列表为空时显示的视图
     */
    public void setEmptyView(View emptyView) {
        // The view is added to the topmost ancestor from getRootView; addView throws if the view
        // already has a parent.
        this.emptyView = emptyView;
        ((ViewGroup) getRootView()).addView(emptyView);
    }

    /**
     * Does nothing before setEmptyView or with a null listener, so call it after setEmptyView.
     */
    public void setOnEmptyViewOnClickListener(View.OnClickListener clickListener) {
        if (emptyView != null && clickListener != null) {
            emptyView.setOnClickListener(clickListener);
        }
    }
}
