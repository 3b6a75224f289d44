package com.velrotor.reader.base.network

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.utils.DateHelper

object DownloadUtil {

    /** True when the issue is published today or later (dates are yyyy-MM-dd). */
    @JvmStatic
    fun isLaterThanNow(item: ProvisionalItem): Boolean =
        item.publicationDate >= DateHelper.getTodaysDate()

    /** True for a current issue that is not stored and downloaded yet. */
    @JvmStatic
    fun shouldDownload(item: ProvisionalItem): Boolean {
        if (!isLaterThanNow(item)) return false
        val stored = DatabaseHelper.getInstance().getCatalog(item.customer, item.catalog)
        return stored == null || !stored.isDownloaded()
    }
}
