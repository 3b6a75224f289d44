package com.velrotor.reader.base.utils.storage

import android.content.Context
import java.io.File

/** The on-disk cache of rendered article pages, one folder per cache name in the app's cache. */
class HtmlCache(params: HtmlCacheParams) {

    class HtmlCacheParams(val context: Context, val uniqueName: String) {
        /** Create the cache folder when the cache is made, rather than on first use. */
        @JvmField
        var initDiskCacheOnCreate = false
    }

    private val directory = File(params.context.cacheDir, params.uniqueName)

    init {
        if (params.initDiskCacheOnCreate) {
            directory.mkdirs()
        }
    }

    /** Deletes every cached page. */
    fun clearCache() {
        directory.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** The cache holds no open files between calls, so there is nothing to release. */
    fun close() {}
}
