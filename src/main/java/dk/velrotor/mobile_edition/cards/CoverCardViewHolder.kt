/*
 * Caches the views of a cover card so that binding code can reach them without repeated lookups.
 * The card container is found in the item view first, and every other view is then searched only
 * inside that container.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import com.velrotor.reader.view.FontTextView
import dk.velrotor.mobile_edition.ViewIds

class CoverCardViewHolder(itemView: View) : ViewHolder(itemView) {
    val rootLayout: ViewGroup
    val titleView: TextView
    val dateView: TextView
    val imageView: ImageView
    val headlineView: TextView
    val frontPageImage: AspectImageView
    val topStoryView: FontTextView

    init {
        rootLayout = itemView.findViewById(ViewIds.cover_image_card)
        // The remaining lookups are scoped to the card container, so views with these ids that sit
        // outside it are not found.
        titleView = rootLayout.findViewById(ViewIds.title)
        dateView = rootLayout.findViewById(ViewIds.date)
        imageView = rootLayout.findViewById(ViewIds.image)
        headlineView = rootLayout.findViewById(ViewIds.headline)
        frontPageImage = rootLayout.findViewById(ViewIds.front_page_image)
        topStoryView = rootLayout.findViewById(ViewIds.top_story)
    }
}
