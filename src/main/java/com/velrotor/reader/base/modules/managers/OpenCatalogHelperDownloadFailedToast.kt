/*
 * Packs a fixed short toast into a suspending action that takes a coroutine scope, so a caller can
 * run it later.
 */
package com.velrotor.reader.base.modules.managers

import android.widget.Toast

import com.velrotor.reader.base.ContextHolder

import kotlinx.coroutines.CoroutineScope

/**
 * Shows a toast telling that the download failed.
 */
internal class OpenCatalogHelperDownloadFailedToast : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Toast.makeText needs a thread with a Looper, so this action should run on the main
        // dispatcher.
        Toast.makeText(
            ContextHolder.getInstance().context,
            "Download failed",
            Toast.LENGTH_SHORT
        ).show()
    }
}
