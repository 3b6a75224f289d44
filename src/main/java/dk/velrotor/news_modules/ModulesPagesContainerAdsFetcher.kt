/*
 * A suspend function object that fetches ads from AdUtility.adsUrl; it ignores the coroutine scope
 * passed to it.
 */
package dk.velrotor.news_modules

import com.velrotor.reader.utilities.AdUtility
import kotlinx.coroutines.CoroutineScope

internal class ModulesPagesContainerAdsFetcher : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AdUtility.fetchAds(AdUtility.adsUrl)
    }
}
