/*
 * Shows a list of FullRSS feed items as fixed-width cards with a title, a formatted publish time
 * and an optional image. submitList hands each new list to an AsyncListDiffer, which compares it
 * with the current list through FeedDiffCallback off the main thread and then notifies this
 * adapter. getItemCount and onBindViewHolder both read the differ's currentList.
 * onCreateViewHolder inflates each card and sizes it from the smallest screen width.
 * ItemViewHolder applies the module configuration once when it is created, bind fills its views
 * for each item, and Glide loads are cleared when a view is recycled.
 */
package dk.velrotor.live_feed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.storage.Storage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.floor

class LiveFeedAdapter(
    private val interaction: OnItemClickListener?, private val moduleConfiguration: LiveFeedModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    interface OnItemClickListener {
        /**
         * The position given is the one captured when the item was last bound.
         */
        fun onItemClick(item: FullRSS, position: Int)
    }

    private val diffCallback: DiffUtil.ItemCallback<FullRSS> = FeedDiffCallback()
    /**
     * The differ owns the displayed list, so items reach the adapter only through submitList.
     */
    private val differ = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates ItemViewHolder, so this single branch covers every
        // holder.
        when (holder) {
            is ItemViewHolder -> {
                holder.bind(differ.currentList[position], position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.live_feed_detail_item, parent, false)

        val holder = ItemViewHolder(layout, moduleConfiguration, interaction)

        // smallestScreenWidthDp is in dp; multiplying it by density converts it to pixels, and
        // widths under 600 dp get one card per screen width while larger ones get two.
        val smallestDpValue = parent.resources.configuration.smallestScreenWidthDp
        val definedWidthDevider = if (smallestDpValue < 600) {
            1
        } else {
            2
        }
        // Example: 411 dp at density 2.625 gives 1078.875 px, divided by 1 and times 0.9 gives
        // 970.99, which floors to 970 px; 800 dp at density 2 gives 1600 / 2 * 0.9 = 720 px.
        val screenWidth =
            floor(smallestDpValue * parent.resources.displayMetrics.density / definedWidthDevider * 0.9).toInt()
        // The layout was inflated against parent, so layoutParams already exists and only its
        // width is overridden.
        holder.itemView.layoutParams.width = screenWidth
        return holder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if (holder is ItemViewHolder) {
            // Clearing cancels any pending load for the old item, so it cannot land in the view
            // after it is reused for another item.
            Glide.with(holder.imageView.context).clear(holder.imageView)
        }
    }

    class ItemViewHolder(
        itemView: View,
        moduleConfiguration: LiveFeedModuleConfiguration,
        private val interaction: OnItemClickListener?
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.live_feed_title)
        private val dateView: TextView = itemView.findViewById(R.id.live_feed_date)
        val imageView: ImageView = itemView.findViewById(R.id.live_feed_detail_item_image)
        private val container: ConstraintLayout = itemView.findViewById(R.id.live_feed_detail_item_container)
        /**
         * Set only in init, so every bind of this holder sees the same value.
         */
        private var disableImages: Boolean = false

        /**
         * Written by bind and read by onClick.
         */
        private var currentItem: FullRSS? = null

        init {
            // parseColor throws IllegalArgumentException for a string it cannot read; the error is
            // logged and the layout's own background stays.
            try {
                if (!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty()) {
                    container.setBackgroundColor(
                        Color.parseColor(moduleConfiguration.moduleItemBackgroundColor)
                    )
                }
            } catch (e: IllegalArgumentException) {
                Logging.debug(this, "error parsing color in Live Feed teaser adapter")

            }
            // Only an explicit true disables images; null or false keeps them.
            if (moduleConfiguration.disableImages == true) {
                disableImages = true
            }
        }

        private fun onClick(position: Int, v: View?) {
            if (interaction != null) {
                interaction.onItemClick(currentItem!!, position)
            }
        }

        private fun loadImage(absoluteImageUrl: String?, imageView: ImageView?) {
            // A null view or a null or empty URL starts no request at all.
            if (imageView != null && absoluteImageUrl != null && absoluteImageUrl.isNotEmpty()) {
                Glide.with(imageView.context)
                    .load(absoluteImageUrl)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(400))
                    .into(imageView)
            }
        }

        fun bind(item: FullRSS, position: Int) {
            // The listener is replaced on each bind so that the captured position matches the item
            // now shown.
            itemView.setOnClickListener {
                onClick(position, it)
            }
            currentItem = item



            // Empty text is set explicitly so a reused view does not keep the previous item's
            // title.
            if (item.title.isNullOrEmpty()) {
                titleView.text = ""

            } else {
                titleView.text = item.title
            }


            if (item.publishedTime.isNullOrEmpty()) {
                //TODO: Kun hvis dato er idag
                dateView.text = ""
            } else {
                // The parser expects text in the form year-month-day followed by hours and
                // minutes, in the default locale.
                val parser = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                val date = parser.parse(item.published)

                // Today's date is formatted as a plain string and compared as a string with
                // publishedDate; a match picks the short format resource, anything else the normal
                // one.
                val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date()).toString()

                val dateFormat: SimpleDateFormat = if (item.publishedDate == currentDate) {
                    SimpleDateFormat(
                        ContextHolder.getInstance().appResources.getString(R.string.simpleDateFormatShort),
                        Locale.getDefault()
                    )

                } else {
                    SimpleDateFormat(
                        ContextHolder.getInstance().appResources.getString(R.string.simpleDateFormatNormal),
                        Locale.getDefault()
                    )

                }
                val formattedDate = dateFormat.format(date)

                dateView.text = formattedDate
            }

            if (!disableImages && item.image?.isNotEmpty() == true) {
                val localImageName = item.getLocalImageName(item.image)
                if (Storage.getInstance().doesFileExists(localImageName)) {
                    val localImageFilePath: String =
                        "file://${Storage.getInstance().getFile(localImageName).absolutePath}"
                    loadImage(localImageFilePath, imageView)
                } else {
                    loadImage(item.image, imageView)
                }
                imageView.visibility = View.VISIBLE
            } else {
                // The drawable is dropped as well as hidden so no earlier image remains in a
                // reused view.
                imageView.setImageDrawable(null)
                imageView.visibility = View.GONE
            }
        }
    }

    class FeedDiffCallback : DiffUtil.ItemCallback<FullRSS>() {
        /**
         * Two nulls count as equal, one null against a value does not.
         */
        private fun isSameValue(s1: String?, s2: String?): Boolean {
            return if (s1 != null && s2 != null) {
                s1 == s2
            } else s1 == null && s2 == null
        }

        /**
         * Items are matched by GUID alone, so two items that both have a null GUID count as the
         * same item.
         */
        override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            return oldItem.getGUID() == newItem.getGUID()
        }

        override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
            // Only GUID, title, description, image and category are compared, so a change limited
            // to the publish time does not rebind the card.
            return isSameValue(oldItem.getGUID(), newItem.getGUID()) &&
                    isSameValue(oldItem.title, newItem.title) &&
                    isSameValue(oldItem.description, newItem.description) &&
                    isSameValue(oldItem.image, newItem.image) &&
                    isSameValue(oldItem.category, newItem.category)
        }
    }

    fun submitList(list: List<FullRSS>) {
        // AsyncListDiffer ignores a list that is the same instance as the current one, so changes
        // must arrive as a new list object.
        differ.submitList(list)
    }
}
