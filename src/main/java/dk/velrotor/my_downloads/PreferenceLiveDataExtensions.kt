package dk.velrotor.my_downloads

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/** The live value of one boolean preference. */
fun SharedPreferences.booleanLiveData(key: String, defValue: Boolean): LiveData<Boolean> =
    BooleanPreferenceLiveData(this, key, defValue)
