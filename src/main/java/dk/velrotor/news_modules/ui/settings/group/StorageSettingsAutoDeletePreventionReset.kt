/*
 * Clears the auto-delete prevention flag on every catalog whose partialcontent column holds the
 * full-content marker, writing back only the catalogs that had it set. All reads and writes run
 * inside a lock on the AutoDelete class object, so they do not interleave with other code locking
 * that same monitor.
 */
package dk.velrotor.news_modules.ui.settings.group

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.AutoDelete
import kotlinx.coroutines.CoroutineScope

/**
 * Removes the auto-delete prevention flag from every fully downloaded catalog.
 */
internal class StorageSettingsAutoDeletePreventionReset : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        synchronized(AutoDelete::class.java) {
            val dbHelper = DatabaseHelper.getDatabaseHelper()
            val clist: ArrayList<Catalog?> = ArrayList(
                dbHelper.getCatalogs(
                    null,
                    null,
                    "partialcontent = '" + Catalog.partialContentFull.name + "'"
                )
            )
            for (c in clist) {
                if (c!!.autoDeletePrevention) {
                    c.autoDeletePrevention = false
                    dbHelper.updateCatalogPreventAutoDeleteState(c)
                }
            }
        }
    }
}
