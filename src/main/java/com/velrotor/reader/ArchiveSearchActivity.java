/*
 * Searches an archive of the configured titles within an optional date range and shows the results
 * as a paged list, from which an item can then be opened or downloaded. A submitted query runs
 * search(), which builds the first-page URL with buildSearchUrl and replaces the adapter with the
 * parsed result. The scroll listener then appends later pages by offset, and it drops any page
 * whose originating searchTask has since been replaced. The calendar button shows a tooltip popup
 * with from/to date pickers; their lower bound comes from a one-time GetDatesFromTitles fetch.
 * Query, dates, offsets and loaded pages are written in onSaveInstanceState and rebuilt in
 * onCreate.
 */
package com.velrotor.reader;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.adapters.ArchiveSearchAdapter;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;
import com.velrotor.reader.model.content.search.SearchResultSet;
import com.velrotor.reader.ui.ToolTip;
import com.velrotor.reader.ui.ToolTipRelativeLayout;
import com.velrotor.reader.ui.ToolTipView;
import com.velrotor.reader.ui.parser.ArchiveSearchParser;
import com.velrotor.reader.view.EndlessScrollListenerWithItemCount;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewGoneCallback so that onViewGone can hide the tooltip layout and clear
 * popupVisible whenever the tooltip goes away.
 */
public class ArchiveSearchActivity extends BaseActivity implements ToolTipView.ViewGoneCallback {

    private static final String TAG = ArchiveSearchActivity.class.getSimpleName();

    private ArchiveSearchAdapter adapter;
    private SearchView searchView;
    private ImageButton calendarButton;
    private ToolTipView toolTipView;
    private ToolTipRelativeLayout toolTipLayout;
    /**
     * Set true by every calendar button click and cleared by back press or onViewGone; it is
     * saved, and when true on restore the popup is reopened with a simulated click.
     */
    private Boolean popupVisible = false;
    private RecyclerView recyclerView;
    private EndlessScrollListenerWithItemCount scrollListener;
    /**
     * Held raw as typed; it is trimmed and URL-encoded only when a URL is built.
     */
    private String query = "";
    private int totalItems = 0;
    /**
     * currentOffset is the offset last requested and nextOffset is the one the server reported
     * next; search() resets both to 0, equal values mean the page was already requested, and a
     * negative nextOffset means there are no more pages.
     */
    private int currentOffset;
    private int nextOffset;
    /**
     * Joined with commas both into the search URL and into the date-range request.
     */
    private String[] titles;
    /**
     * One entry per loaded page in load order; it is serialized on save and replayed into a new
     * adapter on restore.
     */
    private ArrayList<SearchResultSet> searchResults = new ArrayList<>();
    private TextView dateFromView;
    private TextView dateToView;
    private ImageButton clearDateFromButton;
    private ImageButton clearDateToButton;
    /**
     * dateFrom, dateTo and minDateForCustomer hold dates in the display pattern from
     * getDateFormat(), with an empty string meaning unset; buildSearchUrl converts them to
     * yyyy-MM-dd.
     */
    private String dateFrom = "";
    private String dateTo = "";
    private String minDateForCustomer = "";
    /**
     * Upper bound for the "to" picker; it is refreshed in onCreate and each time the popup is
     * built.
     */
    private long nowMillis;
    private ProgressBar spinner;
    /**
     * Most recent first-page task; a new search or onDestroy cancels it, and page loads compare
     * against it to detect that the query changed.
     */
    private AsyncTask<Void, Void, ArchiveSearchResultSet> searchTask;
    /**
     * Mirrors the empty-state visibility through setEmptyStateVisible; while true, the layout
     * manager refuses vertical scrolling, so no page loads can be triggered.
     */
    private boolean loading;
    /**
     * Lower bound of the "from" picker; it starts as the current time and is replaced by the
     * fetched archive start date or by the saved value.
     */
    private Date minDate;
    /**
     * Both calendars use the Copenhagen zone, so the year, month and day they report and accept
     * are Copenhagen dates.
     */
    private Calendar toCalendar;
    private Calendar fromCalendar;

