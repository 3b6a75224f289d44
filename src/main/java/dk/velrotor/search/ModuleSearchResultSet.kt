/*
 * Wraps a search query string with its result list and returns both unchanged through the
 * SearchResultSet getters.
 */
package dk.velrotor.search

import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.model.content.search.SearchResultSet

class ModuleSearchResultSet(
    private val searchQuery: String,
    private val results: List<SearchResult>
) : SearchResultSet {
    override fun getQuery(): String = searchQuery

    override fun getResults(): List<SearchResult> = results
}
