/*
 * Shows section front pages as thumbnails in a RecyclerView, using the same catalog_item layout as
 * the issue list. submitList gives each list to an AsyncListDiffer, which computes the changes in
 * the background and notifies this adapter. Count and binding read the differ's current list. Each
 * holder loads the section's highest-resolution image with Glide and reports clicks and completed
 * loads through the optional SectionInteraction.
 */
package dk.velrotor.newest_issue

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage

class SectionAdapter(
    private val interaction: SectionInteraction? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SectionInteraction {
        fun onSectionClicked(position: Int, section: ProvisionalSectionFrontPage)
        fun onImageLoaded()
    }

    /**
     * Holds the only copy of the displayed sections. Until the first submitList finishes, the list
     * is empty and the count is zero.
     */
    private val differ = AsyncListDiffer(this, SectionDiffCallback())

    class SectionViewHolder(
        itemView: View,
        private val interaction: SectionInteraction?,
    ) : RecyclerView.ViewHolder(itemView) {

        // Sets the click handler and starts the image load, returning Glide's view target. If no
        // image is found the model is null, and the error placeholder is shown.
        fun bind(item: ProvisionalSectionFrontPage): ViewTarget<ImageView, Drawable> {

            itemView.setOnClickListener {
                // The position is read at click time, so it follows later moves. It is
                // RecyclerView.NO_POSITION while the holder is being removed.
                interaction?.onSectionClicked(adapterPosition, item)
            }
            val imageView = itemView.findViewById<ImageView>(R.id.thumbnail)
            val sectionImage = item.findImageWithHighestResolution()

            return Glide.with(itemView.context)
                .load(sectionImage?.url)
                .apply(RequestOptions().error(R.drawable.default_placeholder))
                .apply(if (sectionImage != null) RequestOptions().override(sectionImage.width, sectionImage.height) else RequestOptions())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Called on every successful load, memory-cache hits included.
                        interaction?.onImageLoaded()
                        // false leaves Glide to set the drawable and play the 400 ms cross-fade.
                        return false
                    }
                })
                .transition(DrawableTransitionOptions().crossFade(400))
                .into(imageView)
        }
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionViewHolder -> {
                // SectionViewHolder is the only holder type onCreateViewHolder returns.
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.catalog_item, parent, false)
        return SectionViewHolder(
            view,
            interaction
        )
    }

    fun submitList(list: List<ProvisionalSectionFrontPage>) {
        differ.submitList(list)
    }

    /**
     * Two sections with the same pageNumber count as one entry. For example, page 5 replaced by an
     * edited page 5 is animated as a change and rebound when equals differs. Duplicate page
     * numbers in one list make identity ambiguous for the diff.
     */
    private class SectionDiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {

        override fun areItemsTheSame(oldItem: ProvisionalSectionFrontPage, newItem: ProvisionalSectionFrontPage): Boolean {
            return oldItem.pageNumber == newItem.pageNumber
        }

        override fun areContentsTheSame(oldItem: ProvisionalSectionFrontPage, newItem: ProvisionalSectionFrontPage): Boolean {
            return oldItem == newItem
        }
    }
}
