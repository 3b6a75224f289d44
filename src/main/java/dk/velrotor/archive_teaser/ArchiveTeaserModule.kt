/*
 * Loads archive teasers for the region's titles and the configured years and shows them in a
 * RecyclerView through ArchiveTeaserAdapter. initialize creates the adapter and starts the first
 * load, and onSwipeToRefresh starts another. Each load matches every returned issue to the nearest
 * configured year, drops years with no issue, and submits the items and the remaining years to the
 * adapter together. bindViewHolder attaches the adapter and applies the configured margins,
 * background and title styling. A tap opens the issue as a provisional item, and the single stored
 * job blocks overlapping opens.
 */
package dk.velrotor.archive_teaser

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import kotlin.math.abs

/**
 * Acts as the adapter's click listener, so taps arrive in onItemClick.
 */
class ArchiveTeaserModule(
    private val archiveTeaserRepository: ArchiveTeaserLoader,
    private val openCatalogHelper: OpenCatalogHelper
) : VLModule<ArchiveTeaserModuleViewHolder, ArchiveTeaserModuleConfiguration>(), ArchiveTeaserAdapter.ArchiveTeaserListener {

    private val tag = ArchiveTeaserModule::class.java.simpleName
    private val transformationDisplay = TransformationUnitDisplay()
    /**
     * Holds the latest open-catalog coroutine, and taps are ignored while it is active.
     */
    private var job: Job? = null
    /**
     * Stays null until initialize runs, so anything bound or submitted earlier finds no adapter.
     */
    private var adapter: ArchiveTeaserAdapter? = null

    private val moduleTitleChecker = CheckModuleTitle()

    private fun imposeCustomTitle(context: Context, view: TextView?) {
        // With no title text, size, font and margins are all left unchanged.
        if (view == null || view.text.isNullOrEmpty()) return

        try {
            view.textSize = moduleConfiguration.moduleTitleSize.toFloat()

            moduleConfiguration.moduleTitleFont?.takeIf { it.isNotEmpty() }?.let { moduleTitleFont ->
                LocalFonts().apply { obtain(context, moduleTitleFont, view) }
            }

            // Keeps the current top and right margins, or 0 when the params are not margin params.
            // In that case the unchecked cast below throws, the catch logs it, and only the size
            // and font already set remain.
            val topMargin = (( view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?:0)
            val rightMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
            // The bottom margin is replaced by marginBelowTitle, converted from dp to pixels.
            val bottomMargin = transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)

            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(
                    leftModuleMargin(view),
                    topMargin,
                    rightMargin,
                    bottomMargin
                )
                // Setting layoutParams again makes the view lay out with the new margins.
                view.layoutParams = this
            }

        } catch (e: Exception) {
            Logging.debug(
                this@ArchiveTeaserModule,
                "Parsing custom title error archive teaser model"
            )
        }
    }

    private fun imposeCustomTitleColor(view: TextView?) {
        if (view == null) return
        try {
            // A color string that cannot be parsed is logged, and the text keeps its current
            // color.
            view.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        } catch (e: Exception) {
            Logging.debug(
                this@ArchiveTeaserModule,
                "Parsing error custom title color module called $tag"
            )
        }
    }

    /**
     * Replaces only the top margin with marginAboveTitle in pixels and keeps the other three. Only
     * NumberFormatException is caught here.
     */
    private fun imposeCustomTopMargin(view: View) {
        try {
            val marginTop =
                transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)

            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin?:0,
                    marginTop,
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin?:0,
                    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:0
                )
                view.layoutParams = this
            }
        } catch (e: NumberFormatException) {
            Logging.debug(
                this@ArchiveTeaserModule,
                "Parsing marginAboveTitle error archive teaser module"
            )
        }
    }

    /**
     * Returns the configured leftMargin in pixels. The view's current left margin is not used.
     */
    private fun leftModuleMargin(view: View): Int =
        (view.layoutParams as ViewGroup.MarginLayoutParams).let {
            transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
        }

    private fun getArchiveTeaserItems() {
        // Titles are joined with commas, so ["A","B"] becomes "A,B". Years are split without
        // trimming, so "1, 5" gives ["1"," 5"]. If either is missing, nothing is loaded.
        val titles = regionConfiguration?.listOfTitles?.joinToString(",")
        val years = moduleConfiguration.years?.split(",")?.toMutableList()
        val deviationDays = moduleConfiguration.deviationDays ?: "0"
        if (titles.isNullOrEmpty() || years.isNullOrEmpty()) {
            return
        }
        // Load the teasers for the configured titles and years
        fragmentLifecycleScope.launch {
            // A failed load goes to the else branch, which only logs and leaves the shown list
            // unchanged.
            val result = runCatching {
                archiveTeaserRepository.getArchiveTeaser(
                    titles,
                    moduleConfiguration.years!!,
                    deviationDays
                )
            }
            if (result.isSuccess) {
                val archiveTeaserEX = result.getOrThrow()
                val archiveTeaserItems = archiveTeaserEX.items.toList()
                val missingYears = mutableListOf<String>()
                // Each issue stands for the configured year nearest to how many years back it is,
                // so a year with no issue is missing wherever it is in the list.
                val today = DateHelper.today()
                val foundYears = archiveTeaserItems.map { item ->
                    val yearsBack = ChronoUnit.DAYS.between(LocalDate.parse(item.publicationDate.take(10)), today) / 365.25
                    // Picks the configured year nearest to that value: 5.002 with "1,5,10" gives
                    // "5". Entries that are not numbers compare as NaN, which sorts above every
                    // number, so they win only when no entry is numeric.
                    years.minByOrNull { abs((it.trim().toDoubleOrNull() ?: Double.NaN) - yearsBack) }
                }
                // foundYears holds the same untrimmed strings as years, so this is an exact match.
                // With "1,5,10" and issues nearest 5 and 10, "1" is marked missing.
                for (i in years.indices) {
                    if (years[i] !in foundYears) {
                        missingYears.add(years[i])
                    }
                }
                if (missingYears.size > 0) {
                    years.removeAll(missingYears)
                }
                // An empty result leaves the adapter unchanged and does not call contentReady.
                if (archiveTeaserItems.isNotEmpty()) {
                    adapter?.submitList(archiveTeaserItems, years)
                    contentReady()
                }

            } else {
                Logging.debug(
                    this@ArchiveTeaserModule,
                    "Loading archive teaser error ${result.exceptionOrNull()}"
                )
            }
            // Runs after both success and failure and ends any refresh started by
            // onSwipeToRefresh.
            stopRefreshing()

        }
    }

    override fun onItemClick(position: Int, item: ArchiveTeaserJson.TeaserArchive) {
        // Tracking is sent on every tap, including taps ignored while an open is running.
        trackingModuleAction(moduleConfiguration.moduleTitle)
        val isRunning = job?.isActive ?: false
        if (!isRunning) {
            job = fragmentLifecycleScope.launch(Dispatchers.Main) {
                showLoading()
                // Copies the teaser's fields, and the remaining arguments are null or false.
                val provisionalItem = ProvisionalItem(
                    item.customer,
                    item.catalog,
                    item.folderId,
                    item.spreadVersion,
                    item.pages,
                    item.publicationDate,
                    item.availableFrom,
                    item.availableTo,
                    item.title,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null
                )
                openCatalogHelper.openProvisionalOrDownload(
                    publicationTrackingSource = PublicationTrackingSource.ArchiveTeaser,
                    provisional = provisionalItem,
                    dialogHelper = dialogHelper!!
                )
                hideLoading()
            }
        }
    }

    override suspend fun initialize() {
        // The adapter must exist before loading starts, because the result is submitted through
        // adapter?.
        adapter = ArchiveTeaserAdapter(this, moduleConfiguration)
        getArchiveTeaserItems()
    }

    override fun onSwipeToRefresh() {
        showRefreshing()
        getArchiveTeaserItems()
    }

    /**
     * moduleTitleChecker.check runs before imposeCustomTitle, which skips a title with empty text.
     */
    override fun bindViewHolder(holder: ArchiveTeaserModuleViewHolder, position: Int) {
        holder.recyclerView.adapter = adapter
        imposeCustomTopMargin(holder.container)
        val backgroundColor = moduleConfiguration.moduleBackgroundColor
        if (!backgroundColor.isNullOrEmpty()) {
            try {
                // Only IllegalArgumentException from parsing is caught, so a bad color leaves the
                // default background.
                holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this@ArchiveTeaserModule, "parsing color error Archive module")
            }
        }
        moduleTitleChecker.check(
            moduleConfiguration.moduleTitle,
            holder.titleView
        )
        imposeCustomTitle(holder.view.context, holder.titleView)
        imposeCustomTitleColor(holder.titleView)
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ArchiveTeaserModuleViewHolder {
        val view = layoutInflater.inflate(
            ArchiveTeaserColorIds.archiveTeaserColorId,
            parent,
            false
        )

        return ArchiveTeaserModuleViewHolder(view).apply {
            this.recyclerView.setHasFixedSize(true)
            // Assumes the inflated layout already gives the RecyclerView a LinearLayoutManager,
            // and the cast throws otherwise.
            val layoutManager = this.recyclerView.layoutManager as LinearLayoutManager
            layoutManager.apply {
                // Prefetches five items ahead.
                initialPrefetchItemCount = 5
            }
            applyRecyclerViewMargin(this.recyclerView)
        }
    }

    /**
     * Returns 8 as this module's view type.
     */
    override var viewType: Int = 8


    /**
     * No work happens on attach or detach, because loading is driven only by initialize and
     * onSwipeToRefresh.
     */
    override fun onAttach(holder: ArchiveTeaserModuleViewHolder) {
        // Nothing
    }

    override fun onDeAttach(holder: ArchiveTeaserModuleViewHolder) {
        // Nothing
    }
}
