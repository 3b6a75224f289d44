/*
 * Drives a publication list module. It fetches provisional items from the kiosk repository,
 * accumulates them in lists, and feeds a grid adapter whose items open through the catalog helper.
 * initialize builds the adapter and runs the first load. Later loads come from swipe-to-refresh,
 * the archive scroll listener reaching the bottom, or a date chosen in the picker, and all of them
 * pass through updateContent under one mutex. lastPublicationDate is the shared cursor: each load
 * sends it to the repository and then usually moves it to the date of the last item received. In
 * "titles" mode provisionalItems is displayed; in any other mode the first fetched item seeds a
 * related-items request whose results fill fallbackItems.
 */
package dk.velrotor.publication

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.extensions.setSpanCountOnRecyclerView
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * The module is its own PublicationInteraction, so item taps and per-item date rendering from the
 * adapter come back to onItemClick and showDate here.
 */
class PublicationModule(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<PublicationModuleViewHolder, PublicationModuleConfiguration>(),
    PublicationAdapter.PublicationInteraction {

    override var viewType: Int = 11
    private val tag = PublicationModule::class.java.simpleName
    private var adapter: PublicationAdapter? = null
    /**
     * Items from getProvisionalsCoroutine, appended page after page and skipping any item already
     * present by equals; cleared only in onSwipeToRefresh.
     */
    private val provisionalItems = mutableListOf<ProvisionalItem>()
    /**
     * Items from the related request in date mode, deduplicated and accumulated the same way as
     * provisionalItems.
     */
    private val fallbackItems = mutableListOf<ProvisionalItem>()
    /**
     * Backs isVisible; recomputed after each successful load from whichever list the current mode
     * displays.
     */
    private var hasItems = false
    /**
     * True for every mode except "titles"; set once in initialize and read on each load.
     */
    private var isDateMode = false
    /**
     * Cursor sent with every provisional request. It starts as "tomorrow" and is reset to that on
     * refresh. A picked date or the last received item's date overwrites it.
     */
    private var lastPublicationDate: String = "tomorrow"

    /**
     * Used by newDateSelected to turn the picked Instant into the yyyy-MM-dd string handed to
     * updateContent.
     */
    private val dateFormatter: DateTimeFormatter = DateHelper.formatter("yyyy-MM-dd")
    /**
     * Grows by limit each time the archive list reaches its bottom edge.
     */
    private var scrollOffset = 0
    /**
     * Grid column count: 2 by default, 4 on big screens from initialize. createViewHolder and the
     * layout manager built in bindViewHolder both read it.
     */
    private var spanCount = 2

    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val titleChecker = CheckModuleTitle()

    private var selectedDate: String = ""
    lateinit var appResources: AppResources
    /**
     * Set when a date is picked so the next completed layout scrolls to that date; cleared once an
     * archive scroll triggers a further load, so later layouts stop jumping back.
     */
    private var dateSelected: Boolean = false
    private var firstDate = ""
    private var secondDate = ""
    /**
     * Receives the first bound of dateRange via postValue from the background load in
     * bindViewHolder; secondDateLiveData gets the second.
     */
    private val firstDateLiveData = MutableLiveData("")
    private val secondDateLiveData = MutableLiveData("")
    /**
     * Remembers the running open-item coroutine so repeated taps are ignored until it finishes.
     */
    private var selectionJob: Job? = null
    /**
     * Filled in the background by bindViewHolder. showDatePickerDialog checks isInitialized
     * because the picker can open before that load finishes or after it failed.
     */
    private lateinit var dateRange: Pair<String, String>
    /**
     * True when the holder has no constPublicationModule view. This flag picks between the
     * date-range and grid-manager setup and the margin, top-margin and height setup in
     * bindViewHolder.
     */
    private var layoutMissing: Boolean = false
    /**
     * Makes applyRecyclerViewMargin run at most once for this module instance, however often it is
     * rebound.
     */
    private var marginApplied = false
    /**
     * Kept so the listener from the previous bind can be removed first; without that, each rebind
     * would stack another listener and fire duplicate loads.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Serializes updateContent so loads from init, refresh, picker and scroll cannot interleave
     * their cursor updates and list appends.
     */
    private val updateMutex = Mutex()

    /**
     * Returns the dd part of a yyyy-MM-dd string as an integer, so a trailing "07" yields 7. "N/A"
     * or text that fails to parse yields 0.
     */
    private fun parseDay(input: String): Int {
        if (input == "N/A") {
            return 0
        } else {
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("dd")
                Integer.parseInt(outputFormat.format(inputFormat.parse(input)))
            } catch (e: ParseException) {
                // A parse failure is only printed; callers get 0 instead of an exception.
                e.printStackTrace()
                return 0
            }

        }
    }

    /**
     * Returns the month as 1–12 from a yyyy-MM-dd string, or 0 for "N/A" or unparsable text.
     * Calendar callers subtract 1 because Calendar months are zero-based.
     */
    private fun parseMonth(input: String): Int {
        if (input == "N/A") {
            return 0
        } else {
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("MM")
                Integer.parseInt(outputFormat.format(inputFormat.parse(input)))
            } catch (e: ParseException) {
                e.printStackTrace()
                return 0
            }

        }
    }

    /**
     * Returns the four-digit year from a yyyy-MM-dd string, or 0 for "N/A" or unparsable text.
     */
    private fun parseYear(input: String): Int {
        if (input == "N/A") {
            return 0
        } else {
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat = SimpleDateFormat("yyyy")
                Integer.parseInt(outputFormat.format(inputFormat.parse(input)))
            } catch (e: ParseException) {
                e.printStackTrace()
                return 0
            }

        }
    }

    /**
     * Builds the archive footer label "weekday day. month year", using weekday and month names in
     * the locale given by the localeTag resource. For an English tag, the 5th of a March that
     * falls on a Tuesday reads "Tuesday 5. March" followed by the year.
     */
    private fun formatArchiveDate(stringDate: String): String {
        val origin = appResources.getString(StringRes.localeTag)

        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag(origin))
        // Unlike parseDay, this parse has no fallback: text that does not start with yyyy-MM-dd
        // throws ParseException out of this method.
        val date = inputFormat.parse(stringDate)
        val calendar = Calendar.getInstance()
        calendar.time = date!!

        val noticeWeekDay =
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.forLanguageTag(origin))
        // Day and year come from the parse helpers as integers, so the day prints without a
        // leading zero.
        val noticeDay = parseDay(stringDate)
        val noticeMonthName =
            calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.forLanguageTag(origin))
        val noticeYear = parseYear(stringDate)

        return "$noticeWeekDay $noticeDay. $noticeMonthName $noticeYear"
    }

    /**
     * Picks the date mode and date format, builds the adapter, then runs the first load. The
     * adapter must exist before updateContent, because its submitList calls go through adapter?.
     * and do nothing while it is null.
     */
    override suspend fun initialize() {
        isDateMode = moduleConfiguration.mode != "titles"
        val dateFormat =
            if (moduleConfiguration.moduleDateFormat == "") appResources.getString(StringRes.defaultModuleDateFormat) else moduleConfiguration.moduleDateFormat
        adapter =
            PublicationAdapter(this, moduleConfiguration.fillContainer, dateFormat)
        spanCount =
            if (Screen.isBigScreen()) 4 else 2
        needsSwipeToRefresh(true)
        // An empty selectedDate means a paging load: the cursor starts at "tomorrow" and advances
        // to the last item received.
        updateContent(moduleConfiguration.limit, "")
    }

    /**
     * Runs on the IO dispatcher. It converts the picked epoch millis into a yyyy-MM-dd cursor,
     * reloads with it, then hands the view holder and instant to
     * PublicationModuleSelectedDateBinder on the main dispatcher, with the loading indicator shown
     * throughout.
     */
    private fun newDateSelected(
        date: Long,
        dateFromProvisional: String,
        viewHolder: PublicationModuleViewHolder,
        limit: Int
    ) {
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            showLoading()
            val newDate: Instant = Instant.ofEpochMilli(date)
            selectedDate = dateFormatter.format(newDate)
            // Set before loading so the layout pass triggered by the new list runs
            // scrollToSelectedPosition.
            dateSelected = true
            updateContent(limit, selectedDate)
            withContext(
                Dispatchers.Main,
                PublicationModuleSelectedDateBinder(dateFromProvisional, viewHolder, newDate)
            )
            hideLoading()
        }
    }

    /**
     * Without a loaded dateRange, the picker ends today and rejects future days. With one, it
     * spans dateRange.first to dateRange.second and also rejects days before the first
     * publication.
     */
    private fun showDatePickerDialog(fromDateString: String, viewHolder: PublicationModuleViewHolder) {


        val dialogueBuilder = MaterialDatePicker.Builder.datePicker()
        val builderConstraints = CalendarConstraints.Builder()
        val selectedDate: Calendar = Calendar.getInstance()
        val firstPublication: Calendar = Calendar.getInstance()

        with(dialogueBuilder) {
            setTheme(StyleRes.ThemeOverlay_App_DatePicker)
            setTitleText(fromDateString)
            with(builderConstraints) {
                setEnd(selectedDate.timeInMillis)
                setValidator(DateValidatorPointBackward.now())
            }
        }

        if (::dateRange.isInitialized) {
            val dateRangeStart = dateRange.first
            // Calendar months are zero-based, so a month part of 03 becomes 2. set(y, m, d) leaves
            // the time of day at the current time.
            firstPublication.set(parseYear(dateRangeStart), parseMonth(dateRangeStart) - 1, parseDay(dateRangeStart))
            val dateRangeEnd = dateRange.second
            selectedDate.set(parseYear(dateRangeEnd), parseMonth(dateRangeEnd) - 1, parseDay(dateRangeEnd))

            with(builderConstraints) {
                setStart(firstPublication.timeInMillis)
                setEnd(selectedDate.timeInMillis)
                setValidator(CompositeDateValidator.allOf(listOf(DateValidatorPointForward.from(firstPublication.timeInMillis), DateValidatorPointBackward.now())))
            }
        }

        dialogueBuilder.setCalendarConstraints(builderConstraints.build())
        // This later setTheme call is the one that takes effect, because build uses the last theme
        // set.
        dialogueBuilder.setTheme(StyleRes.ThemeOverlay_Quarterly_DatePicker)
        val datePicker = dialogueBuilder.build()
        datePicker.show(fragmentManager!!, null)

        // The selection arrives as epoch millis for the chosen day and goes straight into a new
        // load using the configured limit.
        datePicker.addOnPositiveButtonClickListener { activeDate ->
             newDateSelected(activeDate, "", viewHolder, moduleConfiguration.limit)
        }
    }

    /**
     * Called after every completed layout but acts only while dateSelected is true. It prefers
     * provisionalItems and uses fallbackItems only when provisionalItems is empty.
     */
    private fun scrollToSelectedPosition(viewHolder: PublicationModuleViewHolder) {

        if (dateSelected) {
            val forwardedList = when (provisionalItems.isEmpty()) {
                true -> fallbackItems
                false -> provisionalItems
            }
            // Looks for the item whose date equals the cursor, which after a picked-date load in
            // title mode is the picked date itself.
            var selectedDateIndex = forwardedList.indexOfFirst { it.publicationDate == lastPublicationDate }
            if (selectedDateIndex == -1) {
                // No match scrolls to the last item and shows a toast naming the archive date;
                // with 10 items the target becomes index 9.
                selectedDateIndex = forwardedList.size - 1
                val archiveDate = appResources.getString(StringRes.archiveDate)
                Toast.makeText(
                    viewHolder.recyclerView.context,
                    appResources.getString(StringRes.dateNotFoundMessage, archiveDate),
                    Toast.LENGTH_LONG).show()
                }
            viewHolder.recyclerView.scrollToPosition(selectedDateIndex)
            }
        }

    // Loads the next page of publications, continuing from lastPublicationDate
    suspend fun updateContent(limit: Int, selectedDate: String) {
        updateMutex.withLock {
        // Titles set on the module win; otherwise the region's title list is used. When neither
        // exists the load stops here.
        val titles = if(moduleConfiguration.titles!=null) {
            moduleConfiguration.titles
        } else {
            regionConfiguration?.listOfTitles
        }?.toTypedArray()

        if (titles == null) {
            Logging.debug(
                this,
                "PublicationModule failed to setup with this configuration: $moduleConfiguration"
            )
            return
        } else {
            // A picked date replaces the cursor; an empty one keeps paging from where the previous
            // load ended.
            if (selectedDate.isNotEmpty()) {
                lastPublicationDate = selectedDate
            }

            // Any failure in the request ends the refresh indicator and leaves both lists
            // untouched.
            val provisionals = try {
                kioskRepository.getProvisionalsCoroutine(
                    titles,
                    lastPublicationDate,
                    limit,
                )
            } catch (corouineException: Throwable) {
                stopRefreshing()
                return
            }
            val newProvisionals = provisionals.provisionalItems
            // The cursor advances only for paging loads, so a picked date stays as the cursor and
            // scrollToSelectedPosition can match it.
            if (newProvisionals.isNotEmpty() && selectedDate.isEmpty()) {
                lastPublicationDate = newProvisionals.last().publicationDate
            }

            for (newItem in newProvisionals) {
                if (!provisionalItems.contains(newItem)) {
                    provisionalItems.add(newItem)
                }
            }
            // Title mode shows provisionalItems and ends here without a related request.
            if (!isDateMode) {
                hasItems = provisionalItems.size > 0
                if (moduleConfiguration.skipLatestPublication && hasItems) {
                    // skipLatestPublication hides the newest entry: 5 accumulated items display as
                    // 4. The list handed over is always a new copy, never the mutable list itself.
                    adapter?.submitList(provisionalItems.drop(1))
                } else {
                    adapter?.submitList(provisionalItems.toList())
                }
                visibilityChanged()
                stopRefreshing()
                return
            }

            // Date mode needs at least one item from this page; without one it stops without
            // touching fallbackItems.
            val mainProvisional = newProvisionals.firstOrNull() ?: run {
                stopRefreshing()
                return
            }
            val related = try {
                kioskRepository.getRelatedCoroutine(
                    titles,
                    arrayOf(mainProvisional.payload ?: ""),
                    moduleConfiguration.tags,
                    moduleConfiguration.matchTags,
                    moduleConfiguration.tagsCombinationNode,
                    moduleConfiguration.limit,
                    moduleConfiguration.relatedDates
                )
            } catch (corouineException: Throwable) {
                stopRefreshing()
                return
            }
            val relatedItems = related.provisionalItems
            if (relatedItems.isNotEmpty()) {
                // In date mode the cursor moves to the last related item, even after a picked
                // date.
                lastPublicationDate = relatedItems.last().publicationDate
            }

            for (newItem in relatedItems) {
                if (!fallbackItems.contains(newItem)) {
                    fallbackItems.add(newItem)
                }
            }
            // Visibility in date mode depends on fallbackItems alone, whatever provisionalItems
            // holds.
            hasItems = fallbackItems.size > 0
            if (moduleConfiguration.skipLatestPublication && hasItems) {
                adapter?.submitList(fallbackItems.drop(1))
            } else {
                adapter?.submitList(fallbackItems.toList())
            }
            visibilityChanged()
            stopRefreshing()
        }
        }
    }

    /**
     * Internal wrappers that give other code in this module access to the loading indicator and to
     * a mutex-guarded load.
     */
    internal fun displayLoading() = showLoading()

    internal fun dismissLoading() = hideLoading()

    internal suspend fun loadContent(limit: Int, selectedDate: String) = updateContent(limit, selectedDate)

    /**
     * Acts only when the title has text. It applies the configured size and optional font, then
     * sets the margins: left from leftMargin, top and right kept, bottom from marginBelowTitle.
     */
    private fun imposeCustomTitle(context: Context, view: TextView?) {
        if (view == null) return
        try {
            if (!view.text.isNullOrEmpty()) {
                view.textSize = moduleConfiguration.moduleTitleSize.toFloat()
                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    LocalFonts().obtain(
                        context, moduleConfiguration.moduleTitleFont, view
                    )
                }
                val topMargin: Int = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                val customMargin: Int = transformationUnitDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    leftModuleMargin(view), topMargin, (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, customMargin
                )
                // Assigning layoutParams again makes the view request a new layout, so the changed
                // margins are applied.
                view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
            }
        } catch (pre: Exception) {
            Logging.debug(this, "Parsing custom title error publication module")
        }
    }

    /**
     * A color string parseColor cannot read is logged, and the title keeps its current color.
     */
    private fun imposeCustomTitleColor(view: TextView?) {
        if (view == null) return
        try {
            view.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        } catch (ice: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $tag")
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle converted to pixels and keeps the other
     * three. Only NumberFormatException is caught here.
     */
    private fun imposeCustomTopMargin(view: View) {
        try {
            val customMargin: Int = transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                customMargin,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
        } catch (pre: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error publication module")
        }
    }

    /**
     * Converts the configured leftMargin from dp to pixels.
     */
    private fun leftModuleMargin (view: View): Int {
        return transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    @SuppressLint("SimpleDateFormat")
    override fun bindViewHolder(holder: PublicationModuleViewHolder, position: Int) {
        layoutMissing = holder.constPublicationModule == null

        val currentDate = LocalDateTime.now().toString()
        val formattedCurrentDate = String.format(currentDate, "yyyy-MM-dd")
        holder.recyclerView.adapter = adapter

        if (moduleConfiguration.archive) {
            holder.footerLayout?.visibility = View.VISIBLE
            // formatArchiveDate reads only the leading yyyy-MM-dd of the ISO timestamp, because
            // SimpleDateFormat.parse(String) stops once its pattern is matched and ignores the
            // trailing time.
            holder.dateView?.let { date ->
                date.text = formatArchiveDate(formattedCurrentDate)
            }
        } else holder.footerLayout?.visibility = View.GONE

        titleChecker.check(moduleConfiguration.moduleTitle, holder.titleView)

        // Adjust title
        if (holder.titleView != null) {
            val context: Context = holder.view.context
            imposeCustomTitle(context, holder.titleView)
            imposeCustomTitleColor(holder.titleView)
        }

        if (layoutMissing) {
            // Loads the publication date range off the main thread for the picker's bounds; a
            // failure is only logged and leaves dateRange uninitialized.
            fragmentLifecycleScope.launch(Dispatchers.IO) {
                try {
                    dateRange = GetDatesFromTitles().getDates(moduleConfiguration.titles!!, ContextHolder.instance.appResources)
                    firstDate = dateRange.first
                    secondDate = dateRange.second
                    // postValue is used because this runs on the IO dispatcher, not the main
                    // thread.
                    firstDateLiveData.postValue(firstDate)
                    secondDateLiveData.postValue(secondDate)
                } catch (error: Exception) {
                    Logging.debug(this, "Computing data error in publication module: ${error.message}")
                }
            }
            // onLayoutCompleted fires after every layout pass, so scrolling to the picked date
            // repeats while dateSelected stays true.
            holder.recyclerView.layoutManager = object : GridLayoutManager(holder.recyclerView.context, spanCount) {
                override fun onLayoutCompleted(state: RecyclerView.State) {
                    super.onLayoutCompleted(state)
                    scrollToSelectedPosition(holder)
                }
            }
        } else if (!marginApplied) {
            marginApplied = true
            applyRecyclerViewMargin(holder.recyclerView)
        }

        scrollListener?.let { holder.recyclerView.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) false means the list is at its bottom, which triggers the
                // next archive page.
                if (!recyclerView.canScrollVertically(1)) {
                    if (moduleConfiguration.archive) {
                        scrollOffset += moduleConfiguration.limit
                        // PublicationModuleLoadMoreOnScroll runs as the coroutine body on IO, with
                        // this module as its receiver.
                        fragmentLifecycleScope.launch(
                            Dispatchers.IO,
                            block = PublicationModuleLoadMoreOnScroll(this@PublicationModule)
                        )
                        dateSelected = false
                    }
                }
            }
        }.also { holder.recyclerView.addOnScrollListener(it) }

        holder.dateView?.setOnClickListener {
            // The picker is titled with the current cursor value.
            showDatePickerDialog(lastPublicationDate, holder)
        }

        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.constPublicationModule?.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (pre: IllegalArgumentException) {
                Logging.debug(this, "Parsing color error publication module")
            }
        }

        // Top margin and module height apply only when the container view exists.
        if (!layoutMissing) {
            holder.constPublicationModule?.let {
                imposeCustomTopMargin(it)
                applyModuleHeight(it)
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): PublicationModuleViewHolder {
        // fillContainer picks the layout, matching the flag the adapter was built with in
        // initialize.
        val view = if (moduleConfiguration.fillContainer) {
            layoutInflater.inflate(LayoutRes.publicationModuleFillContainer, parent, false)
        } else {
            layoutInflater.inflate(LayoutRes.publicationModule, parent, false)
        }
        return PublicationModuleViewHolder(view).apply {
            recyclerView.setSpanCountOnRecyclerView(spanCount)
            recyclerView.isNestedScrollingEnabled = true
        }
    }

    override fun onItemClick(item: ProvisionalItem) {
        // Tracking fires on every tap, including taps ignored because an open is still running.
        trackingModuleAction(moduleConfiguration.moduleTitle)
        if (selectionJob?.isActive != true) {
            selectionJob = fragmentLifecycleScope.launch(Dispatchers.IO) {
                showLoading()
                // Requires dialogHelper to be set when an item is tapped.
                openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Publication, item, dialogHelper!!)
                hideLoading()
            }
        }
    }

    override fun isVisible(): Boolean {
        // Hidden-for-device wins; otherwise visibility follows whether the last load produced
        // items.
        if (hideForDevice()) return false
        return hasItems
    }

    override fun onSwipeToRefresh() {
        // A hidden module ignores refresh. Otherwise both lists are cleared and the cursor reset,
        // so the reload starts again from "tomorrow".
        if (!isVisible()) return
        showRefreshing()
        fallbackItems.clear()
        provisionalItems.clear()
        lastPublicationDate = "tomorrow"
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            updateContent(moduleConfiguration.limit, "")
        }
    }

    override fun showDate(date: String, itemDateTv: TextView) {
        // When showDate is off, the item's date view is hidden instead of filled.
        if (moduleConfiguration.showDate) {
            itemDateTv.text = date
        } else itemDateTv.visibility = View.GONE
    }

    override fun getWidthDp(): Int {
        return moduleConfiguration.moduleHeight
    }

    override fun onAttach(holder: PublicationModuleViewHolder) {
    }

    override fun onDeAttach(holder: PublicationModuleViewHolder) {
    }

    companion object
}
