/*
 * Looks up each child view of a newest-issue module layout once, when the holder is created. Each
 * safe cast yields null if the id is missing or the view has another type, so one holder serves
 * layouts that lack some views and callers must null-check every field. footer and container are
 * read from the same id, so both refer to the same view.
 */
package dk.velrotor.newest_issue

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.view.AspectImageView

class NewestIssueViewHolder(private val rootView: View) : ModuleViewHolder(rootView) {
    val dateView: TextView? = rootView.findViewById<View>(R.id.publication_date) as? TextView
    val titleView: TextView? = rootView.findViewById<View>(R.id.publication_title) as? TextView
    val divider: View? = rootView.findViewById<View>(R.id.divider) as? View
    val subtitleView: TextView? = rootView.findViewById<View>(R.id.publication_subtitle) as? TextView
    val container: ConstraintLayout? = rootView.findViewById<ConstraintLayout>(R.id.container)

    val coverImage: AspectImageView? = rootView.findViewById<View>(R.id.publication_front_page) as? AspectImageView
    val frontPageImage: ImageView? = rootView.findViewById<View>(R.id.front_page_image) as? ImageView
    private val footer: ConstraintLayout? = rootView.findViewById<ConstraintLayout>(R.id.container)
    private val imageView: ImageView? = rootView.findViewById<View>(R.id.image) as? ImageView
    val sectionList: RecyclerView? = rootView.findViewById<View>(R.id.section_list) as? RecyclerView
    val badgeImage :ImageView? = rootView.findViewById<View>(R.id.badge_image) as? ImageView
}
