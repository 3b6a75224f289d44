/*
 * Saves the chosen store under the storage_location key on the caller's dispatcher, then switches
 * to the main dispatcher to run StorageSettingsStorageLocationValueSetter with the same value;
 * invoke returns only after that block finishes.
 */
package dk.velrotor.news_modules.ui.settings.group

import androidx.preference.ListPreference
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the chosen storage location and then updates the settings UI on the main thread.
 */
internal class StorageSettingsStorageLocationSaver(
    private val store: String,
    private val allSettings: StorageSettings,
    private val storageLocation: ListPreference?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ReaderPreferenceUtilities.setPreferenceValue("storage_location", store)
        // The save comes first, so the UI update on Main runs only after setPreferenceValue has
        // returned.
        withContext(
            Dispatchers.Main,
            StorageSettingsStorageLocationValueSetter(allSettings, storageLocation, store)
        )
    }
}
