package dk.velrotor.my_downloads

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager

/** The selection of downloaded issues to delete. */
internal object DownloadSelection {

    /** The selection a fresh selection mode starts with: nothing chosen yet. */
    fun initialCatalogs(): MutableList<Catalog> = mutableListOf()

    /** The downloaded issue that can't be deleted now because its download is running, if any. */
    fun blockedCatalog(): Catalog? {
        val downloadManager = DownloadManager()
        return DatabaseHelper.getDatabaseHelper()
            .getCatalogs(null, null, "partialcontent = '" + AbstractCatalogData.PartialContent.Full.name + "'")
            .firstOrNull { downloadManager.getDownloadInfo(it.customer, it.catalog)?.mStatus == DownloadInfo.STATUS_RUNNING }
    }
}
