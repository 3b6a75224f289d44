/*
 * Shows archive teasers in a RecyclerView. submitList stores the year labels and hands the teasers
 * to an AsyncListDiffer, which diffs them off the main thread and then updates the adapter. Each
 * row's holder loads the teaser's first image with Glide, applies the configured background colour
 * and sets a year label from a list it shares with the adapter. Clicks go to the optional listener
 * along with the row's current adapter position.
 */
package dk.velrotor.archive_teaser

import android.annotation.SuppressLint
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
import com.bumptech.glide.request.RequestOptions
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.utils.Logging

class ArchiveTeaserAdapter(
    private val interaction: ArchiveTeaserListener?,
    private val moduleConfiguration: ArchiveTeaserModuleConfiguration
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var yearsList: List<String>
    private val currentYears = ArrayList<String>()
    private val itemCallback = ArchiveTeaserDiffCallback()
    /**
     * Once each diff finishes, it calls this adapter's notify methods. Its currentList is the only
     * source for the item count and for binding.
     */
    private val differ = AsyncListDiffer(this, itemCallback)

    /**
     * Years are read by position, so years[i] should label list[i].
     */
    fun submitList(list: List<ArchiveTeaserJson.TeaserArchive>, years: List<String>) {
        this.yearsList = years
        // The list is refilled in place rather than replaced, because holders that already exist
        // keep a reference to this same list.
        currentYears.clear()
        currentYears.addAll(years)
        differ.submitList(list)
    }

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ArchiveTeaserViewHolder -> {
                val item = differ.currentList[position]
                holder.bind(item, moduleConfiguration)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.archive_teaser_item, parent, false)
        return ArchiveTeaserViewHolder(view, currentYears, interaction)
    }

    interface ArchiveTeaserListener {
        fun onItemClick(position: Int, item: ArchiveTeaserJson.TeaserArchive)
    }

    class ArchiveTeaserDiffCallback : DiffUtil.ItemCallback<ArchiveTeaserJson.TeaserArchive>() {
        override fun areItemsTheSame(
            oldItem: ArchiveTeaserJson.TeaserArchive,
            newItem: ArchiveTeaserJson.TeaserArchive
        ): Boolean {
            // Two teasers are the same row when their customer and catalog both match. A match
            // whose contents differ is sent as a change, and a mismatch as a removal plus an
            // insertion.
            return oldItem.customer == newItem.customer && oldItem.catalog == newItem.catalog
        }

        override fun areContentsTheSame(
            oldItem: ArchiveTeaserJson.TeaserArchive,
            newItem: ArchiveTeaserJson.TeaserArchive
        ): Boolean {
            return oldItem == newItem
        }
    }

    class ArchiveTeaserViewHolder
    constructor(
        itemView: View,
        private val yearsList: List<String>,
        private val listener: ArchiveTeaserListener?,
    ) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.archiveTeaserImage)
        private val yearText: TextView = itemView.findViewById(R.id.archiveTeaserTextView)
        private val container: ConstraintLayout = itemView.findViewById(R.id.moduleItemContainer)
        private fun handleClick(
            holder: ArchiveTeaserViewHolder,
            item: ArchiveTeaserJson.TeaserArchive,
            view: View
        ) {
            // adapterPosition is read at click time, so it follows later moves. It can be
            // RecyclerView.NO_POSITION while the row is being removed. With a null listener the
            // click does nothing.
            holder.listener?.onItemClick(holder.adapterPosition, item)
        }

        @SuppressLint("SetTextI18n")
        fun bind(
            item: ArchiveTeaserJson.TeaserArchive,
            moduleConfiguration: ArchiveTeaserModuleConfiguration
        ) {
            itemView.setOnClickListener { view ->
                handleClick(this, item, view)
            }

            // Only the first alternative is used. An empty url skips the load and leaves whatever
            // the image view already shows.
            if(item.imageAlternatives[0].url.isNotEmpty()) {
                val imageItem = item.imageAlternatives[0]!!

                val width = imageItem.width.toInt()
                val height = imageItem.height.toInt()
                // override fixes the decoded size at the image's stated width and height, and the
                // cross-fade lasts 400 ms.
                Glide.with(itemView.context).load(imageItem.url)
                    .apply(RequestOptions().override(width, height))
                    .transition(DrawableTransitionOptions.withCrossFade(400)).into(imageView)
            }

            try {
                // A null or empty setting leaves the background unchanged. A string that
                // Color.parseColor rejects throws IllegalArgumentException, which is logged and
                // ignored.
                if(!moduleConfiguration.moduleItemBackgroundColor.isNullOrEmpty()) {
                    container.setBackgroundColor(Color.parseColor(moduleConfiguration.moduleItemBackgroundColor))
                }
            }catch (e: IllegalArgumentException){
                Logging.debug(itemView,"error parsing color in Archive teaser adapter")
            }

            // This is indexed by adapterPosition, not by the position passed to onBindViewHolder.
            val currentPublicationYear = yearsList[adapterPosition]

            // Exactly "1" picks archiveTeaserStringId, and any other value, such as "5", picks
            // archiveTeaserStringIdAlt. The year is passed as the format argument in both cases.
            if (currentPublicationYear == "1") {
                this.yearText.text =
                    ContextHolder.getInstance().appResources.getString(ArchiveTeaserStringIds.archiveTeaserStringId, currentPublicationYear)
            } else {
                this.yearText.text =
                    ContextHolder.getInstance().appResources.getString(ArchiveTeaserStringIds.archiveTeaserStringIdAlt, currentPublicationYear)
            }
        }
    }
}
