/*
 * Reads the key as an Int so PreferenceLiveData can emit it, using defValue when the key is
 * absent.
 */
package dk.velrotor.my_downloads

import android.content.SharedPreferences

internal class IntPreferenceLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defValue: Int
) : PreferenceLiveData<Int>(sharedPrefs, key, defValue) {
    override fun readValue(key: String, defValue: Int): Int =
        sharedPrefs.getInt(key, defValue)
}
