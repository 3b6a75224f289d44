/*
 * Toggles a library item's download from its view holder's button, deciding on a background IO
 * coroutine whether to pause, resume or start the download, then updating the UI on the main
 * thread. The holder's downloading flag chooses the branch. A local flag records whether the
 * chosen action succeeded, and an optional error message carries authentication failures back to
 * the UI step.
 */
package com.velrotor.reader.ui.librarycontent

import android.widget.Toast

import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.utilities.android.ResourcesUtilities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryItemPauseResumeHandler {
  companion object {
    fun toggleDownload(holder: LibraryViewHolder, catalog: Catalog, authenticateManager: AuthenticateManager) {
      // The button stays disabled until the main-thread block re-enables it, so repeated taps
      // cannot launch overlapping jobs for the same holder.
      holder.toggleDownloadButton.isEnabled = false
      GlobalScope.launch(Dispatchers.IO) {
        var isDownloading = false
        var errorMessage: String? = null
        val downloadManager = DownloadManager()
        if (holder.downloading) {
          downloadManager.pauseDownload(catalog as AbstractCatalogData)
          // Here the flag means the pause action went through, so the UI step still flips the
          // holder's state.
          isDownloading = true
        } else {
          // Resume when stored download info has a status other than 200
          val responseInfo = downloadManager.getDownloadInfo(catalog.customer, catalog.catalogId)
          if (responseInfo != null && responseInfo.statusCode != 200) {
            downloadManager.resumeDownload(catalog as AbstractCatalogData)
            isDownloading = true
          } else {
            // Authenticate before starting the download
            try {
              authenticateManager.authenticate(catalog.customer, catalog.catalogId)
              isDownloading = downloadManager.startDownload(catalog, false, true)
            } catch (e: Exception) {
              // Only an authentication failure's message reaches the user; any other exception is
              // logged, and the toast falls back to the generic error string.
              if (e is AuthenticationException) {
                errorMessage = e.message
              }
              Logging.error(this, e.message ?: "")
              isDownloading = false
            }
          }
        }
        // The view is touched only after switching back to the main thread.
        withContext(Dispatchers.Main) {
          holder.toggleDownloadButton.isEnabled = true
          if (isDownloading) {
            // Flipping only on success keeps the icon in step with the actual state, e.g. a
            // downloading holder that was paused becomes not downloading.
            holder.downloading = !holder.downloading
            holder.updateToggleIcon()
          } else {
            // A null or blank message, including one from an authentication exception without
            // text, falls back to the generic resource string.
            val text = if (errorMessage.isNullOrBlank()) {
              ResourcesUtilities.getString(R.string.error_downloading)
            } else {
              errorMessage
            }
            Toast.makeText(holder.toggleDownloadButton.context, text, Toast.LENGTH_SHORT).show()
          }
        }
      }
    }
  }
}
