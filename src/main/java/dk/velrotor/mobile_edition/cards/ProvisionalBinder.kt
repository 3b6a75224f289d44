/*
 * Fills a provisional card's views from one provisional item and wires its clicks to open the
 * catalog. A binder is built for each item with the module, and bind is then called with the
 * holder and whether this is the first provisional card. Each view is checked for null before use,
 * so a layout that lacks some of these views still binds. The cover is loaded through Glide, with
 * a priority chosen from the publication date.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.view.images.GlideHelper
import dk.velrotor.mobile_edition.DrawableIds
import dk.velrotor.mobile_edition.MobileEditionModule
import dk.velrotor.mobile_edition.StringIds

class ProvisionalBinder(private var module: MobileEditionModule, private var provisionalItem: ProvisionalItem) {
    private val appResources = ContextHolder.getInstance().appResources

    fun bind(holder: ProvisionalViewHolder, isFirstProvisional: Boolean) {
        // Set the aspect ratio of the front page image to the size of the largest front page
        if (null != provisionalItem.largestFrontPage) {
            holder.frontPageImage?.setAspectRatio(provisionalItem.largestFrontPage!!.width, provisionalItem.largestFrontPage!!.height)
        }

        if (holder.titleView != null) {
            holder.titleView!!.text = provisionalItem.titleWithNoDate
        }

        if (holder.dateView != null) {
            // The date is formatted with a pattern taken from the string resources, and it is
            // hidden entirely for items that come from titles.
            holder.dateView!!.text = DateHelper.convertYYYYMMDD2Format(provisionalItem.publicationDate, appResources.getString(StringIds.provisional_date_format))
            holder.dateView!!.visibility = if (provisionalItem.isFromTitles) View.GONE else View.VISIBLE
        }

        if (holder.frontPageImage != null) {
            // For today and tomorrow cover image have high priority load
            val isViable = (provisionalItem.publicationDate == DateHelper.getTodaysDate()
                    || provisionalItem.publicationDate == DateHelper.getTomorrowsDate())

            // The full-size cover is cached on disk, shows the error placeholder on failure, fades
            // in over 400 ms and logs load exceptions. For example, an item dated tomorrow loads
            // at HIGH priority and one dated yesterday loads at NORMAL.
            val imageView = holder.frontPageImage!!
            Glide.with(imageView.context)
                    .load(provisionalItem.coverImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .error(DrawableIds.cover_error_placeholder)
                            .priority(if (isViable) Priority.HIGH else Priority.NORMAL))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .listener(GlideHelper.getExceptionLoggerListener())
                    .into(imageView)
        }

        // The card and the top story label each get their own listener instance, but both call the
        // module's openCatalog.
        holder.cardView?.setOnClickListener(ModuleClickListener(module))
        if (holder.topStoryView != null) {
            holder.topStoryView!!.setOnClickListener(ModuleClickListener(module))
            // Only the first provisional card shows the top story label.
            holder.topStoryView!!.visibility = if (isFirstProvisional) View.VISIBLE else View.GONE
        }
    }

    class ModuleClickListener(private val module: MobileEditionModule) : View.OnClickListener {
        override fun onClick(view: View) {
            module.openCatalog()
        }
    }
}
