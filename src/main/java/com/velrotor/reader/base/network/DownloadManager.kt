package com.velrotor.reader.base.network

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.templatepackage.TemplatePackage
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.storage.Storage
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads issues from the content server: the catalog XML (issue and articles, stored at once in DatabaseHelper),
 * then the page images into Storage and the article images, with LocalBroadcasts of the progress
 * (ACTION_PAGE_DOWNLOADED, ACTION_DOWNLOAD_STATUS). The state of every download ([DownloadInfo]) is kept for the
 * whole process, so any instance sees the same downloads.
 */
class DownloadManager {

    @Suppress("PropertyName")
    val DOWNLOAD_DELETED: String = ACTION_DOWNLOAD_DELETED

    private val database: DatabaseHelper
        get() = DatabaseHelper.getInstance()

    val isDownloading: Boolean
        get() = downloads.values.any { it.mStatus == DownloadInfo.STATUS_RUNNING }

    val isDownloadsRunningOrPending: Boolean
        get() = downloads.values.any { it.mStatus == DownloadInfo.STATUS_RUNNING || it.mStatus == DownloadInfo.STATUS_PENDING }

    fun getDownloadInfo(customer: String, catalog: Int): DownloadInfo? = downloads[key(customer, catalog)]

    /**
     * Stores the issue now, so that it can be opened, and queues its pages for the DownloadService (which the caller
     * starts), or starts them at once when the user asked for it. False when it is queued or running already, can't
     * be fetched, or is stored complete (unless [replace]).
     */
    fun download(item: ProvisionalItem, forAutodownload: Boolean = false, attemptedByUser: Boolean = false, replace: Boolean = false): Boolean {
        val stored = database.getCatalog(item.customer, item.catalog)
        if (stored != null && stored.isDownloaded() && !replace) return false
        Logging.debug(this, "Queued ${item.customer}/${item.catalog} (auto download: $forAutodownload)")
        return startDownload(item, lockDownloadStatus = !attemptedByUser, initializeDownloadInfo = false)
    }

    /**
     * Fetches and stores the issue with its articles now, then downloads its pages in the background (unless
     * [lockDownloadStatus] keeps it queued). [deleteOldEntries] first removes the stored issue; [splitLargeWar] and
     * [allowDiff] are passed on to the server. False when the issue can't be fetched or is being downloaded.
     */
    fun startDownload(
        provisional: ProvisionalItem, lockDownloadStatus: Boolean = false, initializeDownloadInfo: Boolean = true,
        deleteOldEntries: Boolean = false, splitLargeWar: Boolean = false, allowDiff: Boolean = false
    ): Boolean {
        if (deleteOldEntries) database.getCatalog(provisional.customer, provisional.catalog)?.let { deleteDownload(it) }
        val info = queue(provisional.customer, provisional.catalog, initializeDownloadInfo) ?: return false
        var url = catalogUrl(provisional.customer, provisional.catalog)
        if (splitLargeWar || allowDiff) url += "?split_large_war=$splitLargeWar&allow_diff=$allowDiff"
        return fetchCatalog(info, url) && start(info, lockDownloadStatus)
    }

    /** As above for an issue that is stored already (a download to complete or refresh). */
    fun startDownload(catalog: AbstractCatalogData, lockDownloadStatus: Boolean, initializeDownloadInfo: Boolean): Boolean {
        val info = queue(catalog.customer, catalog.catalog, initializeDownloadInfo) ?: return false
        return fetchCatalog(info, catalogUrl(catalog.customer, catalog.catalog)) && start(info, lockDownloadStatus)
    }

    /** Fetches the stored issue again, e.g. when its teasers changed. */
    fun downloadCatalog(catalog: Catalog): Boolean = startDownload(catalog, false, true)

    fun resumeDownload(catalog: AbstractCatalogData): Boolean = resume(catalog.customer, catalog.catalog)

    fun resumeDownload(provisional: ProvisionalItem): Boolean = resume(provisional.customer, provisional.catalog)

    fun resume(provisional: ProvisionalItem): Boolean = resumeDownload(provisional)

    /** Stops a running or queued download after the page in progress; [resumeDownload] goes on from there. */
    fun pauseDownload(catalog: AbstractCatalogData) {
        val info = getDownloadInfo(catalog.customer, catalog.catalog) ?: return
        if (info.mStatus == DownloadInfo.STATUS_RUNNING || info.mStatus == DownloadInfo.STATUS_PENDING) {
            info.mStatus = DownloadInfo.STATUS_PAUSED
        }
    }

