package dk.velrotor.mobile_edition.cards

import android.view.View
import android.widget.TextView
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import dk.velrotor.mobile_edition.ViewIds

/** The card of an issue without a top story: its front page, title and date. */
class ProvisionalViewHolder(itemView: View) : ViewHolder(itemView) {
    val cardView: View? = itemView.findViewById(ViewIds.provisional_card)
    val frontPageImage: AspectImageView? = itemView.findViewById(ViewIds.provisional_front_page)
    val titleView: TextView? = itemView.findViewById(ViewIds.provisional_title)
    val dateView: TextView? = itemView.findViewById(ViewIds.provisional_date)
    val topStoryView: TextView? = itemView.findViewById(ViewIds.provisional_top_story)
}
