/*
 * Shows a publication's newest issue as a screen module: it fetches provisionals for the
 * configured titles, shows the first item's cover and date, and below them lists either that
 * issue's section front pages or further issues. initialize reads the mode and titles, signals
 * that content is ready, then calls refreshContent, which stores the first item, sets
 * contentLoaded and, in newest mode, builds relatedProvisional from the items that follow.
 * bindViewHolder fills one cached view holder. That holder gets its configured styling only when
 * it is first inflated. Taps on the cover, a section or a related item all go through one shared
 * loadJob, so only one open runs at a time.
 */
package dk.velrotor.newest_issue

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import java.util.Locale
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewestIssueModule @Inject constructor(
    internal val kioskRepository: KioskRepository, internal val openCatalogHelper: OpenCatalogHelper, private val databaseHelper: DatabaseHelper
) :
    VLModule<NewestIssueViewHolder, NewestIssueModuleConfiguration>(), SectionAdapter.SectionInteraction,
    NewestIssueAdapter.ItemInteraction {

    @Inject
    lateinit var userPreferences: UserPreferences
    /**
     * Returning true declares that this module needs loaded content before it is useful.
     */
    override fun requiredContent() = true

    override var viewType: Int = 1

    /**
     * Assigned only in refreshContent; bindViewHolder and the click paths read it only after
     * contentLoaded is true, because reading a lateinit before assignment throws.
     */
    lateinit var provisionalItem: ProvisionalKt.ProvisionalItem
    /**
     * Taken from the module configuration or, failing that, the region configuration;
     * refreshContent dereferences it with !!, so it must be set before that runs.
     */
    internal var titles: Array<String>? =null
    /**
     * Holds the issues that follow the newest one. It is built here in newest mode and bound
     * through relatedAdapter.
     */
    internal var relatedProvisional: ProvisionalKt? = null
    /**
     * One job shared by the cover, section and related-item click handlers; while it is active,
     * further taps are ignored.
     */
    private var loadJob: Job? = null
    private var contentLoaded = false
    /**
     * True for mode "related" or "newest"; then the list shows related issues instead of sections.
     */
    private var hasMode = false
    private var newestMode: Boolean = false
    /**
     * Cached so createViewHolder can return the same holder and onImageLoaded can reach it;
     * cleared in onDeAttach.
     */
    private var viewHolder: NewestIssueViewHolder? = null
    private var bigScreen: Boolean = false

    private val sectionAdapter: SectionAdapter by lazy {
        SectionAdapter(this)
    }
    private val relatedAdapter: NewestIssueAdapter by lazy {
        NewestIssueAdapter(this)
    }

    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val tag: String = NewestIssueModule::class.java.simpleName

    /**
     * Any mode value other than "related" or "newest", including null, leaves both flags false,
     * which selects section mode. If no titles are found, it returns before contentReady, so the
     * module never signals readiness or enables swipe-to-refresh.
     */
    override suspend fun initialize() {
        if (moduleConfiguration.mode != null && moduleConfiguration.mode == "related") {
            hasMode = true
            newestMode = false
        }
        if (moduleConfiguration.mode != null && moduleConfiguration.mode == "newest") {
            hasMode = true
            newestMode = true
        }
        bigScreen = Screen.isBigScreen()

        titles = if (moduleConfiguration.titles != null) {
            moduleConfiguration.titles?.toTypedArray()
        } else {
            regionConfiguration?.listOfTitles?.toTypedArray()
        }
        if (titles == null) return

        needsSwipeToRefresh(true)
        contentReady()
        refreshContent()
    }

    suspend fun refreshContent() {
        // CancellationException is rethrown so cancelling the coroutine stops it instead of being
        // treated as a failed fetch; every other path ends in stopRefreshing so the refresh
        // indicator clears.
        val provisionals = try {
            kioskRepository.getProvisionalsCoroutine(titles!!)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            Logging.debug(this, "** NewestIssueModule failed to updateContent")
            stopRefreshing()
            return
        }
        if (provisionals.provisionalItems.isNullOrEmpty()) {
            stopRefreshing()
            return
        }

        provisionalItem = provisionals.provisionalItems.first()
        contentLoaded = true
        contentChanged()
        stopRefreshing()

        // The first item becomes the main cover; the related list takes the next ones, up to the
        // configured limit. With 5 items and limit 3, min(5, 4) gives 4, so subList(1, 4) holds 3
        // items. With 2 items, min(2, 4) gives 2, so the list holds 1 item.
        if (newestMode) {
            if (provisionals.provisionalItems.size > 1) {
                val limit = min(provisionals.provisionalItems.size, moduleConfiguration.limit + 1)
                relatedProvisional = ProvisionalKt(provisionals.generated, provisionals.date, provisionals.dateOffset, provisionals.dateDirection, limit - 1, provisionals.provisionalItems.subList(1, limit))
                contentChanged()
                stopRefreshing()
            }
        } else if (bigScreen  && hasMode) {
            fragmentLifecycleScope.launch(Dispatchers.Main, block = NewestIssueModuleRelatedIssuesLoader(this))
        }
    }


    /**
     * A tap while an open is still running returns early, so repeated taps start only one open.
     * The loading indicator wraps the open call.
     */
    private fun launchNewestIssue() {
        if (loadJob?.isActive == true) {
            return
        }

        loadJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.NewestIssue, provisionalItem, dialogHelper!!)
            hideLoading()
        }
    }
    /**
     * An unparseable color string throws IllegalArgumentException; it is logged and the container
     * keeps its current background.
     */
    private fun applyBackgroundColor(viewHolder: NewestIssueViewHolder){
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrEmpty()) {
            try {
                viewHolder.container?.setBackgroundColor(Color.parseColor( moduleConfiguration.moduleBackgroundColor
                )
                )
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "Parsing color error publication module")
            }
        }
    }

    /**
     * A value that does not start with "http" is treated as a drawable resource name in the app
     * package; otherwise Glide loads it with a 400 ms cross-fade into ImageTarget. A null URL
     * makes the !! throw, and the catch logs it.
     */
    private fun loadBackgroundImage(viewHolder: NewestIssueViewHolder){
        try {
            var imageUrl =
                URLHelper.enrichUrl(backgroundImageSource2)

            if (!imageUrl!!.startsWith("http")) {
                val imageResource =
                    ContextHolder.getInstance().appResources.getIdentifier(imageUrl, "drawable", viewHolder.view.context.packageName)
                viewHolder.frontPageImage?.setImageResource(imageResource)
            } else if (!imageUrl.isNullOrEmpty()) {
                Glide.with(viewHolder.view.context)
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(ImageTarget(viewHolder))
            }
        } catch (ex: Exception) {
            Logging.debug(
                tag,
                "Error on setting the background image into NewestIssueModule"
            )
        }
    }
    /**
     * The size and font step checks the text before moduleSubTitle is assigned below. Because
     * createViewHolder passes viewHolder.titleView, that step only acts if the view already holds
     * text. Any failure, such as a bad color string, is logged after the earlier steps have
     * already been applied.
     */
    private fun applySubTitle(context: Context,viewHolder: NewestIssueViewHolder,title: TextView?){
        try {
            if (title != null && title.text.isNotEmpty()) {
                if (moduleConfiguration.moduleSubTitleSize != null) title.setTextSize(
                    moduleConfiguration.moduleSubTitleSize!!.toFloat()
                )
                if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                    val localFonts = LocalFonts()
                    localFonts.obtain(
                        context,
                        moduleConfiguration.moduleTitleFont!!,
                        title
                    )
                }
            }
            if (!moduleConfiguration.moduleSubTitle.isNullOrEmpty()) {
                viewHolder.titleView?.text =
                    moduleConfiguration.moduleSubTitle
                viewHolder.titleView?.visibility = View.VISIBLE
            }
            if (!moduleConfiguration.moduleSubTitleColor.isNullOrEmpty()) {
                viewHolder.titleView?.setTextColor(
                    Color.parseColor(
                        moduleConfiguration.moduleSubTitleColor
                    )
                )
            }
        }catch (e: Exception) {
            Logging.debug(this, "Parsing custom subtitle error in Newest Issue module")
        }

    }
        /**
         * Does nothing when the holder has no date view. The date view serves as the module title,
         * and color, size, auto-size and font are applied to it in that order.
         */
        private fun applyTitleStyle(viewHolder: NewestIssueViewHolder) {
          var dateView =   viewHolder.dateView ?: return

            applyTitleColor(dateView)
            applyTitleSize(dateView)
            applyAutoSiteText(dateView)
            imposeTitleFont(viewHolder, dateView)
        }

        private fun imposeTitleFont(viewHolder: NewestIssueViewHolder, title: TextView) {
            if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                val localFonts = LocalFonts()
                localFonts.obtain(
                    viewHolder.view.context,
                    moduleConfiguration.moduleTitleFont!!,
                    title
                )
            }
        }

        /**
         * Auto-size runs only on API 26 and later, and only when the configured size exceeds 12
         * sp. For a title size of 24, the text steps through 12, 14, ... 24 sp. toInt truncates,
         * so 13.5 becomes 13.
         */
        private fun applyAutoSiteText(dateView: TextView){
            val minTextSize = 12
            var maxTextSize = moduleConfiguration.moduleTitleSize.toInt()
            val granularity = 2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && maxTextSize > minTextSize) {
                dateView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                dateView.setAutoSizeTextTypeUniformWithConfiguration(
                    minTextSize,
                    maxTextSize,
                    granularity,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }
        }
        /**
         * The float setter interprets the value as sp.
         */
        private fun applyTitleSize(dateView: TextView){
            dateView.textSize =
                moduleConfiguration.moduleTitleSize.toFloat()
        }

        private fun applyTitleColor(dateView: TextView) {
            if (!moduleConfiguration.moduleTitleColor.isNullOrEmpty()) {
                try {
                    dateView.setTextColor(
                        Color.parseColor(
                            moduleConfiguration.moduleTitleColor
                        )
                    )
                } catch (e: IllegalArgumentException) {
                    Logging.debug(this, "Parsing color title error newestIssueModule module")
                }
            }
        }

        /**
         * Size and font are applied again here, and margins are changed only when the title has
         * text. Top and right margins are kept, the left margin comes from leftModuleMargin, and
         * the bottom margin is marginBelowTitle converted from dp. If the layout params are not
         * margin params, the unchecked cast throws and the catch leaves the margins unchanged.
         */
        private fun imposeCustomTitle(context: Context, title: TextView?) {
            if (title != null) {
                try {
                    if (title.text.isNotEmpty()) {
                        title.textSize = moduleConfiguration.moduleTitleSize.toFloat()

                        if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                            val localFonts = LocalFonts()
                            localFonts.obtain(
                                context,
                                moduleConfiguration.moduleTitleFont!!,
                                title
                            )
                        }
                        val topMargin =  (title.layoutParams as? MarginLayoutParams)?.topMargin
                                ?: 0

                        val bottomPadding =
                            transformationUnitDisplay.dpToPx(moduleConfiguration.marginBelowTitle)

                        val params =
                            title.layoutParams as MarginLayoutParams
                        params.setMargins(
                            leftModuleMargin(title),
                            topMargin,
                            (title.layoutParams as? MarginLayoutParams)?.rightMargin
                                ?: 0,
                            bottomPadding
                        )
                        title.layoutParams = params
                    }
                } catch (e: Exception) {
                    Logging.debug(
                        this,
                        "Parsing error custom title font and margin module called $tag"
                    )
                }
            }
        }

        /**
         * Unlike applyTitleColor, this has no empty check; any parse failure is logged and the
         * previous color stays.
         */
        private fun imposeCustomTitleColor(title: TextView?) {
            if (title != null) {
                try {
                    title.setTextColor(
                        Color.parseColor(
                            moduleConfiguration.moduleTitleColor
                        )
                    )
                } catch (e: Exception) {
                    Logging.debug(
                        this,
                        "Parsing error custom title color module called $tag"
                    )
                }
            }
        }

        /**
         * The result depends only on the configured leftMargin converted from dp to pixels; the
         * view is not used to compute it.
         */
        private fun leftModuleMargin(view: View): Int {
            val params = view.layoutParams as MarginLayoutParams
            return transformationUnitDisplay.dpToPx(
                moduleConfiguration.leftMargin
            )
        }

    /**
     * Returns the cached holder while one exists, so inflation and all styling happen once per
     * holder. imposeCustomTitle runs after applyTitleStyle and reapplies size and font before
     * setting margins; the title color is applied last.
     */
    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): NewestIssueViewHolder {
        viewHolder?.let {
            return it
        }

        val view = layoutInflater.inflate(R.layout.item_provisional, parent, false)
        val viewHolder = NewestIssueViewHolder(view)
        this.viewHolder = viewHolder

        if (moduleConfiguration.enableBackgroundImage) {
            loadBackgroundImage(viewHolder)
        }
        applyBackgroundColor(viewHolder)
        applyTitleStyle(viewHolder)
        applySubTitle(view.context, viewHolder, viewHolder.titleView)

        imposeCustomTitle(view.context, viewHolder.dateView)
        imposeCustomTitleColor(viewHolder.dateView)
        return viewHolder
    }

    override fun onAttach(holder: NewestIssueViewHolder) {}

    override fun onDeAttach(holder: NewestIssueViewHolder) {
        this.viewHolder = null
    }

    /**
     * contentUpdated is called on every bind, even before content exists; the contentLoaded guard
     * then prevents reads of the uninitialized provisionalItem.
     */
    override fun bindViewHolder(holder: NewestIssueViewHolder, position: Int) {
        contentUpdated()

        if (!contentLoaded) {
            return
        }

        // The front page image is used as the blur target only when blur is enabled; otherwise the
        // listener gets null.
        if (holder.coverImage != null && holder.frontPageImage != null) {
            if (moduleConfiguration.enableBackgroundBlur) {
                loadCoverImage(holder.coverImage!!, holder.frontPageImage)
            } else {
                loadCoverImage(holder.coverImage!!, null)
            }
        }

        val date =
            provisionalItem.formattedPublicationDate
        if (holder.dateView != null) {
            holder.dateView?.text = date?.capitalize(Locale.getDefault())
        }

        holder.coverImage?.setOnClickListener {
            trackingModuleAction(moduleConfiguration.moduleTitle)
            launchNewestIssue()
        }

        if (moduleConfiguration.enableNewBanner == true) {
            updateNewBanner(holder)
        }

        // In section mode with 4 front pages and showFirstSection false, pages 2 to 4 are listed
        // (3 items). With 1 or no front pages, the list is cleared.
        holder.sectionList?.let {
            it.setHasFixedSize(true)

            if (!hasMode) {
                it.adapter = sectionAdapter
                if (provisionalItem.frontPages.orEmpty().size > 1) {
                    if (moduleConfiguration.showFirstSection) {
                        sectionAdapter.submitList(provisionalItem.frontPages.orEmpty())
                    } else {
                        val pages = provisionalItem.frontPages.orEmpty().subList(1, provisionalItem.frontPages.orEmpty().size)
                        sectionAdapter.submitList(pages)
                    }
                } else {
                    sectionAdapter.submitList(emptyList())
                }
            }

            val provisionals = relatedProvisional

            // The related adapter replaces the section adapter only once relatedProvisional
            // exists; until then the list keeps whatever adapter it had.
            if (hasMode && provisionals != null) {
                it.adapter = relatedAdapter
                relatedAdapter.submitList(provisionals.provisionalItems)
            }
        }

        // On a big screen with any listed items, the badge is reset to transparent and fades in
        // over 500 ms. Otherwise the badge, title and list are hidden, so phones never show them.
        if (bigScreen && (relatedAdapter.itemCount > 0 || sectionAdapter.itemCount >=1 )) {
            holder.badgeImage?.invalidate()
            holder.badgeImage?.alpha = 0f

            holder.badgeImage?.visibility = View.VISIBLE
            holder.titleView?.visibility = View.VISIBLE
            holder.sectionList?.visibility = View.VISIBLE

            holder.badgeImage?.animate()?.alpha(1f)?.setDuration(500)
        }
        else {
            holder.badgeImage?.visibility = View.GONE
            holder.titleView?.visibility = View.GONE
            holder.sectionList?.visibility = View.GONE
        }
    }

    /**
     * The divider and "new available" text appear only when the stored catalog's spreadVersion is
     * at least 1 and below the item's. For example, stored 2 and item 3 shows them, while stored 3
     * or stored 0 hides the divider. If no catalog is stored, nothing changes.
     */
    private fun updateNewBanner(viewHolder: NewestIssueViewHolder) {
        val catalog = databaseHelper.getCatalog(
            provisionalItem.customer,
            provisionalItem.catalog
        )

        if (catalog != null) {
            val spreadVersion = catalog.spreadVersion
            if (spreadVersion in 1 until provisionalItem.spreadVersion) {
                viewHolder.divider?.visibility = View.VISIBLE
                viewHolder.subtitleView?.text =
                    ContextHolder.getInstance().appResources.getString(R.string.new_provisional_available)
            } else {
                viewHolder.divider?.visibility = View.GONE
            }
        }
    }

    /**
     * The aspect ratio is set before loading so the view sizes correctly while the image arrives.
     * Issues dated today or tomorrow load at high priority. SIZE_ORIGINAL keeps full resolution,
     * DiskCacheStrategy.DATA caches the source data, and failures show the no-cover drawable.
     */
    private fun loadCoverImage(coverImage: AspectImageView, backgroundImage: ImageView?) {
        val largestFrontPage = provisionalItem.largestFrontPage
        if (largestFrontPage != null) {
            coverImage.setAspectRatio(largestFrontPage.width, largestFrontPage.height)
        }

        val today = provisionalItem.publicationDate == DateHelper.getTodaysDate() || provisionalItem.publicationDate == DateHelper.getTomorrowsDate()

        Glide.with(coverImage)
            .load(provisionalItem.coverImageUrl)
            .apply(
                RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.provisional_no_cover_image)
                    .priority(if (today) Priority.HIGH else Priority.NORMAL)
            )
            .listener(BackgroundBlurListener(backgroundImage, coverImage))
            .transition(DrawableTransitionOptions().crossFade(400))
            .into(coverImage)
    }

    /**
     * The elvis applies to the whole if-expression. For example, a tablet in landscape with no
     * landscape source falls back to backgroundImageSource, as does any other missing choice.
     */
    private val backgroundImageSource2: String?
        get() {
            return if (Screen.isBigScreen()) {
                if (Screen.isInLandscape()) {
                    moduleConfiguration.backgroundImageSourceTabletLandscape
                } else {
                    moduleConfiguration.backgroundImageSourceTabletPortrait
                }
            } else {
                moduleConfiguration.backgroundImageSourcePhone
            } ?: moduleConfiguration.backgroundImageSource //fallback if null
        }

    /**
     * Opens the tapped related item with Related tracking; it shares loadJob with the other click
     * handlers.
     */
    override fun onItemClicked(section: Int, item: ProvisionalKt.ProvisionalItem) {
        if (loadJob?.isActive == true) {
            return
        }

        loadJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Related, item, dialogHelper!!)
            hideLoading()
        }
    }

    /**
     * Opens the main issue, not a separate item, at the tapped section's page number.
     */
    override fun onSectionClicked(section: Int, item: ProvisionalSectionFrontPage) {
        if (loadJob?.isActive == true) {
            return
        }

        loadJob = fragmentLifecycleScope.launch(Dispatchers.Main) {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Section, provisionalItem, dialogHelper!!, item.pageNumber)
            hideLoading()
        }
    }

    /**
     * Works through the cached holder, so it does nothing after onDeAttach has cleared it.
     */
    override fun onImageLoaded() {
        viewHolder?.badgeImage?.animate()?.alpha(1f)?.setDuration(500)
    }

    /**
     * Skipped when the module is not visible. The indicator shown here is cleared by
     * refreshContent on every path except cancellation.
     */
    override fun onSwipeToRefresh() {
        if (!isVisible()) return

        showRefreshing()
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshContent()
        }
    }

    companion object
}
