/*
 * Shows kiosk provisionals in a RecyclerView grid and maps each adapter position to an item, the
 * demo card or the trailing loading-more row. getItemCount and getItemViewType lay out the slots,
 * and toItemIndex turns a card position back into an index in items. onCreateViewHolder inflates a
 * layout per view type, and onBindViewHolder hands the item to a card helper. The owning fragment
 * may swap the items field for a new list and then send its own insert notifications.
 * setLoadingMore only changes the spinner of the last row, never the number of rows.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

import java.util.ArrayList;

/**
 * Grid adapter for kiosk covers. Adapter positions run: headerCount header slots, then the items
 * with an optional demo card inserted at position headerCount + 1 (headerCount when there are no
 * items), then one loading-more slot at
 * the end when hasLoadingMore is set.
 */
public class KioskGridAdapter extends RecyclerView.Adapter<ViewHolder> implements DemoCardHelper.RemoveDemoCallback {

    /**
     * Null means there is no demo slot. When set it adds one position, and removeDemoFromAdapter
     * clears it.
     */
    protected ProvisionalKt.ProvisionalItem demoItem;
    /**
     * Read by index after the header and demo offsets are removed. The fragment replaces this
     * field with a fresh copy each time it adds provisionals.
     */
    protected ArrayList<ProvisionalKt.ProvisionalItem> items = new ArrayList<>();
    protected BaseActivity activity;
    /**
     * When true, an item with more than one front page gets view type 4 (front page with sections)
     * instead of 1.
     */
    protected final boolean frontPagesEnabled;
    /**
     * When true the last position is always the loading-more row, whether or not a load is
     * running; loadingMore only decides whether its spinner is visible.
     */
    protected final boolean hasLoadingMore;
    /**
     * Each offset in toItemIndex, getItemCount and getItemViewType adds this, and nothing in this
     * class sets it above 0.
     */
    protected int headerCount = 0;
    protected boolean loadingMore = false;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that builds the
     * adapter.
     */
    private final Handler handler;

    public KioskGridAdapter(BaseActivity activity, ArrayList<ProvisionalKt.ProvisionalItem> items, ProvisionalKt.ProvisionalItem demoItem, boolean frontPagesEnabled, boolean hasLoadingMore) {
        super();
        this.activity = activity;
        Application.getVolatileResources();
        this.items = items;
        this.demoItem = demoItem;
        this.frontPagesEnabled = frontPagesEnabled;
        this.hasLoadingMore = hasLoadingMore;
        handler = new Handler();
    }

    /**
     * Calls arrive from the fragment's onLoadMore and from its response callbacks. Posting the
     * notification sends it in a later message, outside any scroll or layout pass that is running
     * when the flag changes, and getItemCount is read only then.
     */
    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
        handler.post(new Runnable() {
            @Override
            public void run() {
                KioskGridAdapter.this.notifyItemChanged(getItemCount() - 1);
            }
        });
    }

    /**
     * Items from titles always get type 5. Otherwise a two-or-more front-page item gets 4 when
     * front pages are enabled, and everything else gets 1.
     */
    protected int getCardType(int position) {
        ProvisionalKt.ProvisionalItem item = items.get(toItemIndex(position));
        if (item.isFromTitles()) {
            return 5;
        }
        return frontPagesEnabled && item.getFrontPages().size() > 1 ? 4 : 1;
    }

    // Maps an adapter position to an index in items, skipping the demo card.
    protected int toItemIndex(int position) {
        int index = position;
        if (demoItem != null) {
            // Example with headerCount 0, a demo and three items: position 0 gives 0; position 1
            // is the demo and is never passed here; position 2 gives 1 and position 3 gives 2.
            if (position > headerCount + 1) {
                index -= 1;
            }
        }
        return index - headerCount;
    }
    @Override
    public int getItemCount() {
        // Example: three items, a demo and hasLoadingMore make 3 + 0 + 1 + 1 = 5 positions. The
        // last one, position 4, is the loading row.
        return items.size() + headerCount + (hasLoadingMore ? 1 : 0) + (demoItem != null ? 1 : 0);
    }

    // View types: 1 front page, 2 loading more, 3 demo, 4 front page with sections, 5 front page title.
    @Override
    public int getItemViewType(int position) {
        // The demo is checked first so its slot is never resolved as an item. With an empty items
        // list, min(1, 0) puts it at headerCount.
        if (demoItem != null) {
            if (position == headerCount + Math.min(1, items.size())) {
                return 3;
            }
        }
        // The loading-more row is the last position. Anything that is neither demo nor loading row
        // falls through to an item card type.
        if (hasLoadingMore && position >= getItemCount() - 1) {
            return 2;
        }
        return getCardType(position);
    }
    @Override
    public void removeDemoFromAdapter() {
        // Storing the preference stops the fragment's onCreate from reading the demo argument
        // again, so the card stays gone on later screens.
        notifyDataSetChanged();
        demoItem = null;
        ReaderPreferenceUtilities.putBoolean("has_demo_catalog_been_downloaded", true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type chosen here matches the holder class that onCreateViewHolder created for
        // that type, so each cast below holds.
        int cardType = getItemViewType(position);
        ProvisionalKt.ProvisionalItem item;

        FrontPageCardViewHolder frontPageCardHolder;
        switch (cardType) {
            case 4:
                int pos = toItemIndex(position);
                item = items.get(pos);
                frontPageCardHolder = (FrontPageCardViewHolder) holder;
                // Type 4 binds one holder twice, first the cover through FrontPageCardHelper and
                // then the section list through SectionsCardHelper.
                FrontPageCardHelper frontPageCardHelper = new FrontPageCardHelper(activity, item);
                frontPageCardHelper.bind(frontPageCardHolder, false);
                final SectionsCardHelper sectionsCardHelper = new SectionsCardHelper(activity, item);
                sectionsCardHelper.bind(frontPageCardHolder);
                break;
            case 3:
                DemoCardHelper demoCardHelper = new DemoCardHelper(activity);
                // Passing this adapter as the RemoveDemoCallback lets the demo card remove itself
                // through removeDemoFromAdapter.
                demoCardHelper.bind((DemoCardViewHolder) holder, this, demoItem);
                break;
            case 2:
                LoadingMoreViewHolder loadingMoreViewHolder = (LoadingMoreViewHolder) holder;
                loadingMoreViewHolder.loadingView.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
                break;
            case 1:
            case 5:
                int p = toItemIndex(position);
                item = items.get(p);
                frontPageCardHelper = new FrontPageCardHelper(activity, item);
                frontPageCardHolder = (FrontPageCardViewHolder) holder;
                frontPageCardHelper.bind(frontPageCardHolder, false);
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // Any view type other than 1, 3, 4 and 5 gets the loading-more layout.
        switch (viewType) {
            case 4:
                v = li.inflate(R.layout.kiosk_frontpage_with_text_item_frontpage_and_sections, parent, false);
                return new FrontPageCardViewHolder(v);
            case 1:
                v = li.inflate(R.layout.kiosk_frontpage_with_text_item_frontpage_only, parent, false);
                return new FrontPageCardViewHolder(v);
            case 3:
                v = li.inflate(R.layout.demo_issue_card, parent, false);
                return new DemoCardViewHolder(v);
            case 5:
                v = li.inflate(R.layout.kiosk_frontpage_title, parent, false);
                return new FrontPageCardViewHolder(v);
            case 2:
            default:
                v = li.inflate(R.layout.kiosk_loading_more_item, parent, false);
                return new LoadingMoreViewHolder(v);
        }
    }
}
