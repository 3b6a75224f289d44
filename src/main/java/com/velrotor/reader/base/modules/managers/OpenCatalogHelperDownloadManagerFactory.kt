package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.base.network.DownloadManager

/**
 * Creates the download manager used by OpenCatalogHelper.
 */
internal object OpenCatalogHelperDownloadManagerClosure2 : () -> DownloadManager {
    override fun invoke(): DownloadManager = DownloadManager()
}
