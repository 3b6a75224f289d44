package dk.velrotor.news_modules.ui.settings.group

import androidx.preference.ListPreference
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the stored storage location as the value of the settings' storage preference (runs on the main thread).
 */
internal class StorageSettingsStorageLocationValueSetter(
    private val allSettings: StorageSettings,
    private val storageLocation: ListPreference?,
    private val store: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        storageLocation?.value = store
    }
}