    /**
     * Each click marks the popup visible and shows the tooltip layout; it removes an existing
     * tooltip, or else inflates and shows a new one, so repeated clicks alternate between the two.
     */
    private void setupCalendarButton() {
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupVisible = true;
                toolTipLayout.setVisibility(View.VISIBLE);
                if (toolTipView != null) {
                    toolTipView.remove();
                    toolTipView = null;
                } else {
                    // The popup content is inflated fresh each time, so setupDatePopup must rebind
                    // all date views and listeners to this new view.
                    View popupView = LayoutInflater.from(v.getContext()).inflate(R.layout.archive_search_popup_placeholder, null);
                    ToolTip toolTip = new ToolTip();
                    toolTip.withContentView(popupView);
                    toolTip.withShadow();
                    toolTip.withColor(getResourceProvider().getColor(R.color.white));
                    toolTip.withAnimationType(ToolTip.AnimationType.FROM_TOP);
                    toolTipView = toolTipLayout.showToolTipForView(toolTip, findViewById(R.id.archive_search_calendar_button), ArchiveSearchActivity.this);
                    toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                        @Override
                        public void onToolTipViewClicked(ToolTipView toolTipView) {
                            // Clearing the field on a tooltip click makes the next calendar button
                            // click build a new popup instead of removing this one.
                            ArchiveSearchActivity.this.toolTipView = null;
                        }
                    });
                    // Called after the tooltip is shown; it also starts loading the date limits
                    // that the pickers use as bounds.
                    setupDatePopup(popupView);
                }
            }
        });
    }

    /**
     * The same pattern is used to display picked dates and to parse them back when building the
     * URL, so both sides must agree.
     */
    private String getDateFormat() {
        return getResourceProvider().getString(R.string.archive_datepicker_date_format);
    }

    // Difference between the device time zone and the Copenhagen time zone
    private long getTimeZoneOffset() {
        // Worked example: device on UTC and Copenhagen one hour ahead in winter gives 0 -
        // 3,600,000 = -3,600,000 ms.
        long currentTime = System.currentTimeMillis();
        TimeZone fromTimezone = TimeZone.getTimeZone("Europe/Copenhagen");
        TimeZone toTimeZone = TimeZone.getDefault();
        return (long) (toTimeZone.getOffset(currentTime) - fromTimezone.getOffset(currentTime));
    }
    /**
     * Intent extra first; otherwise the resource string is split on commas ("A,B" gives
     * ["A","B"]), and an empty resource falls back to UserConfig defaults.
     */
    private String[] getTitles() {
        if (getIntent().hasExtra("extra_titles")) {
            return getIntent().getStringArrayExtra("extra_titles");
        } else {
            String resourceTitles = Application.getInstance().getResourceString(R.string.archive_search_titles);
            return resourceTitles.length() > 0 ? resourceTitles.split(",") : UserConfig.getDefaultTitles();
        }
    }

    /**
     * Setting the calendar's zone does not change the instant; the formatter's zone decides the
     * day, so 23:30 UTC on a winter evening yields the following date, since it is 00:30 in
     * Copenhagen.
     */
    private String getTodayDate() {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        Date dateNow = calendarNow.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        return formatter.format(dateNow);
    }

    /**
     * Starts a new query from offset 0; its result replaces, rather than extends, the list shown.
     */
    private void search() {
        setProgressVisible(true);
        currentOffset = 0;
        nextOffset= 0;
        String archiveSearchUrl = buildSearchUrl(0);
        L.debug(TAG, "Searching url: " + archiveSearchUrl);


        // cancel(false) does not interrupt the running request, but AsyncTask then withholds
        // onPostExecute, and the isCancelled check below also guards against applying a stale
        // first page.
        if (searchTask != null) {
            searchTask.cancel(false);
        }
        searchTask = new ArchiveSearchParser(archiveSearchUrl) {
            @Override
            protected void onPostExecute(ArchiveSearchResultSet searchResultSet) {
                super.onPostExecute(searchResultSet);
                if (!isCancelled()) {
                    if (searchResultSet != null) {
                        // The first page seeds paging: the reported next offset drives onLoadMore
                        // and the total count tells the scroll listener when the end is reached.
                        searchResultSet.setSearchQuery(query);
                        nextOffset = searchResultSet.getNextOffset();
                        totalItems = searchResultSet.getTotalCount();
                        scrollListener.setTotalItemCount(totalItems);
                        String searchResultsText = Application.getInstance().getFormattedString(R.string.search_results, totalItems);
                        Snackbar.make(findViewById(R.id.main_content), searchResultsText, Snackbar.LENGTH_LONG).show();

                        // A fresh list and adapter discard pages from any previous query, so saved
                        // state holds only the current query's pages.
                        searchResults = new ArrayList<>();
                        searchResults.add(searchResultSet);

                        adapter = new ArchiveSearchAdapter(ArchiveSearchActivity.this);
                        adapter.addResultSet(searchResultSet);
                        recyclerView.setAdapter(adapter);
                    } else {
                        showErrorMessage();
                    }

                    // These steps run whether or not the result was null; hiding the empty state
                    // also clears the loading flag, which re-enables scrolling.
                    setProgressVisible(false);
                    TrackingUtilities.INSTANCE.trackSearch(null, query, AbstractTracker.Action.Archive, totalItems);

                    // Hides the keyboard and closes the date popup so the results are visible.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    if (toolTipView != null) {
                        toolTipView.remove();
                        toolTipView = null;
                    }
                    setEmptyStateVisible(false);
                }
            }
        };

        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupInfiniteScroll() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                // Blocks scrolling, and with it further page loads, while the loading flag is set.
                return !loading && super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new EndlessScrollListenerWithItemCount(layoutManager) {
            @Override
            public void onEndReached() {
                // Marks the adapter as having reached the end of the results.
                adapter.setEndReached(true);
            }

            @Override
            public void onLoadMore() {

                if (nextOffset == currentOffset) {
                    // This offset has already been requested
                    return;
                }

                // A negative next offset is the server's signal that no pages remain, so the
                // adapter is marked at its end and no request is sent.
                if (nextOffset < 0) {
                    adapter.setEndReached(true);
                    return;
                }

                adapter.setEndReached(false);
                // currentOffset is updated before the request, so further onLoadMore calls for the
                // same position return early at the equality check above.
                currentOffset = nextOffset;
                String archiveSearchUrl = buildSearchUrl(currentOffset);
                // Captures the first-page task current at request time; if a new search has
                // replaced it when this page arrives, the page belongs to an old query and is
                // dropped.
                final AsyncTask<Void, Void, ArchiveSearchResultSet> requestTask = searchTask;
                new ArchiveSearchParser(archiveSearchUrl) {
                    @Override
                    protected void onPostExecute(ArchiveSearchResultSet resultSet) {
                        if (requestTask != searchTask) {
                            return;
                        }
                        if (resultSet != null) {
                            int offset = resultSet.getNextOffset();
                            // A non-empty page advances nextOffset and is appended to both the
                            // saved list and the adapter.
                            if (resultSet.getResults().size() > 0) {
                                nextOffset = offset;
                                searchResults.add(resultSet);
                                adapter.addResultSet(resultSet);
                                adapter.notifyDataSetChanged();
                            } else if (offset > 0 && offset != nextOffset) {
                                nextOffset = offset;
                                onLoadMore();
                            }
                        } else {
                            showErrorMessage();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Binds the search field to this activity's searchable configuration and applies a minimum
     * query length on submit.
     */
    private void setupSearchView() {
        searchView = (SearchView) findViewById(R.id.archive_search_view);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Length is checked on the untrimmed text, so "ab" shows a hint while "abc" runs a
                // search; returning true marks the submit as handled.
                if (query.length() < 3) {
                    showMessage(getResourceProvider().getString(R.string.empty_search_watermark_text));
                } else {
                    // The field must be set before search(), because buildSearchUrl reads the
                    // query from it.
                    ArchiveSearchActivity.this.query = query;
                    search();
                    searchView.clearFocus();
                }
                return true;
            }
        });
        searchView.requestFocus();
    }

    /**
     * Fills the search URL template's placeholders for the given page offset, with dates in
     * yyyy-MM-dd.
     */
    private String buildSearchUrl(int offset) {
        String query = Uri.encode(this.query.trim());
        String lang = StringHelper.getLanguage();

        // An unset "to" date means today in Copenhagen.
        String urlDateTo = dateTo.length() > 0 ? DateHelper.convertDateFormat(dateTo, getDateFormat(), "yyyy-MM-dd") : getTodayDate();
        Integer dateLimit = getResourceProvider().getInteger(R.integer.archive_search_from_date_limit);
        String urlDateFrom;
        // A positive resource limit overrides the user's "from" date with a date that many days
        // before now; otherwise the chosen date is used, or the archive start date when none is
        // chosen.
        if (dateLimit > 0) {
            urlDateFrom = DateHelper.formatDateDaysBefore(new Date(), dateLimit);
        } else {
            urlDateFrom = DateHelper.convertDateFormat(dateFrom.length() > 0 ? dateFrom : minDateForCustomer, getDateFormat(), "yyyy-MM-dd");
        }
        String searchUrl = getResourceProvider().getString(R.string.url_search);

        Replace replace = Replace.of(searchUrl);

        URLHelper.addCommonParameters(replace);

        // QUERY was trimmed and encoded above, TITLES is encoded after joining, and CUSTOMER and
        // CATALOG are left blank.
        replace.setValue("QUERY", query);
        replace.setValue("DATE_FROM", urlDateFrom);
        replace.setValue("DATE_TO", urlDateTo);
        replace.setValue("CUSTOMER", "");
        replace.setValue("CATALOG", "");
        replace.setNumber("OFFSET", offset);
        replace.setValue("TITLES", Uri.encode(StringHelper.join(titles, ",")));
        replace.setValue("LANGUAGE", lang);

        searchUrl = replace.getResult().toString();
        return searchUrl;
    }



    @Override
    public void setProgressVisible(boolean isVisible) {
        spinner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setupDatePopup(View popupView) {
        dateFromView = (TextView) popupView.findViewById(R.id.archive_date_from);
        dateToView = (TextView) popupView.findViewById(R.id.archive_date_to);
        clearDateFromButton = (ImageButton) popupView.findViewById(R.id.archive_clear_date_from);
        clearDateToButton = (ImageButton) popupView.findViewById(R.id.archive_clear_date_to);

        final ProgressBar progressBar = (ProgressBar) popupView.findViewById(R.id.archive_search_popup_spinner);
        final GridLayout hiddenLayout = (GridLayout) popupView.findViewById(R.id.archive_search_hidden_layout);
        // The spinner shows and the date grid stays hidden until loadDateLimits reveals it.
        progressBar.setVisibility(View.VISIBLE);

        loadDateLimits(progressBar, hiddenLayout);

        // Re-shows dates chosen before the popup was rebuilt or the activity was recreated, along
        // with their clear buttons.
        if (dateFrom.length() > 0) {
            dateFromView.setText(dateFrom);
            this.clearDateFromButton.setVisibility(View.VISIBLE);
        }

        if (dateTo.length() > 0) {
            this.dateToView.setText(dateTo);
            this.clearDateToButton.setVisibility(View.VISIBLE);
        }

        // Refreshed at each popup build so the "to" picker's maximum is the current moment.
        Calendar today = Calendar.getInstance();
        today.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        nowMillis = today.getTime().getTime();

        final SimpleDateFormat format = new SimpleDateFormat(getDateFormat(), Locale.getDefault());
        // The pickers' days are Copenhagen's, as their calendars are.
        format.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));

        // A new dialog is built on each click so its bounds reflect the current calendars and
        // minimum date.
        dateFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerFrom = createFromDatePicker(format);
                datePickerFrom.show();
            }
        });
        dateToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerTo = createToDatePicker(format);
                datePickerTo.show();
            }
        });

        // Clearing empties the stored value, so buildSearchUrl falls back to the archive start
        // date or to today.
        clearDateFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFromView.setText("");
                dateFrom = "";
                clearDateFromButton.setVisibility(View.INVISIBLE);
            }
        });

        clearDateToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateToView.setText("");
                dateTo = "";
                clearDateToButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The dialog opens at fromCalendar and is bounded by minDate and the chosen "to" date; a pick
     * outside those bounds shows a toast and leaves dateFrom unchanged.
     */
    private DatePickerDialog createFromDatePicker(final SimpleDateFormat format) {
        DatePickerDialog datePicker;
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // fromCalendar is set before the range check, so even a rejected date becomes the
                // dialog's next starting date.
                fromCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                if (view.getMaxDate() < fromCalendar.getTime().getTime() || view.getMinDate() > fromCalendar.getTime().getTime()) {
                    Toast.makeText(getApplicationContext(), R.string.invalid_date_selected, Toast.LENGTH_LONG).show();
                    return;
                }
                dateFromView.setText(format.format(fromCalendar.getTime()));
                clearDateFromButton.setVisibility(View.VISIBLE);
                // The stored value is the displayed text, so it is in the display pattern that
                // buildSearchUrl expects to convert.
                dateFrom = dateFromView.getText().toString();
            }
        }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMinDate(minDate.getTime());
        datePicker.getDatePicker().setMaxDate(toCalendar.getTime().getTime());
        return datePicker;
    }

    /**
     * Fetches the archive start date only while minDateForCustomer is empty; once known, including
     * after a restore, the popup is revealed at once.
     */
    private void loadDateLimits(final ProgressBar progressBar, final GridLayout hiddenLayout) {
        if (TextUtils.isEmpty(minDateForCustomer)) {
            new GetDatesFromTitles(titles){
                @Override
                protected void onPostExecute(Pair<String, String> result) {
                    super.onPostExecute(result);
                    // The server's date is yyyy-MM-dd and is converted to the display pattern for
                    // both the hint and later URL building.
                    ArchiveSearchActivity.this.minDateForCustomer = DateHelper.convertDateFormat(result.first, "yyyy-MM-dd", getDateFormat());
                    ArchiveSearchActivity.this.dateFromView.setHint(minDateForCustomer);
                    progressBar.setVisibility(View.GONE);
                    hiddenLayout.setVisibility(View.VISIBLE);

                    // A parse failure is only logged, so minDate and fromCalendar keep their
                    // earlier values, initially the current time.
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        format.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
                        ArchiveSearchActivity.this.minDate =  format.parse(result.first);
                        ArchiveSearchActivity.this.fromCalendar.setTime(minDate);
                    } catch (final ParseException e) {
                        L.error(TAG, e.getMessage(), e);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }  else {
            progressBar.setVisibility(View.GONE);
            dateFromView.setHint(minDateForCustomer);
            hiddenLayout.setVisibility(View.VISIBLE);
        }
        // The "to" hint always shows today's Copenhagen date in display form.
        dateToView.setHint(DateHelper.convertDateFormat(getTodayDate(), "yyyy-MM-dd", getDateFormat()));
    }

    /**
     * Opens the provisional item, asking first when it would be downloaded on a mobile network.
     */
    public void openProvisional(final ProvisionalKt.ProvisionalItem provisionalItem, final String refId, final int pageToOpenOnStart,
                                final SearchResultSet searchResultSet) {

        L.debug(TAG, "Opening provisional " + provisionalItem.getCatalog());

        // With no network, a toast is shown and progress hidden. Otherwise, the download is held
        // back only when the network type is 0 and the mobile-network preference is off; the
        // see_mobile_network_dialog preference, default true, then chooses between asking and
        // refusing with a toast.
        if (NetworksUtility.isNetworkAvailable()) {
            boolean isAllowedOnMobileNetwork = ReaderPreferenceUtilities.getBoolean("download_on_mobile_network", false);
            int networkType = NetworksUtility.getNetworkType();
            if (networkType == 0 && !isAllowedOnMobileNetwork) {
                boolean seeMobileNetworkDialog = ReaderPreferenceUtilities.getBoolean("see_mobile_network_dialog", true);
                if (seeMobileNetworkDialog) {
                    confirmMobileDownload(provisionalItem, refId, pageToOpenOnStart, searchResultSet);
                } else {
                    Toast.makeText(ArchiveSearchActivity.this, R.string.download_not_start_on_mobile_network, Toast.LENGTH_SHORT).show();
                    setProgressVisible(false);
                }
            } else {
                // ok to start download
                startDownload(provisionalItem, refId, pageToOpenOnStart, searchResultSet);
            }
        } else {
            // no network: show a message and hide the progress
            Toast.makeText(ArchiveSearchActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setProgressVisible(false);
        }
    }

    /**
     * OK downloads once; Always also stores the mobile-network preference as true, so later calls
     * skip this dialog; Cancel only hides the progress spinner.
     */
    private void confirmMobileDownload(final ProvisionalKt.ProvisionalItem provisionalItem, final String refId, final int pageToOpenOnStart, final SearchResultSet searchResultSet) {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_error_24dp)
                .setTitle(R.string.allow_download_question)
                .setMessage(R.string.warning_download_on_mobile_network).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArchiveSearchActivity.this.startDownload(provisionalItem, refId,
                        pageToOpenOnStart, searchResultSet);
            }
        }).setNeutralButton(R.string.always, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                ReaderPreferenceUtilities.putBoolean("download_on_mobile_network", true);
                ArchiveSearchActivity.this.startDownload(provisionalItem, refId, pageToOpenOnStart, searchResultSet);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
                ArchiveSearchActivity.this.setProgressVisible(false);
            }
        }).show();
    }

    /**
     * Both the bounds and the picked value are shifted by getTimeZoneOffset so that they are
     * compared on the same basis.
     */
    private DatePickerDialog createToDatePicker(final SimpleDateFormat format) {
        DatePickerDialog datePicker;
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                // Example: device on UTC, Copenhagen one hour ahead, offset -3,600,000; a day's
                // Copenhagen midnight (23:00 UTC the previous day) becomes 00:00 UTC of that day
                // before the check.
                long shiftedMillis = toCalendar.getTime().getTime() - getTimeZoneOffset();
                if (view.getMinDate() > shiftedMillis || view.getMaxDate() < shiftedMillis) {
                    Toast.makeText(getApplicationContext(), R.string.invalid_date_selected, Toast.LENGTH_LONG).show();
                    return;
                }
                dateToView.setText(format.format(toCalendar.getTime()));
                clearDateToButton.setVisibility(View.VISIBLE);
                dateTo = dateToView.getText().toString();
            }

        }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));

        long timeZoneOffset = getTimeZoneOffset();
        datePicker.getDatePicker().setMinDate(fromCalendar.getTime().getTime() - timeZoneOffset);
        // The maximum is nowMillis, captured when the popup was last built.
        datePicker.getDatePicker().setMaxDate(nowMillis - timeZoneOffset);

        return datePicker;
    }

    /**
     * Opens the issue or starts its download.
     */
    private void startDownload(final ProvisionalKt.ProvisionalItem providionalItem, final String refId, final int pageToOpenOnStart, final SearchResultSet searchResultSet) {
        // Hands every argument unchanged to the companion helper, which decides between opening
        // and downloading.
        OpenOrStartDownloadArchiveSearchTask.Companion.openOrStartDownloadArchiveSearch(this, providionalItem, refId, pageToOpenOnStart, searchResultSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 9001, progress is shown first; a successful result refreshes the account and
        // retries opening with the item, ref id, start page (default 1) and result set carried in
        // the returned extras.
        if (requestCode == 9001) {
            setProgressVisible(true);
            if (resultCode == RESULT_OK) {
                refreshAccount();
                openProvisional((ProvisionalKt.ProvisionalItem) data.getSerializableExtra("loginbuy.provisional_key"),
                        data.getStringExtra("refid"), data.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 1), (SearchResultSet) data.getSerializableExtra("com.velrotor.reader.search_result_set"));
            } else {
                setProgressVisible(false);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected String getNavigationDrawerItemId() {
        return "nav_drawer_item_archive_search";
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the date popup and returns focus to the search field;
        // otherwise the activity finishes with no transition animation.
        if (popupVisible) {
            toolTipLayout.setVisibility(View.GONE);
            this.popupVisible = false;
            if (toolTipView != null) {
                toolTipView.remove();
                toolTipView = null;
            }
            searchView.requestFocus();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_search);
        recyclerView = (RecyclerView) findViewById(R.id.archive_recycler_view);
        spinner = (ProgressBar) findViewById(R.id.archive_search_spinner);
        toolTipLayout = (ToolTipRelativeLayout) findViewById(R.id.archive_search_tooltip_layout);
        calendarButton = (ImageButton) findViewById(R.id.archive_search_calendar_button);
        calendarButton.setNextFocusDownId(R.id.archive_date_from);

        initNavigationDrawer();
        autoHideHeaderBar = false;

        setHeaderBar((View) findViewById(R.id.headerbar));
        setScrollingView(recyclerView);
        // Starting with the empty state shown also sets the loading flag, so the list cannot
        // scroll until a search finishes.
        setEmptyStateVisible(true);

        // These only register listeners; the calendars they rely on are created below, before
        // anything can open a date picker.
        setupSearchView();
        setupCalendarButton();
        setupInfiniteScroll();

        titles = getTitles();
        query = getIntent().hasExtra("extra_query") ? getIntent().getStringExtra("extra_query") : "";

        fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        toCalendar = Calendar.getInstance();
        toCalendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));

        // The minimum date and nowMillis both start at the current moment until the archive start
        // date is known.
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        nowMillis = minDate.getTime().getTime();
        this.minDate = minDate.getTime();

        toolTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolTipView != null) {
                    toolTipView.remove();
                    toolTipView = null;
                }
            }
        });

        // minDateForCustomer is restored before the popup may be reopened, so a saved start date
        // prevents a second fetch.
        if (savedInstanceState != null) {
            dateFrom = savedInstanceState.getString("com.velrotor.areaderarchive_search_date_from", "");
            dateTo = savedInstanceState.getString("com.velrotor.areader.archive_search_date_to", "");
            minDateForCustomer = savedInstanceState.getString("com.velrotor.areader.archive_search_min_date_for_customer", "");
            query = savedInstanceState.getString("com.velrotor.areader.archive_search_query", "");
            boolean popupVisible = savedInstanceState.getBoolean("com.velrotor.areader.archive_popup_visible");
            if (popupVisible) {
                // The simulated click rebuilds the popup and shows the restored dates in it.
                calendarButton.performClick();
            }
            if (savedInstanceState.containsKey("com.velrotor.areader.min_calender_date")) {
                this.minDate = (Date) savedInstanceState.getSerializable("com.velrotor.areader.min_calender_date");
                this.fromCalendar.setTime(this.minDate);
            }

            // Saved pages are deserialized and replayed into a new adapter off the main thread,
            // while the adapter is attached and the empty state hidden in onPostExecute.
            if (savedInstanceState.containsKey("com.velrotor.areader.archive_search_results")) {
                setProgressVisible(true);
                totalItems = savedInstanceState.getInt("com.velrotor.areader.archive_amount_of_items_total");
                nextOffset = savedInstanceState.getInt("com.velrotor.areader.archive_next_offset");
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        searchResults = (ArrayList<SearchResultSet>) savedInstanceState.getSerializable("com.velrotor.areader.archive_search_results");
                        adapter = new ArchiveSearchAdapter(ArchiveSearchActivity.this);
                        for (SearchResultSet resultSet : searchResults) {
                            adapter.addResultSet(resultSet);
                        }
                        scrollListener.setTotalItemCount(savedInstanceState.getInt("com.velrotor.areader.archive_amount_of_items_total"));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        recyclerView.setAdapter(adapter);
                        setEmptyStateVisible(false);
                        setProgressVisible(false);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Submitting through setQuery goes through onQueryTextSubmit, so the three-character
            // minimum applies to a query passed in the intent.
            if (!TextUtils.isEmpty(query)) {
                searchView.setQuery(query, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending first-page result from being applied to this destroyed
        // activity's views.
        if (searchTask != null) {
            searchTask.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A search intent calls search() directly, without the minimum-length check done on manual
        // submit.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(query, false);
            this.query = query;
            search();
        }
    }

    /**
     * Only non-empty values are written, and onCreate supplies defaults for missing keys;
     * nextOffset and popupVisible are always written.
     */
    @Override protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (! TextUtils.isEmpty(dateFrom)) {
            outState.putString("com.velrotor.areaderarchive_search_date_from", dateFrom);
        }

        if (! TextUtils.isEmpty(dateTo)) {
            outState.putString("com.velrotor.areader.archive_search_date_to", dateTo);
        }

        if (! TextUtils.isEmpty(minDateForCustomer)) {
            outState.putString("com.velrotor.areader.archive_search_min_date_for_customer", minDateForCustomer);
        }

        if (! searchResults.isEmpty()) {
            outState.putSerializable("com.velrotor.areader.archive_search_results", searchResults);
        }

        if (! TextUtils.isEmpty(query)) {
            outState.putString("com.velrotor.areader.archive_search_query", query);
        }

        // A zero total is not saved, and reading the missing key on restore then yields 0.
        if (totalItems > 0) {
            outState.putInt("com.velrotor.areader.archive_amount_of_items_total", totalItems);
        }

        outState.putInt("com.velrotor.areader.archive_next_offset", nextOffset);

        if (minDate != null) {
            outState.putSerializable("com.velrotor.areader.min_calender_date", minDate);
        }

        outState.putBoolean("com.velrotor.areader.archive_popup_visible", popupVisible);
    }

    /**
     * Called when the tooltip is gone; resets the same state as closing the popup with the back
     * button.
     */
    @Override
    public void onViewGone() {
        toolTipLayout.setVisibility(View.GONE);
        this.popupVisible = false;
    }

    private void showErrorMessage() {
        showMessage(getResourceProvider().getString(R.string.network_error));
    }

    /**
     * Also drives the loading flag, so scrolling is allowed only while the empty state is hidden.
     */
    public void setEmptyStateVisible(final boolean isVisible) {
        findViewById(R.id.search_empty_state_layout).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loading = isVisible;
    }

    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
    }

    /**
     * Loads the earliest and latest archive dates for the given titles as a (min, max) pair of
     * yyyy-MM-dd strings; each is empty if the request or parsing fails.
     */
    public static class GetDatesFromTitles extends AsyncTask<Void, Void, Pair<String, String>> {

        private String[] titles;

        public GetDatesFromTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        protected Pair<String, String> doInBackground(Void... voids) {
            // Locking on the class makes concurrent instances fetch one at a time.
            synchronized (GetDatesFromTitles.class) {
                Pair<String, String> titleDates = fetchDateRange(StringHelper.join(titles, ","));
                String minDate = titleDates.first;
                String maxDate = titleDates.second;
                return new Pair<>(minDate, maxDate);
            }
        }

        /**
         * Fills the date-interval URL template with the common parameters and the encoded title
         * list, then reads the two dates from the response's aggregates object.
         */
        private Pair<String, String> fetchDateRange(String titles) {
            Application app = Application.getInstance();
            String dateUrl = app.getResourceString(R.string.url_date_interval);
            Replace replace = Replace.of(dateUrl);

            URLHelper.addCommonParameters(replace);
            replace.replace("TITLES", Uri.encode(titles));
            String titlesUrl = replace.getResult().toString();
            L.debug(TAG, "Get dates: " + titlesUrl);

            String minDate = "";
            String maxDate = "";
            String body = null;
            Response response = null;

            OkHttpClient client = OkHttpFactory.Companion.getClient();
            Request.Builder builder = new Request.Builder();
            // Asks for a cached response no older than one hour, accepting up to one more hour of
            // staleness.
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.maxAge(1, TimeUnit.HOURS);
            cacheBuilder.maxStale(1, TimeUnit.HOURS);
            builder.cacheControl(cacheBuilder.build());
            builder.url(titlesUrl);
            Request request = builder.build();

            try {
                response = client.newCall(request).execute();
                // A non-2xx status is thrown as an IOException and logged like a network failure,
                // leaving both dates empty.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                body = response.body().string();
                JSONObject jsonRoot = new JSONObject(body);
                JSONObject aggregates = jsonRoot.getJSONObject("aggregates");
                // optString gives an empty string for a missing key, whereas a missing aggregates
                // object throws JSONException above.
                minDate = aggregates.optString("min_date");
                maxDate = aggregates.optString("max_date");
                L.debug(TAG, "Min date is " + minDate);
                L.debug(TAG, "Max date is " + maxDate);
            } catch (final IOException e) {
                L.error(TAG, "IOException: " + e.getMessage(), e);
            } catch (final JSONException e) {
                L.error(TAG, "JSONException: " + e.getMessage() + "\n" + body, e);
            } finally {
                // Runs on every path, including when no response was received.
                Utils.closeQuietly(response);
            }

            return new Pair<>(minDate, maxDate);
        }
    }
}
