/*
 * When the provisional date string is empty, this fills the module's date view with the selected
 * instant, formatted using the default date pattern from resources. Otherwise the view is left as
 * it is. The CoroutineScope it receives is not used.
 */
package dk.velrotor.publication

import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.DateHelper
import kotlinx.coroutines.CoroutineScope
import org.threeten.bp.Instant

internal class PublicationModuleSelectedDateBinder(
    private val dateFromProvisional: String,
    private val viewHolder: PublicationModuleViewHolder,
    private val selectedDate: Instant
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if(dateFromProvisional.isEmpty()){
            val formatter = DateHelper.formatter(ContextHolder.instance.appResources.getString(StringRes.dateDefault))
            viewHolder.dateView?.text = formatter.format(selectedDate)
        }
    }
}
