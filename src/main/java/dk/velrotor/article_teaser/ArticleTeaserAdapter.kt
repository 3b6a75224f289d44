/*
 * Renders a list of article teasers in a RecyclerView, choosing for each row between a plain
 * teaser card and a narrated card with a play button and a duration. Lists arrive through
 * submitList and are diffed off the main thread by AsyncListDiffer. The differ owns the current
 * list, and the item count, view type and binding all read from it. getItemViewType marks a row as
 * narrated when its title equals the title of any entry in narratedArticles, so
 * setNarratedArticles has to be called before rows are laid out for that split to take effect.
 * Holders style themselves from the module configuration, load images with Glide, and report
 * clicks and narration requests through Interaction.
 */
package dk.velrotor.article_teaser

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.helpers.ImposeModuleSettingsHelper

/**
 * interaction may be null, in which case clicks and play presses reach no one; moduleConfiguration
 * is handed to every holder for its background color and text styling.
 */
class ArticleTeaserAdapter(private val interaction: Interaction?, private val moduleConfiguration: ArticleTeaserModuleConfiguration) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks fired from the holders' click listeners; onNarrationRequested also receives the
     * provisional item the narrated holder was built with.
     */
    interface Interaction {
        fun onTeaserClicked(position: Int, teaser: Teaser)
        fun onNarrationRequested(narratedArticle: NarratedArticle, provisionalItem: ProvisionalKt.ProvisionalItem?)
    }

    /**
     * Read only in onCreateViewHolder, so each NarratedViewHolder keeps the value set when it was
     * created, and changing it later does not reach holders that already exist.
     */
    private var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    fun setProvisionalItem(provisionalItem: ProvisionalKt.ProvisionalItem?) {
        this.provisionalItem = provisionalItem
    }

    /**
     * Codes returned by getItemViewType and matched again in onCreateViewHolder; the two values
     * must stay different.
     */
    private val teaserViewType = 2
    private val narratedViewType = 1
    private val itemCallback = TeaserDiffCallback()
    /**
     * Holds the current list and posts diff results to this adapter; differ.currentList is the
     * only source for position lookups.
     */
    private val differ = AsyncListDiffer(this, itemCallback)
    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    /**
     * Replaced wholesale with no notify call, so view types and duration texts change only for
     * rows bound after this.
     */
    private var narratedArticles: List<NarratedArticle> = emptyList()
    fun setNarratedArticles(narratedArticles: List<NarratedArticle>) {
        this.narratedArticles = narratedArticles
    }

    /**
     * Linear scan over the narrated list for every call: the first narrated title equal to the
     * row's title makes it narrated, otherwise it is a plain teaser.
     */
    override fun getItemViewType(position: Int): Int {
        narratedArticles.forEach {
            if (differ.currentList[position].title == it.title) {
                return narratedViewType
            }
        }
        return teaserViewType
    }

    /**
     * Dispatches on the holder class rather than on the view type; a holder of any other class is
     * left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NarratedViewHolder) {
            val item = differ.currentList[position]
            holder.bind(item, narratedArticles, moduleConfiguration)
        } else if (holder is TeaserViewHolder) {
            val item = differ.currentList[position]
            holder.bind(item, moduleConfiguration)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Divisor for the card width: 2 on big screens, 1 otherwise.
        val thirdOfScreen = if (Screen.isBigScreen()) 2 else 1
        // Converts smallestScreenWidthDp to pixels, divides it and keeps 90 percent, floored.
        // Example: 600 dp at density 2 is 1200 px, which gives 1200 / 2 * 0.9 = 540 px on a big
        // screen and 1080 px otherwise. Because it uses the smallest width, the result does not
        // change between portrait and landscape.
        val width = Math.floor((parent.resources.configuration.smallestScreenWidthDp * parent.resources.displayMetrics.density) / thirdOfScreen * 0.9).toInt()
        if (viewType == narratedViewType) {
            val view = LayoutInflater.from(parent.context).inflate(ArticleTeaserLayoutIds.articleTeaserLayoutIdAlt, parent, false)
            val holder = NarratedViewHolder(view, provisionalItem, moduleConfiguration, interaction)
            // Overrides the inflated width; inflating with the parent and attachToRoot false gives
            // the view layout params, so they are non-null here.
            holder.itemView.layoutParams.width = width
            return holder
        } else {
            val view = LayoutInflater.from(parent.context).inflate(ArticleTeaserLayoutIds.articleTeaserLayoutIdThird, parent, false)
            val holder = TeaserViewHolder(view, moduleConfiguration, interaction)
            holder.itemView.layoutParams.width = width
            return holder
        }
    }

    /**
     * Only narrated holders have their Glide requests cleared here; TeaserViewHolder clears its
     * palette target itself at the start of its next loadImages.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NarratedViewHolder) {
            Glide.with(holder.teaserImage.context).clear(holder.teaserImage)
            Glide.with(holder.backgroundImage.context).clear(holder.backgroundImage)
        }
    }

    /**
     * Rows count as the same item when refId matches, which includes two null refIds. Content is
     * judged only by blurb, so a change to title, image or page alone does not count as a content
     * change.
     */
    class TeaserDiffCallback : DiffUtil.ItemCallback<TeaserItem>() {

        override fun areItemsTheSame(oldItem: TeaserItem, newItem: TeaserItem): Boolean {
            return oldItem.refId == newItem.refId
        }

        override fun areContentsTheSame(oldItem: TeaserItem, newItem: TeaserItem): Boolean {
            return oldItem.blurb == newItem.blurb
        }
    }

    /**
     * The list is diffed in the background and applied later; getItemCount reflects it only once
     * the diff result is dispatched.
     */
    fun submitList(list: List<TeaserItem>) {
        differ.submitList(list)
    }

    /**
     * Card for a teaser that has no narration. bind must run before any click, because the click
     * listener dereferences currentItem with !!.
     */
    class TeaserViewHolder(itemView: View, moduleConfiguration: ArticleTeaserModuleConfiguration, private val interaction: Interaction?) : RecyclerView.ViewHolder(itemView) {
        private val root: ConstraintLayout
        private val headlineView: TextView = itemView.findViewById(ArticleTeaserIds.headline)
        val subtitleView: TextView = itemView.findViewById(ArticleTeaserIds.subtitle)
        private val pageCountView: TextView = itemView.findViewById(ArticleTeaserIds.pageCount)
        private val contentLayout : LinearLayout = itemView.findViewById(ArticleTeaserIds.contentLayout)
        private val teaserImage: ImageView
        private val backgroundImage: ImageView
        private var currentItem: TeaserItem? = null
        /**
         * Bitmap request that paints the small image's background; it is kept so it can be cleared
         * before the next load replaces it.
         */
        private var backgroundTarget: ArticleBackgroundTarget? = null

        init {
            root = itemView.findViewById(ArticleTeaserIds.root)
            try {
                // A null or empty color leaves the layout's own background; an unparseable string
                // is caught and only logged.
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty())
                    root.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "error parsing color in article teaser adapter")
            }

            teaserImage = itemView.findViewById(ArticleTeaserIds.teaserImage)
            backgroundImage = itemView.findViewById(ArticleTeaserIds.backgroundImage)
            // Reports the position the adapter currently has for this holder, which can be
            // RecyclerView.NO_POSITION if the row was removed before the click was handled.
            root.setOnClickListener {
                interaction?.let {
                    val item = currentItem!!
                    it.onTeaserClicked(adapterPosition, item.teaser)
                }
            }
        }

        // Fills the view's background with the dominant color of the loaded bitmap
        class ArticleBackgroundTarget(private val view: ImageView) : CustomTarget<Bitmap>() {
            /**
             * Set when Glide clears this target and checked after the asynchronous Palette pass,
             * so a target that was cleared or reused does not paint a stale color.
             */
            private var cleared = false

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Reset for each new bitmap, because the same target can receive a resource again
                // after being cleared.
                cleared = false
                Palette.from(resource)
                    .generate { palette ->
                        if (!cleared) applyDominantColor(view, palette)
                    }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                cleared = true
            }

            private fun applyDominantColor(view: ImageView, palette: Palette?) {
                val swatch = palette?.dominantSwatch
                // Falls back to the color resource ArticleTeaserColorIds.articleTeaserColorId when
                // the palette or its dominant swatch is null.
                view.setBackgroundColor(swatch?.rgb ?: ContextCompat.getColor(view.context, ArticleTeaserColorIds.articleTeaserColorId))
            }
        }

        private fun loadImages(item: TeaserItem, largeImageView: ImageView, smallImageView: ImageView?) {
            // The large view gets the image directly, with a 400 ms cross-fade and the error
            // drawable shown if the load fails.
            Glide.with(largeImageView.context)
                .load(item.imageUrl)
                .apply(RequestOptions().error(ArticleTeaserDrawableIds.articleTeaserDrawableId))
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(largeImageView)

            // Cancels the previous palette request before a new one starts, so a slow earlier
            // image cannot color this recycled view.
            Glide.with(largeImageView.context).clear(backgroundTarget)
            backgroundTarget = null
            // A null small view means no background color is computed, and backgroundTarget stays
            // null.
            if (smallImageView != null) {
                backgroundTarget = Glide.with(smallImageView.context)
                    .asBitmap()
                    .load(item.imageUrl)
                    .into(ArticleBackgroundTarget(smallImageView))
            }
        }

        private fun bindImages(item: TeaserItem, largeImageView: ImageView, smallImageView: ImageView) {

            // An image counts as wide when its width exceeds its height by more than 10 percent.
            // 1000x800 gives 880 < 1000, so it is wide. 1000x950 gives 1045, which is neither wide
            // nor high, so it takes the else branch, as does 0x0.
            val hasWideImage = item.imageHeight * 1.1f < item.imageWidth
            val hasHighImage = item.imageHeight > item.imageWidth

            when {
                // Wide images fill the large view alone; the small view is hidden and gets no
                // palette color.
                hasWideImage -> {
                    largeImageView.scaleType = ImageView.ScaleType.CENTER
                    smallImageView.visibility = View.GONE
                    loadImages(item, largeImageView, null)
                }
                // Tall images are fitted in the large view and cropped in the small one, whose
                // background then gets the dominant color.
                hasHighImage -> {
                    largeImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    smallImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    smallImageView.visibility = View.VISIBLE
                    loadImages(item, largeImageView, smallImageView)
                }
                else -> {
                    largeImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    smallImageView.visibility = View.VISIBLE
                    loadImages(item, largeImageView, smallImageView)
                }
            }
        }

        /**
         * With no image URL both image views are hidden and the text area grows to 340 density
         * units. Otherwise the text area is 140 and the images load.
         */
        fun bind(item: TeaserItem, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            currentItem = item

            if(item.imageUrl.isNullOrEmpty()){
                backgroundImage.visibility = View.GONE
                teaserImage.visibility = View.GONE

                val params = contentLayout.layoutParams
                params.height = Screen.calculateDensitySize(ContextHolder.instance!!.context, 340)
                contentLayout.layoutParams = params
            } else {
                backgroundImage.visibility = View.VISIBLE
                teaserImage.visibility = View.VISIBLE

                val params = contentLayout.layoutParams
                params.height = Screen.calculateDensitySize(ContextHolder.instance!!.context, 140)
                contentLayout.layoutParams = params

                // backgroundImage is passed as the large view and teaserImage as the small one.
                bindImages(item, backgroundImage, teaserImage)
            }

            headlineView.text = item.title
            val imposeModuleSettingsHelper = ImposeModuleSettingsHelper()
            // A new helper per call applies size, font and color from the configuration to the
            // headline; the subtitle below gets the same treatment with the subheadline settings.
            imposeModuleSettingsHelper.imposeTextSettings(ContextHolder.instance!!.context, headlineView, moduleConfiguration.moduleItemHeadlineSize, moduleConfiguration.moduleItemHeadlineFont, moduleConfiguration.moduleItemHeadlineColor)

            subtitleView.text = item.blurb
            val imposeModuleSettingsHelperSubtitle = ImposeModuleSettingsHelper()
            imposeModuleSettingsHelperSubtitle.imposeTextSettings(ContextHolder.instance!!.context, subtitleView, moduleConfiguration.moduleItemSubheadlineSize, moduleConfiguration.moduleItemSubheadlineFont, moduleConfiguration.moduleItemSubheadlineColor)
            // Runs TeaserPreDrawAction once, just before the next draw, after the text and the
            // layout height have been set.
            contentLayout.doOnPreDraw(TeaserPreDrawAction(contentLayout, this))

            // The page number is formatted into the string resource, with item.page as its
            // argument.
            pageCountView.text = ContextHolder.instance!!.appResources.getString(ArticleTeaserStringIds.articleTeaserStringIdAlt, item.page)
        }
    }

    /**
     * Narrated card. The provisional item is fixed at creation and sent with every narration
     * request from this holder.
     */
    class NarratedViewHolder(itemView: View, private val provisionalItem: ProvisionalKt.ProvisionalItem?, moduleConfiguration: ArticleTeaserModuleConfiguration, private val interaction: Interaction?) : RecyclerView.ViewHolder(itemView) {
        private val root: ConstraintLayout
        private val headlineView: TextView = itemView.findViewById(ArticleTeaserIds.headline)
        val subtitleView: TextView = itemView.findViewById(ArticleTeaserIds.subtitle)
        private val pageCountView: TextView = itemView.findViewById(ArticleTeaserIds.pageCount)
        private val contentLayout: LinearLayout = itemView.findViewById(ArticleTeaserIds.contentLayout)
        val teaserImage: ImageView
        val backgroundImage: ImageView
        /**
         * Wraps the teaser image; it is hidden when there is no image or when the boolean resource
         * disables it.
         */
        private val imageContainer: ConstraintLayout
        private val playButton: ImageButton = itemView.findViewById(ArticleTeaserIds.playButton)
        private val durationView: TextView = itemView.findViewById(ArticleTeaserIds.durationView)
        private var currentItem: TeaserItem? = null

        init {
            root = itemView.findViewById(ArticleTeaserIds.root)
            try {
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty())
                    root.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "error parsing color in article teaser adapter")
            }

            teaserImage = itemView.findViewById(ArticleTeaserIds.teaserImage)
            backgroundImage = itemView.findViewById(ArticleTeaserIds.backgroundImage)
            imageContainer = itemView.findViewById(ArticleTeaserIds.imageContainer)
            root.setOnClickListener {
                interaction?.let {
                    val item = currentItem!!
                    it.onTeaserClicked(adapterPosition, item.teaser)
                }
            }
        }

        /**
         * Integer division drops the remainder: 125 s gives 2 minutes, and 59 s gives 0.
         */
        private fun formatDuration(seconds: Long): String {
            val minutes = seconds.toInt() / 60
            return ContextHolder.instance!!.appResources.getString(ArticleTeaserStringIds.articleTeaserStringId, minutes)
        }

        fun bind(item: TeaserItem, narratedArticles: List<NarratedArticle>, moduleConfiguration: ArticleTeaserModuleConfiguration) {
            currentItem = item

            if(item.imageUrl.isNullOrEmpty()){
                backgroundImage.visibility = View.GONE
                imageContainer.visibility = View.GONE

                val params = contentLayout.layoutParams
                params.height = Screen.calculateDensitySize(ContextHolder.instance!!.context, 340)
                contentLayout.layoutParams = params
            } else {
                backgroundImage.visibility = View.VISIBLE
                imageContainer.visibility = View.VISIBLE

                val params = contentLayout.layoutParams
                params.height = Screen.calculateDensitySize(ContextHolder.instance!!.context, 140)
                contentLayout.layoutParams = params
            }

            // A false boolean resource hides the image container even when an image URL exists;
            // this check runs after the branch above, so it wins.
            if(!ContextHolder.instance!!.appResources.getBoolean(ArticleTeaserBoolIds.articleTeaserBoolId))
                imageContainer.visibility = View.GONE

            headlineView.text = item.title
            val imposeModuleSettingsHelper = ImposeModuleSettingsHelper()
            imposeModuleSettingsHelper.imposeTextSettings(ContextHolder.instance!!.context, headlineView, moduleConfiguration.moduleItemHeadlineSize, moduleConfiguration.moduleItemHeadlineFont, moduleConfiguration.moduleItemHeadlineColor)

            subtitleView.text = item.blurb
            val imposeModuleSettingsHelperSubtitle = ImposeModuleSettingsHelper()
            imposeModuleSettingsHelperSubtitle.imposeTextSettings(ContextHolder.instance!!.context, subtitleView, moduleConfiguration.moduleItemSubheadlineSize, moduleConfiguration.moduleItemSubheadlineFont, moduleConfiguration.moduleItemSubheadlineColor)
            contentLayout.doOnPreDraw(NarratedPreDrawAction(contentLayout, this))

            // Every narrated article whose title matches writes the duration text, so when titles
            // are duplicated the last match wins.
            narratedArticles.forEach{
                if(item.teaser.title == it.title) {
                    val strDuration = formatDuration(it.duration)
                    // Digits are pulled back out of the formatted minutes string and parsed. For
                    // example, 125 s formats to a string containing 2, which gives the value 2 for
                    // the plural.
                    val value = strDuration.filter { it.isDigit() }.toInt()
                    var durationText =  ContextHolder.instance!!.appResources.getQuantityString(ArticleTeaserPluralIds.articleTeaserPluralId, value, value)
                    // Under a minute the value is 0, so the alternate plural is used with the raw
                    // seconds instead; for example, 45 s gives a quantity of 45.
                    if(value == 0) durationText = ContextHolder.instance!!.appResources.getQuantityString(ArticleTeaserPluralIds.articleTeaserPluralIdAlt, it.duration.toInt(), it.duration.toInt())
                    durationView.text = durationText
                }
            }

            // Set again on every bind so the listener captures this item; each narrated article
            // with a matching title triggers its own request.
            playButton.setOnClickListener {
                narratedArticles.forEachIndexed { index, article ->
                    if(item.title == article.title) {
                        interaction?.onNarrationRequested(narratedArticles[index], provisionalItem)
                    }
                }
            }

            pageCountView.text = ContextHolder.instance!!.appResources.getString(ArticleTeaserStringIds.articleTeaserStringIdAlt, item.page)

            // Same width-to-height test as TeaserViewHolder.bindImages: wide images load only into
            // backgroundImage, and teaserImage is hidden.
            if (item.imageHeight * 1.1f < item.imageWidth) {
                backgroundImage.scaleType = ImageView.ScaleType.CENTER
                teaserImage.visibility = View.GONE
                Glide.with(backgroundImage.context)
                        .load(item.imageUrl)
                        .apply(RequestOptions().error(ArticleTeaserDrawableIds.articleTeaserDrawableId))
                        .transition(DrawableTransitionOptions().crossFade(400))
                        .into(backgroundImage)
            } else if (item.imageHeight > item.imageWidth) {
                backgroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
                teaserImage.scaleType = ImageView.ScaleType.CENTER_CROP
                teaserImage.visibility = View.VISIBLE
                // teaserImage gets the image through BlurTransformation with no error drawable;
                // backgroundImage gets it untransformed with the error drawable.
                Glide.with(teaserImage.context)
                        .load(item.imageUrl)
                        .transition(DrawableTransitionOptions().crossFade(400))
                        .transform(BlurTransformation())
                        .into(teaserImage)
                Glide.with(backgroundImage.context)
                    .load(item.imageUrl)
                    .apply(RequestOptions().error(ArticleTeaserDrawableIds.articleTeaserDrawableId))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(backgroundImage)
            } else {
                backgroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
                teaserImage.visibility = View.VISIBLE
                Glide.with(teaserImage.context)
                        .load(item.imageUrl)
                        .transition(DrawableTransitionOptions().crossFade(400))
                        .transform(BlurTransformation())
                        .into(teaserImage)
                Glide.with(backgroundImage.context)
                    .load(item.imageUrl)
                    .apply(RequestOptions().error(ArticleTeaserDrawableIds.articleTeaserDrawableId))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .into(backgroundImage)
            }
        }
    }

    /**
     * Reads the teaser's display fields once at construction; the Teaser itself is kept for click
     * callbacks and narrated-title matching.
     */
    class TeaserItem(val teaser: Teaser) {
        val title: String? = teaser.title
        val imageUrl: String? = teaser.imageURL
        val imageWidth = teaser.imageWidth
        val imageHeight = teaser.imageHeight
        val refId: String? = teaser.refID
        val blurb: Spanned

        val page: Int

        init {
            // The HTML blurb is parsed into a Spanned, in legacy mode on API 24 and above and with
            // the one-argument form before that. A null blurb becomes an empty Spanned, so
            // areContentsTheSame always has a value to compare.
            blurb = if (teaser.blurb != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(teaser.blurb, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(teaser.blurb)
                }
            } else {
                Html.fromHtml("")
            }
            page = teaser.page
        }
    }
}
