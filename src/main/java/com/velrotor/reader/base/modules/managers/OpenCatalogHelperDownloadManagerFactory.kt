package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.base.network.DownloadManager

/**
 * Creates the download manager used by OpenCatalogHelper.
 */
internal object OpenCatalogHelperDownloadManagerFactory : () -> DownloadManager {
    override fun invoke(): DownloadManager = DownloadManager()
}
