/*
 * Keeps a RecyclerView and its empty view showing in turn. An observer registered on the current
 * adapter calls checkIfEmpty after changes, inserts and removes, and setAdapter and setEmptyView
 * call it directly so the first state is right. Once both an adapter and an empty view are set,
 * exactly one of the two is visible.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows an empty view instead of itself while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * One observer instance is reused for every adapter, so setAdapter can unregister exactly the
     * observer it registered.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered before the swap; otherwise its changes would keep
        // toggling visibility for a list no longer shown.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(ErrorView emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Until both an adapter and an empty view are set, nothing is toggled and both keep their
        // current visibility.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        // For example, 0 items hides the list and shows the empty view, while 3 items does the
        // reverse.
        boolean empty = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
