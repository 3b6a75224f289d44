/*
 * Shows one pager page: a staggered grid of RSS cards for a list of items passed through its
 * arguments. The list is copied into an ArrayList so it can be stored as a Serializable bundle
 * value and survive fragment recreation. On view creation, the grid is padded below the toolbar
 * and, when it is visible, the tab strip. The host activity is then asked to re-target toolbar
 * auto-hide to this list. After a detail screen returns, read cards are rebound.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.util.ArrayList;
import java.util.List;

public class RssContentFragment extends Fragment {

    private List<FullRSS> items;
    private RecyclerView recyclerView;
    private int topClearance;

    public static RssContentFragment newInstance(List<FullRSS> items) {
        final RssContentFragment frag = new RssContentFragment();
        final Bundle args = new Bundle();
        args.putSerializable("extra_rss_items", new ArrayList<>(items));

        frag.setArguments(args);
        return frag;
    }

    /**
     * Reads the items from the arguments
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments.
        @SuppressWarnings("unchecked")
        final List<FullRSS> retrievedItems = (List<FullRSS>) getArguments().getSerializable("extra_rss_items");
        items = retrievedItems;
    }

    public void refreshTeasers() {
        if (recyclerView != null) {
            final RssContentAdapter adapter = (RssContentAdapter)recyclerView.getAdapter();
            if (adapter != null) {
                adapter.updateRssTeasers();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.fragment_rss_content,
                container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rss_content_recycler_view);

        // Creating a layout manager depending on spancount
        final int spanCount = (Application.getAppResources().getInteger(R.integer.rss_content_span_count));
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The host must be an RssActivity for this cast. With no activity the method returns null
        // before any adapter is set.
        final RssActivity activity = (RssActivity) getActivity();
        if (activity == null) {
            return null;
        }

        applyTopClearance(savedInstanceState);

        // Set the adapter
        recyclerView.setAdapter(new RssContentAdapter(activity, items));

        // Now that the RecyclerView exists, the activity can attach auto-hide scrolling to it if
        // this is the current page.
        activity.updateToolbarAutoHide();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every forwarded result, whatever its code, triggers a rebind of read cards.
        refreshTeasers();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // Saved so a recreated view reuses the same offset instead of measuring the bars again.
        outstate.putInt("top_clearance", topClearance);
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Restores the saved offset, or computes toolbar clearance plus the tab height when the tab
     * strip is visible (168 + 144 = 312 px). The result is added to the top padding of the newly
     * inflated list.
     */
    public void applyTopClearance(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            topClearance = savedInstanceState.getInt("top_clearance", 0);
        } else {
            int toolbarClearance = UIHelper.getToolbarClearance(getActivity());

            // the tab strip adds to the clearance when it is shown
            final View rssHeader = getActivity().findViewById(R.id.sliding_tabs);
            int tabClearance = 0;
            if (rssHeader != null && rssHeader.getVisibility() == View.VISIBLE) {
                tabClearance = ResourcesUtilities.getTabHeight();
            }

            topClearance = toolbarClearance + tabClearance;
        }

        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop() + topClearance, recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());
    }
}
