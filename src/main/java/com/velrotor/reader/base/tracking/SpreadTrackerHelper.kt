package com.velrotor.reader.base.tracking

import android.os.SystemClock
import com.velrotor.reader.base.model.Catalog

/** Tracks the opening and closing of one publication, with the time it was open. */
class SpreadTrackerHelper private constructor(private val catalog: Catalog) {

    private var openedAt = 0L

    fun trackPublicationOpening(trackingSource: String?) {
        openedAt = SystemClock.elapsedRealtime()
        TrackingUtilities.trackPublicationOpening(catalog, trackingSource ?: PublicationTrackingSource.Other.source)
    }

    /** Reports the closing once, after an opening. */
    fun trackPublicationClosed() {
        if (openedAt == 0L) return
        val duration = SystemClock.elapsedRealtime() - openedAt
        openedAt = 0L
        TrackingUtilities.trackPublicationClosed(catalog, duration)
    }

    companion object {
        private var current: SpreadTrackerHelper? = null

        /** The helper of [catalog]: the same one for as long as that publication stays the one read. */
        @JvmStatic
        @Synchronized
        fun getInstance(catalog: Catalog): SpreadTrackerHelper =
            current?.takeIf { it.catalog === catalog } ?: SpreadTrackerHelper(catalog).also { current = it }
    }
}
