/*
 * Holds the archive teaser module's title text, inner RecyclerView and container layout, each
 * looked up once by id when the holder is built.
 */
package dk.velrotor.archive_teaser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class ArchiveTeaserModuleViewHolder(override val view: View) : ModuleViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.archiveTeaserTitleTextView)
    val recyclerView: RecyclerView = view.findViewById(R.id.archiveTeaserRecyclerView)
    val container: ConstraintLayout = view.findViewById(R.id.moduleContainer)
}
