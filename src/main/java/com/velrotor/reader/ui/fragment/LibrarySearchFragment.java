/*
 * Lists library search results from the article list and query of the LibraryViewModel shared with
 * the host activity. The adapter and layout manager are created once in onCreate and attached
 * again to each new view, so results survive view re-creation. updateSearchResults reads the query
 * again and refreshes the adapter, and clearSearch drops the query. Both switch an empty-state
 * watermark on or off. Scrolling the list tells a LibraryActivity host to clear its search focus.
 */
package com.velrotor.reader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LibraryCardSearchAdapter;
import com.velrotor.reader.ui.librarycontent.LibraryViewModel;
import com.velrotor.reader.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class LibrarySearchFragment extends Fragment {

    private LibraryViewModel viewModel;
    private LinearLayoutManager layoutManager;
    private LibraryCardSearchAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyStateView;

    public static LibrarySearchFragment newInstance() {
        return new LibrarySearchFragment();
    }

    public void setEmptyStateVisible(boolean value) {
        if (emptyStateView != null) {
            emptyStateView.setVisibility(value ? View.VISIBLE : View.GONE);
            // Each time it is shown, the watermark is reset to the empty-search text.
            TextView watermarkTextView = (TextView) emptyStateView.findViewById(
                    R.id.no_search_items_text);
            String emptySearch = Application.getVolatileResources().getString(R.string.empty_search_watermark_text);
            watermarkTextView.setText(emptySearch);
        }
    }

    public void clearSearch() {
        if (adapter != null) {
            // A null query clears the adapter's query.
            adapter.setSearchQuery(null);
            adapter.notifyDataSetChanged();
        }
        setEmptyStateVisible(true);
    }

    public void updateSearchResults() {
        if (adapter != null) {
            adapter.setSearchQuery(viewModel.getSearchQuery());
            adapter.notifyDataSetChanged();
        }

        // Zero articles shows the empty state with the no-results text instead of the blank-search
        // text.
        if (viewModel.getArticles().size() == 0) {
            setEmptyStateVisible(true);
            // Must follow setEmptyStateVisible, which has just set the blank-search text; this
            // assumes the view already exists.
            TextView watermarkTextView = (TextView) emptyStateView.findViewById(
                    R.id.no_search_items_text);
            String emptySearch = Application.getVolatileResources().getString(R.string.search_no_results);
            watermarkTextView.setText(emptySearch);
        } else {
            setEmptyStateVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity scope gives the same instance the library fragment uses.
        viewModel = new ViewModelProvider(getActivity()).get(LibraryViewModel.class);
        layoutManager = new LinearLayoutManager(getActivity());
        // Built from the view model's article list as it is at creation.
        adapter = new LibraryCardSearchAdapter(viewModel.getArticles(), getActivity());
        adapter.setSearchQuery(viewModel.getSearchQuery());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_library_search, container, false);
        emptyStateView = rootView.findViewById(R.id.search_empty_state_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.library_search_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only passes through to the superclass.
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Any change of scroll state, including the start of a drag, clears the search
                // focus.
                super.onScrollStateChanged(view, newState);
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof LibraryActivity) {
                    LibraryActivity libraryActivity = (LibraryActivity) activity;
                    libraryActivity.clearSearchFocus();
                }
            }
        });
        // The same adapter supplies the sticky section headers.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));

        // With no articles yet, the empty state starts out visible with the blank-search text.
        if (viewModel.getArticles().size() == 0) {
            setEmptyStateVisible(true);
        }

        return rootView;
    }
}
