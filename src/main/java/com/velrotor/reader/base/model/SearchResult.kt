package com.velrotor.reader.base.model

import java.io.Serializable

/** One hit of a search: the page of a publication it was found on. */
interface SearchResult : Serializable {
    val customer: String
    val folderID: String
    val published: String
    val catalogNumber: Int
    val page: Int
}
