/*
 * Shows archive issues as cover images with a date title. Lists submitted to the ListAdapter are
 * compared through diffCallback to find what changed. Each bind sizes the cover to the largest
 * front page's aspect ratio and loads it with Glide, at a higher priority for today's or
 * tomorrow's issue. A tap on the cover goes to the ItemClickListener.
 */
package dk.velrotor.archive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.velrotor.reader.base.model.ProvisionalImage
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.view.AspectImageView

class ArchiveAdapter(private val callback: ItemClickListener) : ListAdapter<ProvisionalItem, ArchiveAdapter.ItemViewHolder>(
    diffCallback
) {
    override fun onBindViewHolder(itemHolder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        val largestFrontPage: ProvisionalImage? = item.largestFrontPage

        // With no front page the aspect-ratio call is skipped, so the view keeps the ratio it
        // already had.
        if (largestFrontPage != null) {
            itemHolder.coverView?.setAspectRatio(largestFrontPage.width, largestFrontPage.height)
        }

        // HIGH is used only when the date equals today's or tomorrow's date exactly. Every other
        // date, including null, loads at NORMAL.
        val priority = if (item.publicationDate == DateHelper.getTodaysDate() || item.publicationDate  == DateHelper.getTomorrowsDate()) Priority.HIGH else Priority.NORMAL
        itemHolder.coverView?.let {
            // SIZE_ORIGINAL requests the image at its source dimensions instead of the view size.
            // A failed load shows the archive icon, and a successful one fades in over 400 ms.
            Glide.with(itemHolder.coverView)
                .load(item.coverImageUrl)
                .apply(
                    RequestOptions()
                        .override(SIZE_ORIGINAL)
                        .error(ArchiveIconIds.archiveIconId)
                        .priority(priority)
                )
                .transition(withCrossFade(400))
                .into(itemHolder.coverView)
        }

        // A null formatted date becomes "", so a recycled title view is cleared instead of showing
        // the previous item's date.
        var title: String = item.formattedPublicationDateDetailed ?: ""

        if (title.isNotEmpty()) {
            // Only the first character changes case; for example, "monday 3 may" becomes "Monday 3
            // may".
            title = title[0].titlecase() + title.substring(1)
        }
        itemHolder.titleView?.text = title

        // The click is bound to the cover only and captures this position's item, so taps on the
        // title do not reach the callback.
        itemHolder.coverView?.setOnClickListener {
            callback.onItemClick(item)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the inflated view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                ArchiveMenuIds.archiveMenuItemIdAlt,
            parent,
            false)
        )
    }

    /**
     * Views are looked up once per holder. as? gives null when an id is missing or has another
     * type, which is why binding uses ?.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById<View>(ArchiveViewIds.itemTitle) as? TextView
        val coverView: AspectImageView? = itemView.findViewById<View>(ArchiveViewIds.itemCover) as? AspectImageView
    }
}
