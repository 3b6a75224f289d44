/*
 * Decides on the IO dispatcher whether a provisional item's catalog can be opened now, needs its
 * download resumed or started, or should be deferred, and then acts on the resulting integer code.
 * The database lookup picks the branch: OpenOrStartDownloadTask performs the resume or start and
 * returns the code, which is then sent to opening, auth-failure handling, deferral or a toast
 * shown on the main thread.
 */
package com.velrotor.reader

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Being a suspend function type taking a CoroutineScope, an instance can be passed directly as a
 * coroutine body; all constructor values are forwarded unchanged to the helpers.
 */
internal class OpenOrStartDownloadTaskOpenOrDownloadJob(
    val provisional: ProvisionalItem,
    val baseActivity: BaseActivity,
    val articleRef: String?,
    val retryAuthIfFailed: Boolean,
    val reorderArticleToFront: Boolean,
    val startingPage: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            val databaseHelper = DatabaseHelper.getDatabaseHelper()
            // A null result means no stored catalog, so the existing-catalog branch is skipped and
            // deferral or a fresh download is tried instead.
            val abstractCatalogData = databaseHelper.getCatalog(provisional.customer, provisional.catalog)
            val authenticateManager = baseActivity.authenticateManager
            val requestedArg = when {
                abstractCatalogData != null -> when {
                    abstractCatalogData.canOpen(articleRef) -> 0
                    else -> OpenOrStartDownloadTask.resumeDownload(provisional, retryAuthIfFailed, authenticateManager)
                }
                // Deferral is checked only when no catalog exists, so a stored catalog is never
                // deferred.
                baseActivity.shouldDeferDownload() -> 2
                else -> OpenOrStartDownloadTask.startDownload(
                    provisional,
                    baseActivity.shouldOpenArticle(provisional, articleRef),
                    retryAuthIfFailed,
                    authenticateManager
                )
            }

            // The result code decides whether to open, retry authentication, defer or report an error
            when (requestedArg) {
                -3 -> withContext(
                    Dispatchers.Main,
                    OpenOrStartDownloadTaskDownloadFailedToast(baseActivity)
                )
                -2 -> withContext(
                    Dispatchers.Main,
                    OpenOrStartDownloadTaskNetworkErrorToast(baseActivity)
                )
                -1 -> OpenOrStartDownloadTask.handleAuthFail(retryAuthIfFailed, baseActivity, provisional, startingPage, articleRef, reorderArticleToFront)
                // Both 0 and 1 open the catalog with the same arguments.
                0,
                1 -> OpenOrStartDownloadTask.openCatalog(databaseHelper, provisional, articleRef, baseActivity, reorderArticleToFront, startingPage)
                // Code 2 comes only from the deferral check above, and it passes along every
                // argument needed to retry later.
                2 -> baseActivity.deferOpenOrStartDownload(provisional, articleRef, reorderArticleToFront, startingPage, retryAuthIfFailed)
                else -> withContext(
                    Dispatchers.Main,
                    OpenOrStartDownloadTaskUnexpectedResultToast(baseActivity)
                )
            }
        }
    }
}
