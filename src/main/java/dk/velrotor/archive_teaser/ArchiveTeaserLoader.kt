/*
 * Fetches archive teaser data through ContentApi's suspending call, passing "android" ahead of the
 * caller's titles, years and deviation-days strings.
 */
package dk.velrotor.archive_teaser

import com.velrotor.reader.base.model.ArchiveTeaserJson
import com.velrotor.reader.base.network.api.ContentApi

class ArchiveTeaserLoader constructor(private val contentApi: ContentApi) {
    suspend fun getArchiveTeaser(
        titles: String,
        years: String,
        deviationDays: String
    ) : ArchiveTeaserJson {
        return contentApi.getArchiveTeaserCoroutine("android", titles, years, deviationDays)
    }
}
