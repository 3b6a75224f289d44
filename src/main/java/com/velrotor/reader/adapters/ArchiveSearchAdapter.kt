/*
 * Shows hits through a wrapped SearchResultAdapter, which creates and binds their rows, and adds a
 * ProgressBar row after them. addResultSet keeps each set, passes its archive hits on, and marks
 * the end when an archive set has no next offset. A tapped hit is traced back to its set and
 * turned into a ProvisionalItem. It is then passed, with its page, to
 * ArchiveSearchAdapterAuthenticate.
 */
package com.velrotor.reader.adapters

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.json.ArchiveSearchResultItem
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet
import com.velrotor.reader.model.content.search.SearchResultSet
import dk.velrotor.search.SearchResultAdapter

/**
 * The archive search screen's hits, page after page, as the search module's result rows
 * ([SearchResultAdapter]), with a loading row below them until the end is reached. A tapped hit
 * opens its issue at the hit's page, after authenticating (or the login screen).
 */
class ArchiveSearchAdapter(private val activity: ArchiveSearchActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SearchResultAdapter.ResultListener {

    private val rows = SearchResultAdapter(this)
    /**
     * Every set added is kept, so that a tapped hit can be traced to the set that holds it.
     */
    private val resultSets = mutableListOf<SearchResultSet>()
    private var endReached = false

    fun addResultSet(resultSet: SearchResultSet) {
        resultSets.add(resultSet)
        rows.setResults(resultSet.getResults().filterIsInstance<ArchiveSearchResultItem>())
        // A negative nextOffset ends the list. Sets of other types never end it here; only
        // setEndReached can.
        if (resultSet is ArchiveSearchResultSet && resultSet.nextOffset < 0) endReached = true
        notifyDataSetChanged()
    }

    fun setEndReached(endReached: Boolean) {
        // Notifies only when the value actually changes.
        if (this.endReached != endReached) {
            this.endReached = endReached
            notifyDataSetChanged()
        }
    }

    /**
     * 20 hits before the end give 21 rows, the last one loading. With no hits there is no loading
     * row.
     */
    override fun getItemCount(): Int = rows.itemCount + if (endReached || rows.itemCount == 0) 0 else 1

    /**
     * Hits come first, so any position past them is the loading row.
     */
    override fun getItemViewType(position: Int): Int = if (position < rows.itemCount) HIT else LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == HIT) rows.onCreateViewHolder(parent, viewType)
        else object : RecyclerView.ViewHolder(ProgressBar(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row binds nothing. Hit positions map one to one onto the wrapped adapter's.
        if (holder is SearchResultAdapter.ResultViewHolder) rows.onBindViewHolder(holder, position)
    }

    override fun onItemsSelected(selected: List<SearchResult>) {
        // Expects at least one selected hit: only the first is opened, and first() throws on an
        // empty list.
        val hit = selected.first()
        // A hit found in no added set is ignored.
        val resultSet = resultSets.firstOrNull { it.getResults().contains(hit) } ?: return
        // A folderID that is not a number becomes 0, and a hit that is not an archive item gets an
        // empty title.
        val provisional = ProvisionalKt.ProvisionalItem(
            customer = hit.customer,
            catalog = hit.catalogNumber,
            folderId = hit.folderID.toLongOrNull() ?: 0,
            publicationDate = hit.published,
            title = (hit as? ArchiveSearchResultItem)?.title.orEmpty()
        )
        // Progress shows before authenticating, which goes on to open the issue or the login
        // screen.
        activity.setProgressVisible(true)
        ArchiveSearchAdapterAuthenticate.authenticateOrOpenLogin(activity, hit.customer, hit.catalogNumber, provisional, hit.page, resultSet)
    }

    override fun onResultsCleared() {
    }

    private companion object {
        const val HIT = 0
        const val LOADING = 1
    }
}
