/*
 * Loads the RSS feed through FullRSS while a content server runs at the app's configured URL. It
 * then clears the active network and checks that getParser still returns the same two items.
 */
package com.velrotor.reader.base.model

import android.content.Context
import android.net.ConnectivityManager
import com.velrotor.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.content.ContentServer

/** The RSS screens' feed (rss_url): loading it stores it, and offline the stored copy is read. */
@RunWith(RobolectricTestRunner::class)
class FullRSSFeedTest {

    @Test
    fun offlineTheStoredFeedIsRead() {
        val app = RuntimeEnvironment.getApplication()
        // The returned server is not kept; only its being reachable at the configured URL matters.
        ContentServer.start(app.getString(R.string.url_content_server))
        // loadParser fetches and parses the feed; items are compared by guid.
        assertEquals(listOf("news-1", "news-2"), FullRSS.loadParser().items.map { it.guid })

        val network = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info on the shadow, ConnectivityManager queries see the device as
        // offline.
        shadowOf(network).setActiveNetworkInfo(null)
        // The same guids as the online load, so both items come from what the first load stored.
        assertEquals(listOf("news-1", "news-2"), FullRSS.getParser().items.map { it.guid })
    }
}
