package com.velrotor.reader.model.content.search

import com.velrotor.reader.base.model.SearchResult

/** One page of archive search results; [nextOffset] is negative when there are no more. */
class ArchiveSearchResultSet(
    private val results: List<SearchResult>,
    val nextOffset: Int,
    val totalCount: Int
) : SearchResultSet {

    var searchQuery: String = ""

    override fun getResults(): List<SearchResult> = results

    override fun getQuery(): String = searchQuery
}
