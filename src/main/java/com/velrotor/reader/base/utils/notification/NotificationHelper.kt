package com.velrotor.reader.base.utils.notification

import android.app.NotificationManager
import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog

/**
 * The notifications shown about a publication (its download) are keyed by the publication: tag its
 * customer, id its catalog number. Deleting publications removes theirs.
 */
object NotificationHelper {

    private val manager: NotificationManager
        get() = ContextHolder.getInstance().context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @JvmStatic
    fun removeNotification(catalog: Catalog) = manager.cancel(catalog.customer, catalog.catalog)

    @JvmStatic
    fun removeNotification(catalogs: Collection<Catalog>) = catalogs.forEach { removeNotification(it) }

    @JvmStatic
    fun removeNotifications(catalogs: Collection<Catalog>) = removeNotification(catalogs)
}
