package dk.velrotor.news_modules.ui.settings.group

import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.AutoDelete
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the auto-delete job on a background thread when the feature is enabled.
 */
internal class StorageSettingsAutoDeleteStarter : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (ContextHolder.instance.appResources.getBoolean(R.bool.auto_delete_enable)) {
            Thread(AutoDelete()).start()
        }
    }
}
