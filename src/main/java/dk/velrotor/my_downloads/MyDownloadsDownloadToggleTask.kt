/*
 * Pauses, resumes or starts a catalog's download when invoked as a suspend function, then
 * refreshes the row on the main thread. The holder's selectionMode and the stored download info
 * decide which action runs. The result reaches updateAfterToggle as a started flag plus an
 * optional authentication error message.
 */
package dk.velrotor.my_downloads

import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pauses, resumes or starts the download of a catalog and updates the UI afterwards.
 */
internal class MyDownloadsDownloadToggleTask(
    private val holder: MyDownloadsViewHolder,
    private val catalog: Catalog,
    private val authenticateManager: AuthenticateManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val downloadManager = DownloadManager()
        var downloadStarted = false
        var latestExceptionMessage: String? = null

        // When selectionMode is true, the download is paused and reported as started without
        // checking any result.
        if (holder.selectionMode) {
            // Pause current download
            downloadManager.pauseDownload(catalog)
            downloadStarted = true
        } else {
            // Check download status
            val customer = catalog.customer
            val downloadInfo = downloadManager.getDownloadInfo(customer, catalog.catalog)

            // A missing info record or a status of 200 leads to a fresh start. Any other status is
            // treated as a paused download and resumed.
            if (downloadInfo == null || downloadInfo.mStatus == 200) {
                // Start new download
                try {
                    // Authentication runs first, so if it throws, startDownload is never called.
                    authenticateManager.authenticateWithSavedCredentials(customer, catalog.catalog)
                    downloadStarted = downloadManager.startDownload(catalog, false, true)
                } catch (e: Exception) {
                    // Only an AuthenticationException message is kept for the toast. Other
                    // failures are only logged, so the toast shows the default failure text.
                    if (e is AuthenticationException) {
                        latestExceptionMessage = e.message
                    }
                    Logging.debug(scope, e.message ?: "")
                    downloadStarted = false
                }
            } else {
                // Resume paused download
                downloadManager.resumeDownload(catalog)
                downloadStarted = true
            }
        }

        // The update touches views and shows a Toast, so it is switched to the main dispatcher.
        withContext(Dispatchers.Main) {
            updateAfterToggle(downloadStarted, holder, latestExceptionMessage)
        }
    }
}
