/*
 * Shows the catalogs held in the local database, searches articles inside them, lets the user
 * select catalogs for deletion, and opens a catalog when its cover is tapped. Data shared across
 * recreation lives in LibraryViewModel: the catalog list, top-story covers, search results, query,
 * current state and the hasContent flag. onCreate binds views, gets the view model, then either
 * reuses restored fragments or loads catalogs, and only then installs the search listeners.
 * Database and deletion work runs in AsyncTasks whose onPostExecute applies results on the main
 * thread after checking that the activity is still alive. Every state switch goes through
 * onStateChanged, which sets the fragment's selection mode and the delete toolbar before storing
 * the new state.
 */
package com.velrotor.reader.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.notification.NotificationHelper;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.fragment.LibraryFragment;
import com.velrotor.reader.ui.fragment.LibrarySearchFragment;
import com.velrotor.reader.ui.librarycontent.LibraryItemAdapter;
import com.velrotor.reader.ui.librarycontent.LibraryViewModel;
import com.velrotor.reader.ui.librarycontent.TopStoryCoverData;
import com.velrotor.reader.utilities.ActivityUtility;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's callback target for cover taps, removals and state changes, and listens to
 * the fragment back stack to pick the toolbar navigation icon.
 */
public class LibraryActivity extends BaseActivity implements LibraryItemAdapter.LibraryCallBackInterface, FragmentManager.OnBackStackChangedListener {

    /**
     * Used as the tag when a catalog deletion fails in onItemsRemoved.
     */
    private static final String logTag = LibraryActivity.class.getSimpleName();
    /**
     * Selection clause passed to getCatalogs so that only rows whose partialcontent column equals
     * the name of PartialContent.Full are loaded.
     */
    private static final String fullContentFilter = "partialcontent = '" + AbstractCatalogData.PartialContent.Full.name() + "'";

    /**
     * DELETING and LOCKED_DELETING both turn on selection mode and show the delete toolbar, and
     * back leaves either one, but onSelectionCleared only leaves DELETING.
     */
    public enum StateOfLibrary {NORMAL, SEARCHING, DELETING, LOCKED_DELETING}

