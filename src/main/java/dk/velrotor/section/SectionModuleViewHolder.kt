/*
 * Holds the title, the nested page list and the container views of a section module row, each
 * looked up once when the row is created.
 */
package dk.velrotor.section

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

class SectionModuleViewHolder(override val view: View) : ModuleViewHolder(view) {
    val title = view.findViewById<TextView>(R.id.moduleTitle)
    val recyclerView = view.findViewById<RecyclerView>(R.id.sectionRecyclerView)
    val container = view.findViewById<ConstraintLayout>(R.id.moduleContainer)
}
