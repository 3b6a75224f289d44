package dk.velrotor.my_downloads

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/** Live values of single preference keys, updated whenever the key changes. */
object SharedPreferencesLiveData {

    fun booleanLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Boolean): LiveData<Boolean> =
        BooleanPreferenceLiveData(sharedPrefs, key, defValue)
}
