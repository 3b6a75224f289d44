package com.velrotor.reader.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.ApiDateDirections;
import com.velrotor.reader.ui.kioskcontent.KioskFragment;

import java.util.List;

/**
 * Pages a date-ordered grid of issues (newest first) in both directions: near its end it asks for
 * issues older than the last one, near its top for issues newer than the first one, as long as
 * the list has not reached the start or end date of the range (yyyy-MM-dd). It also reports the
 * scrolling of the grid to the host.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** Rows left before an end of the loaded list when more are asked for. */
    private static final int VISIBLE_THRESHOLD = 6;
    private static final int LIMIT = 20;

    private final GridLayoutManager layoutManager;
    private final String startDate;
    private final String endDate;
    private final int position;
    private List<ProvisionalKt.ProvisionalItem> items;
    private KioskFragment.OnScrolledListener onScrolledListener;
    private int scrollY;
    private boolean finished;

    public EndlessScrollListener(GridLayoutManager layoutManager, List<ProvisionalKt.ProvisionalItem> items,
            String startDate, String endDate, int position) {
        this.layoutManager = layoutManager;
        this.items = items;
        this.startDate = startDate;
        this.endDate = endDate;
        this.position = position;
    }

    public abstract void onLoadMore(String date, ApiDateDirections apiDateDirections, int limit);

    public abstract void onLoadFinished();

    public void setItems(List<ProvisionalKt.ProvisionalItem> items) {
        this.items = items;
    }

    public void setOnScrolledListener(KioskFragment.OnScrolledListener onScrolledListener) {
        this.onScrolledListener = onScrolledListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollY += dy;
        if (onScrolledListener != null) {
            onScrolledListener.onScrolled(position, scrollY, dy);
        }
        if (items == null || items.isEmpty() || dy == 0) {
            return;
        }
        String first = items.get(0).getPublicationDate();
        String last = items.get(items.size() - 1).getPublicationDate();
        boolean moreOlder = last.compareTo(startDate) > 0;
        boolean moreNewer = first.compareTo(endDate) < 0;
        if (dy > 0 && moreOlder && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= layoutManager.getItemCount()) {
            onLoadMore(last, ApiDateDirections.PAST.INSTANCE, LIMIT);
        } else if (dy < 0 && moreNewer && layoutManager.findFirstVisibleItemPosition() <= VISIBLE_THRESHOLD) {
            onLoadMore(first, ApiDateDirections.FUTURE.INSTANCE, LIMIT);
        } else if (!moreOlder && !moreNewer && !finished) {
            finished = true;
            onLoadFinished();
        }
    }
}