    /** Starts the queued downloads. */
    fun refresh() {
        for (info in pendingDownloads()) info.startDownloadIfReady(DownloadService.DOWNLOADS_THREAD_EXECUTOR, null)
    }

    /** Removes the issue with its files and download; listeners get ACTION_DOWNLOAD_DELETED. */
    fun deleteDownload(catalog: Catalog): Boolean {
        val key = key(catalog.customer, catalog.catalog)
        downloads[key]?.mStatus = DownloadInfo.STATUS_PAUSED
        downloads.remove(key)
        for (page in 1..catalog.pages) {
            Storage.getInstance().getFile(pageFileName(catalog.customer, catalog.catalog, page)).delete()
            Storage.getInstance().getFile(catalog.getThumbnailForPage(page)).delete()
        }
        database.deleteCatalog(catalog)
        broadcast(Intent(ACTION_DOWNLOAD_DELETED).putExtra("customer", catalog.customer).putExtra("catalog", catalog.catalog))
        return true
    }

    /** Fetches the article template of the folder into Storage and records it. */
    fun downloadTemplatePackage(catalog: Catalog) {
        val folder = catalog.folderId.toString()
        val url = URLHelper.enrichUrl(Replace.`in`(resources().getString(R.string.url_template_package)))
            .replace("CUSTOMER", catalog.customer).replace("FOLDER_ID", folder).format().toString()
        val file = Storage.getInstance().getFile("templates_${catalog.customer}_$folder.html")
        try {
            fetchToFile(url, file)
            database.insertContainer(TemplatePackage(catalog.customer, folder, file.length().toString(), file.absolutePath))
        } catch (e: IOException) {
            Logging.error(this, "Template package of ${catalog.customer}/$folder not downloaded", e)
        }
    }

    /** Runs a download on the calling thread: authentication, catalog, pages, article images. */
    fun runDownload(info: DownloadInfo, authenticateManager: AuthenticateManager?) {
        info.mStatus = DownloadInfo.STATUS_RUNNING
        broadcastStatus(info, running = true, complete = false)
        try {
            if (authenticateManager != null) runBlocking { authenticateManager.authenticate(info.customer, info.catalog) }
            if (info.pageUrls.isEmpty() && !fetchCatalog(info, catalogUrl(info.customer, info.catalog))) {
                broadcastStatus(info, running = false, complete = false)
                return
            }
            val catalog = database.getCatalog(info.customer, info.catalog) ?: throw IOException("Catalog not stored")
            for (page in database.getUndownloadedPages(catalog)) {
                if (info.mStatus == DownloadInfo.STATUS_PAUSED) {
                    broadcastStatus(info, running = false, complete = false)
                    return
                }
                val file = Storage.getInstance().getFile(pageFileName(info.customer, info.catalog, page))
                fetchToFile(info.pageUrls.getValue(page), file)
                file.copyTo(Storage.getInstance().getFile(catalog.getThumbnailForPage(page)), overwrite = true)
                database.setPageDownloaded(info.customer, info.catalog, page, true)
                info.pagesDownloaded = info.pagesTotal - database.getUndownloadedPages(catalog).size
                broadcast(
                    Intent(ACTION_PAGE_DOWNLOADED).putExtra("customer", info.customer).putExtra("catalog", info.catalog)
                        .putExtra("pages_downloaded", info.pagesDownloaded).putExtra("pages_total", info.pagesTotal)
                        .putExtra("success", true)
                )
            }
            DownloadArticleImagesTask().doInBackground(database.getArticles(catalog, null))
            catalog.setFullContent(true)
            database.updateCatalog(catalog)
            suggestAutoDelete()
            info.mStatus = DownloadInfo.STATUS_SUCCESS
            broadcastStatus(info, running = false, complete = true)
        } catch (e: Exception) {
            Logging.error(this, "Download of ${info.customer}/${info.catalog} failed", e)
            info.mStatus = if (e is com.velrotor.reader.base.authenticate.AuthenticationException) {
                DownloadInfo.STATUS_UNAUTHORIZED
            } else {
                DownloadInfo.STATUS_FAILED
            }
            broadcastStatus(info, running = false, complete = false)
        }
    }

    /**
     * Has the main screen suggest automatic deletion on its next resume, once: when more issues are downloaded than the
     * suggestion's count and automatic deletion is off ("0").
     */
    private fun suggestAutoDelete() {
        if (ReaderPreferenceUtilities.getBoolean("auto_delete_suggestion_message_shown", false) ||
            ReaderPreferenceUtilities.getString("auto_delete", resources().getString(R.string.auto_delete_default_value)) != "0"
        ) return
        if (database.getCatalogs(null, null, null).count { it.isDownloaded } > resources().getInteger(R.integer.auto_delete_suggestion_message_catalog_count)) {
            ReaderPreferenceUtilities.putBoolean("auto_delete_suggestion_display_message", true)
        }
    }

