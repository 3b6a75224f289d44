/*
 * Holds the archive date header's image, content layout, title and nested list, each looked up
 * once when the holder is built. A field is null when its id is missing or the view has another
 * type, so callers reach it with ?.
 */
package dk.velrotor.archive

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class DateHeaderViewHolder(itemView: View) : ModuleViewHolder(itemView) {
    /**
     * This field is private, so only this class can reach the header image.
     */
    private val imageView: ImageView? = itemView.findViewById<View>(ArchiveViewIds.headerImage) as? ImageView
    val contentLayout: ConstraintLayout? = itemView.findViewById<View>(ArchiveViewIds.headerContent) as? ConstraintLayout
    val titleView: TextView? = itemView.findViewById<View>(ArchiveViewIds.headerTitle) as? TextView
    val recyclerView: RecyclerView? = itemView.findViewById<View>(ArchiveViewIds.headerRecycler) as? RecyclerView
}
