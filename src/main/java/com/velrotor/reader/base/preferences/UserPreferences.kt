/*
 * Keeps the user's login values as delegated properties in the shared "reader_preferences" file,
 * each access reading or writing it directly. hasCredentials tells whether any usable login is
 * stored, and clearCredentials removes the login values but keeps userId, displayName and the
 * device id.
 */
package com.velrotor.reader.base.preferences

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import java.util.UUID

/** The signed-in user's credentials and identity. */
class UserPreferences private constructor(context: Context) : Preferences(context, AppPrefs.READER_PREFERENCES) {

    var username by key("com.velrotor.reader.username", null as String?)

    var password by key("com.velrotor.reader.password", "" as String?)

    var subscriptionNumber by key("com.velrotor.reader.subscription_number", null as String?)

    var voucher by key("com.velrotor.reader.voucher", null as String?)

    var userId by key("com.velrotor.reader.user_id", null as String?)

    var displayName by key("com.velrotor.reader.display_name", null as String?)

    /**
     * Written on the first read of deviceId and left alone by clearCredentials.
     */
    private var storedDeviceId by key("com.velrotor.reader.device_id", null as String?)

    /** A random id made once per installation. */
    val deviceId: String
        get() = storedDeviceId ?: UUID.randomUUID().toString().also { storedDeviceId = it }

    /**
     * A username counts only together with a non-empty password; a subscription number or voucher
     * counts alone.
     */
    val hasCredentials: Boolean
        get() = !username.isNullOrEmpty() && !password.isNullOrEmpty() ||
            !subscriptionNumber.isNullOrEmpty() || !voucher.isNullOrEmpty()

    fun clearCredentials() {
        // Setting null removes the key, so each property falls back to its default, "" for
        // password.
        username = null
        password = null
        subscriptionNumber = null
        voucher = null
    }

    companion object {
        @JvmStatic
        fun instance(): UserPreferences = UserPreferences(ContextHolder.instance.context)
    }
}
