/*
 * Shows feed items in a RecyclerView whose rows come from an AsyncListDiffer. submitList hands a
 * new list to the differ, which compares it with the current one, using GUIDs for identity and
 * equals for content, and dispatches the changes to this adapter. getItemCount and
 * onBindViewHolder both read the differ's current list. Each row is a LiveFeedViewHolder that
 * fills category, date, title, description and image from one FullRSS and reports clicks to the
 * optional listener along with the row's position.
 */
package dk.velrotor.live_feed.tabbaritem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.base.view.AspectImageView
import dk.velrotor.live_feed.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveFeedAdapter(private val interaction: OnItemClickListener?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type codes that onCreateViewHolder uses to choose the row layout.
         */
        private val viewTypeNone = 0
        private val viewTypeText = 1
        private val viewTypeFeatured = 2
        private val diffCallback = ItemDiffCallback()
        /**
         * The differ owns the displayed list, and every read goes through currentList rather than
         * through a separate copy.
         */
        private val differ = AsyncListDiffer(this, diffCallback)

        class ItemDiffCallback : DiffUtil.ItemCallback<FullRSS>() {

            override fun areItemsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
                // Identity is the GUID, so an item whose fields change but whose GUID stays the
                // same is updated in place rather than removed and inserted.
                return oldItem.getGUID() == newItem.getGUID()
            }

            override fun areContentsTheSame(oldItem: FullRSS, newItem: FullRSS): Boolean {
                return oldItem == newItem
            }
        }

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder created by onCreateViewHolder is a LiveFeedViewHolder, so this branch
            // binds each row.
            when(holder) {
                is LiveFeedViewHolder -> {
                    holder.bind(differ.currentList[position])
                }
            }
        }

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerView.ViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.live_feed_item, parent, false)
            var holder: LiveFeedViewHolder = LiveFeedViewHolder(view, interaction)
            // The featured type keeps the live_feed_item layout inflated above. The text and none
            // types replace it with their own layouts, and any other code also falls back to
            // live_feed_item.
            if (viewType == viewTypeFeatured) {
                return holder
            }else if (viewType == viewTypeText) {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.livefeed_item_small, parent, false)
                holder = LiveFeedViewHolder(view, interaction)
            } else if (viewType == viewTypeNone) {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.livefeed_item_no_image, parent, false)
                holder = LiveFeedViewHolder(view, interaction)
            }
            return holder
        }

        class LiveFeedViewHolder(
                itemView: View,
                private val interaction: OnItemClickListener?
        ) : RecyclerView.ViewHolder(itemView) {

            fun bind(item: FullRSS) {
                // The listener is set again on every bind so that it captures the item this
                // recycled row now shows.
                itemView.setOnClickListener {
                    handleClick(this, item, it)
                }

                // image and description are read as nullable and each use checks them, so a layout
                // without those views still binds.
                var image: AspectImageView? = itemView.findViewById(R.id.image)
                var title = itemView.findViewById<TextView>(R.id.title)
                var desc: TextView? = itemView.findViewById(R.id.description)
                var date = itemView.findViewById<TextView>(R.id.date)
                var category = itemView.findViewById<TextView>(R.id.category)

                // A missing category is hidden rather than blanked, so it takes no space in the
                // row.
                if (!item.category.isNullOrEmpty()) {
                    category.visibility = View.VISIBLE
                    category.text = item.category
                } else {
                    category.visibility = View.GONE
                }

                // The check is on publishedTime but parsing uses published, and the "today" test
                // compares publishedDate with a "yyyy-MM-dd" string of the current date. Date,
                // description and title are cleared when empty, so recycled rows do not show
                // stale values.
                if (!item.publishedTime.isNullOrEmpty()) {
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    val dateObj = dateFormat.parse(item.published)
                    val currentData = SimpleDateFormat("yyyy-MM-dd").format(Date()).toString()
                    // Items published today use a different display format
                    val publishedFormatter =
                            if (item.publishedDate == currentData) SimpleDateFormat(
                                    ContextHolder.getInstance().appResources.getString(R.string.live_feed_today_format),
                                    Locale.getDefault()
                            ) else SimpleDateFormat(
                                    ContextHolder.getInstance().appResources.getString(R.string.live_feed_date_format),
                                    Locale.getDefault()
                            )
                    date.text = publishedFormatter.format(dateObj)
                } else {
                    date.text = ""
                }

                if (!item.description.isNullOrEmpty() && desc != null) {
                    desc.text = item.description
                } else if (desc != null) {
                    desc.text = ""
                }

                if (!item.title.isNullOrEmpty()) {
                    title.text = item.title
                } else {
                    title.text = ""
                }

                if (image != null) {
                    if (item.image != null && item.image.isNotEmpty()) {
                        // Set aspect ratio
                        val size = item.imageSize
                        // The aspect ratio is changed only when both dimensions are positive. A
                        // zero or negative size is only logged.
                        if (size.width > 0 && size.height > 0) {
                            image.setAspectRatio(size.width, size.height)
                        } else {
                            L.w("LiveFeedAdapter", "Unknown RSS image size " + size.width + "x" + size.height + " on rss " + item.title)
                        }

                        // Load image
                        val localName = item.getLocalImageName(item.image)

                        if (Storage.getInstance().doesFileExists(localName)) {
                            val file = Storage.getInstance().getFile(localName)
                            val localUrl = "file://" + file.absolutePath
                            loadImage(localUrl, image)
                        } else {
                            loadImage(item.image, image)
                        }
                        image.visibility = View.VISIBLE
                    } else {
                        // Clearing the drawable keeps a recycled row from showing the previous
                        // item's image.
                        image.setImageDrawable(null)
                        image.visibility = View.GONE
                    }
                }
            }

            private fun handleClick(
                    holder: LiveFeedViewHolder,
                    item: FullRSS,
                    view: View
            ) {
                // adapterPosition is read when the click happens, so it reflects any list updates
                // since binding. It can be RecyclerView.NO_POSITION while the row is being
                // removed.
                interaction?.onItemSelected(holder.adapterPosition, item)
            }

            private fun loadImage(url: String?, image: ImageView?) {
                // A missing view or a null or empty URL is skipped, and the ImageView is left as
                // it is.
                if (image != null && url != null && url.isNotEmpty()) {
                    Glide.with(image.context)
                            .load(url)
                            .into(image)
                }
            }
        }

        fun submitList(list: List<FullRSS>) {
            // When both the old and the new list are non-empty, the diff runs on a background
            // thread and currentList changes only once it completes, not when this call returns.
            differ.submitList(list)
        }

        interface OnItemClickListener {
            fun onItemSelected(position: Int, item: FullRSS)
        }
}
