/*
 * Shows one kiosk tab's content as a scrolling list. When the view is created it uses a linear
 * list on phones and a staggered grid on tablets, then loads teasers for the tab's provisional
 * item and builds an adapter from the fragment arguments. The adapter class is named in the
 * arguments and built by reflection, so any class with the matching constructor can be used. The
 * chosen filter ("100", "101" or a category title) survives recreation and is reapplied on every
 * adapter rebuild and menu pick. Scroll offsets go to the host activity, which must implement the
 * scroll listener interface.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.YoutubeContentItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KioskContentFragment extends BaseFragment implements IKioskContentFragment, NotifyKioskContent {
    private static final String TAG = KioskContentFragment.class.getSimpleName();
    /**
     * Filled by the members injector when dependencies are injected; loadTeasers calls it, so
     * injection must happen before the view is created.
     */
    TeaserRepository teaserRepository;
    protected String title;
    protected ProvisionalKt.ProvisionalItem provisionalItem;
    protected ProvisionalKt.ProvisionalItem demoProvisionalItem;
    protected List<FullRSS> rssItems;
    protected List<YoutubeContentItem> youtubeItems;
    protected boolean isFirstKioskTab = false;
    protected ProgressBar progressBar;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected KioskContentAdapter adapter;
    private boolean sectionsUnderCoverCard;
    protected JSONObject config;

    // "100" selects all articles, "101" the RSS items, anything else is a category title
    private String selectedCategory = Integer.toString(100);
    /**
     * The host activity, cast in onAttach; it receives this tab's position and scroll offset on
     * every scroll.
     */
    protected KioskFragment.OnScrolledListener scrolledListener;
    /**
     * Tab index from the arguments, -1 when absent; sent with each scroll report so the host can
     * tell tabs apart.
     */
    private int position;
    private boolean loadCoverImageOnTabSelection;
    /**
     * Fully qualified adapter class name read in onCreate, defaulting to KioskContentAdapter;
     * createAdapter loads it by reflection.
     */
    private String adapterClassName;

    /**
     * Does nothing while recyclerView is null, so it is only useful after onCreateView has set it;
     * the listener relies on scrolledListener, which is set in onAttach.
     */
    private void setupScrollListener() {
        if (recyclerView != null)
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (Application.isPhone()) {
                        // With no child views there is nothing laid out, so no offset is reported.
                        if (KioskContentFragment.this.recyclerView.getChildAt(0) != null) {
                            int verticalScroll = KioskContentFragment.this.recyclerView.computeVerticalScrollOffset();
                            scrolledListener.onScrolled(KioskContentFragment.this.position, verticalScroll, dy);
                        }

                    } else {    // tablet recycler view
                        // On tablets onCreateView always installs a StaggeredGridLayoutManager, so
                        // this cast holds; passing null lets the manager allocate the array, one
                        // entry per span.
                        int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions((int[]) null);
                        int firstVisible;
                        // If the first span's first visible item is past position 0,
                        // Integer.MAX_VALUE is reported instead of the real offset: positions {3,
                        // 4} report MAX_VALUE, while {0, 1} report the computed offset.
                        if (firstVisibleItemPositions.length > 0 && firstVisibleItemPositions[0] > 0)
                            firstVisible = Integer.MAX_VALUE;
                        else
                            firstVisible = KioskContentFragment.this.recyclerView.computeVerticalScrollOffset();
                        scrolledListener.onScrolled(KioskContentFragment.this.position, firstVisible, dy);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

            });
    }

    /**
     * Fetches teasers for the item's customer and catalog on the io scheduler and handles them on
     * the main thread, bound to the fragment lifecycle. Success and most failures both end in
     * updateAdapter and hiding the progress bar, so the tab still shows its other content when
     * teasers fail.
     */
    @SuppressLint("CheckResult")
    protected void loadTeasers(List<Teaser> teaserList) {
        teaserRepository.getTeasers(provisionalItem.getCustomer(), provisionalItem.getCatalog())
                .compose(com.trello.rxlifecycle3.android.RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<Teaser> teasers) -> {
                    // The config key "show_teaser_cards" decides, falling back to the resource
                    // flag when the key is absent; when false the adapter gets the caller's list
                    // unchanged, which is empty when called from loadContent.
                    if (config.optBoolean("show_teaser_cards", Application.getAppResources().getBoolean(R.bool.use_teaser_cards_in_kiosk))) {
                        teaserList.addAll(teasers);
                    }
                    updateAdapter(teaserList);
                    setProgressVisible(false);
                }, throwable -> {
                    L.e(TAG, "Getting teasers failed", throwable);
                    // A cancellation returns early, leaving the adapter and progress bar
                    // untouched.
                    if (throwable instanceof java.util.concurrent.CancellationException) {
                        return;
                    }
                    updateAdapter(teaserList);
                    setProgressVisible(false);
                });

    }

    /**
     * Each call builds a fresh adapter and replaces the field; when createAdapter returns null (no
     * activity) the recycler keeps whatever it had.
     */
    protected void updateAdapter(List<Teaser> teaserList) {
        adapter = createAdapter(teaserList);

        if (adapter != null) {
            List<String> categoryTitles = adapter.getCategories();
            // The filter menu is only enabled with more than one category: always on phones, and
            // on tablets only when the show_article_category_filter resource is true.
            setHasOptionsMenu((Application.isPhone() && categoryTitles != null && categoryTitles.size() > 1)
                    || (!Application.isPhone() && categoryTitles.size() > 1
                        && Application.getAppResources().getBoolean(R.bool.show_article_category_filter)));
            // Reapplies the stored selection so a reload or recreation keeps the same filter.
            if (this.selectedCategory.equals(Integer.toString(100))) {
                adapter.setCategoryFilter(null);  // If null is passed _all_ categories is shown
            } else if (this.selectedCategory.equals(Integer.toString(101))) {
                adapter.setRssFilter();
            } else {
                adapter.setCategoryFilter(this.selectedCategory);
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Refreshes article teasers in the adapter currently attached to the list; notifyDataChanged
     * handles RSS teasers instead.
     */
    @Override
    public void refreshContent() {
        if (recyclerView != null) {
            KioskContentAdapter adapter = (KioskContentAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.updateArticleTeasers();
            }
        }
    }

    @Override
    public ProvisionalKt.ProvisionalItem getProvisionalItem() {
        return provisionalItem;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onTabReselected() {
        scrollToTop();
    }

    /**
     * Tablets also reload the cover image on selection; phones only scroll to the top.
     */
    @Override
    public void onTabSelected() {
        scrollToTop();
        if (!Application.isPhone()) {
            loadCoverImage();
        }
    }

    /**
     * Refreshes only the RSS teasers of the attached adapter.
     */
    @Override
    public void notifyDataChanged() {
        if (recyclerView != null) {
            KioskContentAdapter adapter = (KioskContentAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.updateRssTeasers();
            }
        }
    }

    /**
     * Needs the fragment to be attached, since the component is looked up from the activity's
     * application.
     */
    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getActivity().getApplication()).inject(this);
    }

    /**
     * Rethrows with a message naming the context, so a host that does not implement the listener
     * fails at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            scrolledListener = (KioskFragment.OnScrolledListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnScrolledListener");
        }
    }

    /**
     * All tab data comes from the arguments that newInstance sets, so they must be present before
     * onCreate. Only title and selected category come from saved state, overriding the defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AppConfig.getInstance().getConfiguration().getJsonObject();
        provisionalItem = (ProvisionalKt.ProvisionalItem) getArguments().getSerializable("provisional_id_content");
        demoProvisionalItem = (ProvisionalKt.ProvisionalItem) getArguments().getSerializable("demo_provisional_id_content");
        rssItems = (List<FullRSS>) getArguments().getSerializable("rss_items");
        youtubeItems = (List<YoutubeContentItem>) getArguments().getSerializable("youtube_items");
        isFirstKioskTab = getArguments().getBoolean("is_first_kiosk_tab");
        sectionsUnderCoverCard = getArguments().getBoolean("sections_under_cover_card");
        loadCoverImageOnTabSelection = getArguments().getBoolean("extra_load_cover_image_on_tab_selection");
        position = getArguments().getInt("position", -1);
        adapterClassName = getArguments().getString("extra_content_adapter_class", KioskContentAdapter.class.getName());

        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString("title");
            this.selectedCategory = savedInstanceState.getString("selected_category");
        }
    }

    /**
     * Builds the filter submenu only when the menu has no visible items, so repeated calls do not
     * add duplicates. All entries are in group 1: "all" with id 100, RSS with id 101 only when RSS
     * items exist, then one entry per adapter category.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!menu.hasVisibleItems()) {
            inflater.inflate(R.menu.kiosk_menu, menu);
            MenuItem mainMenu = menu.findItem(R.id.menu_filter);
            final SubMenu categorySubMenu = mainMenu.getSubMenu();
            MenuItem menuItem;
            menuItem = categorySubMenu.add(1, 100, 0, Application.getAppResources().getString(R.string.all));
            if (this.selectedCategory.equals(Integer.toString(100))) {
                menuItem.setChecked(true);
            }
            if (rssItems != null && rssItems.size() > 0) {
                menuItem = categorySubMenu.add(1, 101, 0, Application.getAppResources().getString(R.string.rss));
                if (this.selectedCategory.equals(Integer.toString(101))) {
                    menuItem.setChecked(true);
                }
            }
            // Categories
            List<String> categoryTitles = adapter.getCategories();
            for (String categoryTitle : categoryTitles) {
                // Category entries all share Menu.NONE as id, so onOptionsItemSelected tells them
                // apart by title.
                menuItem = categorySubMenu.add(1, Menu.NONE, 0, categoryTitle);
                if (this.selectedCategory.equals(categoryTitle)) {
                    menuItem.setChecked(true);
                }
            }

            // Makes group 1 exclusive, so checking one entry unchecks the others.
            categorySubMenu.setGroupCheckable(1, true, true);
        }
    }

    /**
     * The progress bar is shown before loading starts and hidden by loadTeasers or loadContent.
     * The scroll listener and loadContent run only after recyclerView and layoutManager are set,
     * since both use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        L.d(TAG, "Called onCreateView with provisional " + this.provisionalItem);

        View view;
        if (Application.isPhone()) {
            view = inflater.inflate(R.layout.kiosk_phone_content_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.kiosk_content_fragment, container, false);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.kiosk_content_progress_bar);
        this.setProgressVisible(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.kiosk_content_recycler_view);
        if (Application.isPhone()) {

            recyclerView.setWillNotDraw(false);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(getContext());
        } else {
            recyclerView.setHasFixedSize(true);
            // The span count comes from resources; for example a value of 3 gives three vertical
            // columns.
            final int gridSize = Application.getAppResources().getInteger(R.integer.kiosk_content_span_count);
            layoutManager = new StaggeredGridLayoutManager(gridSize, OrientationHelper.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        setupScrollListener();
        loadContent();

        return view;
    }

    /**
     * Detaches the adapter from the list and hands the fragment to the app's reference watcher.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "Called onDestroy with provisional " + this.provisionalItem);
        Application.getRefWatcher(getActivity()).watch(this);
        recyclerView.setAdapter(null);
    }

    /**
     * Handles only group 1 entries and returns true for them; other items return false so other
     * handlers can take them. Picking a category titled "Sports" stores "Sports" and filters the
     * adapter by it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == 1) {
            item.setChecked(true);
            if (item.getItemId() == 100) {
                this.selectedCategory = Integer.toString(100);
                adapter.setCategoryFilter(null);
            } else if (item.getItemId() == 101) {
                this.selectedCategory = Integer.toString(101);
                adapter.setRssFilter();
            } else {// Category
                this.selectedCategory = item.getTitle().toString();
                adapter.setCategoryFilter(this.selectedCategory);
            }
            return true;
        }

        return false;
    }

    /**
     * Only title and selected category are saved; everything else is rebuilt from the arguments in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("selected_category", selectedCategory);
    }

    /**
     * Without a provisional item no request is made: the adapter is built at once with a null
     * teaser list.
     */
    protected void loadContent() {
        if (provisionalItem != null) {
            List<Teaser> teaserList = new ArrayList<>();
            loadTeasers(teaserList);
        } else {
            updateAdapter(null);
            setProgressVisible(false);
        }
    }

    /**
     * Runs only when the argument flag is set and a provisional item exists. A non-empty static
     * top image resource takes precedence over the issue's cover URL, and only a KioskActivity
     * host receives it.
     */
    protected void loadCoverImage() {
        if (loadCoverImageOnTabSelection && provisionalItem != null) {
            String tempUrl = getAppResources().getOptionalString(R.string.top_photo_static_image);
            String topImage = TextUtils.isEmpty(tempUrl) ? provisionalItem.getCoverImageUrl() : tempUrl;
            String issueCoverImage = provisionalItem.getCoverImageUrl();
            FragmentActivity activity = getActivity();
            if (activity!=null && activity instanceof KioskActivity) {
                ((KioskActivity) activity).loadTopPhoto(topImage);
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops any fling and jumps to position 0, then repeats the jump 100 ms later on the view's
     * queue; when the fragment is not added it only logs an error.
     */
    public void scrollToTop() {
        if (recyclerView != null) {

            if (isAdded()) {
                L.d(TAG, "Fragment " + this.title + " scrolling to top");
                recyclerView.stopScroll();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
                recyclerView.postDelayed((new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(0);
                        }
                    }
                }), 100);

            } else {
                L.e(TAG, "Fragment " + this.title + " is not added");
            }
        }
    }

    /**
     * The bundle should carry the keys read in onCreate; without "provisional_id_content" the tab
     * shows content without teasers.
     */
    public static KioskContentFragment newInstance(Bundle args) {
        KioskContentFragment contentFragment = new KioskContentFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Requires onCreateView to have run, since progressBar is set there.
     */
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called from the phone collapse listener; a position of -1 means no card for that category,
     * so the list stays where it is.
     */
    private void scrollToCategoryCard(String category) {
        int position = adapter.getPositionOfCategoryCard(category);
        if (position > -1) {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Returns null when there is no activity; the activity must be a BaseActivity for the cast.
     * The named class needs a public constructor with exactly these nine parameter types in this
     * order. Every reflection failure is rethrown as a RuntimeException, so a wrong class name
     * crashes instead of showing an empty tab.
     */
    protected KioskContentAdapter createAdapter(List<Teaser> teaserList) {
        BaseActivity activity = (BaseActivity) getActivity();
        KioskContentAdapter adapter = null;
        if (activity != null) {
            try {
                Class<?> clazz = Class.forName(adapterClassName);
                Constructor<?> ctor = clazz.getConstructor(new Class[]{BaseActivity.class,
                        ProvisionalKt.ProvisionalItem.class,
                        java.util.List.class, java.util.List.class,
                        List.class, Boolean.TYPE,
                        ProvisionalKt.ProvisionalItem.class,
                        Boolean.TYPE,
                        OnListCollapsedListener.class});
                // create a new instance
                OnListCollapsedListener listener = null;
                // Only phones get a collapse listener; tablets pass null.
                if (Application.isPhone()) {
                    listener = new OnListCollapsedListener() {
                        @Override
                        public void onListCollapsed(String category) {
                            scrollToCategoryCard(category);
                        }
                    };
                }
                // The order must match the parameter types above; the two boolean fields are boxed
                // here and unboxed by newInstance for the Boolean.TYPE parameters.
                Object[] args = new Object[]{activity, provisionalItem, teaserList, youtubeItems, rssItems, isFirstKioskTab, demoProvisionalItem, sectionsUnderCoverCard, listener};
                return (KioskContentAdapter) ctor.newInstance(args);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Class not found: " + adapterClassName, e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Constructor arguments does not match in " + adapterClassName, e);
            } catch (IllegalAccessException e) {
                L.e(TAG, e.getMessage(), e);
                throw new RuntimeException(e);
            } catch (java.lang.InstantiationException e) {
                L.e(TAG, e.getMessage(), e);
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                L.e(TAG, e.getMessage(), e);
                throw new RuntimeException(e);
            }
        }

        return adapter;
    }
}
