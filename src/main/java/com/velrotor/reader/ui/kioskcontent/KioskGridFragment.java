/*
 * Lists kiosk provisionals from the injected KioskRepository in a grid and, in archive mode, lets
 * the user page into the past or future and jump to a chosen date. onCreate fills provisionals
 * from saved state or the arguments, and onCreateView builds the views and then either fetches the
 * first page or builds the adapter at once. In archive mode, loadDatesFromTitles fetches the start
 * date in the background and only then installs the endless scroll listener and the date button.
 * Paging and scrollToDate therefore need that step to have finished. The adapter shares the
 * provisionals list until addProvisionals gives it its own copy.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.Application;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.BaseFragment;

import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.ApiDateDirections;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.fragments.dialogs.DatePickerDialogFragment;
import com.velrotor.reader.fragments.dialogs.YearPickerDialogFragment;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.utilities.android.ResourcesUtilities;
import com.velrotor.reader.view.EndlessScrollListener;

import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONObject;

public class KioskGridFragment extends BaseFragment implements KioskFragment, NotifyKioskContent {

    private static final String TAG = KioskGridFragment.class.getSimpleName();

    private boolean loadCoverImage;
    private boolean sectionsUnderCover;
    private boolean showRelated;
    private String relatedTags;
    private String relatedMatchTags;
    private String relatedTagsMode;
    /**
     * Defaults to 30 and is used only for the related-provisionals request.
     */
    private int relatedLimit;
    /**
     * Size of the first non-related request: 4 on tablets or large screens and 2 otherwise, unless
     * the arguments say different.
     */
    private int initialCount;
    private boolean toolbarTopPadding;
    /**
     * Set by setUserVisibleHint and onResume. It decides whether the date button shows and whether
     * the cover image loads.
     */
    protected boolean userVisible;

    /**
     * Chooses between archive paging (date range, endless listener, loading row) and plain scroll
     * reporting.
     */
    public boolean archiveEnabled;

    /**
     * Also the span of the loading-more row, so that row always fills a whole line.
     */
    protected int columnCount = Screen.isTablet() || Screen.isLargeScreen() ? 2 : 1;
    protected GridLayoutManager layoutManager;
    protected KioskGridAdapter adapter;
    protected RecyclerView recyclerView;
    protected ProvisionalKt.ProvisionalItem demoItem;
    protected BaseActivity activity;
    protected String[] titles;

    /**
     * Future pages are put at index 0 and past pages are appended, so index 0 is the future end.
     * onCreate takes endDate from it, and updateCoverImage can use its cover.
     */
    protected ArrayList<ProvisionalKt.ProvisionalItem> provisionals = new ArrayList<>();
    /**
     * Null when the argument is absent; every use checks for null first.
     */
    protected ArrayList<ProvisionalKt.ProvisionalItem> excludedProvisionals = new ArrayList<>();

    private View emptyStateLayout;
    private VolatileResources resources;
    private EndlessScrollListener endlessScrollListener;
    /**
     * The range given to the pickers and the endless listener. startDate stays null until
     * datesTask has finished.
     */
    private Date startDate;
    private Date endDate;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Number of later days findDateIndex has tried; scrollToDate resets it before each search.
     */
    private int daysSearched = 0;
    /**
     * Tab position from the arguments, -1 when absent. It is passed with each scroll report and to
     * the endless listener.
     */
    protected int position;
    protected ProgressBar progressBar;
    protected KioskFragment.OnScrolledListener scrollListener;
    private ArchiveSearchActivity.GetDatesFromTitles datesTask;
    /**
     * Set by findDateIndex when the requested day had to be moved forward; scrollToDate then shows
     * a snackbar and clears it.
     */
    private boolean pendingDateScroll;
    protected JSONObject jsonConfig;
    private FloatingActionButton fab;

    @Inject
    public KioskRepository repository;

    /**
     * Used until setTitle replaces it; scrollToTop writes it into its log lines.
     */
    private String title = Application.getVolatileResources().getString(R.string.archive_title);

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onTabReselected() {
        scrollToTop();
    }

    @Override
    public void onKioskContentChanged() {
        // Redoes the date or scroll setup for the current mode, then returns to the top and
        // refreshes the cover.
        if (archiveEnabled) {
            loadDatesFromTitles();
        } else {
            setupScrollReporting();
        }

        scrollToTop();
        updateCoverImage();
    }

    @Override
    public void injectDependencies() {
        // Fills repository, which every request in this class uses.
        GenericComponentWrapper
                .Companion
                .getComponent(getActivity().getApplication())
                .inject(this);
    }

    private void setupFab() {
        if (fab != null) {
            // A resource flag picks the year picker or the full date picker for the button.
            boolean yearPickerEnabled = resources.getBoolean(R.bool.archive_year_picker);
            if (yearPickerEnabled) {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showYearPicker();
                    }
                });
            } else {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker();
                    }
                });
            }

            // Shown only when the fragment is visible, the start date is known and there is at
            // least one provisional.
            if (userVisible && startDate != null && provisionals.size() > 0) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    protected void updateFab() {
        // Unlike setupFab this does not check startDate. It also puts the button back to its
        // untranslated position before showing or hiding it.
        if (fab != null && archiveEnabled) {
            fab.setTranslationY(0);
            if (userVisible && provisionals.size() > 0) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    private void setupScrollListener() {
        // Formats the range as yyyy-MM-dd in the Copenhagen zone, so startDate and endDate must
        // both be non-null here.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        String start = sdf.format(startDate);
        String end = sdf.format(endDate);

        endlessScrollListener = new EndlessScrollListener(layoutManager, provisionals, start, end, position) {
            @Override
            public void onLoadMore(String date, ApiDateDirections apiDateDirections, int limit) {
                // A new request starts only when isLoading reports false.
                if (!isLoading()) {
                    L.debug(TAG, "onLoadMore " + date);
                    adapter.setLoadingMore(true);
                    progressBar.setVisibility(View.VISIBLE);
                    // The date, direction and limit come from the listener. Work runs on the io
                    // scheduler and results on the main thread, and the order of subscribeOn and
                    // observeOn here does not change that.
                    repository.getProvisionalsInDirection(titles, date, 14, apiDateDirections.getApiValue(), limit)
                            .compose(KioskGridFragment.this.bindToLifecycle())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(provisionalResponse -> {
                                        // Hides both indicators, inserts the page in the requested
                                        // direction and hands the grown list back to the listener,
                                        // so its next request starts from the new ends.
                                        adapter.setLoadingMore(false);
                                        progressBar.setVisibility(View.GONE);
                                        List<ProvisionalKt.ProvisionalItem> result = provisionalResponse.getProvisionalItems();
                                        addProvisionals(result, apiDateDirections);
                                        endlessScrollListener.setItems(provisionals);
                                    },
                                       throwable -> {
                                        // The list stays as it was, so a later scroll can ask for
                                        // the same page again.
                                        adapter.setLoadingMore(false);
                                        progressBar.setVisibility(View.GONE);
                                    }
                            );
                }
            }

            @Override
            public void onLoadFinished() {
            }

            public boolean isLoading() {
                return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED && !loadTask.isCancelled();
            }

            public AsyncTask<Void, Void, List<ProvisionalKt.ProvisionalItem>> loadTask;
        };

        // Replaces any listener set before, including the one from setupScrollReporting.
        // Forwarding through setOnScrolledListener keeps the host receiving scroll events.
        recyclerView.setOnScrollListener(endlessScrollListener);
        endlessScrollListener.setOnScrolledListener(scrollListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement OnScrolledListener; otherwise attaching fails with a
            // ClassCastException naming the context.
            scrollListener = (KioskFragment.OnScrolledListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnScrolledListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check here, so the fragment needs a Bundle, as
        // newInstance supplies.
        activity = (BaseActivity) getActivity();
        resources = Application.getVolatileResources();
        jsonConfig = AppConfig.getInstance().getConfiguration().getJsonObject();
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));

        position = getArguments().getInt("extra_position", -1);

        if (getArguments().containsKey("com.velrotor.areader.titles_in_grid_kiosk_fragment")) {
            titles = getArguments().getStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment");
        }

        // Without the argument, the app's archive resource flag decides.
        archiveEnabled = getArguments().getBoolean("com.velrotor.areader.enable_archive", resources.getBoolean(R.bool.archive));
        loadCoverImage = getArguments().getBoolean("extra_load_cover_image_on_tab_selection", false);
        sectionsUnderCover = getArguments().getBoolean("com.velrotor.areader.sections_under_cover_card", false);
        showRelated = getArguments().getBoolean("com.velrotor.areader.show_related", false);
        relatedTags = getArguments().getString("related_tags", "");
        relatedMatchTags = getArguments().getString("related_match_tags", "");
        relatedTagsMode = getArguments().getString("related_tags_mode", "");
        relatedLimit = getArguments().getInt("related_limit", 30);
        initialCount = getArguments().getInt("com.velrotor.areader.initial_provisional_count", Screen.isTablet() || Screen.isLargeScreen() ? 4 : 2);
        this.excludedProvisionals = (ArrayList<ProvisionalKt.ProvisionalItem>) getArguments().getSerializable("com.velrotor.reader.archive_kiosk_fragment_exclude_provisionals");
        toolbarTopPadding = getArguments().getBoolean("com.velrotor.areader.toolbar_top_padding", false);

        // The demo argument is read only until removeDemoFromAdapter stores the preference.
        if (!ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded")) {
            demoItem = (ProvisionalKt.ProvisionalItem) getArguments().getSerializable("com.velrotor.areader.kiosk_demo_provisional");
        }

        // A saved list replaces the arguments entirely. The exclusion filter runs only on the list
        // from the arguments, because the saved list was already filtered.
        if (savedInstanceState != null) {
            provisionals = (ArrayList<ProvisionalKt.ProvisionalItem>) savedInstanceState.getSerializable("com.velrotor.reader.list_of_provisionals_in_archive_kiosk_fragment");
        } else if (getArguments().containsKey("com.velrotor.reader.archive_kiosk_fragment_provisional_list")) {
            ArrayList<ProvisionalKt.ProvisionalItem> provisionalsFromBundle = (ArrayList<ProvisionalKt.ProvisionalItem>) getArguments().getSerializable("com.velrotor.reader.archive_kiosk_fragment_provisional_list");
            if (provisionalsFromBundle != null) {
                if (excludedProvisionals != null) {
                    provisionalsFromBundle.removeAll(excludedProvisionals);
                }
                provisionals.addAll(provisionalsFromBundle);
            }
        }

        if (archiveEnabled) {
            // Defaults to now. A fresh start with a list instead uses the first item's publication
            // date.
            endDate = calendar.getTime();

            if (provisionals.size() > 0 && savedInstanceState == null) {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
                try {
                    // The yyyy-MM-dd date parses to Copenhagen midnight. setHours then moves it to
                    // hour 23 of the default time zone.
                    endDate = sdf.parse(provisionals.get(0).getPublicationDate());
                    endDate.setHours(23);
                } catch (ParseException e) {
                    // On a parse failure endDate keeps the current time.
                    L.error(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v;
        v = inflater.inflate(R.layout.kiosk_grid_fragment, container, false);

        // Must come first, because the steps below use recyclerView, layoutManager, fab and
        // progressBar.
        initViews(v);
        if (archiveEnabled) {
            loadDatesFromTitles();
        } else {
            setupScrollReporting();
        }

        // Fetches only when nothing was restored and titles are known. Otherwise the adapter wraps
        // the current list, and an empty list shows the empty state.
        if (provisionals.size() == 0 && titles != null) {
            loadInitialProvisionals();
        } else {
            setupAdapter();
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scrollListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only moves userVisible from false to true; a true value set by setUserVisibleHint is
        // kept.
        if (!userVisible) {
            userVisible = getUserVisibleHint();
        }
        if (userVisible) {
            updateFab();
            updateCoverImage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this list, and that restored list takes priority over the arguments.
        outState.putSerializable("com.velrotor.reader.list_of_provisionals_in_archive_kiosk_fragment", provisionals);
    }

    protected void loadDatesFromTitles() {
        // A task that is still running or pending is left alone, so only one date lookup is active
        // at a time.
        if (datesTask == null || datesTask.getStatus() == AsyncTask.Status.FINISHED) {
            datesTask = new ArchiveSearchActivity.GetDatesFromTitles(titles) {
                @Override
                protected void onPostExecute(Pair<String, String> dates) {
                    super.onPostExecute(dates);
                    // Parsed in the Europe/Copenhagen zone, like the other formatters here. If
                    // parsing fails, startDate becomes the calendar's time so the picker and
                    // button still work.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
                    try {
                        startDate = sdf.parse(dates.first);
                    } catch (Exception e) {
                        L.warn(TAG, e.getMessage(), e);
                        startDate = calendar.getTime();
                    }
                    // startDate is assigned before setupScrollListener formats it.
                    setupScrollListener();
                    setupFab();
                }
            };

            // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on
            // the serial executor.
            datesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void loadInitialProvisionals() {

        (showRelated
                ? repository.getRelatedProvisionals(titles, new String[]{}, relatedTags,
                        relatedMatchTags, relatedTagsMode, relatedLimit)
                : repository.getProvisionals(titles, "tomorrow", initialCount))
                .compose(KioskGridFragment.this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(provisionalResponse -> {
                    // Related mode asks by tags and limit. The plain request asks for initialCount
                    // items starting from "tomorrow".
                    List<ProvisionalKt.ProvisionalItem> result = provisionalResponse.getProvisionalItems();

                    if (excludedProvisionals != null) {
                        result.removeAll(excludedProvisionals);
                    }

                    // Replaces the whole list, then builds a new adapter over it rather than
                    // notifying the old one.
                    provisionals.clear();
                    provisionals.addAll(result);
                    setupAdapter();
                    progressBar.setVisibility(View.GONE);
                    updateFab();

                    if (userVisible) {
                        updateCoverImage();
                    }
                }, throwable -> {
                    // Shows the empty state over the current list
                    setupAdapter();
                    progressBar.setVisibility(View.GONE);
                });

    }

    protected void updateCoverImage() {
        // Needs loadCoverImage and at least one provisional. The static image resource wins
        // whenever it is non-empty, and only a KioskActivity host is updated.
        if (loadCoverImage && provisionals != null && !provisionals.isEmpty()) {
            String coverImage = resources.getString(R.string.top_photo_static_image);

            if (TextUtils.isEmpty(coverImage)) {
                coverImage = provisionals.get(0).getCoverImageUrl();
            }

            if (activity instanceof KioskActivity) {
                ((KioskActivity) activity).loadTopPhoto(coverImage);
            }
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            // A fragment that is not added only logs and does not scroll.
            if (isAdded()) {
                L.info(TAG, "Fragment " + title + " scrolling to top");
                recyclerView.scrollToPosition(0);

                // Scroll again after a short delay
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                }, 100L);
            } else {
                L.error(TAG, "Fragment " + title + " is not added");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps userVisible in step with the pager's hint. The button is updated on every change,
        // and the cover only on becoming visible.
        userVisible = isVisibleToUser;
        updateFab();
        if (userVisible) {
            updateCoverImage();
        }
    }

    protected void setupAdapter() {
        // Hands over the list itself, not a copy. sectionsUnderCover becomes frontPagesEnabled and
        // archiveEnabled adds the loading row.
        adapter = new KioskGridAdapter(activity, provisionals, demoItem, sectionsUnderCover, archiveEnabled);
        recyclerView.setAdapter(adapter);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field on each call, so a later setupAdapter is picked up
                // without a new lookup.
                int type = adapter.getItemViewType(position);
                switch (type) {
                    // The loading-more item spans the full row
                    case 2:
                        return columnCount;
                    default:
                        return 1;
                }
            }
        });

        if (emptyStateLayout != null) {
            emptyStateLayout.setVisibility(provisionals.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void setupScrollReporting() {
        final RecyclerView.OnScrollListener scrollReporter = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Reports nothing until at least one child is laid out.
                if (recyclerView.getChildAt(0) != null) {
                    int scrollOffset = recyclerView.computeVerticalScrollOffset();
                    scrollListener.onScrolled(position, scrollOffset, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };
        if (recyclerView != null) {
            recyclerView.setOnScrollListener(scrollReporter);
        }
    }

    protected void showDatePicker() {
        DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        // Both pickers receive the startDate to endDate range. Setting this fragment as target
        // lets the dialog send its result back here.
        datePicker.setDates(startDate, endDate);
        datePicker.setTargetFragment(this, 0);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    protected void showYearPicker() {
        YearPickerDialogFragment yearPicker = new YearPickerDialogFragment();
        yearPicker.setDateRange(startDate, endDate);
        yearPicker.setTargetFragment(this, 0);
        yearPicker.show(getFragmentManager(), "yearPicker");
    }

    private String formatDate(Calendar cal) {
        // Gives the same yyyy-MM-dd form as publication dates, which findDateIndex compares as
        // strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        return sdf.format(cal.getTime());
    }

    public static KioskGridFragment newInstance(Bundle bundle) {
        // The bundle must hold the keys onCreate reads; onCreate fails without one.
        KioskGridFragment fragment = new KioskGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void setupEmptyState(View v) {
        emptyStateLayout = v.findViewById(R.id.kiosk_empty_state_layout);

        Point point = new Point();
        Activity activity = getActivity();

        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            int dividerValue = resources.getInteger(R.integer.top_photo_height_divider);
            // Example: a screen 1920 pixels tall with divider 3 gives 640 pixels of top padding. A
            // divider of 0 would throw ArithmeticException.
            emptyStateLayout.setPadding(0, point.y / dividerValue, 0, 0);
        }

        TextView noKioskItemsTextView = (TextView) v.findViewById(R.id.no_kiosk_items_text);
        noKioskItemsTextView.setText(ResourcesUtilities.getString(R.string.no_publications));
    }

    public void scrollToDate(Calendar cal, boolean showSelectedNotFound) {
        // findDateIndex moves its Calendar forward, so it works on this copy and the caller's
        // Calendar is left as it was.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        calendar.setTimeInMillis(cal.getTimeInMillis());
        activity.showProgress(true);
        // Needs adapter and endlessScrollListener in place, which happens only after the date
        // lookup has finished.
        repository.getProvisionals(titles, formatDate(calendar), 6)
                .compose(KioskGridFragment.this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(provisionalResponse -> {
                            List<ProvisionalKt.ProvisionalItem> result = provisionalResponse.getProvisionalItems();
                            // An empty result keeps the old list, and the search then runs over
                            // it.
                            if (!result.isEmpty()) {
                                provisionals.clear();
                            }
                            addProvisionals(result, ApiDateDirections.PAST.INSTANCE);
                            endlessScrollListener.setItems(provisionals);
                            adapter.notifyDataSetChanged();
                            // Reset before the search so each jump may again try up to a year of
                            // later days.
                            daysSearched = 0;
                            final int index = findDateIndex(calendar);

                            if (index > -1) {
                                recyclerView.smoothScrollToPosition(index);
                            }

                            activity.showProgress(false);

                            if (pendingDateScroll) {
                                String msg = null;
                                // The selected date shown to the user comes from the calendar
                                // field, not from the local copy that the search may have moved
                                // forward.
                                String selectedDate = DateHelper.formatDate(formatDate(this.calendar), resources.getString(R.string.archive_kiosk_date));

                                // An index outside the list means no match at all. Otherwise the
                                // found date is mentioned only when showSelectedNotFound is set
                                // and the exact day was missing.
                                if (index < 0 || index >= provisionals.size()) {
                                    msg = resources.getFormattedString(R.string.publication_not_found, new Object[]{selectedDate});
                                } else if (showSelectedNotFound) {
                                    String foundDate = DateHelper.formatDate(provisionals.get(index).getPublicationDate(), resources.getString(R.string.archive_kiosk_date));
                                    msg = resources.getFormattedString(R.string.selected_provisional_not_found, new Object[]{selectedDate, foundDate});

                                }
                                View v = getView();
                                if (msg != null && v != null) {
                                    Snackbar.make(v, msg, Snackbar.LENGTH_LONG).show();

                                }
                                pendingDateScroll = false;
                            }
                        },
                        throwable -> {
                            activity.showProgress(false);
                        });
    }

    private int findDateIndex(Calendar cal) {
        int index = -1;

        for (int i = 0; i < provisionals.size(); i++) {
            // Formats cal again for each comparison and stops at the first exact match.
            if (provisionals.get(i).getPublicationDate().equals(formatDate(cal))) {
                index = i;
                break;
            }
        }

        // Not found: try the following day, for up to a year
        if (index == -1 && daysSearched <= 365 && provisionals.size() > 0) {
            daysSearched++;
            pendingDateScroll = true;
            cal.add(Calendar.DATE, 1);
            index = findDateIndex(cal);
        }

        return index;
    }

    protected void initViews(View v) {
        layoutManager = new GridLayoutManager(Application.getAppContext(), columnCount);
        recyclerView = (RecyclerView) v.findViewById(R.id.archive_recycler_view);

        fab = (FloatingActionButton) v.findViewById(R.id.archive_fab);

        // Depends on startDate at the time of the call. On the first call from onCreateView the
        // date task has not yet run, so the button starts invisible.
        if (archiveEnabled && startDate != null) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
        }

        setupEmptyState(v);

        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        recyclerView.setLayoutManager(layoutManager);

        if (toolbarTopPadding) {
            // Only the top padding changes, set to the action bar height, and the other sides stay
            // as they were.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), ResourcesUtilities.getActionBarHeight(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
    }

    /**
     * Adds provisionals at the top for future dates and at the bottom for past dates.
     */
    public void addProvisionals(List<ProvisionalKt.ProvisionalItem> provisionalsToAdd, ApiDateDirections direction) {

        // Removes excluded items from the caller's own list.
        if (excludedProvisionals != null) {
            provisionalsToAdd.removeAll(excludedProvisionals);
        }

        if (provisionalsToAdd.size() > 0) {

            // Example: 10 existing items plus 5 past ones are announced as inserted at position 10
            // with count 5. A future batch is announced at position 0. Directions other than
            // FUTURE and PAST add nothing.
            final int startExistingCount = provisionals.size();

            if (direction instanceof ApiDateDirections.FUTURE) {
                provisionals.addAll(0, provisionalsToAdd);
                if (adapter != null) {
                    // The adapter now gets its own copy, so later changes to provisionals reach it
                    // only through this method or a new adapter.
                    adapter.items = new ArrayList<>(provisionals);
                    adapter.notifyItemRangeInserted(0, provisionalsToAdd.size());
                }
                L.debug(TAG, "Provisional count inserted at the top: " + provisionalsToAdd.size());

            } else if (direction instanceof ApiDateDirections.PAST) {
                provisionals.addAll(provisionalsToAdd);

                if (adapter != null) {
                    adapter.items = new ArrayList<>(provisionals);
                    adapter.notifyItemRangeInserted(startExistingCount, provisionalsToAdd.size());
                }

                L.debug(TAG, "Provisional count inserted at the bottom: " + provisionalsToAdd.size());
            }
        }
    }

    public void setTitle(String localizedTitle) {
        // Replaces the archive_title default that getTitle returns.
        title = localizedTitle;
    }
}
