/*
 * Turns a feed fetch into a cold flow that emits exactly one list each time it is collected. Fetch
 * errors are caught by runCatching rather than reaching the collector.
 */
package dk.velrotor.live_feed.tabbaritem

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.FullRSS
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveFeedViewModel(application: Application) : AndroidViewModel(application) {

    // Emits an empty list when the feed cannot be fetched or parsed
    suspend fun getRssItems(url: String): Flow<MutableList<FullRSS>> {
        return flow {
            // The fetch runs inside the flow builder, so it runs again on every collect.
            runCatching {
                FullRSS.getFullRSSItems(url)
            }.onSuccess { feed ->
                emit(feed.getFullRSSItems())
            }.onFailure {
                emit(mutableListOf())
            }
        }
    }
}
