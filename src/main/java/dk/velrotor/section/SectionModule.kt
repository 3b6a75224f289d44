/*
 * Loads provisional publications for the configured titles and shows the section front pages of
 * the first one in a nested RecyclerView. initialize creates the adapter and starts the load, and
 * bindViewHolder attaches that adapter and applies the configured title style, margins and
 * background. A page click opens the loaded provisional at that page's number. The adapter and
 * provisionalItem are shared between loading and clicks, so a click depends on a finished load. On
 * big screens with disableAutoHide set, nothing is loaded and refreshes are ignored.
 */
package dk.velrotor.section

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SectionModule(private val kioskRepository: KioskRepository, private val openCatalogHelper: OpenCatalogHelper) : VLModule<SectionModuleViewHolder, SectionModuleConfiguration>(), SectionFrontPageAdapter.PageClickListener {

    override var viewType = 10
    private var adapter: SectionFrontPageAdapter? = null
    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle = CheckModuleTitle()
    /**
     * Set only after a load returns at least one item; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var provisionalItem: ProvisionalKt.ProvisionalItem
    /**
     * Set once by initialize; when true the adapter stays null and onSwipeToRefresh does nothing.
     */
    private var autoHideDisabled = false
    /**
     * Holds the current open-page job so repeated clicks don't start a second open while one runs.
     */
    private var itemJob: Job? = null
    private val logTag = SectionModule::class.java.simpleName

    /**
     * Styles the title only when it has text. Size, optional font, then margins: left from
     * leftMargin, top from marginAboveTitle, right kept, bottom from marginBelowTitle, all
     * converted from dp to px.
     */
    private fun imposeCustomTitle(context: Context, title: TextView?) {
        if (title == null) return

        try {
            if (title.text?.isNotEmpty() == true) {
                title.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    val typeFace = LocalFonts()
                    typeFace.obtain(context, moduleConfiguration.moduleTitleFont, title)
                }

                val margin = transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
                val bottom = transformationUnitDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                // A non-margin LayoutParams makes this cast throw, which the catch below logs so
                // binding goes on.
                val lp = title.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(leftModuleMargin(title), margin, (title.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, bottom)
                title.layoutParams = lp
            }
        } catch (e: Exception) {
            Logging.debug(this, "Parsing custom title error section module")
        }
    }

    private fun imposeCustomTitleColor(title: TextView?) {
        if (title == null) return
        try {
            // An unparsable color string throws and is logged, leaving the title's current color.
            title.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
        } catch (e: Exception) {
            Logging.debug(this, "Parsing error custom title color module called $logTag")
        }
    }

    /**
     * Replaces only the container's top margin with marginAboveTitle in px and keeps the other
     * three sides.
     */
    private fun imposeCustomTopMargin(container: View) {
        try {
            val margin = transformationUnitDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            val lp = container.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                margin,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (container.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            container.layoutParams = lp
        } catch (e: NumberFormatException) {
            Logging.debug(this, "Parsing marginAboveTitle error section module")
        }
    }

    /**
     * Gives the configured leftMargin in px, the same value whatever view is passed.
     */
    private fun leftModuleMargin(view: View): Int {
        return transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    private suspend fun getSectionsFrontpageItems() {

        // Queries come from the module's titles, else the region's list of titles; with neither
        // the load is abandoned.
        val kioskRepositoryQueries = moduleConfiguration.titles?.toTypedArray() ?: regionConfiguration?.listOfTitles?.toTypedArray() ?: run {
            Logging.debug(this, "SectionModule failed to setup with this configuration: $moduleConfiguration")
            return
        }
        // A failed request is logged and ends the load, so any list already shown stays as it was.
        val provisionalsRoot = runCatching { kioskRepository.getProvisionalsCoroutine(kioskRepositoryQueries) }
                .onFailure { Logging.debug(this, "SectionModule failed to load provisionals: $it") }
                .getOrNull()
                ?: return
        val provisionalItems = provisionalsRoot.provisionalItems
        if (provisionalItems.isNullOrEmpty()) {
            Logging.debug(this, "SectionModule failed to setup because the provisionalItems are null or empty.")
            return
        }

        // Only the first provisional item is shown; later items are ignored.
        provisionalItem = provisionalItems.first()
        if (moduleConfiguration.showFirstSection) {
            // With the first section shown, the list appears only for two or more pages: one page
            // shows nothing.
            if (provisionalItem.frontPages.orEmpty().size > 1) {
                adapter?.submitList(provisionalItem.frontPages.orEmpty())
                contentReady()
            }
        } else {
            // Leave out the first section's front page
            val list: List<ProvisionalSectionFrontPage> = provisionalItem.frontPages.orEmpty().drop(1)
            if (list.size > 0) {
                adapter?.submitList(list)
                contentReady()
            }
        }
    }

    override suspend fun initialize() {
        if (Screen.isBigScreen() && moduleConfiguration.disableAutoHide) {
            autoHideDisabled = true
            return
        }
        // The adapter must exist before the load, since submitList on a null adapter is skipped.
        adapter = SectionFrontPageAdapter(this, moduleConfiguration)
        getSectionsFrontpageItems()
    }

    override fun onItemClick(item: ProvisionalSectionFrontPage) {
        // Tracking runs on every click, including clicks ignored below.
        trackingModuleAction(moduleConfiguration.moduleTitle)
        if (itemJob?.isActive != true) {
            itemJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
                showLoading()
                // Needs dialogHelper to be set; the loading indicator is hidden only after the
                // open call returns.
                openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Section, provisionalItem, dialogHelper!!, item.pageNumber)
                hideLoading()
            }
        }
    }

    override fun onSwipeToRefresh() {
        if (autoHideDisabled) return
        // Repeats the full load on the main dispatcher; on failure or an empty result the old list
        // remains.
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            getSectionsFrontpageItems()
        }
    }

    override fun bindViewHolder(holder: SectionModuleViewHolder, position: Int) {
        // The adapter is null when auto hide is disabled, leaving the inner list empty.
        holder.recyclerView.adapter = adapter
        if (holder.container != null) {
            imposeCustomTopMargin(holder.container)
        }
        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.title)
        val context = holder.view.context
        imposeCustomTitle(context, holder.title)
        imposeCustomTitleColor(holder.title)
        // Background is set only when a color is configured; a bad value is logged and ignored.
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                holder.container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "Parsing color error section module")
            }
        }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): SectionModuleViewHolder {
        val view = layoutInflater.inflate(SectionLayout.layout, parent, false)
        return SectionModuleViewHolder(view).apply {
            // Adapter updates won't change the inner RecyclerView's size, so it can skip
            // re-measuring.
            recyclerView.setHasFixedSize(true)
            applyRecyclerViewMargin(recyclerView)
        }
    }

    /**
     * No work is needed here; content is driven by initialize and onSwipeToRefresh.
     */
    override fun onAttach(holder: SectionModuleViewHolder) {
    }

    override fun onDeAttach(holder: SectionModuleViewHolder) {
    }
}
