/*
 * Loads the latest and earliest search dates for the module's titles and stores the pair on the
 * module. It then sets the date filter from the first value and the provisional date from the
 * second. Finally it posts the comma-joined titles and the provisional date to the module's two
 * LiveData fields.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import kotlinx.coroutines.CoroutineScope

internal class ArchiveModuleDateRangeLoader(
    private val module: ArchiveModule
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dateTitle = GetDatesFromTitles()

        val titles = module.titlesToSearch
        val resources = ContextHolder.getInstance().appResources
        val latestAndEarliest = dateTitle.getDates(titles, resources)
        module.latestAndEarliestDatesToSearch = latestAndEarliest

        module.dateFilter = module.latestAndEarliestDatesToSearch.first
        module.provisionalDate = module.latestAndEarliestDatesToSearch.second
        // postValue allows the update from a non-main thread; for example, titles ["a","b"] post
        // "a,b".
        module.primaryLiveData.postValue(module.titlesToSearch.joinToString(","))
        module.secondaryLiveData.postValue(module.provisionalDate)
    }
}
