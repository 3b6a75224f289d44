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
    private val rootView: View = view
    private val searchView: SearchView? = getView().findViewById<View>(R.id.search_view) as? SearchView
    private val titleView: TextView? = getView().findViewById<View>(R.id.search_title) as? TextView
    private val emptyView: TextView? = getView().findViewById<View>(R.id.search_empty) as? TextView
    private val resultsView: RecyclerView? = getView().findViewById<View>(R.id.search_results) as? RecyclerView
    private val layoutView: ConstraintLayout? = getView().findViewById<View>(R.id.search_container) as? ConstraintLayout
    private val filterView: MaterialButton? = getView().findViewById<View>(R.id.search_filter_button) as? MaterialButton
    private val submitView: MaterialButton? = getView().findViewById<View>(R.id.search_button) as? MaterialButton
    private val footerView: View? = getView().findViewById<View>(R.id.search_footer) as? View

    override fun getView(): View {
        return rootView
    }

    fun getSearchView(): SearchView? = searchView

    fun getSearchButton(): MaterialButton? = submitView
    fun getFilterButton(): MaterialButton? = filterView

    fun getFooter(): View? = footerView
    fun getTitleText(): TextView? = titleView
    fun getEmptyText(): TextView? = emptyView

    fun getContainer(): ConstraintLayout? = layoutView
    fun getResultsList(): RecyclerView? = resultsView
}
