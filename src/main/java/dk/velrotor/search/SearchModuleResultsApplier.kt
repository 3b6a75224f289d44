/*
 * Applies one fetched page of archive search results to a search module, runnable as a suspending
 * function of a coroutine scope. The page goes to the module's adapter, and the holder and results
 * count go to updateResultCount. Paging state and tracking are updated after that.
 */
package dk.velrotor.search

import com.velrotor.reader.base.model.json.ArchiveSearchResult
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import kotlinx.coroutines.CoroutineScope

internal class SearchModuleResultsApplier(
    private val module: SearchModule,
    private val searchResult: ArchiveSearchResult,
    private val holder: SearchModuleViewHolder,
    private val results: Int,
    private val query: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.adapter.setResults(searchResult.searchResults)
        module.updateResultCount(holder, results)
        // A null nextOffset clears hasMoreResults but leaves the module's earlier nextOffset in
        // place.
        if (searchResult.nextOffset != null) {
            module.hasMoreResults = true
            module.nextOffset = searchResult.nextOffset!!
        } else {
            module.hasMoreResults = false
        }
        TrackingUtilities.trackSearch(
            null,
            query,
            AbstractTracker.Action.Current,
            searchResult.searchResults.size
        )
    }
}
