package com.velrotor.reader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import javax.inject.Inject

/**
 * Watches the process lifecycle (the app coming to the foreground or going to the background) and passes each
 * event on to [applicationForegroundFlow]; the latest event is replayed to a late collector.
 */
class ForegroundBackgroundListener @Inject constructor() : LifecycleEventObserver {

    private val events = MutableSharedFlow<Lifecycle.Event>(replay = 1, extraBufferCapacity = 8)

    val applicationForegroundFlow: SharedFlow<Lifecycle.Event> = events.asSharedFlow()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        events.tryEmit(event)
    }
}
