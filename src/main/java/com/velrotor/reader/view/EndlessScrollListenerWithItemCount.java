package com.velrotor.reader.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a list when it is scrolled close to its last loaded row, until the
 * list holds the total number of items the source reported; then it reports the end once.
 */
public abstract class EndlessScrollListenerWithItemCount extends RecyclerView.OnScrollListener {

    /** Rows left below the last visible one when the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int totalItemCount = -1;
    private boolean endReported;

    public EndlessScrollListenerWithItemCount(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** The number of items the whole result has; below 0 while unknown. */
    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
        endReported = false;
    }

    public abstract void onEndReached();

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int loaded = layoutManager.getItemCount();
        if (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD < loaded) {
            return;
        }
        if (totalItemCount >= 0 && loaded >= totalItemCount) {
            if (!endReported) {
                endReported = true;
                onEndReached();
            }
        } else {
            onLoadMore();
        }
    }
}
