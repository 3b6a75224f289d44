/*
 * Loads teasers for the first provisional publication found for the configured titles, filters and
 * orders them, matches them against narrated audio articles, and hands the result to a horizontal
 * list adapter. initialize creates the adapter before starting the first load. Swipe-to-refresh
 * reruns the same load. A load writes provisionalItem, narratedArticles, items and hasItems.
 * bindViewHolder and the click handlers then read those fields, and isVisible reports hasItems
 * after each visibilityChanged call.
 */
package dk.velrotor.article_teaser

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleSnapHelper
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.CheckModuleTitle
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the adapter's Interaction so card taps and narration requests come back here. Every
 * user action, including the subtitle clicks, records a module action with the module title before
 * doing its work.
 */
internal open class ArticleTeaserModule(
    private val audioPlayerManager: AudioPlayerManager,
    private val teaserRepository: TeaserRepository,
    private val kioskRepository: KioskRepository,
    internal val openCatalogHelper: OpenCatalogHelper,
    private val audioRepository: AudioRepository
) : VLModule<TeaserViewHolder, ArticleTeaserModuleConfiguration>(), ArticleTeaserAdapter.Interaction {

    /**
     * Reset to false at the start of each load and set to true when narrated articles match or a
     * list is submitted. isVisible returns it.
     */
    private var hasItems: Boolean = false
    /**
     * Stays null until initialize. Every use goes through a safe call, so a load that finishes
     * without an adapter updates the fields but shows nothing.
     */
    private var adapter: ArticleTeaserAdapter? = null
    override var viewType = 5
    /**
     * Holds the first entry of the most recent provisionals response. It is read by
     * bindViewHolder, by onTeaserClicked and by the holders bound to it.
     */
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    private val transformationUnitDisplay = TransformationUnitDisplay()
    private val checkModuleTitle = CheckModuleTitle()
    private val simpleName = ArticleTeaserModule::class.java.simpleName
    /**
     * Rebuilt on each load from the narrated articles whose titles match a loaded teaser. It is
     * also the playlist for playAllSongs.
     */
    private val narratedArticles: MutableList<NarratedArticle> = ArrayList()
    /**
     * Candidate cards from the last load after the narration filter, before the teaser limit is
     * applied.
     */
    private val items: MutableList<ArticleTeaserAdapter.TeaserItem> = ArrayList()

    private fun onOpenPublicationClick(holder: TeaserViewHolder, view: View){
        trackingModuleAction(action = moduleConfiguration.moduleTitle)
        // bindViewHolder assigns provisionalItem to holder.item, so for a bound holder this cast
        // sees the provisional that the list came from.
        val item = holder.item as ProvisionalKt.ProvisionalItem
        playAllSongs(item)
    }

    private fun onPlayNarratedClick(holder: TeaserViewHolder, view: View){
        trackingModuleAction(action = moduleConfiguration.moduleTitle)
        // The opening work runs as a separate block launched in the fragment's scope, given both
        // this module and the holder.
        fragmentLifecycleScope.launch(block = ArticleTeaserModuleOpenNarratedPublication(this, holder))
    }

    /**
     * Categories starting with '-' form a blacklist and all others a whitelist. With
     * ["news","-sport"], only "news" teasers pass. With ["-sport"] alone, everything except
     * "sport" passes. With no categories, every teaser passes. Input order is kept.
     */
    private fun filterTeasers(teasers : List<Teaser>, categories : List<String> ) : List<Teaser> {
        val whiteListCategories = ArrayList<String>()
        val blackListCategories = ArrayList<String>()
        val filterList = ArrayList<Teaser>()

        categories.forEach {
            if (it[0] == '-') { // blacklisted category
                blackListCategories.add(it.substring(1))
            } else { // whitelisted category
                whiteListCategories.add(it)
            }
        }
        teasers.forEach {
            // Ensure the whitelist is satisfied if present otherwise check the blacklist
            if (whiteListCategories.size > 0 && it.category !in whiteListCategories ||
                    blackListCategories.size > 0 && it.category in blackListCategories) {
            }
            else {
                filterList.add(it)
            }
        }

        return filterList
    }

    @SuppressLint("CheckResult")
    private fun getTeasersItems() {

        val titles: Array<String>?

         if(moduleConfiguration.titles != null) {

            titles = moduleConfiguration.titles?.toTypedArray()


         }else{

            titles = regionConfiguration?.listOfTitles?.toTypedArray()
        }

        if (titles == null) {
            // With no titles from either source the method returns before hasItems or visibility
            // are touched.
            Logging.debug(this,  "ArticleTeaserModule failed to setup with this configuration: $moduleConfiguration")
            return
        }

       // Runs on the main dispatcher, so field updates and adapter calls happen on the main
       // thread.
       fragmentLifecycleScope.launch(Dispatchers.Main) {


             val teaserLimit = moduleConfiguration.teaserLimit

            // Get provisionalItem with teasers
            val response = try {
                kioskRepository.getProvisionalsCoroutine(titles = titles)
            } catch (e : Throwable){
                return@launch
            }
            val provisionalItems = response.provisionalItems

            if (provisionalItems.isNullOrEmpty()) {
                return@launch
            }

             // Only the first provisional is used. The field is replaced before the customer
             // check, so a provisional without a customer still becomes the one used by later
             // binds and clicks.
             provisionalItem = provisionalItems.firstOrNull()
             val provisionalItem1 = provisionalItem ?: return@launch



            val catalog = provisionalItem1.catalog
            val id = provisionalItem1.customer ?: return@launch

            // Get teasers
            val teasers = teaserRepository.getTeasersCoroutine(id = id, catalog = catalog)

            val filteredTeaserList = filterTeasers(teasers, moduleConfiguration.categories)


            /*Sort the teasers so that:
            * - Teasers with pictures are above Teasers without pictures
            * - The teasers are sorted by their priority (highest priority first)
            */
            val (withImage, withoutImage) = filteredTeaserList.partition { teaser: Teaser -> teaser.hasImage() }
            // Concatenating the two groups keeps every teaser with an image ahead of every teaser
            // without one, whatever the comparators do inside each group.
            val teaserList = withImage.sortedWith(PriorityDescComparator()) +
                    withoutImage.sortedWith(PriorityDescComparatorAlt())

            // Create teaserItems
            val teaserItem = teaserList.map(ArticleTeaserAdapter::TeaserItem)

            // Cleared before the empty check, so a load that yields no teasers reports the module
            // as not visible.
            hasItems = false

            // Return if teaserItems is empty
            if (teaserList.isEmpty()) {

                // This path returns before items is cleared or a new list is submitted.
                visibilityChanged()

                return@launch
            } else {
                // Stop refreshing
                stopRefreshing()
            }


            try {

                // If fetching narrated articles throws, the catch below empties the list and the
                // load goes on. Both exclusion modes then treat no teaser as narrated.
                val narrated = audioRepository.getTeasersWithNarratedArticlesCoroutine(id, catalog)
                // A refresh builds both lists anew: the last load's entries go once the answer is
                // here, with no suspension until the list is submitted.
                narratedArticles.clear()

                // An article is added once per teaser with the same title. If two teasers are
                // titled "A", the matching article appears twice in narratedArticles.
                for (currentArticle in narrated) {
                    for (teaser in teaserItem) {
                        if (currentArticle.title == teaser.title) {
                            narratedArticles.add(currentArticle)
                        }
                    }
                }

                if (narratedArticles.isNotEmpty()) {
                    // hasItems becomes true here even if the later filtering leaves items empty.
                    adapter?.setNarratedArticles(narratedArticles)
                    hasItems = true
                }
            } catch (err: Exception){
                narratedArticles.clear()
            }
            items.clear()


            // Generate teaser items for our module
            teaserItem.forEach { teaser ->
                if (moduleConfiguration.excludeNarratedArticles) {
                    if (!narratedArticles.any { article -> article.title == teaser.title }) {
                        items.add(teaser)
                    }
                } else if (moduleConfiguration.excludeNonNarratedArticles) {
                    // The duplicate check runs once before the inner loop. If narratedArticles
                    // holds the same title twice, the teaser is added twice.
                    if (items.none { item -> teaser.title == item.title }) {
                        narratedArticles.forEach { article ->
                            if (teaser.title == article.title) {
                                items.add(teaser)
                            }
                        }
                    }
                } else {
                    items.add(teaser)
                }
            }

            if (items.isNotEmpty()) {
                // Only the first teaserLimit cards are shown. For example, 12 items with a limit
                // of 8 submit the first 8, and items keeps all 12.
                adapter?.submitList(items.take(teaserLimit))
                hasItems = true
            }
            visibilityChanged()

        }
    }

    /**
     * Plays the whole narratedArticles list, duplicates included, as a front-page source.
     */
    private fun playAllSongs(item: ProvisionalKt.ProvisionalItem){
        audioPlayerManager.playAllSongs(
            audioItems = narratedArticles,
            provisionalItem = item,
            audioTrackingSource = AudioTrackingSource.FrontPage,
            dialogHelper = dialogHelper
        )
    }

    // Method to impose a custom title
    private fun imposeCustomTitle(context: Context, title_text: TextView?) {
        // Check to see if a title text view exists
        if (title_text != null) {
            // Styling happens only when the title has text. Any exception, including a failed
            // layout-params cast, is logged and the remaining steps are skipped.
            try {
                // Check to see if a title exists
                if (!title_text.text.isNullOrEmpty()) {

                    // Set the title size
                    moduleConfiguration.moduleTitleSize
                    // The single-argument setTextSize interprets the value in sp.
                    title_text.setTextSize(moduleConfiguration.moduleTitleSize.toFloat())


                    // Check if the module title font is set
                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {

                        // Set the font
                        val localFonts = LocalFonts()
                        // The font name is non-null here because the check above rejects null or
                        // empty names.
                        localFonts.obtain(context, moduleConfiguration.moduleTitleFont!!, title_text)
                    }

                    // Get the current top margin
                    val topMarginCurrent = (title_text.layoutParams as?
                            MarginLayoutParams)?.topMargin ?: 0

                    // Margin below the title in pixels
                    moduleConfiguration.marginBelowTitle
                    // Converts the configured dp value to pixels so the gap under the title scales
                    // with screen density.
                    val marginPixelsBelow = transformationUnitDisplay
                        .dpToPx(moduleConfiguration.marginBelowTitle)

                    // Now update the margins
                    val params = title_text.layoutParams as MarginLayoutParams
                    // The left margin comes from the module's leftMargin, the top and right
                    // margins are kept, and the bottom margin is replaced by the margin below the
                    // title.
                    params.setMargins(
                        leftModuleMargin(title_text),
                        topMarginCurrent,
                        (title_text.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                        marginPixelsBelow
                    )
                    title_text.layoutParams = params
                }
            } catch (e: Exception) {
                Logging.debug(this,  "Parsing custom title error article teaser module")
            }
        }
    }

    // Method to impose a custom title color
    private fun imposeCustomTitleColor(title_text: TextView?) {
        // Check to see if a title text view exists
        if (title_text != null) {
            // A title color that fails to parse is logged, and the text keeps its current color.
            try {
                // Get the configured title color
                val colorTitle = Color.parseColor(moduleConfiguration.moduleTitleColor)

                // Apply it to the title text
                title_text.setTextColor(colorTitle)
            } catch (e: Exception) {
                Logging.debug(this,  "Parsing error custom title color module called $simpleName")
            }
        }
    }

    // Method to impose a custom margin above the title
    private fun imposeCustomTopMargin(view: View) {
        // Only NumberFormatException is caught here, unlike the title helper, which catches every
        // Exception.
        try {
            moduleConfiguration.marginAboveTitle
            moduleConfiguration.marginAboveTitle
            // Now update the top margin
            val topMarginToSet = transformationUnitDisplay
                .dpToPx(moduleConfiguration.marginAboveTitle)

            // Now update the margins
            val params = view.layoutParams as MarginLayoutParams
            // Only the top margin changes; the left, right and bottom margins are copied from the
            // current layout params.
            params.setMargins(
                (view.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
                topMarginToSet,
                (view.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
                (view.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)
            view.layoutParams = params
        } catch (e: NumberFormatException) {
            Logging.debug(this,  "Parsing marginAboveTitle error article teaser module")
        }
    }


    /**
     * The view argument is unused. The value is the same pixel offset that createViewHolder passes
     * to the snap helper, so the title lines up with the snapped first card.
     */
    private fun leftModuleMargin(view: View) : Int{
        return transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin)
    }




    override fun bindViewHolder(holder: TeaserViewHolder, position: Int) {

        // Expects a load to have set provisionalItem. The holder then carries it for the play-all
        // click.
        holder.item = (provisionalItem)!!

        adapter?.setProvisionalItem(holder.item)

        // The one adapter is attached on every bind, so all holders show the same list.
        holder.recyclerView.adapter = adapter

        // The background is set only when a color string is present. A color that fails to parse
        // is logged, and the previous background stays.
        if (moduleConfiguration.moduleBackgroundColor.isNullOrEmpty() == false) {
            try {
                val myColor = Color.parseColor(moduleConfiguration.moduleBackgroundColor)
                holder.container.setBackgroundColor(myColor)
            } catch (e: IllegalArgumentException) {
                Logging.debug(this,  "parsing color error ArticleTeaserModule module")
            }
        }

        // Set the header
        holder.tvTitleList.text = moduleConfiguration.moduleTitle
        checkModuleTitle.check(moduleConfiguration.moduleTitle, holder.tvTitleList)


        val context = holder.view.context

        // Apply custom title size, font and margins
        imposeCustomTitle(context, holder.tvTitleList)

        // Apply custom margin above the whole module
        imposeCustomTopMargin(holder.container)

        //Apply custom title color
        imposeCustomTitleColor(holder.tvTitleList)

        // Set header
       if(moduleConfiguration.excludeNonNarratedArticles){

              // In narrated-only mode the subtitle starts playback of every narrated article.
              holder.subtitle.text = ContextHolder.instance.appResources.getString(
                  ArticleTeaserStringIds.articleTeaserStringIdThird)

               holder.subtitle.setOnClickListener {
                   onOpenPublicationClick(holder = holder, view = it)
               }

       } else if (adapter?.itemCount ?: 0 > 0) {
            holder.subtitle.text =  ContextHolder.instance.appResources.getString(
                ArticleTeaserStringIds.articleTeaserStringIdFourth)

            holder.subtitle.setOnClickListener {
                    onPlayNarratedClick(holder = holder, view = it)
            }
       } else {
           // No branch of this method sets the title or subtitle back to visible.
           holder.tvTitleList.visibility = View.GONE
           holder.subtitle.visibility = View.GONE
       }
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): TeaserViewHolder {
        // Inflated with attachToRoot false, so the parent only supplies layout params.
        val layout =  layoutInflater.inflate(ArticleTeaserLayoutIds.articleTeaserLayoutId, parent, false)
        val holder = TeaserViewHolder(layout)
        // The cast requires the inflated list to already have a LinearLayoutManager. Prefetching 4
        // items lets the nested horizontal list build its first cards before it scrolls into view.
        val layoutManager = holder.recyclerView.layoutManager as LinearLayoutManager
        layoutManager.initialPrefetchItemCount = 4

        holder.recyclerView.setHasFixedSize(true)
        applyRecyclerViewMargin(holder.recyclerView)


        // Snap items using the module's left margin as offset
        val vlModuleSnapHelper = VLModuleSnapHelper(transformationUnitDisplay.dpToPx(moduleConfiguration.leftMargin))
        vlModuleSnapHelper.attachToRecyclerView(holder.recyclerView)
        return holder

    }

    override fun onAttach(holder: TeaserViewHolder) {
    }

    override fun onDeAttach(holder: TeaserViewHolder) {


    }

    override suspend fun initialize() {
       // The adapter must exist before the load starts, because the load pushes its results
       // through it.
       adapter = ArticleTeaserAdapter(this@ArticleTeaserModule, moduleConfiguration)
        getTeasersItems()
        needsSwipeToRefresh(true)


    }

    override fun requiredContent(): Boolean {
        // True exactly when the module has no titles of its own, which is the case where the load
        // falls back to the region's list.
        return  moduleConfiguration.titles == null
    }

    override fun isVisible(): Boolean {
        // Device-based hiding overrides any loaded content.
        if(hideForDevice()){
            return false
        }

        return hasItems
    }

    override fun onNarrationRequested(narratedArticle: NarratedArticle, provisionalItem: ProvisionalKt.ProvisionalItem?) {
        trackingModuleAction(action = moduleConfiguration.moduleTitle)
        // Plays a single article marked as a card click, unlike the subtitle action, which queues
        // all narrated articles.
        audioPlayerManager.playAudioItem(audioItem = narratedArticle,
            provisionalItem = provisionalItem,
            audioTrackingSource = AudioTrackingSource.FrontPage,
            dialogHelper = dialogHelper,
            fromCardClick =  true)
    }

    override fun onTeaserClicked(position: Int, item: Teaser) {
        trackingModuleAction(action = moduleConfiguration.moduleTitle)
        // Shows the loading indicator around opening the provisional at the tapped teaser's
        // article reference. The call requires both provisionalItem and dialogHelper to be set.
        fragmentLifecycleScope.launch {
            showLoading()
            openCatalogHelper.openProvisionalOrDownload(
                publicationTrackingSource = PublicationTrackingSource.ArticleTeaser,
                provisional = provisionalItem!!,
                dialogHelper = dialogHelper!!,
                articleRefID = item.refID
            )
            hideLoading()
        }
    }

    /**
     * Internal wrappers that let other code in the same module show and hide this module's loading
     * indicator.
     */
    internal fun displayLoading() = showLoading()

    internal fun dismissLoading() = hideLoading()

    override fun onSwipeToRefresh() {
        // The load started below calls stopRefreshing only when the fetched teaser list is
        // non-empty.
        showRefreshing()
        Logging.debug(this,  "show refresh article teaser")
        getTeasersItems()
    }

    companion object
}
