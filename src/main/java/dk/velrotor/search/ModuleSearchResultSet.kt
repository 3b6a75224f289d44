package dk.velrotor.search

import com.velrotor.reader.base.model.SearchResult
import com.velrotor.reader.base.model.SearchResultSet

class ModuleSearchResultSet(
    private val searchQuery: String,
    private val results: List<SearchResult>
) : SearchResultSet {
    override val query: String
        get() = searchQuery

    override val searchResults: List<SearchResult>
        get() = results
}
