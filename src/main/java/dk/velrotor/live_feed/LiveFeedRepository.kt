/*
 * Fetches a live feed: the URL is enriched and formatted on the caller's thread, then downloaded
 * and parsed on the IO dispatcher, and the parsed item list is returned.
 */
package dk.velrotor.live_feed

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveFeedRepository {

    suspend fun getLiveFeedItems(urlLiveFeed: String): List<FullRSS> {

        val urlEnriched = URLHelper.enrichUrl(urlLiveFeed).format()

        val itemsList = withContext(Dispatchers.IO) {
            FullRSS.getFullRSSItems(urlEnriched)
        }
        return itemsList.fullRSSItems
    }

}
