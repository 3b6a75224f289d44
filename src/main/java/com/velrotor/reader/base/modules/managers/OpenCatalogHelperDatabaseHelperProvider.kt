package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.base.database.DatabaseHelper

/**
 * Supplies the shared database helper to OpenCatalogHelper.
 */
internal object OpenCatalogHelperDatabaseHelperProvider : () -> DatabaseHelper {
    override fun invoke(): DatabaseHelper = DatabaseHelper.getDatabaseHelper()
}
