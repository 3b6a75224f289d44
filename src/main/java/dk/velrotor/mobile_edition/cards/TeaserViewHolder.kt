/*
 * Holds the views of a teaser card, all looked up inside the article_teaser container when the
 * holder is created.
 */
package dk.velrotor.mobile_edition.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.ViewIds

class TeaserViewHolder(itemView: View) : ViewHolder(itemView) {
    /**
     * All the other lookups run on this container, so matching views outside it stay null.
     */
    val rootLayout: ViewGroup = itemView.findViewById(ViewIds.article_teaser)

    // Not every teaser layout contains all of these views, so they may be null
    val imageView = rootLayout.findViewById<ImageView>(ViewIds.article_image)
    val titleView = rootLayout.findViewById<TextView>(ViewIds.article_title)
    val headlineView = rootLayout.findViewById<TextView>(ViewIds.article_headline)
    val dateView = rootLayout.findViewById<TextView>(ViewIds.article_date)
    val summaryView = rootLayout.findViewById<TextView>(ViewIds.article_summary)
    val captionView = rootLayout.findViewById<TextView>(ViewIds.article_caption)
}
