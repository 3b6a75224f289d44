/*
 * Ties a LiveData to one SharedPreferences key while it has active observers, and subclasses only
 * supply the typed read.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

// Emits the stored value of one preference key and updates it whenever that key changes
internal abstract class PreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    private val key: String,
    private val defValue: T
) : LiveData<T>() {
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == this.key) value = readValue(key, defValue)
        }

    override fun onActive() {
        super.onActive()
        // Reads again on each activation so that changes made while nothing was observing are
        // emitted before listening resumes.
        value = readValue(key, defValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        super.onInactive()
    }

    abstract fun readValue(key: String, defValue: T): T
}
