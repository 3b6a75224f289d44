/*
 * Handles the application lifecycle events collected in SPiDAuthenticate. Only ON_CREATE does
 * work: it calls SPiDUtilities.setupClient and then getComingFromOldSdk. Every other event is
 * ignored.
 */
package com.velrotor.reader.spid

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.FlowCollector

object SPiDAuthenticateLifecycleCollector : FlowCollector<Lifecycle.Event> {

    override suspend fun emit(value: Lifecycle.Event) {
        when (value) {
            Lifecycle.Event.ON_CREATE -> {
                SPiDUtilities.setupClient()
                SPiDUtilities.getComingFromOldSdk()
            }
            else -> {}
        }
    }
}
