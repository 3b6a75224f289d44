/*
 * Reads the key as a Boolean so PreferenceLiveData can emit it, using defValue when the key is
 * absent.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

internal class BooleanPreferenceLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defValue: Boolean
) : PreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {
    override fun readValue(key: String, defValue: Boolean) =
        sharedPrefs.getBoolean(key, defValue)
}
