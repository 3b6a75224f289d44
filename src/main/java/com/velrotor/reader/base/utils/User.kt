package com.velrotor.reader.base.utils

import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.preferences.UserPreferences

/** The signed-in reader, as the older screens see it: a login id (e-mail) and password, or a subscription number, or a voucher. */
object User {

    private const val CREDENTIALS_SAVED = "com.velrotor.reader.credentials_saved"

    @JvmStatic
    fun isLoggedIn(): Boolean = UserPreferences.instance().hasCredentials

    /** The login id (an e-mail address); null when not logged in with one. */
    @JvmStatic
    fun getEmail(): String? = UserPreferences.instance().username?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun getCustomerNumber(): String? = UserPreferences.instance().subscriptionNumber?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun getVerificationKey(): String? = UserPreferences.instance().voucher?.takeIf { it.isNotEmpty() }

    @JvmStatic
    fun getDeviceId(): String = UserPreferences.instance().deviceId

    @JvmStatic
    fun login(id: String, password: String) {
        val prefs = UserPreferences.instance()
        prefs.clearCredentials()
        prefs.username = id
        prefs.password = password
    }

    @JvmStatic
    fun loginWithSubscriptionNumber(subscriptionNumber: String) {
        val prefs = UserPreferences.instance()
        prefs.clearCredentials()
        prefs.subscriptionNumber = subscriptionNumber
    }

    /** Whether the credentials came from (and are kept in) the device's credential store. */
    @JvmStatic
    fun setCredentialsSaved(saved: Boolean) {
        ReaderPreferenceUtilities.save(CREDENTIALS_SAVED, saved)
    }
}
