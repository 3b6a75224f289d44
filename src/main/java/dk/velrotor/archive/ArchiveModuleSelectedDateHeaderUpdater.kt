/*
 * Resubmits the module's provisionals, then fills in the date header only when no provisional date
 * was given. The header text comes from the selected date formatted with an app string as the
 * pattern, after which the module scrolls to that date.
 */
package dk.velrotor.archive

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.DateHelper
import kotlinx.coroutines.CoroutineScope
import org.threeten.bp.Instant

internal class ArchiveModuleSelectedDateHeaderUpdater(
    private val module: ArchiveModule,
    private val dateFromProvisional: String,
    private val dateHeaderViewHolder: DateHeaderViewHolder,
    private val selectedDate: Instant
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        module.submitProvisionals()
        // With a non-empty provisional date the call ends after resubmitting, and the header text
        // and scroll position stay unchanged.
        if (dateFromProvisional.isNotEmpty()) {
            return
        }

        // The resource string serves as the DateHelper.formatter pattern applied to selectedDate.
        val contentText = DateHelper.formatter(
            ContextHolder.getInstance().appResources.getString(
            ArchiveTitleIds.archiveTitleId
        )).format(selectedDate)

        dateHeaderViewHolder.titleView?.text = contentText
        module.scrollToSelectedDate(selectedDate, dateHeaderViewHolder)
    }
}