    private fun resume(customer: String, catalog: Int): Boolean {
        val info = getDownloadInfo(customer, catalog) ?: run {
            val stored = database.getCatalog(customer, catalog) ?: return false
            if (stored.isDownloaded()) return false
            queue(customer, catalog, true) ?: return false
        }
        if (info.mStatus == DownloadInfo.STATUS_FAILED || info.mStatus == DownloadInfo.STATUS_UNAUTHORIZED) {
            info.mStatus = DownloadInfo.STATUS_PAUSED
        }
        return info.startDownloadIfReady(DownloadService.DOWNLOADS_THREAD_EXECUTOR, null)
    }

    /** The download of the issue, new or reset when [initialize]; null while it is running. */
    private fun queue(customer: String, catalog: Int, initialize: Boolean): DownloadInfo? {
        val key = key(customer, catalog)
        val existing = downloads[key]
        if (existing != null && (existing.mStatus == DownloadInfo.STATUS_RUNNING || (!initialize && existing.mStatus == DownloadInfo.STATUS_PENDING))) {
            return null
        }
        return DownloadInfo(customer, catalog).also { downloads[key] = it }
    }

    private fun fetchCatalog(info: DownloadInfo, url: String): Boolean {
        return try {
            val xml = DownloadXml(ContextHolder.getInstance().context, info.customer, info.catalog, url, 0L, false)
            xml.parseAndInsert()
            info.pageUrls.putAll(xml.pageUrls)
            info.pagesTotal = xml.pageUrls.size
            true
        } catch (e: IOException) {
            Logging.error(this, "Catalog ${info.customer}/${info.catalog} not fetched", e)
            info.mStatus = DownloadInfo.STATUS_FAILED
            false
        }
    }

    private fun start(info: DownloadInfo, lockDownloadStatus: Boolean): Boolean =
        lockDownloadStatus || info.startDownloadIfReady(DownloadService.DOWNLOADS_THREAD_EXECUTOR, null)

    private fun catalogUrl(customer: String, catalog: Int): String =
        URLHelper.enrichUrl(Replace.`in`(resources().getString(R.string.url_catalog_xml)))
            .replace("CUSTOMER", customer).replace("CATALOG", catalog.toString()).format().toString()

    private fun resources() = ContextHolder.getInstance().appResources

    private fun broadcastStatus(info: DownloadInfo, running: Boolean, complete: Boolean) {
        broadcast(
            Intent(ACTION_DOWNLOAD_STATUS).putExtra("customer", info.customer).putExtra("catalog", info.catalog)
                .putExtra("download_running", running).putExtra("download_complete", complete)
        )
    }

    private fun broadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(ContextHolder.getInstance().context).sendBroadcast(intent)
    }

    companion object {
        const val ACTION_PAGE_DOWNLOADED = "com.velrotor.reader.action.PAGE_DOWNLOADED"
        const val ACTION_DOWNLOAD_STATUS = "com.velrotor.reader.action.DOWNLOAD_STATUS"
        const val ACTION_DOWNLOAD_DELETED = "com.velrotor.reader.action.DOWNLOAD_DELETED"

        private val downloads = ConcurrentHashMap<String, DownloadInfo>()

        private fun key(customer: String, catalog: Int) = "$customer/$catalog"

        /** The downloads waiting to run (queued or paused). */
        @JvmStatic
        fun pendingDownloads(): List<DownloadInfo> =
            downloads.values.filter { it.mStatus == DownloadInfo.STATUS_PENDING || it.mStatus == DownloadInfo.STATUS_PAUSED }

        /** The Storage name of an issue's page image. */
        @JvmStatic
        fun pageFileName(customer: String, catalog: Int, page: Int) = "$customer/$catalog/page_$page.png"

        /** Fetches the url into the file (through a temporary file, so a broken transfer leaves no file). */
        @JvmStatic
        @Throws(IOException::class)
        fun fetchToFile(url: String, file: File) {
            OkHttpFactory.getClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("$url: HTTP ${response.code}")
                file.parentFile?.mkdirs()
                val part = File(file.path + ".part")
                part.outputStream().use { response.body!!.byteStream().copyTo(it) }
                if (!part.renameTo(file)) throw IOException("Cannot write $file")
            }
        }
    }
}
