/*
 * Loads the mobile edition for the configured titles and shows it as a sectioned list inside one
 * module row. `initialize` turns on loading and calls `updateContent`. That fetches the
 * provisionals, keeps the first one, attaches its top story and fetches its teasers. `createItems`
 * then builds the row layout, and `SectionAdapter` is built from it. `createViewHolder` must run
 * before `scrollToCategory`, because it stores `holder`. `bindViewHolder` attaches whatever
 * adapter exists at that moment. Teaser taps and `openCatalog` both hand the first provisional to
 * `OpenCatalogHelper`, with the loading indicator shown while it runs.
 */
package dk.velrotor.mobile_edition

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.network.repository.getCategories
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class MobileEditionModule(
    private val openCatalogHelper: OpenCatalogHelper,
    private val kioskRepository: KioskRepository,
    private val teaserRepository: TeaserRepository
) : VLModule<MobileEditionViewHolder, MobileEditionModuleConfiguration>() {

    /**
     * Set only after a successful fetch in `updateContent`, and `provisional` holds its first
     * item; reading either before then throws UninitializedPropertyAccessException.
     */
    lateinit var provisionals: ProvisionalKt
    lateinit var provisional: ProvisionalKt.ProvisionalItem
    private var adapter: SectionAdapter? = null
    /**
     * `isVisible` reports this flag, so the module stays hidden until a load returns at least one
     * provisional.
     */
    private var hasItems = false
    private lateinit var holder: MobileEditionViewHolder
    protected lateinit var teasers: List<Teaser>
    protected lateinit var categories: List<String>
    /**
     * Kept so `openCatalog` can ignore repeated calls while an earlier launch is still running.
     */
    private var openCatalogJob: Job? = null

    override var viewType = 15

    override fun onAttach(holder: MobileEditionViewHolder) = Unit

    override fun onDeAttach(holder: MobileEditionViewHolder) = Unit

    /**
     * Opens the same first provisional as `openCatalog`, but passes the teaser's `refID` as the
     * article to open; it has no guard against overlapping launches.
     */
    fun onTeaserItemSelected(item: Teaser) {
        fragmentLifecycleScope.launch {
            setLoadingState(true)
            openCatalogHelper.openProvisionalOrDownload(
                PublicationTrackingSource.MobileEdition,
                provisional,
                dialogHelper!!,
                articleRefID = item.refID
            )
            setLoadingState(false)
        }
    }

    fun openCatalog() {
        // `isActive != true` holds both when no job exists yet and when the last one has completed
        // or been cancelled.
        if (openCatalogJob?.isActive != true) {
            openCatalogJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
                setLoadingState(true)
                openCatalogHelper.openProvisionalOrDownload(
                    PublicationTrackingSource.MobileEdition,
                    provisional,
                    dialogHelper!!
                )
                setLoadingState(false)
            }
        }
    }

    open fun scrollToCategory(category: String) {
        val index = adapter!!.indexOfCategory(category)
        // `indexOfCategory` returning -1 means the category is not in the adapter, so nothing
        // scrolls.
        if (index > -1) {
            holder.recyclerView.layoutManager?.let { lm ->
                lm.scrollToPosition(index)
            }
        }
    }

    fun setLoadingState(show: Boolean) {
        if (show) super.showLoading() else super.hideLoading()
    }

    open suspend fun updateContent() {
        // Titles from the module configuration win, and the region's list is used only when the
        // module has none.
        val titles = moduleConfiguration.titles?.toTypedArray()
            ?: regionConfiguration?.listOfTitles?.toTypedArray()

        if (titles == null) {
            Logging.debug(
                this,
                "MobileEditionModule failed to setup with this configuration: $moduleConfiguration"
            )
            return
        }

        // A failed fetch is caught here, so the block below is skipped and only the loading
        // indicator is cleared; any earlier adapter and items stay as they were.
        val provisionalsResult = runCatching {
            kioskRepository.getProvisionalsCoroutine(
                titles
            )
        }
        if (provisionalsResult.isSuccess) {
            provisionals = provisionalsResult.getOrThrow()

            kioskRepository.attachTopStoryCoroutine(
                provisionals
            )
            // An empty result hides the module and stops before any teaser fetch.
            hasItems = provisionals.provisionalItems.size > 0
            if (!hasItems) {
                visibilityChanged()
                setLoadingState(false)
                return
            }

            // Only the first provisional is displayed.
            provisional = provisionals.provisionalItems[0]

            teasers = teaserRepository.getTeasersCoroutine(provisional.customer, provisional.catalog)

            // Arguments are evaluated left to right, so `createItems()` assigns `categories`
            // before it is read as the fourth argument.
            adapter = SectionAdapter(
                provisional,
                createItems(),
                this,
                categories,
                teasers,
                OnListCollapsedListener { category -> scrollToCategory(category) }
            ).apply {
                notifyDataSetChanged()
            }
            visibilityChanged()
        }
        // Reached on both the success and the failure path.
        setLoadingState(false)
    }

    override suspend fun initialize() {
        ContextHolder.getInstance().appResources.getBoolean(BoolIds.oneColumn)
        this.setLoadingState(true)
        this.updateContent()
    }

    override fun isVisible(): Boolean {

        return if (hideForDevice()) false
        else hasItems
    }

    protected open fun addTeaserItem(teaserIndex: Int, positionTypeList: MutableList<ModuleItem>): Int {
        val teaser = teasers[teaserIndex]
        // A teaser with neither a landscape nor a square image gets the no-image row type.
        val type =
            if (teaser.landscapeImage == null && teaser.squareImages == null)
                SectionAdapter.ViewTypes.teaserNoImage()
            else SectionAdapter.ViewTypes.teaserImage()
        positionTypeList.add(ModuleItem(type, teaserIndex))
        // Returns the next teaser index so a caller can walk the list.
        return teaserIndex + 1
    }

    override fun bindViewHolder(holder: MobileEditionViewHolder, position: Int) {
        holder.recyclerView.adapter = adapter

        moduleConfiguration.moduleBackgroundColor?.let { color ->
            if (color.isNotEmpty()) {
                try {
                    holder.recyclerView.setBackgroundColor(Color.parseColor(color))
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "Parsing color error mobile edition module")
                }
            }
        }
    }

    protected open fun createItems(): MutableList<ModuleItem> {
        val items = mutableListOf<ModuleItem>()
        categories = teasers.getCategories()

        val categoryCount = categories.size

        val topStory = provisional.topStory
        if (topStory != null) {
            // Portrait when height exceeds 1.2 × width: for example 1300×1000 gives 1300 > 1200,
            // so portrait, while 1100×1000 is landscape.
            if (topStory.imageHeight > topStory.imageWidth * 1.2f) {
                items.add(ModuleItem(SectionAdapter.ViewTypes.topStoryPortrait()))
            } else {
                items.add(ModuleItem(SectionAdapter.ViewTypes.topStoryLandscape()))
            }
        } else {
            // The placeholder row carries index -1 and is not expanded.
            items.add(ModuleItem(SectionAdapter.ViewTypes.noTopStory(), -1, false))
        }

        var categoryCounter = 0
        while (categoryCounter < categoryCount) {
            if (categoryCounter < categoryCount) {
                // When there is only one category, its row is created already expanded.
                val isSingle = categories.size == 1
                items.add(
                    ModuleItem(
                        SectionAdapter.ViewTypes.category(),
                        categoryCounter++,
                        isSingle
                    )
                )
            } else {
                categoryCounter = addTeaserItem(categoryCounter, items)
            }
        }


        return items
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): MobileEditionViewHolder =
        MobileEditionViewHolder(layoutInflater.inflate(LayoutIds.mobileEditionModule, parent, false))
            .apply {
                recyclerView.setHasFixedSize(true)
                recyclerView.isNestedScrollingEnabled = true
                // Kept for `scrollToCategory`.
                holder = this
                applyRecyclerViewMargin(recyclerView)
            }
}
