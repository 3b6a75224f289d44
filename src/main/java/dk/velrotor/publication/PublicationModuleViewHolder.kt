/*
 * Each view is looked up by id once, at construction, so binding code reads these fields instead
 * of searching the layout again.
 */
package dk.velrotor.publication

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.modules.ModuleViewHolder

/*
This holds a reference to all the important view components that of the module
 */

class PublicationModuleViewHolder(view: View) : ModuleViewHolder(view) {

    val titleView: TextView?             = view.findViewById(R.id.title)
    val recyclerView                     = view.findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * The title, date, footer and module root fields are nullable: a missing id gives null, and
     * for date, footer and root, so does a view of the wrong type. The recycler view and header
     * are not checked.
     */
    val dateView: TextView?              = view.findViewById<View>(R.id.date) as? TextView
    val headerLayout                     = view.findViewById<ConstraintLayout>(R.id.header)
    val footerLayout: ConstraintLayout?  = view.findViewById<View>(R.id.footer) as? ConstraintLayout
    val constPublicationModule: ConstraintLayout? = view.findViewById<View>(R.id.constPublicationModule) as? ConstraintLayout
}
