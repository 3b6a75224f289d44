package com.velrotor.reader.spid

import android.content.Context
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.Preferences

class SpidPreferences private constructor(context: Context) : Preferences(context, "reader_preferences") {
    var lastMessage by key(SPID_LAST_MESSAGE, "")

    // The access token string used to authenticate user
    var credentialSum by key(SPID_CREDENTIAL_SUM, "")

    // The userId to associate user with
    var userId by key(SPID_USER_ID, "")
    var userIdLegacy by key(SPID_USER_ID_LEGACY, "")

    // Systemtokens string used to authenticate user for image loading
    var userTokens by key(SPID_USER_TOKENS, "")

    // JWT token for global authenticationn
    var userJwt: String? by key(SPID_USER_JWT, "")
    var userJwtCreated by key(SPID_USER_JWT_CREATED, 0L)

    /** Removes the SPiD values; the file is shared with the app's other preferences, which stay. */
    fun clear() {
        prefs.edit().apply {
            listOf(SPID_LAST_MESSAGE, SPID_CREDENTIAL_SUM, SPID_USER_ID, SPID_USER_ID_LEGACY, SPID_USER_TOKENS,
                SPID_USER_JWT, SPID_USER_JWT_CREATED).forEach { remove(it) }
        }.apply()
    }


    companion object {
        private const val SPID_USER_TOKENS = "com.reader.spid.user.tokens"
        private const val SPID_CREDENTIAL_SUM = "com.reader.spid.user.credential.sum"
        private const val SPID_USER_ID = "com.reader.spid.user.id"
        private const val SPID_USER_ID_LEGACY = "com.reader.spid.user.id.legacy"
        private const val SPID_LAST_MESSAGE = "com.reader.spid.user.last.message"
        private const val SPID_USER_JWT = "com.reader.spid.user.jwt"
        private const val SPID_USER_JWT_CREATED = "com.reader.spid.user.jwt.created"
        fun instance() = SpidPreferences(context = ContextHolder.instance.context)
    }
}
