/*
 * Shows the RSS list screen: a background task loads the feed list, drops items without a local
 * copy when offline, collects the distinct groups and builds a pager adapter, which onPostExecute
 * attaches to the ViewPager and tab strip. The adapter field stays null until that task finishes,
 * so every method that reads it either checks for null first or runs only once it is set. Toolbar
 * auto-hide follows one list at a time: updateToolbarAutoHide runs on page change, when the
 * current page's fragment is instantiated, and from the fragment's own view creation. Results from
 * login (9001) and article detail (1003) arrive in onActivityResult. That method chains a login
 * into the detail screen and passes detail results on to the visible page.
 */
package com.velrotor.reader.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.adapters.RegisteringFragmentStatePagerAdapter;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.RSSItem;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.layout.SlidingTabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RssActivity extends BaseActivity {

    private static final String logTag = RssActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Null until loadFeeds delivers its result, and stays null if loading threw an IOException.
     */
    private RssFragmentAdapter adapter;

    /**
     * When showing, slides the header bar back to its resting place. When hiding, moves it up by
     * the toolbar's bottom edge: a bottom of 168 px gives translationY -168. Both directions run a
     * 300 ms decelerating animation.
     */
    @Override
    protected void onToolbarAutoShowOrHide(boolean show) {
        View headerbar = findViewById(R.id.headerbar);
        View toolbar = findViewById(R.id.toolbar_actionbar);

        if (show) {
            headerbar.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
        } else {
            int toolbarH = toolbar.getBottom();
            headerbar.animate().translationY(-toolbarH).setDuration(300).setInterpolator(new DecelerateInterpolator());
        }
    }

    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
    }

    /**
     * Turns off the exit animation after the default back handling, matching the zero transition
     * used on entry in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Request 9001 comes back from the login screen started by the card click listener. On
     * RESULT_OK, the returned intent's extras are copied into a detail intent started under 1003.
     * The loading indicator is turned on before the result code is checked and turned off here
     * only when login did not succeed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9001) {
            setLoading(true);
            if (resultCode == RESULT_OK) {
                handleLoginSuccess();
                final Intent startIntent = new Intent(this, RssDetailActivity.class);
                startIntent.putExtras(intent.getExtras());
                startActivityForResult(startIntent, 1003);
            } else {
                setLoading(false);
            }
        }

        // when returning from the RSS detail activity, ensure that the fragment handles
        // the returned data
        if (requestCode == 1003) {
            if (adapter != null && viewPager != null) {
                // Only the page on screen gets the result, and only if its fragment is still
                // registered and is an RssContentFragment; that fragment then rebinds its read
                // cards.
                final Fragment fragment = adapter.getRegisteredFragment(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof RssContentFragment) {
                    fragment.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    /**
     * Sets up the screen and starts loading. The progress bar stays visible until onPostExecute in
     * loadFeeds hides it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            setContentView(R.layout.activity_rss);
            overridePendingTransition(0, 0);
            setupToolbar();
            getSupportActionBar().setTitle(R.string.rss);

            animateEntry = false;

            initNavigationDrawer();

            // Load Progress Bar
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);

            // Get view pager
            viewPager = (ViewPager) findViewById(R.id.rss_view_pager);

            // Find our tab layout
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

            // The tab strip may be absent from the layout, so every later use of tabLayout is
            // either null-checked or reached only through a listener attached when it exists.
            if (tabLayout != null) {

                tabLayout.setCustomTabView(R.layout.rss_tab_indicator, android.R.id.text1);

                final Resources res = getResources();

                tabLayout.setSelectedIndicatorColors(res
                        .getColor(R.color.rss_tab_selected_strip));

                // Set the custom tab listener
                tabLayout.setOnPageChangeListener(createPageChangeListener());

            }

            progressBar.setVisibility(View.VISIBLE);

            loadFeeds();
        }
    }

    /**
     * Only page selection matters here. It moves toolbar auto-hide to the new page's list, forces
     * the toolbar visible and announces the tab title for accessibility services.
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateToolbarAutoHide();
                autoShowOrHideToolbar(true);
                tabLayout.announceForAccessibility(adapter.getPageTitle(position));
            }
        };
    }

    /**
     * Parses and filters on AsyncTask's background thread. It hands the finished adapter, or null
     * after an IOException, to onPostExecute on the main thread.
     */
    private void loadFeeds() {
        new AsyncTask<Void, Void, RssFragmentAdapter>() {

            @Override
            protected RssFragmentAdapter doInBackground(Void... params) {
                try {
                    FullRSSParser gateway = FullRSS.loadParser();

                    // Copied into a new list so the offline filter below can remove entries
                    // without changing the list the parser returned.
                    List<FullRSS> feeds = new ArrayList<FullRSS>(gateway.getItems());

                    // Returns at once; prefetching runs as a separate queued task.
                    prefetchArticles(gateway);

                    // when offline, only keep the items that are stored locally
                    if (!NetworksUtility.isOnline()) {
                        ListIterator<FullRSS> iterator = feeds.listIterator();

                        while (iterator.hasNext()) {
                            String url = iterator.next().getContentPath();
                            // An item is kept only if the file at its content path exists in
                            // Storage. For example, three feeds of which one is stored leave a
                            // single feed.
                            if (!Storage.getInstance().fileExists(url)) {
                                iterator.remove();
                            }
                        }
                    }

                    // Groups keep first-seen order with no duplicates: feeds in groups A, B, A
                    // give [A, B].
                    List<String> groups = new ArrayList<String>();
                    if (feeds.size() > 0) {
                        for (RSSItem rss : feeds) {
                            // if group doesn't already exist, add it
                            if (!groups.contains(rss.getGroup())) {
                                groups.add(rss.getGroup());
                            }
                        }
                    }


                    return new RssFragmentAdapter(getSupportFragmentManager(), feeds,
                            groups);

                } catch (IOException e) {
                    L.logException(logTag, "IOException: " + e.getMessage(), e);
                }

                // Reached only after an IOException; onPostExecute treats null like an empty
                // result.
                return null;
            }

            @Override
            protected void onPostExecute(RssFragmentAdapter result) {
                // The progress bar is hidden whatever the outcome.
                progressBar.setVisibility(View.GONE);
                adapter = result;

                // The empty state shows both for a failed load and for an adapter with no pages.
                if (adapter == null || adapter.getCount() == 0) {
                    View emptyView = findViewById(R.id.rss_empty_state_layout);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                if (adapter != null) {
                    // A page's RecyclerView exists only once its fragment is built. So when the
                    // current position is instantiated, auto-hide is re-targeted to it.
                    adapter.setOnItemInstantiatedListener(new RegisteringFragmentStatePagerAdapter.OnItemInstantiatedListener() {
                        @Override
                        public void onItemInstantiated(int position) {
                            // if it's the current view, update the toolbar auto hide
                            if (position == viewPager.getCurrentItem()) {
                                updateToolbarAutoHide();
                            }
                        }
                    });

                    // only show tabs if there is more than 1
                    if (adapter.getCount() > 1 && tabLayout != null) {
                        tabLayout.setVisibility(View.VISIBLE);
                    }

                    // The pager gets the adapter first, and the tab strip is then bound to that
                    // pager.
                    viewPager.setAdapter(adapter);
                    if (tabLayout != null) {
                        tabLayout.setViewPager(viewPager);
                    }
                }
            }

        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view each time the screen returns to the foreground, not only on first
        // creation.
        TrackingUtilities.INSTANCE.trackScreen("RSSList");
    }

    @Override
    protected String getNavigationDrawerItemId() {
        return "nav_drawer_item_rss";
    }

    // Disables toolbar auto hide for all pages and enables it for the current one.
    public void updateToolbarAutoHide() {
        // Nothing to do before loadFeeds has delivered an adapter.
        if (adapter == null) {
            return;
        }

        // Pages not yet instantiated, or not RssContentFragment, are skipped. Clearing every
        // scroll listener first means only one list drives the toolbar after a page switch.
        RecyclerView cardView;

        // disable all
        for (int i = 0; i < adapter.getCount(); i++) {
            final Fragment fragment = adapter.getRegisteredFragment(i);
            if (fragment != null && fragment instanceof RssContentFragment) {
                cardView = ((RssContentFragment) fragment).getRecyclerView();
                if (cardView != null) {
                    cardView.setOnScrollListener(null);
                }
            }
        }

        // enable current one
        final int position = viewPager.getCurrentItem();
        // If the current page's list is not created yet, the error is logged and auto-hide stays
        // off until that fragment's onCreateView calls this method again.
        final Fragment fragment = adapter.getRegisteredFragment(position);
        if (fragment != null && fragment instanceof RssContentFragment) {
            cardView = ((RssContentFragment) fragment).getRecyclerView();
            if (cardView != null) {
                L.d(logTag, "Enabling toolbar auto hide for position " + position);

                enableToolbarAutoHide(cardView);
            } else {
                L.e(logTag, "Null when enabling toolbar auto hide for position " + position);
            }
        }
    }

    /**
     * Queued with AsyncTask.execute on the default executor, which is serial unless changed, so it
     * starts after the current doInBackground returns. Any IOException is logged inside the
     * runnable.
     */
    private void prefetchArticles(final FullRSSParser parser) throws IOException {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FullRSS.prefetchArticles(parser);
                } catch (IOException e) {
                    L.logException(logTag, e.getMessage(), e);
                }
            }
        });
    }
}
