/*
 * Serializable pairing of a search query with the list of results it produced.
 */
package com.velrotor.reader.model.content.search

import com.velrotor.reader.base.model.SearchResult

import java.io.Serializable

interface SearchResultSet : Serializable {

    fun getResults(): List<SearchResult>
    fun getQuery(): String
}
