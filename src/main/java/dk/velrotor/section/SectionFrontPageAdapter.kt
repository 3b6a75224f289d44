/*
 * Shows section front pages as images in a RecyclerView and passes taps to an optional listener.
 * New lists go through submitList into an AsyncListDiffer, which compares them with
 * FrontPageDiffCallback and sends the resulting updates to this adapter. Both the item count and
 * binding read the differ's current list. Every row is a PageViewHolder built from item_page.
 */
package dk.velrotor.section

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration

class SectionFrontPageAdapter(
    private val listener: PageClickListener?,
    private val configuration: SectionModuleConfiguration,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val diffCallback = FrontPageDiffCallback()
    private val differ = AsyncListDiffer(this, diffCallback)

    class PageViewHolder(
        itemView: View,
        private val listener: PageClickListener?,
    ) : RecyclerView.ViewHolder(itemView) {

        // Sets a fresh click listener on each bind, so a recycled holder reports the item it now
        // shows. When no image is found, the url is null and no size override is applied, so Glide
        // shows ic_article_2_default as the error drawable. onBindViewHolder ignores the returned
        // target.
        fun bind(item: ProvisionalSectionFrontPage, configuration: SectionModuleConfiguration): ViewTarget<ImageView, Drawable> {
            itemView.setOnClickListener {
                listener?.onItemClick(item)
            }
            val imageView = itemView.findViewById<ImageView>(R.id.pageImage)
            val image = item.findImageWithHighestResolution()

            return Glide.with(itemView.context)
                .load(image?.url)
                .apply(RequestOptions().error(R.drawable.ic_article_2_default))
                .apply(if (image != null) RequestOptions().override(image.width, image.height) else RequestOptions())
                .transition(DrawableTransitionOptions.withCrossFade(400))
                .into(imageView)
        }
    }

    class FrontPageDiffCallback : DiffUtil.ItemCallback<ProvisionalSectionFrontPage>() {
        override fun areItemsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage,
        ): Boolean {
            // Rows are matched by pageNumber, so a page whose other fields change keeps its row
            // and is only rebound.
            return oldItem.pageNumber == newItem.pageNumber
        }

        override fun areContentsTheSame(
            oldItem: ProvisionalSectionFrontPage,
            newItem: ProvisionalSectionFrontPage,
        ): Boolean {
            return oldItem == newItem
        }
    }

    interface PageClickListener {
        fun onItemClick(item: ProvisionalSectionFrontPage)
    }

    /**
     * Counts the differ's list rather than a copy, so the count always matches the last update
     * that was dispatched.
     */
    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PageViewHolder -> {
                val item = differ.currentList[position]
                holder.bind(item, configuration)
            }
        }
    }

    /**
     * viewType is ignored because every row is a PageViewHolder, the only kind that
     * onBindViewHolder binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_page,
            parent, false
        )
        return PageViewHolder(view, listener)
    }

    fun submitList(list: List<ProvisionalSectionFrontPage>) {
        differ.submitList(list)
    }
}
