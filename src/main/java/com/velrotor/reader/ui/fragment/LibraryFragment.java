/*
 * Shows the library's downloaded catalogs in a grid and keeps the selection used to delete them.
 * The catalogs and top-story covers come from a LibraryViewModel shared with the host activity.
 * onActivityCreated builds a LibraryItemAdapter from them and restores any selected positions
 * saved in the instance state. From onCreateView until onDestroy, a local broadcast receiver
 * listens for page-download and download-status actions and updates the matching card's view
 * holder in place. The options menu offers delete mode and select-all, and it is left out while
 * the library is empty or the activity is searching.
 */
package com.velrotor.reader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.librarycontent.LibraryItemAdapter;
import com.velrotor.reader.ui.librarycontent.LibraryViewHolder;
import com.velrotor.reader.ui.librarycontent.LibraryViewModel;
import com.velrotor.reader.ui.librarycontent.TopStoryCoverData;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class LibraryFragment extends BaseFragment {

    private final static String LOG_TAG = LibraryFragment.class.getSimpleName();
    /**
     * Set by showCatalogs and read by onCreateOptionsMenu; showCatalogs invalidates the menu so
     * the new value takes effect.
     */
    private boolean isEmpty = false;
    private LibraryViewModel viewModel;
    /**
     * Replaced on every showCatalogs call and null until the first one.
     */
    private LibraryItemAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyStateView;
    /**
     * Kept so the same instance can be unregistered before re-registering and again in onDestroy.
     */
    private BroadcastReceiver downloadReceiver;

    @Inject
    AuthenticateManager authenticateManager;

    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getActivity().getApplication()).inject(this);
    }

    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();
        return fragment;
    }

    public void setEmptyStateVisible(boolean value) {
        if (emptyStateView != null) {
            emptyStateView.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate and onCreateView, so viewModel and recyclerView are both set here.
        super.onActivityCreated(savedInstanceState);
        ArrayList<Integer> deletePositions;
        if (savedInstanceState != null) {
            // The list stored by onSaveInstanceState; a fresh start begins with no selection.
            deletePositions = (ArrayList<Integer>) savedInstanceState.getSerializable("delete_positions");
        } else {
            deletePositions = new ArrayList<>();
        }
        showCatalogs(viewModel.getCatalogs(), viewModel.getTopStoryCovers(), deletePositions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the search fragment gets the same view model instance.
        viewModel = new ViewModelProvider(getActivity()).get(LibraryViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LibraryActivity activity = (LibraryActivity) getActivity();
        // The menu appears only when the host is present, the library has catalogs and the
        // activity is not in its searching state.
        if (activity != null && !isEmpty && activity.getState() != LibraryActivity.StateOfLibrary.SEARCHING) {
            inflater.inflate(R.menu.library_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(
                R.layout.library_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.library_recycler_view);
        // Phones use 2 columns in portrait and 3 in landscape; tablets use 2 and 3; large tablets
        // use 3 and 4.
        int nbrColumns = 2;
        if (Screen.isTablet()) {
            if (!Screen.isLargeTablet()) {
                if (Screen.isLandscape()) {
                    nbrColumns = 3;

                }
            } else {
                if (Screen.isLandscape()) {
                    nbrColumns = 4;
                } else {
                    nbrColumns = 3;
                }
            }
        } else {
            if (Screen.isLandscape()) {
                nbrColumns = 3;
            }
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(Application.getAppContext(), nbrColumns);
        recyclerView.setLayoutManager(gridLayoutManager);
        emptyStateView = rootView.findViewById(R.id.library_empty_state_layout);
        setHasOptionsMenu(true);

        // onCreateView can run again for the same fragment, so the old receiver is removed first
        // to avoid double delivery.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(Application.getAppContext()).unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = createDownloadReceiver();
        // One filter covers both actions, and the receiver tells them apart.
        IntentFilter pageDownloadedFilter = new IntentFilter("com.velrotor.reader.action.PAGE_DOWNLOADED");
        pageDownloadedFilter.addAction("com.velrotor.reader.action.DOWNLOAD_STATUS");
        LocalBroadcastManager.getInstance(Application.getAppContext()).registerReceiver(downloadReceiver, pageDownloadedFilter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the list before the fragment goes away.
        recyclerView.setAdapter(null);
        LocalBroadcastManager.getInstance(Application.getAppContext()).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.library_selected_items) {
            // Both menu items enter delete mode, and select-all also marks every item.
            adapter.enterDeleteMode(true);
        } else if (item.getItemId() == R.id.library_select_all) {
            adapter.enterDeleteMode(true);
            selectAll();
        }

        // Always defers to the superclass, so the click is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Restored by onActivityCreated under the same key.
        ArrayList<Integer> deletePositions = adapter.getSelectedPositions();
        savedInstanceState.putSerializable("delete_positions", deletePositions);
    }

    public void clearSelection() {
        // Calls deleteSelected on the adapter, so it relies on showCatalogs having created one.
        adapter.deleteSelected();
    }

    protected BroadcastReceiver createDownloadReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String customerID = intent.getStringExtra("customer");
                // -1 when the broadcast carries no catalog id.
                int catalogId = intent.getIntExtra("catalog", -1);
                // Must equal the stable item id of the catalog's card. For catalog 5 and a
                // customer hash of 100 it is 5 * 31 + 100 = 255; the sum is computed as an int, so
                // it wraps before widening to long.
                long catalogValue = catalogId * 31 + customerID.hashCode();

                if (intent.getAction().equals("com.velrotor.reader.action.PAGE_DOWNLOADED")) {
                    // Defaults of -1 pages done and 0 in total when the extras are missing.
                    int pageNumber = intent.getIntExtra("pages_downloaded", -1);
                    int nbrOfPages = intent.getIntExtra("pages_total", 0);
                    boolean success = intent.getBooleanExtra("success", false);
                    if (success && recyclerView != null) {
                        // Only holders currently laid out are found, so off-screen cards get no
                        // update here.
                        LibraryViewHolder holder = (LibraryViewHolder) recyclerView.findViewHolderForItemId(catalogValue);
                        if (holder != null) {
                            holder.setDownloadProgress(pageNumber, nbrOfPages);
                            // The first page also triggers a full rebind of the card.
                            if (pageNumber == 1) {
                                // Refresh the item once its first page has arrived
                                recyclerView.getAdapter().notifyItemChanged(holder.getAdapterPosition());
                            }
                        }
                    }
                }

                // A second independent check rather than an else, but an intent carries only one
                // action.
                if (intent.getAction().equals("com.velrotor.reader.action.DOWNLOAD_STATUS")) {
                    boolean isDownloading = intent.getBooleanExtra("download_running", false);
                    boolean isDownloadCompleted = intent.getBooleanExtra("download_complete", false);
                    if (recyclerView != null) {
                        LibraryViewHolder holder = (LibraryViewHolder) recyclerView.findViewHolderForItemId(catalogValue);
                        if (holder != null) {
                            L.debug(LOG_TAG, "Download is running=" + isDownloading + " and complete=" + isDownloadCompleted);
                            holder.setDownloading(isDownloading);
                            holder.updateToggleIcon();
                            // The progress display stays until the download reports complete.
                            holder.setDownloadProgressVisible(!isDownloadCompleted);
                        }
                    }
                }
            }
        };
    }

    /**
     * Does nothing before the first showCatalogs call.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectAll() {
        adapter.selectAll();
    }

    public void showCatalogs(List<Catalog> catalogArray, HashMap<Long, TopStoryCoverData> topStoryCoverDataMap, ArrayList<Integer> selectedIndexes) {
        // Also controls the menu through the invalidate call below.
        isEmpty = catalogArray.size() == 0;
        // A new adapter each time, whose selection starts from selectedIndexes.
        adapter = new LibraryItemAdapter(catalogArray, topStoryCoverDataMap, selectedIndexes, authenticateManager);
        // The host activity must be a LibraryActivity, or this cast fails.
        adapter.setCallback((LibraryActivity) getActivity());
        recyclerView.setAdapter(adapter);
        getActivity().invalidateOptionsMenu();
        String noLibraryItemText = ResourcesUtilities.getString(R.string.no_library_items_downloaded);
        // Looked up in the activity's layout, not this fragment's view.
        TextView watermarkTextView = (TextView) getActivity().findViewById(R.id.no_library_items_download_text);
        watermarkTextView.setText(noLibraryItemText);
        // This only shows the empty state; nothing here hides it again.
        if (isEmpty) {
            setEmptyStateVisible(true);
        }
    }

    public void setSelectionMode(boolean value) {
        if (adapter != null) {
            adapter.setSelectionMode(value);
            // Leaving selection mode also drops the current selection.
            if (!value) {
                adapter.clearSelection();
            }
        }
    }
}