    /**
     * Kept so that a newer query can cancel the previous search, and handed to SearchHelper as the
     * running task.
     */
    private AsyncTask searchTask;
    private DrawerLayout drawerLayout;
    private ProgressBar progressBar;
    private SearchView searchView;
    private LibraryFragment libraryFragment;
    private LibrarySearchFragment searchFragment;
    private LibraryViewModel viewModel;
    private Toolbar toolbar;
    private Toolbar deleteToolbar;
    /**
     * Set when search results arrive and cleared once reported on focus loss, so each finished
     * query is tracked at most once.
     */
    private String lastTrackedQuery;
    /**
     * Snapshot of the auto delete setting taken at construction; onResume compares it with the
     * current value to decide whether the list must be refreshed.
     */
    private String autoDeletePreference = ReaderPreferenceUtilities.getString("auto_delete", Application.getAppResources().getString(R.string.auto_delete_default_value));
    /**
     * At most one catalog load is current; starting a new one cancels the old one.
     */
    private AsyncTask<Void,Void,Void> loadTask;

    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
    }

    /**
     * Reads catalogs newest-published first, builds top-story covers and the hasContent flag in
     * the background, then publishes the list and installs a fresh LibraryFragment on the main
     * thread.
     */
    private void loadCatalogs() {
        if (loadTask != null) {
            // cancel(false) lets a running query finish, but a cancelled AsyncTask delivers
            // onCancelled instead of onPostExecute, so the stale list is never published.
            loadTask.cancel(false);
        }
        loadTask = new AsyncTask<Void, Void, Void>() {
            // Handed from the background thread to onPostExecute; copied into a new ArrayList so
            // the list is this task's own.
            private List<Catalog> loadedCatalogs;

            @Override
            protected Void doInBackground(Void... params) {
                final DatabaseHelper dh = DatabaseHelper.getInstance();
                loadedCatalogs = new ArrayList<>(dh.getCatalogs(null, "published DESC", fullContentFilter));
                // Reset first, then set to true as soon as one usable cover is found.
                viewModel.setHasContent(false);
                if (Application.isTopStoriesEnabled()) {
                    // Covers are rebuilt from scratch, keyed by catalog unique id; a catalog gets
                    // one only if its promoted article has at least one image and a non-empty
                    // title, and the first image is used.
                    viewModel.getTopStoryCovers().clear();
                    for (Catalog catalog : loadedCatalogs) {
                        Article promotedArticle = DatabaseHelper.getInstance().getPromotedArticle(catalog);
                        if (promotedArticle != null && promotedArticle.getImages().size() > 0 && !TextUtils.isEmpty(promotedArticle.getTitle())) {
                            viewModel.getTopStoryCovers().put(catalog.getUniqueId(), new TopStoryCoverData(promotedArticle.getCustomer(), promotedArticle.getCatalogId(), promotedArticle.getArticleId(), promotedArticle.getTitle(), promotedArticle.getImages().get(0)));
                            viewModel.setHasContent(true);
                        }
                    }
                }
                // Fallback when no cover was found or top stories are off; for example three
                // catalogs without promoted images leave the flag false, so updateHasContent asks
                // the database catalog by catalog.
                if (!viewModel.hasContent()) {
                    updateHasContent(loadedCatalogs);
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                // The activity may have finished while the query ran, and committing a fragment
                // transaction then is not allowed.
                if (this.isCancelled() || LibraryActivity.this.isFinishing() || LibraryActivity.this.isDestroyed()) {
                    return;
                }
                // Clearing and refilling keeps the list object already held by the view model
                // instead of replacing it.
                viewModel.getCatalogs().clear();
                viewModel.getCatalogs().addAll(loadedCatalogs);
                // replace drops whatever fragment sits in the placeholder; the tag lets
                // restoreState find this fragment after recreation.
                libraryFragment = LibraryFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.library_fragment_placeholder, libraryFragment, "com.velrotor.areader.LIBRARY_FRAGMENT_TAG");
                transaction.commit();
                // Search is hidden when there is no content to search.
                searchView.setVisibility(viewModel.hasContent() ? View.VISIBLE : View.GONE);
                setProgressVisible(false);
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Installs the four SearchView listeners; it must run after restoreState because the text
     * listener reads the searchFragment and libraryFragment fields.
     */
    private void setupSearch() {
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty title hides the title view and stretches the search view across the
                // toolbar (see setToolbarTitle).
                setToolbarTitle("");
                searchView.setQueryHint(ResourcesUtilities.getString(R.string.search_in_library));
                viewModel.setSearchQuery("");
                // An existing search fragment is reused rather than created again.
                if (searchFragment == null) {
                    searchFragment = LibrarySearchFragment.newInstance();
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.library_fragment_placeholder, searchFragment, "com.velrotor.areader.SEARCH_FRAGMENT_TAG");
                // Adding to the back stack makes the entry count positive, so onBackStackChanged
                // swaps in the up icon; exitSearch later pops this entry.
                transaction.addToBackStack("com.velrotor.areader.SEARCH_FRAGMENT_TAG");
                transaction.commit();
                onStateChanged(StateOfLibrary.SEARCHING);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true overrides the SearchView's default close handling, so only the
                // query is cleared.
                viewModel.setSearchQuery("");
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // The query is stored in the view model only while a search fragment exists.
                if (searchFragment != null) {
                    viewModel.setSearchQuery(query);
                }
                // Searches need at least three characters: "ab" starts nothing and, while
                // searching, clears old results; "abc" starts a new background search.
                if (query.length() >= 3) {
                    setProgressVisible(true);
                    // A previous search that is still pending or running is cancelled with
                    // interruption before the new one is created.
                    if (searchTask != null) {
                        if (searchTask.getStatus() == AsyncTask.Status.RUNNING || searchTask.getStatus() == AsyncTask.Status.PENDING) {
                            searchTask.cancel(true);
                        }
                    }
                    searchTask = new AsyncTask<Void, Void, ArrayList<Article>>() {
                        @Override
                        protected ArrayList<Article> doInBackground(Void... params) {
                            // Without a library fragment no catalogs have been published yet, so
                            // the result is empty.
                            if (libraryFragment != null) {
                                return SearchHelper.searchArticles(viewModel.getCatalogs(), query, searchTask);
                            } else {
                                return new ArrayList<>();
                            }
                        }

                        @Override
                        protected void onPostExecute(ArrayList<Article> results) {
                            // Results replace the view model's article list before the fragment is
                            // told to redraw.
                            viewModel.getArticles().clear();
                            viewModel.getArticles().addAll(results);
                            searchFragment.updateSearchResults();
                            // Remembered so the focus listener can report it when the search view
                            // loses focus.
                            lastTrackedQuery = query;
                            setProgressVisible(false);
                        }
                    };
                    // Runs on the thread pool, so a search does not queue behind other tasks sent
                    // to the serial default executor.
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return true;
                } else {
                    // Only in SEARCHING is there a result list to clear.
                    if (viewModel.getState() == StateOfLibrary.SEARCHING) {
                        viewModel.getArticles().clear();
                        searchFragment.clearSearch();
                    }
                    return false;
                }
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Results already follow each text change, so submitting only drops focus, which
                // also triggers search tracking.
                searchView.clearFocus();
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean b) {
                // Acts only when focus is lost and a query is waiting; it reports that query with
                // the current number of results.
                if (b || lastTrackedQuery == null) return;
                TrackingUtilities.INSTANCE.trackSearch(null, lastTrackedQuery, AbstractTracker.Action.Local, viewModel.getArticles().size());
                lastTrackedQuery = null;
            }
        });
    }

    /**
     * After recreation the fragment manager brings back tagged fragments and the view model keeps
     * its data; a found library fragment means only the UI state needs reapplying, otherwise
     * catalogs are loaded from the database.
     */
    private void restoreState() {
        libraryFragment = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("com.velrotor.areader.LIBRARY_FRAGMENT_TAG");
        if (libraryFragment != null) {
            // A non-null query marks an active search: the search click sets it to an empty
            // string, and exitSearch sets it to null.
            if (viewModel.getSearchQuery() != null) {
                searchFragment = (LibrarySearchFragment) getSupportFragmentManager().findFragmentByTag("com.velrotor.areader.SEARCH_FRAGMENT_TAG");
                searchView.onActionViewExpanded();
                searchView.setQuery(viewModel.getSearchQuery(), false);
                // The first call stores SEARCHING, so the call after this block reapplies it;
                // without a search, that call restores NORMAL or a delete state.
                onStateChanged(StateOfLibrary.SEARCHING);
                setToolbarTitle("");
            }
            onStateChanged(viewModel.getState());
            searchView.setVisibility(viewModel.hasContent() ? View.VISIBLE : View.GONE);
            setProgressVisible(false);
        } else {
            loadCatalogs();
        }
    }

    /**
     * Null-guarded because it can run before onCreate has bound the search view.
     */
    public void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    public StateOfLibrary getState() {
        return viewModel.getState();
    }

    /**
     * Back leaves search or delete mode first and only otherwise leaves the activity; the
     * transition is suppressed in every case.
     */
    @Override
    public void onBackPressed() {
        if (viewModel.getState() == StateOfLibrary.SEARCHING) {
            exitSearch(true);
        } else if (viewModel.getState() == StateOfLibrary.DELETING || viewModel.getState() == StateOfLibrary.LOCKED_DELETING) {
            onStateChanged(StateOfLibrary.NORMAL);
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Views must be bound and the view model obtained before restoreState, which uses searchView,
     * progressBar and the model.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        overridePendingTransition(0, 0);
        progressBar = (ProgressBar) findViewById(R.id.library_progress_bar);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) findViewById(R.id.search_button_library);
        // Attaches the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        deleteToolbar = (Toolbar) findViewById(R.id.toolbar_library_delete);
        ImageButton done = (ImageButton) findViewById(R.id.library_done_with_edit);
        ImageButton imageButtonDelete = (ImageButton) findViewById(R.id.library_delete_icon);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setToolbarTitle(ResourcesUtilities.getString(R.string.library));

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onStateChanged(StateOfLibrary.NORMAL);
            }
        });
        imageButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Shows progress and locks orientation so the activity is not recreated
                // mid-delete; onItemsRemoved hides the progress and unlocks when its background
                // deletion finishes.
                setProgressVisible(true);
                lockOrientation();
                libraryFragment.clearSelection();
            }
        });

        // The view model is scoped to this activity, so its data outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(LibraryViewModel.class);
        restoreState();
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        setupSearch();

        // The info message is shown once and then removed from the intent, so later reads of this
        // intent no longer find it.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("com.velrotor.areader.info.message.to.display.in.kiosk")) {
            showInfoDialog(getIntent().getStringExtra("com.velrotor.areader.info.message.to.display.in.kiosk"));
            getIntent().removeExtra("com.velrotor.areader.info.message.to.display.in.kiosk");
        }

        // A download refresh is started on every creation of the activity.
        DownloadManager downloadManager = new DownloadManager();
        downloadManager.refresh();
    }

    /**
     * Returns from search to the normal library; backPressed decides whether the search view
     * collapses, and both callers pass true.
     */
    private void exitSearch(boolean backPressed) {
        if(backPressed) {
            searchView.onActionViewCollapsed();
        }
        setToolbarTitle(ResourcesUtilities.getString(R.string.library));
        onStateChanged(StateOfLibrary.NORMAL);
        searchView.setQuery("", false);
        // Null, not an empty string, so restoreState no longer treats the activity as searching.
        viewModel.setSearchQuery((String) null);
        if (searchTask != null) {
            searchTask.cancel(true);
            setProgressVisible(false);
        }
        searchFragment = null;
        // Popping restores the library fragment in the placeholder, and the back stack change
        // swaps the drawer icon back.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // Stops a pending catalog load from publishing into a destroyed activity.
            loadTask.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearSearchFocus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The back stack listener fires only on changes, so the icon is set here once to match a
        // back stack restored at recreation.
        onBackStackChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingUtilities.INSTANCE.trackPageView("Library");
        // Refresh the library when the auto delete preference has changed
        if (!autoDeletePreference.equals(ReaderPreferenceUtilities.getString("auto_delete", appResources.getResourceString(R.string.auto_delete_default_value)))) {
            // The snapshot is updated only after a refresh, so a change seen without a fragment is
            // checked again on the next resume.
            if (libraryFragment != null) {
                libraryFragment.refreshAdapter();
                autoDeletePreference = ReaderPreferenceUtilities.getString("auto_delete", appResources.getResourceString(R.string.auto_delete_default_value));
            }
        }
    }


    @Override
    protected String getNavigationDrawerItemId() {
        return "nav_drawer_item_library";
    }

    /**
     * Plain dismissable dialog with a single OK button that only closes it.
     */
    public void showInfoDialog(String infoMessageToDisplay) {
        new AlertDialog.Builder(this)
                .setTitle(appResources.getResourceString(R.string.info))
                .setMessage(infoMessageToDisplay)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
        progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * With a back stack the icon is an up arrow that leaves search; without one it is the drawer
     * icon that opens the drawer.
     */
    protected void updateNavigationIcon(boolean hasStack) {
        if (hasStack) {
            toolbar.setNavigationIcon(R.drawable.ic_menu_up);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSearch(true);
                }
            });
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_drawer);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(8388611);
                }
            });
        }
    }

    /**
     * Slides the delete toolbar down from above its own height or back up over 250 ms; the
     * visibility checks keep repeated calls from restarting a running slide.
     */
    public void animateDeleteToolbar(boolean shouldBeVisible) {
        if (shouldBeVisible) {
            if (deleteToolbar.getVisibility() == View.INVISIBLE) {
                // For a 56 px toolbar the translation runs from -56 to 0, becoming visible as soon
                // as the slide starts.
                ValueAnimator anim = ValueAnimator.ofFloat(-deleteToolbar.getHeight(), 0);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        deleteToolbar.setTranslationY((Float) animation.getAnimatedValue());
                    }

                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        deleteToolbar.setVisibility(View.VISIBLE);
                    }
                });
                anim.setDuration(250);
                anim.start();
            }
        } else if (deleteToolbar.getVisibility() == View.VISIBLE) {
            ValueAnimator anim = ValueAnimator.ofFloat(0, -deleteToolbar.getHeight());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    deleteToolbar.setTranslationY((Float) animation.getAnimatedValue());
                }

            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE rather than GONE keeps the toolbar laid out, so getHeight still
                    // gives the slide distance next time.
                    deleteToolbar.setVisibility(View.INVISIBLE);
                }
            });
            anim.setDuration(250);
            anim.start();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Any back stack entry means the search fragment is on top.
        updateNavigationIcon(getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    /**
     * A non-empty title shows the title and lets the search view wrap its content; an empty one
     * hides the title and lets the search view fill the toolbar.
     */
    private void setToolbarTitle(String title){
        TextView toolbarTitle = toolbar.findViewById(R.id.library_toolbar_title);
        toolbarTitle.setText(title);
        if(TextUtils.isEmpty(title)){
            toolbarTitle.setVisibility(View.GONE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }else{
            toolbarTitle.setVisibility(View.VISIBLE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns to the normal state when the library is in delete mode.
     */
    @Override
    public void onSelectionCleared() {
        // LOCKED_DELETING is not left here; only back or the done button end it.
        if (viewModel.getState() == LibraryActivity.StateOfLibrary.DELETING) {
            onStateChanged(LibraryActivity.StateOfLibrary.NORMAL);
        }
    }

    /**
     * Runs on a background thread in both callers and stops at the first catalog for which the
     * database reports content.
     */
    private void updateHasContent(List<Catalog> catalogs) {
        viewModel.setHasContent(false);

        final DatabaseHelper dh = DatabaseHelper.getInstance();
        for (Catalog catalog : catalogs) {
            if (dh.hasContent(catalog, null)) {
                viewModel.setHasContent(true);
                break;
            }
        }
    }

    /**
     * Selection mode and the delete toolbar follow whether the state is one of the two delete
     * states; the state is stored last.
     */
    @Override
    public void onStateChanged(StateOfLibrary state) {
        if (libraryFragment != null) {
            libraryFragment.setSelectionMode(state == StateOfLibrary.DELETING || state == StateOfLibrary.LOCKED_DELETING);
        }
        animateDeleteToolbar(state == StateOfLibrary.DELETING || state == StateOfLibrary.LOCKED_DELETING);
        viewModel.setState(state);
    }

    /**
     * Deletes each catalog's download in the background, tracking successes and logging failures
     * by title, then removes notifications for all given catalogs and recomputes hasContent.
     */
    @Override
    public void onItemsRemoved(ArrayList<Catalog> catalogs) {
        new AsyncTask<List<Catalog>, Void, Void>() {
            @Override
            protected Void doInBackground(List<Catalog>... params) {

                DownloadManager downloadManager = new DownloadManager();
                for (Catalog catalog : params[0]) {
                    if (downloadManager.deleteDownload(catalog)) {
                        TrackingUtilities.INSTANCE.trackCatalogDeleted(catalog, false);
                    } else {
                        L.e(logTag, getApplicationContext().getString(R.string.error_deleting_catalog, catalog.getTitle()));
                    }
                }

                NotificationHelper.removeNotifications(params[0]);
                // hasContent is recomputed from the view model's catalog list only when a library
                // fragment exists.
                if (libraryFragment != null) {
                    updateHasContent(viewModel.getCatalogs());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Results are dropped if the activity is finishing, since the views may be gone.
                if (ActivityUtility.isActivityFinishing(LibraryActivity.this)) {
                    return;
                }
                setProgressVisible(false);
                if (libraryFragment != null) {
                    // When no catalogs remain, the empty state is shown and the options menu
                    // rebuilt.
                    if (viewModel.getCatalogs().size() == 0) {
                        libraryFragment.setEmptyStateVisible(true);
                        invalidateOptionsMenu();
                    }
                }
                searchView.setVisibility(viewModel.hasContent() ? View.VISIBLE : View.GONE);
                // Deletion always ends in NORMAL, even from LOCKED_DELETING, and frees the
                // orientation locked by the delete button.
                onStateChanged(StateOfLibrary.NORMAL);
                unlockOrientation();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogs);
    }

    /**
     * Opens the catalog using its current database row, looked up by customer and catalog id,
     * rather than the adapter's object.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCoverClicked(Catalog selectedCatalog, ImageView iv) {
        new AsyncTask<Void, Void, Catalog>() {
            @Override
            protected Catalog doInBackground(Void... params) {
                // Returns null when the row no longer exists.
                return DatabaseHelper.getInstance().getCatalog(selectedCatalog.getCustomer(), selectedCatalog.getCatalogId());
            }

            @Override
            protected void onPostExecute(final Catalog catalog) {
                if (ActivityUtility.isActivityFinishing(LibraryActivity.this)) {
                    return;
                }

                if (catalog != null) {
                    Intent intent = new Intent(LibraryActivity.this, SpreadActivity.class);
                    intent.putExtra("com.velrotor.reader.catalog", catalog);
                    intent.putExtra("com.velrotor.reader.class_name", LibraryActivity.class.toString());
                    // Passes the catalog and this class's name to the reader, with request code 0.
                    startActivityForResult(intent, 0);

                } else {
                    // A missing row means the list is out of date, so the user is told and the
                    // catalogs are reloaded.
                    Toast.makeText(LibraryActivity.this, ResourcesUtilities.getString(R.string.unable_to_open), Toast.LENGTH_SHORT).show();
                    loadCatalogs();
                }
            }
        }.execute();
    }

    @Override
    public void onCoverUrlClicked(Catalog selectedCatalog, String coverUrl) {
        new AsyncTask<Void, Void, Catalog>() {
            @Override
            protected Catalog doInBackground(Void... params) {
                return DatabaseHelper.getInstance().getCatalog(selectedCatalog.getCustomer(), selectedCatalog.getCatalogId());
            }

            @Override
            protected void onPostExecute(final Catalog fromDb) {
                if (ActivityUtility.isActivityFinishing(LibraryActivity.this)) {
                    return;
                }

                if (fromDb != null) {
                    Intent intent = LibraryCoverImageCardHelper.createIntent(LibraryActivity.this, fromDb.getCustomer(), fromDb.getCatalogId(), coverUrl);
                    startActivity(intent);
                } else {
                    Toast.makeText(LibraryActivity.this, ResourcesUtilities.getString(R.string.unable_to_open), Toast.LENGTH_SHORT).show();
                    loadCatalogs();
                }
            }
        }.execute();
    }

    /**
     * Keeps the current orientation while a deletion runs; unlockOrientation hands the choice back
     * to the system.
     */
    private void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    private void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
