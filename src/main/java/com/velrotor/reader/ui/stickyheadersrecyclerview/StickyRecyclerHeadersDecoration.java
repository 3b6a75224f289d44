/*
 * Gives each group's first item a top gap the height of its header, then paints the headers over
 * the list after the items are drawn. getItemOffsets and onDrawOver both use startsGroup to find
 * group starts. Both also use getHeader, which builds, binds, measures and lays out a header view
 * once per header id and caches it in headers. The cache is only ever added to, so a header keeps
 * the content it was bound with when its id was first seen.
 */
package com.velrotor.reader.ui.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the headers of a {@link StickyRecyclerHeadersAdapter} above the first item of each group, in a space kept
 * free above that item; the header of the topmost group stays at the top of the list until the next one pushes it
 * away. Headers are made once per header id.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only a group's first item is pushed down, by exactly its header's height, which is the
        // room onDrawOver paints into; building the header here also measures it early.
        outRect.set(0, startsGroup(position) ? getHeader(parent, position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The topmost visible child gets its header even in mid-group, which is what keeps a
            // header stuck at the top; lower children only get one when they start a group.
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0 || (i > 0 && !startsGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // The sticky header is held at the top padding when its item has scrolled above
                // it, then pushed up by the next group's header. With both headers 40 high and the
                // next group's first item at top 70, that header starts at 30, so this one is
                // capped at 30 - 40 = -10 and slides partly out of view.
                top = Math.max(parent.getPaddingTop(), top);
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (startsGroup(nextPosition)) {
                        top = Math.min(top, next.getTop() - getHeader(parent, nextPosition).getHeight() - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            // Headers are laid out at (0, 0), so the translation alone places them; save and
            // restore keep it from affecting later drawing.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsGroup(int position) {
        // Positions outside the adapter, including NO_POSITION for children without a bound
        // position, never start a group.
        if (position == RecyclerView.NO_POSITION || position >= itemCount()) {
            return false;
        }
        long id = adapter.getHeaderId(position);
        // A group starts where the id is non-negative and differs from the previous item's; ids 5,
        // 5, 7 start groups at positions 0 and 2.
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    private int itemCount() {
        // The header adapter must also be a RecyclerView.Adapter, or this cast throws.
        return ((RecyclerView.Adapter) adapter).getItemCount();
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // A view inflated without a parent has no layout params; it gets full width and
            // wrapped height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The width comes from the list's current size and the measured view is cached, so a
            // header first built before the list has a width keeps that measurement.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }
}
