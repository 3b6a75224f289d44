/*
 * Shows a video playlist as a grid, with one column on phones in portrait and two on tablets or in
 * landscape. onCreate builds the layout and toolbar, reads an optional playlist id from the launch
 * intent, then loads the playlist on a background thread with YoutubeContentLoader. Back on the
 * main thread it installs a YoutubeContentAdapter and a span lookup. The progress bar stays
 * visible from creation until that load finishes. The list's top padding is saved across
 * re-creation so the header bar keeps the same clearance.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;

import java.util.ArrayList;

public class YoutubeOverviewActivity extends BaseActivity {

    private String playlistId;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ArrayList<YoutubeContentItem> items = new ArrayList<>();

    private GridLayoutManager layoutManager;

    @Override
    protected String getNavigationDrawerItemId() {
        return "nav_drawer_item_youtube";
    }

    /**
     * Top padding of the list in pixels, saved in onSaveInstanceState.
     */
    private int topClearance;

    @Override
    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's layout space.
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide transition animation:
        overridePendingTransition(0,0);

        setContentView(R.layout.activity_youtubeplayer);
        progressBar = (ProgressBar) findViewById(R.id.youtube_player_progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.youtube_player_recycler_view);

        // One column by default, two on tablets or in landscape
        int spanCount = 1;
        if (Screen.isTablet() || Screen.isLandscape()) {
            spanCount = 2;
        }

        layoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        setupToolbar();

        getSupportActionBar().setTitle(R.string.webtv_title);

        // Must run after recyclerView is found, since it pads it.
        applyTopClearance(savedInstanceState);

        recyclerView.setHasFixedSize(true);

        headerShown = false;

        setHeaderBar(findViewById(R.id.headerbar));
        setScrollingView(recyclerView);

        // Launch loading and initializing async task
        setProgressVisible(true);

        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                // Defaults to empty, which the loader replaces with the configured playlist.
                playlistId = bundle.getString("com.velrotor.areader.youtube.playlist.id", "");
            }
        }

        // A final copy lets the anonymous span lookup capture the column count.
        final int columns = spanCount;
        // The thread-pool executor keeps the load from queueing behind other AsyncTasks on the
        // default serial executor.
        new AsyncTask<Void, Void, ArrayList<YoutubeContentItem>>() {
            @Override
            protected ArrayList<YoutubeContentItem> doInBackground(Void... voids) {
                return new YoutubeContentLoader().loadPlaylist(playlistId);
            }

            @Override
            protected void onPostExecute(ArrayList<YoutubeContentItem> result) {
                // The loader always returns a list, so a failed load just shows an empty grid.
                items = result;

                final YoutubeContentAdapter adapter = new YoutubeContentAdapter(YoutubeOverviewActivity.this, items);
                recyclerView.setAdapter(adapter);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View type 0 fills the whole row, for example 2 cells on a tablet, and
                        // type 1 takes a single cell.
                        switch (adapter.getItemViewType(position)) {
                            case 0:
                                return columns;
                            case 1:
                                return 1;
                            default:
                                return -1;
                        }
                    }
                });
                // The progress bar hides only once the adapter is in place.
                setProgressVisible(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Tracking
     */
    @Override
    protected void onResume() {
        super.onResume();

        TrackingUtilities.INSTANCE.trackScreen("Videos");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in applyTopClearance.
        outState.putInt("top_clearance", topClearance);
    }

    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
    }

    protected void applyTopClearance(Bundle savedInstanceState) {
        // A restored value is reused instead of measured again.
        if (savedInstanceState != null) {
            topClearance = savedInstanceState.getInt("top_clearance", 0);
        } else {
            topClearance = UIHelper.getTopClearance(this);
        }
        // Only the top padding changes; the other three sides keep their current values.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), topClearance, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }
}
