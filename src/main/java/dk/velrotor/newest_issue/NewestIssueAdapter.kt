/*
 * Shows provisional items as thumbnails in a RecyclerView. submitList passes each new list to an
 * AsyncListDiffer, which compares it with the current list off the main thread and sends the
 * change notifications to this adapter. getItemCount and onBindViewHolder both read the differ's
 * current list. Each bound holder starts a Glide load into its thumbnail and reports clicks and
 * successful loads through the optional ItemInteraction.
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
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem

class NewestIssueAdapter(
    private val interaction: ItemInteraction? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemInteraction {
        fun onItemClicked(position: Int, item: ProvisionalItem)
        fun onImageLoaded()
    }

    /**
     * The differ owns the displayed list and the adapter keeps no copy, so item count and binding
     * always follow the last list the differ applied.
     */
    private val differ =
        AsyncListDiffer(this, ItemDiffCallback())

    class ItemViewHolder(itemView: View, private val interaction: ItemInteraction?) : RecyclerView.ViewHolder(itemView) {

        // Sets the click handler and starts the thumbnail load, returning Glide's view target. A
        // null smallestFrontPage gives a null model, so the error placeholder is shown because no
        // fallback is set.
        fun bind(item: ProvisionalItem): ViewTarget<ImageView, Drawable> {

            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not at bind time, so it reflects
                // moves made after binding. It can be RecyclerView.NO_POSITION while the holder is
                // being removed.
                interaction?.onItemClicked(adapterPosition, item)
            }

            val imageView = itemView.findViewById<ImageView>(R.id.thumbnail)
            val img = item.smallestFrontPage

            return Glide.with(itemView.context)
                .load(img?.url)
                .apply(RequestOptions().error(R.drawable.default_placeholder))
                .apply(if (img != null) RequestOptions().override(img.width, img.height) else RequestOptions())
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
                        // This runs on every successful load, cache hits included, so the listener
                        // may be told once per bind.
                        interaction?.onImageLoaded()
                        // Returning false lets Glide set the drawable on the view with the
                        // cross-fade. Returning true would leave the view unchanged.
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
            is ItemViewHolder -> {
                // Only ItemViewHolder is ever created, so no other branch is needed.
                holder.bind(differ.currentList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.catalog_item, parent, false)
        return ItemViewHolder(
            view,
            interaction
        )
    }

    fun submitList(list: List<ProvisionalItem>) {
        differ.submitList(list)
    }


    /**
     * Entries with the same catalog count as the same item, so an edited item is animated as a
     * change, not as a removal plus an insertion. Then equals decides whether it is rebound.
     */
    private class ItemDiffCallback : DiffUtil.ItemCallback<ProvisionalItem>() {

        override fun areItemsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            return oldItem.catalog == newItem.catalog
        }

        override fun areContentsTheSame(oldItem: ProvisionalItem, newItem: ProvisionalItem): Boolean {
            return oldItem == newItem
        }

    }
}
