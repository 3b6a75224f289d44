/*
 * Packs the no-network toast into a suspending action that takes a coroutine scope, for a caller
 * to run later.
 */
package com.velrotor.reader.base.modules.managers

import android.widget.Toast

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R

import kotlinx.coroutines.CoroutineScope

/**
 * Shows a toast telling that no network is available.
 */
internal class OpenCatalogHelperNoNetworkToast : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The download-failed toast uses fixed text, but this message comes from the app's string
        // resources through ContextHolder, so it can be localised.
        Toast.makeText(
            ContextHolder.getInstance().context,
            ContextHolder.getInstance().appResources.getString(R.string.no_network),
            Toast.LENGTH_SHORT
        ).show()
    }
}
