package dk.velrotor.archive

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.network.repository.GetDatesFromTitles
import kotlinx.coroutines.CoroutineScope

internal class ArchiveModuleInitializeClosure2(
    private val module: ArchiveModule
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dateTitle = GetDatesFromTitles()

        val titles = module.getTitlesForModule()
        val resources = ContextHolder.getInstance().appResources
        val latestAndEarliest = dateTitle.getDates(titles, resources)
        module.latestAndEarliestDatesToSearch = latestAndEarliest

        module.setDateFilter(module.latestAndEarliestDatesToSearch.first)
        module.setProvisionalDate(module.latestAndEarliestDatesToSearch.second)
        module.getPrimaryLiveData().postValue(module.getTitlesToSearch())
        module.getSecondaryLiveData().postValue(module.getProvisionalDate())
    }
}
