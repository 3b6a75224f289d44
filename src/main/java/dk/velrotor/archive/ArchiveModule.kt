/*
 * Shows an archive grid of provisional publications for the configured region titles, with a date
 * header that opens a Material date picker. initialize sets the column count, loads the title
 * list, fetches the first batch and starts ArchiveModuleDateRangeLoader on IO. bindViewHolder
 * connects the grid, paging on scroll-to-end, the header text and the picker. Picking a date
 * stores it in the companion and calls newDateSelected, which fetches on IO, merges into
 * provisionalItems and then runs the header updater on Main. provisionalItems is always replaced
 * by a new merged list, and the grid only sees it through submitProvisionals.
 */
package dk.velrotor.archive

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.UserConfig
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

/**
 * Serves as both the module and the item click listener for its own grid.
 */
class ArchiveModule(
    private val kioskRepository: KioskRepository,
    internal val openCatalogHelper: OpenCatalogHelper
) : VLModule<DateHeaderViewHolder, ArchiveModuleConfiguration>(), ItemClickListener {

    /**
     * Attach and detach need no work here because all wiring happens in bindViewHolder.
     */
    override fun onAttach(holder: DateHeaderViewHolder) {}
    override fun onDeAttach(holder: DateHeaderViewHolder) {}

    /**
     * Returns early without calling contentReady when no titles are configured or any step throws.
     */
    override suspend fun initialize() {
        needsSwipeToRefresh(false)

        try {
            // Big screens get 3 columns in portrait and 4 in landscape; other screens keep the
            // default of 2.
            if (Screen.isBigScreen()) {
                columnCount = if (ContextHolder.instance.context.resources
                        .configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                ) {
                    3
                } else {
                    4
                }
            }

            // Update the array of titles locally to be able to use it for provisional fetching
            searchTitles = regionConfiguration?.listOfTitles?.toTypedArray() ?: arrayOf()

            // An empty title list would make every provisional request search nothing, so setup
            // stops here.
            if (searchTitles.isEmpty()) {
                Logging.debug(this@ArchiveModule,
                    "ArchiveModule failed to setup with this configuration: $moduleConfiguration")
                return
            }

            // Fetch first batch of provisionals and fill the module
            fetchProvisionalsForDate("tomorrow")

            // The loader runs in its own IO scope, so fragmentLifecycleScope does not cancel it
            // and initialize does not wait for it; contentReady follows at once.
            CoroutineScope(Dispatchers.IO).launch(block = ArchiveModuleDateRangeLoader(this))

            contentReady()
        } catch (e: Exception) {
            Logging.debug(this@ArchiveModule, "ArchiveModule failed to initialize: $e")
            return
        }
    }

    companion object {
        /**
         * Shared by every ArchiveModule instance and kept across rebinds, in epoch milliseconds;
         * 0L means no date has been picked.
         */
        internal var selectedDate: Long = 0L
        fun selectDate(date: Long) {
            selectedDate = date
        }
    }

    /**
     * Parses a yyyy-MM-dd string and reformats only the day field, so a day field of 09 gives 9;
     * "N/A" or unparseable input gives 0. The month and year helpers below work the same way.
     */
    private fun getDayOfMonth(dateString: String): Int {
        if (dateString == "N/A") return 0
        return try {
            SimpleDateFormat("yyyy-MM-dd").run {
                SimpleDateFormat("dd").format(parse(dateString)).toInt()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            0
        }
    }

    private fun getMonthOfYear(dateString: String): Int {
        if (dateString == "N/A") return 0
        return try {
            SimpleDateFormat("yyyy-MM-dd").run {
                SimpleDateFormat("MM").format(parse(dateString)).toInt()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            0
        }
    }

    private fun getYearOfDate(dateString: String): Int {
        if (dateString == "N/A") return 0
        return try {
            SimpleDateFormat("yyyy-MM-dd").run {
                SimpleDateFormat("yyyy").format(parse(dateString)).toInt()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            0
        }
    }

    override var viewType = 6
    internal lateinit var latestAndEarliestDatesToSearch: Pair<String, String>
    private var selectionJob: Job? = null
    /**
     * Written from IO coroutines and read on the main thread; each fetch assigns a new list, so
     * readers see either the old list or the new one.
     */
    @Volatile
    internal var provisionalItems: ArrayList<ProvisionalItem> = arrayListOf()
    /**
     * Created on first use and given this module, so all binds share one adapter.
     */
    private val itemAdapter: ArchiveAdapter by lazy { ArchiveAdapter(this) }
    private var searchTitles: Array<String> = arrayOf()
    internal val dateFormatter: DateTimeFormatter = DateHelper.formatter("yyyy-MM-dd")
    private var columnCount = 2

    /**
     * Computed once: takes listOfTitles from the region whose id matches the user's selected
     * region for this tab bar. If several regions match, the last one wins; if none match, the
     * list is empty.
     */
    internal val titlesToSearch: List<String> by lazy {
        val localSelectedRegion = UserConfig.getSelectedRegion(parentConfiguration?.tabbarId.toString())
        val regions = parentConfiguration?.region
        var providerTitles: List<String> = ArrayList()
        regions?.forEach {
            if (it.id == localSelectedRegion) {
                providerTitles = it.listOfTitles as MutableList<String>
            }
        }
        providerTitles
    }

    @SuppressLint("SimpleDateFormat")
    private fun getFormattedPublicationDate() : String? {
        return if(selectedDate != 0L) {
            try {
                val parsedDate = Date(selectedDate)
                val searchTitle = ContextHolder.instance.appResources.getString(ArchiveTitleIds.archiveTitleId)
                SimpleDateFormat(searchTitle).format(parsedDate)
            } catch (e: Exception) {
                provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
            }
        } else {
            provisionalItems.firstOrNull()?.formattedPublicationDateDetailed
        }
    }

    internal var dateFilter: String = ""
    internal var provisionalDate: String = ""

    internal var primaryLiveData: MutableLiveData<String> = MutableLiveData("")
    internal var secondaryLiveData: MutableLiveData<String> = MutableLiveData("")

    /**
     * Requests provisionals for searchTitles near the given date, limited by maximumDays. Results
     * are merged by equality into a copy of the current list, so existing [A, B] plus result [B,
     * C] gives [A, B, C], which is then sorted. The adapter is not touched here.
     */
    internal suspend fun fetchProvisionalsForDate(date: String) {
        val result = kioskRepository.getProvisionalsCoroutine(searchTitles, date, moduleConfiguration.maximumDays)

        val updated = ArrayList(provisionalItems)
        result.provisionalItems.forEach {
            if (!updated.contains(it)) updated.add(it)
        }
        if (updated.size > 1) updated.sortWith(PublicationDateComparator())
        provisionalItems = updated
    }

    /**
     * A non-empty publicationDate takes priority; otherwise the millis are formatted as
     * yyyy-MM-dd. The fetch runs on IO, and the header updater runs on Main only after the fetch
     * finishes.
     */
    internal fun newDateSelected(selectedDate: Long, publicationDate: String, holder: DateHeaderViewHolder) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            showLoading()

            val formattedSelectedDate : Instant = Instant.ofEpochMilli(selectedDate)
            val offsetSelectedDate = if (publicationDate.isNotEmpty()) publicationDate else dateFormatter.format(formattedSelectedDate)

            fetchProvisionalsForDate(offsetSelectedDate)

            withContext(
                Dispatchers.Main,
                ArchiveModuleSelectedDateHeaderUpdater(this@ArchiveModule, publicationDate, holder, formattedSelectedDate)
            )
            hideLoading()
        }
    }

    @SuppressLint("NewApi")
    internal fun scrollToSelectedDate(selectedDate: Instant, holder: DateHeaderViewHolder) {
        val selectedDateFormatted = dateFormatter.format(selectedDate)
        val selectedDateFirst = provisionalItems.indexOfFirst { item -> item.publicationDate == selectedDateFormatted }
        if (selectedDateFirst > -1) {
            holder.recyclerView?.scrollToPosition(selectedDateFirst)
        } else {
            // runBlocking only provides the return label that ends the search at the first hit.
            // Its body never suspends, so it blocks the caller until the loop finishes.
            runBlocking {
                for(i in provisionalItems.indices) {
                    // Offset i is i days in seconds: i = 3 gives 259200. The loop runs at most
                    // provisionalItems.size times, and each step scans the list twice.
                    val daysBefore = selectedDate.minusSeconds((1 * 24 * 60 * 60 * i).toLong())
                    val daysAfter = selectedDate.plusSeconds((1 * 24 * 60 * 60 * i).toLong())

                    val daysBeforeFirst = provisionalItems.indexOfFirst { item -> item.publicationDate == dateFormatter.format(daysBefore) }
                    val daysAfterFirst = provisionalItems.indexOfFirst { item -> item.publicationDate == dateFormatter.format(daysAfter) }

                    when {
                        daysBeforeFirst > -1 -> {
                            holder.recyclerView?.scrollToPosition(daysBeforeFirst)
                            return@runBlocking
                        }
                        daysAfterFirst > -1 -> {
                            holder.recyclerView?.scrollToPosition(daysAfterFirst)
                            return@runBlocking
                        }
                    }
                }
            }
        }
    }

    /**
     * Limits the picker to the range stored in latestAndEarliestDatesToSearch, with first as the
     * earliest date and second as the latest. Because that property is lateinit, calling this
     * before it is set throws.
     */
    private fun showDatePickerDialog(title: String, holder: DateHeaderViewHolder) {
        val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
        val calendarConstraintsBuilder = CalendarConstraints.Builder()
        val today = Calendar.getInstance()

        builder.apply {
            val earliestDate = Calendar.getInstance()

            setTheme(ArchiveLayoutIds.archiveLayoutId)
            setTitleText(title)

            val earlyYear = getYearOfDate(latestAndEarliestDatesToSearch.first)
            // Subtracts 1 because Calendar months are zero-based while the parsed month runs from
            // 1 to 12.
            val earlyMonth = getMonthOfYear(latestAndEarliestDatesToSearch.first)-1
            val earlyDay = getDayOfMonth(latestAndEarliestDatesToSearch.first)
            earliestDate.set(earlyYear, earlyMonth, earlyDay)

            val latestYear = getYearOfDate(latestAndEarliestDatesToSearch.second)
            val latestMonth = getMonthOfYear(latestAndEarliestDatesToSearch.second)-1
            val latestDay = getDayOfMonth(latestAndEarliestDatesToSearch.second)
            today.set(latestYear, latestMonth, latestDay)

            calendarConstraintsBuilder.apply {
                setStart(earliestDate.timeInMillis)
                setEnd(today.timeInMillis)
                // allOf requires both validators to pass, so days after now stay disabled even if
                // the latest bound is later.
                setValidator(com.google.android.material.datepicker.CompositeDateValidator.allOf(listOf<CalendarConstraints.DateValidator>(
                    com.google.android.material.datepicker.DateValidatorPointForward.from(earliestDate.timeInMillis),
                    com.google.android.material.datepicker.DateValidatorPointBackward.now()
                )))
            }

            setCalendarConstraints(calendarConstraintsBuilder.build())
            setTheme(ArchiveLayoutIds.archiveLayoutIdAlt)

            // Reopens the picker on the date picked earlier.
            if (selectedDate != 0L)
                setSelection(selectedDate)
        }

        builder.build().also {
            it.show(fragmentManager!!, null)

            // Stores the pick in the companion before fetching. The empty publicationDate makes
            // newDateSelected format these millis.
            it.addOnPositiveButtonClickListener { selectedDate ->
                trackingModuleAction(moduleConfiguration.moduleTitle)
                selectDate(selectedDate)
                newDateSelected(selectedDate, "", holder)
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): DateHeaderViewHolder {
        // Inflates the archiveMenuItemId layout for the header and grid.
        val view = layoutInflater.inflate(ArchiveMenuIds.archiveMenuItemId, parent, false)
        return DateHeaderViewHolder(view)
    }

    override fun bindViewHolder(holder: DateHeaderViewHolder, position: Int) {
        val context = holder.view.context

        // When archive is off, the grid is hidden, but the list is still bound below.
        holder.contentLayout!!.visibility = if(moduleConfiguration.archive) View.VISIBLE else View.GONE

        holder.recyclerView?.apply {
            layoutManager = GridLayoutManager(context, columnCount)
            adapter = itemAdapter

            // Paging continues from the last item's publication date, passing 0L so only that date
            // string is used.
            addOnScrolledToEndListener {
                if (moduleConfiguration.archive && NetworksUtility.isNetworkAvailable()) {
                    provisionalItems.last().let {
                        val date = it.publicationDate
                        newDateSelected(0L, date, holder)
                    }
                }
            }
        }

        // The current list is submitted before the header text is set.
        submitProvisionals()

        holder.titleView?.text = getFormattedPublicationDate()

        // Runs again on every bind, so a date picked earlier is reloaded after the view is
        // recreated.
        if(selectedDate != 0L)
            newDateSelected(selectedDate, "", holder)

        holder.titleView?.setOnClickListener {
            trackingModuleAction(moduleConfiguration.moduleTitle)
            // The picker opens only when a header title exists, which means a date was picked or
            // the list is not empty.
            if (getFormattedPublicationDate() != null) {
                getFormattedPublicationDate()?.let {
                    showDatePickerDialog(it, holder)
                }
            }
        }
    }

    internal fun submitProvisionals() {
        // The adapter gets its own snapshot, separate from later replacements of provisionalItems.
        val viewed = provisionalItems.toList()
        itemAdapter.submitList(viewed)
    }

    override fun onItemClick(provisionalItem: ProvisionalItem) {
        // Taps are ignored while a previous open is still running; the != true check also covers a
        // null job before the first tap.
        if (selectionJob?.isActive != true) {
            selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()

                openCatalogHelper.openProvisionalOrDownload(
                    PublicationTrackingSource.Archive,
                    provisionalItem,
                    dialogHelper!!
                )
                hideLoading()
            }
        }
    }
}
