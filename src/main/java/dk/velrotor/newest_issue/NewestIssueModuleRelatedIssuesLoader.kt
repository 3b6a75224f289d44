/*
 * Runs as a suspending function that asks the kiosk repository for related issues, using the
 * module's titles, its item payload and its configured filters. On success it stores the result
 * and tells the module to redraw and end its refresh. Any other exception is logged and ends the
 * call early.
 */
package dk.velrotor.newest_issue

import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

// Loads the related issues for the module, stores them and refreshes the module's content.
internal class NewestIssueModuleRelatedIssuesLoader(
    private val module: NewestIssueModule
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val related = try {
            module.kioskRepository.getRelatedCoroutine(
                module.titles!!,
                arrayOf(module.provisionalItem.payload ?: ""),
                module.moduleConfiguration.tags,
                module.moduleConfiguration.matchTags,
                module.moduleConfiguration.tagsCombinationMode,
                module.moduleConfiguration.limit,
                module.moduleConfiguration.dates
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of being logged as a load
            // failure. This also covers a null titles value, whose exception is caught here.
            if (e is CancellationException) throw e
            Logging.debug(module, "** NewestIssueModule failed to load the related issues")
            // On failure relatedProvisional keeps its old value, and contentChanged and
            // stopRefreshing are not called.
            return
        }
        module.relatedProvisional = related
        module.contentChanged()
        module.stopRefreshing()
    }
}
