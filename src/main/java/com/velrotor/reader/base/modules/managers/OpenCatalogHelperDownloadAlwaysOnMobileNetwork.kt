/*
 * Wraps one download request as a suspending action that takes a coroutine scope, so it can be
 * stored and run later; it keeps every argument that startDownload needs.
 */
package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.model.content.search.SearchResultSet
import com.velrotor.reader.base.tracking.PublicationTrackingSource

import kotlinx.coroutines.CoroutineScope

/**
 * Starts the download of the given provisional from the mobile network dialog.
 */
internal class OpenCatalogHelperDownloadAlwaysOnMobileNetwork(
    private val helper: OpenCatalogHelper,
    private val provisional: ProvisionalKt.ProvisionalItem,
    private val page: Int,
    private val articleRefID: String?,
    private val searchResultSet: SearchResultSet?,
    private val publicationTrackingSource: PublicationTrackingSource
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The nullable articleRefID and searchResultSet are passed on as given, with no null check
        // here.
        helper.startDownload(provisional, page, articleRefID, searchResultSet, publicationTrackingSource)
    }
}
