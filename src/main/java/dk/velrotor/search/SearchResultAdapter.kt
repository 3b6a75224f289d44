/*
 * Shows archive search results in a RecyclerView and reports clicks to an optional listener.
 * setResults appends each non-empty page to the held items and clears them on an empty one.
 * Binding fills each row's title, first snippet as HTML and reformatted date. A click passes the
 * matching loaded items to the listener.
 */
package dk.velrotor.search

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.ArchiveSearchResultItem
import java.text.SimpleDateFormat

@Suppress("DEPRECATION")
class SearchResultAdapter(
    private val interaction: ResultListener?,
) : RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder>() {

    interface ResultListener {
        fun onItemsSelected(selected: List<SearchResult>)
        fun onResultsCleared()
    }

    /**
     * Grows across setResults calls. Its order is both the display order and the order of the
     * lists handed to onItemsSelected.
     */
    private var items: MutableList<ArchiveSearchResultItem> = mutableListOf()

    fun setResults(newarchiveSearchResultItemsList: List<ArchiveSearchResultItem>) {
        // An empty page acts as a reset. For example, pages of 10 and 5 give 15 items, and a
        // following empty list gives 0 and calls onResultsCleared.
        if (newarchiveSearchResultItemsList.isEmpty()) {
            items.clear()
            interaction?.onResultsCleared()
        } else {
            items = (items + newarchiveSearchResultItemsList) as MutableList<ArchiveSearchResultItem>
        }
        // Rebinds every row, since the change is not tracked by position.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_result_item, parent, false)
        return ResultViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = items[position]
        holder.getTitleView()?.text = item.title

        // Only the first snippet is shown. A result without snippets gets empty text rather than
        // keeping a recycled row's old snippet.
        val snippet = item.textSnippets.firstOrNull()
        if (snippet != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.getSnippetView()?.text = Html.fromHtml(snippet, Html.FROM_HTML_MODE_LEGACY)
            } else {
                holder.getSnippetView()?.text = Html.fromHtml(snippet)
            }
        } else {
            holder.getSnippetView()?.text = ""
        }

        // publicationDate must be in yyyy-MM-dd form, or parse throws. The date is then
        // re-rendered with the pattern from the search_result_date_format string resource.
        val parsedDate = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).parse(item.publicationDate)
        val formatter =
            SimpleDateFormat(ContextHolder.getInstance().appResources.getString(R.string.search_result_date_format), java.util.Locale.getDefault())
        holder.getDateView()?.text = formatter.format(parsedDate)

        // Each bind replaces the listener, so a recycled row reports the item bound to it now.
        holder.getClickTarget()?.setOnClickListener {
            dispatchRelatedItems(item, it)
        }
    }

    // Passes on every loaded item from the same customer and catalog as the clicked one.
    private fun dispatchRelatedItems(selectedItem: ArchiveSearchResultItem, view: View) {
        val related = mutableListOf<ArchiveSearchResultItem>()
        for (candidate in items) {
            val match = candidate.takeIf {
                it.customer == selectedItem.customer && it.catalog == selectedItem.catalog
            }
            if (match != null) {
                related.add(match)
            }
        }
        // The clicked item is among them while it is still loaded, because it matches its own
        // customer and catalog.
        interaction?.onItemsSelected(related)
    }

    inner class ResultViewHolder(
        private val rootView: View
    ): RecyclerView.ViewHolder(rootView) {
        private val titleView: TextView? = rootView.findViewById<View>(R.id.search_result_title) as? TextView
        private val snippetView: TextView? = rootView.findViewById<View>(R.id.search_result_snippet) as? TextView
        private val dateView: TextView? = rootView.findViewById<View>(R.id.search_result_date) as? TextView
        private val clickTarget: View? = rootView.findViewById<View>(R.id.search_result_container) as? View

        fun getTitleView(): TextView? = titleView
        fun getSnippetView(): TextView? = snippetView
        fun getDateView(): TextView? = dateView
        fun getClickTarget(): View? = clickTarget
    }
}
