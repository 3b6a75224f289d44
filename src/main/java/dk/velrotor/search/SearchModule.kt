/*
 * Runs an archive search screen with a query box, a from/to date range and a paged result list.
 * createViewHolder inflates the layout and, on an IO coroutine, loads the earliest and latest
 * dates for the selected region's titles. Those dates become the default range and reach the date
 * views through LiveData observed in bindDateObservers. Submitting a query builds a URL from the
 * query, dates, titles and current offset, fetches on IO, and hands the result to
 * SearchModuleResultsApplier on the main thread. Scrolling to the end fetches again with the same
 * query while hasSearchText and hasMoreResults hold, and each text change resets offset and clears
 * the list.
 */
package dk.velrotor.search

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.base.utils.extensions.setSpanCountOnRecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The module is its own adapter listener, so result selection and clearing come back to
 * onItemsSelected and onResultsCleared.
 */
open class SearchModule(
    private val appResources: AppResources,
    private val contentApi: ContentApi,
    private val openCatalogHelper: OpenCatalogHelper,
) : VLModule<SearchModuleViewHolder, SearchModuleConfiguration>(), SearchResultAdapter.ResultListener {

    companion object {
        /**
         * Results requested per call, sent as LIMIT.
         */
        private const val PAGE_SIZE = 60
        private const val DEFAULT_COLUMN_COUNT = 1

        /**
         * Shown before the date range loads, and returned by the format helpers on bad input. The
         * date click listeners compare view text to it to keep the pickers shut until a range
         * exists.
         */
        private const val DEFAULT_DATE = "N/A"

        /**
         * Example: the stored form "2023-04-09" is displayed as "09-04-2023" using
         * DATE_OUTPUT_FORMAT.
         */
        private const val DATE_INPUT_FORMAT = "yyyy-MM-dd"
        private const val DATE_OUTPUT_FORMAT = "dd-MM-yyyy"
        private const val DATE_DAY_FORMAT = "dd"
        private const val DATE_MONTH_FORMAT = "MM"
        private const val DATE_YEAR_FORMAT = "yyyy"
    }

    override var viewType: Int = 7
    private lateinit var holder: SearchModuleViewHolder
    /**
     * 1 gives a linear list, and anything else gives a grid; initialize raises it to 2 on big
     * screens.
     */
    var columnCount = DEFAULT_COLUMN_COUNT
    /**
     * Start index of the next page, sent as OFFSET; 0 means the first page.
     */
    private var offset = 0
    internal var hasMoreResults = false
    /** Where the next page of results starts. */
    internal var nextOffset: Int
        get() = offset
        set(value) { offset = value }
    /**
     * Job that opens a selected catalogue; new taps are ignored while it is active.
     */
    private var searchJob: Job? = null
    /**
     * Last submitted query, reused by the end-scroll listener and passed along with selected
     * results.
     */
    private var searchQuery = ""
    /**
     * Becomes false when the search field is emptied, which stops end-scroll paging.
     */
    private var hasSearchText: Boolean = true
    /**
     * First is the earliest searchable date and second the latest, both yyyy-MM-dd. It is assigned
     * only in the IO coroutine started by createViewHolder, and reading it earlier throws.
     */
    private lateinit var latestAndEarliestDatesToSearch: Pair<String, String>
    /**
     * Takes listOfTitles from the region whose id equals the saved region for this tab; if several
     * match the last wins, and if none match the list is empty. Being lazy, it is computed once
     * per instance.
     */
    private val titlesToSearch: List<String> by lazy {
        val selectedRegion = UserConfig.getSelectedRegion(parentConfiguration?.tabbarId.toString())
        var listOfTitlesToSearch: List<String> = mutableListOf()
        parentConfiguration?.region?.forEach {
            if (it.id == selectedRegion) {
                listOfTitlesToSearch = it.listOfTitles as MutableList<String>
            }
        }
        listOfTitlesToSearch
    }
    /**
     * One adapter for the module's lifetime, so results survive rebinding.
     */
    internal val adapter = SearchResultAdapter(this)

    /**
     * Lower bound sent as DATE_FROM in yyyy-MM-dd, empty until dates load, then replaced by the
     * loaded earliest date or a picked day.
     */
    private var dateFrom = ""

    private var dateTo = ""

    /**
     * Written from the IO thread with postValue so the observer updates the view on the main
     * thread.
     */
    private var dateFromText = MutableLiveData(DEFAULT_DATE)

    private var dateToText = MutableLiveData(DEFAULT_DATE)

    /**
     * Millis last confirmed in the from-picker; 0 means none, so the picker opens without a
     * preselection.
     */
    private var earliestSelectedDate = 0L
    private var latestSelectedDate = 0L

    /**
     * Fills the named placeholders of the search URL template. The trim drops leading and trailing
     * spaces and control characters before encoding, and the titles are joined with commas then
     * encoded, so ["A", "B"] is sent as "A%2CB". CUSTOMER and CATALOG are always blank.
     */
    private fun buildSearchUrl(query: String, offset: Int): String {
        val encodedQuery = Uri.encode(query.trim { it <= ' ' })
        val language = StringHelper.getSearchLanguage()

        return URLHelper
            .enrichUrl(Replace.`in`(appResources.getString(R.string.url_search)))
            .replaceOptional("QUERY", encodedQuery)
            .replaceOptional("DATE_FROM", dateFrom)
            .replaceOptional("DATE_TO", dateTo)
            .replaceOptional("CUSTOMER", "")
            .replaceOptional("CATALOG", "")
            .replaceOptional("OFFSET", offset)
            .replaceOptional("TITLES", Uri.encode(titlesToSearch.joinToString(",")))
            .replaceOptional("LANGUAGE", language)
            .replaceOptional("LIMIT", PAGE_SIZE)
            .format()
            .toString()
    }

    // Extract a part of a yyyy-MM-dd date; DEFAULT_DATE when the input can't be parsed.
    private fun formatDay(input: String): String {
        if (input != DEFAULT_DATE) {
            try {
                val inputFormat = SimpleDateFormat(DATE_INPUT_FORMAT)
                val inputDate = inputFormat.parse(input)
                val outputFormat = SimpleDateFormat(DATE_DAY_FORMAT)
                // Example: "2023-04-09" gives "09".
                return outputFormat.format(inputDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return DEFAULT_DATE
    }

    /**
     * Converts yyyy-MM-dd to dd-MM-yyyy, for example "2023-04-09" to "09-04-2023". An empty or
     * unparseable input throws ParseException inside and yields DEFAULT_DATE.
     */
    private fun formatDisplayDate(input: String): String {
        if (input != DEFAULT_DATE) {
            try {
                val inputFormat = SimpleDateFormat(DATE_INPUT_FORMAT)
                val inputDate = inputFormat.parse(input)
                val outputFormat = SimpleDateFormat(DATE_OUTPUT_FORMAT)
                return outputFormat.format(inputDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return DEFAULT_DATE
    }

    /**
     * Same pattern as formatDay but yields the month, "2023-04-09" giving "04".
     */
    private fun formatMonth(input: String): String {
        if (input != DEFAULT_DATE) {
            try {
                val inputFormat = SimpleDateFormat(DATE_INPUT_FORMAT)
                val inputDate = inputFormat.parse(input)
                val outputFormat = SimpleDateFormat(DATE_MONTH_FORMAT)
                return outputFormat.format(inputDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return DEFAULT_DATE
    }

    /**
     * Same pattern again for the year, "2023-04-09" giving "2023".
     */
    private fun formatYear(input: String): String {
        if (input != DEFAULT_DATE) {
            try {
                val inputFormat = SimpleDateFormat(DATE_INPUT_FORMAT)
                val inputDate = inputFormat.parse(input)
                val outputFormat = SimpleDateFormat(DATE_YEAR_FORMAT)
                return outputFormat.format(inputDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return DEFAULT_DATE
    }

    /**
     * Turns off swipe-to-refresh. The column count only affects the layout if set before
     * bindViewHolder reads it.
     */
    override suspend fun initialize() {
        super.initialize()
        needsSwipeToRefresh(false)
        if (Screen.isBigScreen()) {
            columnCount = 2
        }
    }

    /** The picker gives the day's midnight in UTC, so the day is read in UTC. */
    private fun pickedDay(millis: Long): String =
        SimpleDateFormat(DATE_INPUT_FORMAT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(millis)

    /**
     * Stores the picked day as the lower bound and shows it in display form. No search is run, so
     * the new bound applies from the next submit or page fetch.
     */
    private fun setDateFromMillis(millis: Long, holder: SearchModuleViewHolder) {
        dateFrom = pickedDay(millis)
        holder.dateFromView?.text = formatDisplayDate(dateFrom)
    }

    private fun setDateToMillis(millis: Long, holder: SearchModuleViewHolder) {
        dateTo = pickedDay(millis)
        holder.dateToView?.text = formatDisplayDate(dateTo)
    }

    /**
     * Queries under two characters are ignored. The URL is built inside the coroutine, so it reads
     * offset and the dates as they are when it runs. Failures are logged and swallowed, and
     * hideLoading runs after the try either way.
     */
    private fun performSearch(query: String, holder: SearchModuleViewHolder) {
        if (query.length < 2) return
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val url = buildSearchUrl(query, offset)
            Logging.debug(this, "** searchUrl: {$url}")
            showLoading()
            try {
                val searchResult = contentApi.getArchiveSearchResult(url)
                val results = searchResult.maxResults
                Logging.debug(this, "** search results: {$results}")
                // The applier is the block run on the main thread, because it works with views and
                // the adapter.
                withContext(
                    Dispatchers.Main,
                    SearchModuleResultsApplier(this@SearchModule, searchResult, holder, results, query)
                )
            } catch (exception: Exception) {
                Logging.error(this, "Search failed", exception)
                Logging.debug(this, "** search failed: {$exception}")
            }
            hideLoading()
        }
    }

    /**
     * Observers follow the fragment lifecycle and skip null or empty values. The from-date
     * observer also reveals the dates layout when the loaded range arrives.
     */
    private fun bindDateObservers(holder: SearchModuleViewHolder) {

        dateFromText.observe(fragmentLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                if (holder.datesLayout?.visibility == View.GONE) {
                    holder.datesLayout?.visibility = View.VISIBLE
                }
                holder.dateFromView?.text = formatDisplayDate(it)
            }
        }
        dateToText.observe(fragmentLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                holder.dateToView?.text = formatDisplayDate(it)
            }
        }
    }

    /**
     * Submitting stores the query for paging, searches, then hides the keyboard. Every text change
     * resets offset to 0 and empties the list, so the next submit starts from the first page.
     */
    private fun attachQueryListener(searchView: SearchView, holder: SearchModuleViewHolder) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchQuery = query
                performSearch(query, holder)
                hideKeyboard(searchView)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                offset = 0
                adapter.setResults(emptyList())
                // Read from the view rather than newText, which may be null.
                hasSearchText = searchView.query.isNotEmpty()
                return true
            }
        })
    }

    private fun hideKeyboard(view: SearchView) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Limits the calendar to the loaded range and accepts only days that pass both validators:
     * from the earliest date forward and no later than today. Example: earliest "2020-03-15"
     * becomes set(2020, 2, 15).
     */
    private fun showDateFromPicker(holder: SearchModuleViewHolder) {
        val picker = MaterialDatePicker.Builder.datePicker()
        picker.setTheme(R.style.SearchDatePicker)

        val constraintBuilder = CalendarConstraints.Builder()
        val latestDate = Calendar.getInstance()
        val earliestDate = Calendar.getInstance()

        // The first value of the pair is the earliest bound and the second is the latest. Both
        // must parse, because DEFAULT_DATE would make toInt() throw. Calendar months are
        // zero-based, hence the - 1.
        earliestDate.set(
            formatYear(latestAndEarliestDatesToSearch.first).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.first).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.first).toInt()
        )
        latestDate.set(
            formatYear(latestAndEarliestDatesToSearch.second).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.second).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.second).toInt()
        )
        constraintBuilder.setStart(earliestDate.timeInMillis)
        constraintBuilder.setEnd(latestDate.timeInMillis)
        constraintBuilder.setValidator(CompositeDateValidator.allOf(listOf(DateValidatorPointForward.from(earliestDate.timeInMillis), DateValidatorPointBackward.now())))

        picker.setCalendarConstraints(constraintBuilder.build())
        picker.setTheme(R.style.SearchDatePickerDialog)
        if (earliestSelectedDate != 0L) {
            picker.setSelection(earliestSelectedDate)
        }
        val dayPicker = picker.build()
        // Requires a fragment manager; the !! throws when there is none.
        dayPicker.show(fragmentManager!!, null)

        // On confirm, the millis are kept for preselection next time and the lower bound is
        // updated.
        dayPicker.addOnPositiveButtonClickListener {
            earliestSelectedDate = it
            setDateFromMillis(it, holder)
        }
    }

    /**
     * Mirrors showDateFromPicker with the same range and validators, so the to-date is not limited
     * by the chosen from-date. Confirming updates the upper bound and latestSelectedDate.
     */
    private fun showDateToPicker(holder: SearchModuleViewHolder) {
        val dayPicker = MaterialDatePicker.Builder.datePicker()
        dayPicker.setTheme(R.style.SearchDatePicker)

        val constraintBuilder = CalendarConstraints.Builder()
        val latestDate = Calendar.getInstance()
        val earliestDate = Calendar.getInstance()

        earliestDate.set(
            formatYear(latestAndEarliestDatesToSearch.first).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.first).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.first).toInt()
        )
        latestDate.set(
            formatYear(latestAndEarliestDatesToSearch.second).toInt(),
            formatMonth(latestAndEarliestDatesToSearch.second).toInt() - 1,
            formatDay(latestAndEarliestDatesToSearch.second).toInt()
        )
        constraintBuilder.setStart(earliestDate.timeInMillis)
        constraintBuilder.setEnd(latestDate.timeInMillis)

        val dateFromString = Calendar.getInstance()
        dateFromString.set(
            formatYear(dateFrom).toInt(),
            formatMonth(dateFrom).toInt() - 1,
            formatDay(dateFrom).toInt()
        )
        constraintBuilder.setValidator(CompositeDateValidator.allOf(listOf(DateValidatorPointForward.from(earliestDate.timeInMillis), DateValidatorPointBackward.now())))

        dayPicker.setCalendarConstraints(constraintBuilder.build())
        dayPicker.setTheme(R.style.SearchDatePickerDialog)

        if (latestSelectedDate != 0L) {
            dayPicker.setSelection(latestSelectedDate)
        }

        val theDayPicker = dayPicker.build()
        theDayPicker.show(fragmentManager!!, null)

        theDayPicker.addOnPositiveButtonClickListener {
            latestSelectedDate = it
            setDateToMillis(it, holder)
        }
    }

    /**
     * Always shows the count text. A count of 0 also shows the container with the no-results
     * title, and any other count hides it.
     */
    internal fun updateResultCount(holder: SearchModuleViewHolder, count: Int) {
        holder.emptyText?.visibility = View.VISIBLE
        holder.emptyText?.text = ContextHolder.getInstance().appResources.getString(
            R.string.search_results_count,
            count
        )
        if (count == 0) {
            holder.container?.visibility = View.VISIBLE
            holder.titleText?.text = ContextHolder.getInstance().appResources.getString(
                R.string.search_no_results
            )
        } else {
            holder.container?.visibility = View.GONE
        }
    }

    /**
     * Each bind sets the layout manager from columnCount, the date clicks, end-scroll paging, the
     * shared adapter and the query listener.
     */
    override fun bindViewHolder(holder: SearchModuleViewHolder, position: Int) {
        val context = holder.view.context
        bindDateObservers(holder)

        if (columnCount == 1) {
            holder.resultsList?.layoutManager = LinearLayoutManager(context)
        } else {
            holder.resultsList?.layoutManager = GridLayoutManager(context, columnCount)
        }

        // Clicks do nothing while the text is still DEFAULT_DATE, that is before the loaded range
        // has been observed, because the pickers read latestAndEarliestDatesToSearch.
        holder.dateFromView?.setOnClickListener {
            if (holder.dateFromView?.text != DEFAULT_DATE) {
                showDateFromPicker(holder)
            }
        }
        holder.dateToView?.setOnClickListener {
            if (holder.dateToView?.text != DEFAULT_DATE) {
                showDateToPicker(holder)
            }
        }

        // Fetches the next page with the stored query only while the field has text and more
        // results are flagged.
        holder.resultsList?.attachEndScrollListener {
            if (hasSearchText && hasMoreResults) {
                performSearch(searchQuery, holder)
            }
        }

        holder.resultsList?.adapter = adapter
        holder.resultsList?.setSpanCountOnRecyclerView(columnCount)

        holder.searchView?.let { searchView ->
            searchView.setOnClickListener {
                searchView.onActionViewExpanded()
            }
            attachQueryListener(searchView, holder)
        }
    }

    /**
     * Opens the first result's catalogue and passes the whole set with the query. An empty list
     * makes first() throw, and dialogHelper must be set.
     */
    override fun onItemsSelected(searchResults: List<SearchResult>) {
        val resultSet = ModuleSearchResultSet(searchQuery, searchResults)
        val firstResult = searchResults.first()
        Logging.debug(this, "** onItemSelected First result {$firstResult}")

        if (searchJob == null || searchJob?.isActive == false) {
            searchJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                openCatalogHelper.openCustomerCatalogOrDownload(
                    firstResult.customer,
                    firstResult.catalogNumber,
                    dialogHelper!!,
                    searchResultSet = resultSet,
                    publicationTrackingSource = PublicationTrackingSource.Search
                )
                hideLoading()
            }
        }
    }

    /**
     * Uses the holder stored by createViewHolder. INVISIBLE keeps the count's space in the layout
     * while its text is cleared.
     */
    override fun onResultsCleared() {
        holder.emptyText?.visibility = View.INVISIBLE
        holder.emptyText?.text = ""
        holder.container?.visibility = View.VISIBLE
        holder.titleText?.text = ContextHolder.getInstance().appResources.getString(
            R.string.search_no_results
        )
    }

    override fun onAttach(holder: SearchModuleViewHolder) {
    }

    override fun onDeAttach(holder: SearchModuleViewHolder) {
    }

    /**
     * The date load runs alongside inflation and writes dateFrom and dateTo from the IO thread
     * before posting them for display. The new holder is kept in the field for onResultsCleared.
     */
    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): SearchModuleViewHolder {

        fragmentLifecycleScope.launch(Dispatchers.IO) {
            latestAndEarliestDatesToSearch = GetDatesFromTitles().getDates(
                titlesToSearch,
                appResources
            )
            dateFrom = latestAndEarliestDatesToSearch.first
            dateTo = latestAndEarliestDatesToSearch.second
            dateFromText.postValue(dateFrom)
            dateToText.postValue(dateTo)
        }
        val itemView = layoutInflater.inflate(R.layout.search_module, parent, false)
        val newHolder = SearchModuleViewHolder(itemView)
        holder = newHolder
        newHolder.titleText?.text =
            ContextHolder.getInstance().appResources.getString(R.string.search_title_default)

        return newHolder
    }
}
