/*
 * Looks up the search module's views once, when the holder is built, so callers reach them as
 * fields instead of searching the layout again. Each lookup uses a safe cast. A field is null when
 * its id is missing from the inflated layout or names a view of another type, so callers must
 * handle null for every field.
 */
package dk.velrotor.search

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.modules.ModuleViewHolder

class SearchModuleViewHolder(
    view: View
) : ModuleViewHolder(view) {
    val searchView: SearchView? = view.findViewById<View>(R.id.search_view) as? SearchView
    val titleText: TextView? = view.findViewById<View>(R.id.search_title) as? TextView
    val emptyText: TextView? = view.findViewById<View>(R.id.search_empty) as? TextView
    val resultsList: RecyclerView? = view.findViewById<View>(R.id.search_results) as? RecyclerView
    val container: ConstraintLayout? = view.findViewById<View>(R.id.search_container) as? ConstraintLayout
    val filterButton: MaterialButton? = view.findViewById<View>(R.id.search_filter_button) as? MaterialButton
    val searchButton: MaterialButton? = view.findViewById<View>(R.id.search_button) as? MaterialButton
    val footer: View? = view.findViewById<View>(R.id.search_footer) as? View
    /**
     * Kept as a plain View, so only a missing id makes this null.
     */
    val datesLayout: View? = view.findViewById<View>(R.id.search_dates)
    val dateFromView: TextView? = view.findViewById<View>(R.id.search_date_from) as? TextView
    val dateToView: TextView? = view.findViewById<View>(R.id.search_date_to) as? TextView
}
