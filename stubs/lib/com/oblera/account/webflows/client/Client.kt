// Stand-in for the account-webflows SDK's client.Client (outside code no registry serves). The real SDK signs in through
// a browser against the account service; this stand-in signs in against one local account (LOCAL_EMAIL/LOCAL_PASSWORD,
// the user of the content stand-in's data set) in AuthorizationManagementActivity and keeps the session in
// SharedPreferences. No network sign-in.
package com.oblera.account.webflows.client

import android.content.Context
import android.content.Intent
import com.oblera.account.webflows.activities.AuthorizationManagementActivity
import com.oblera.account.webflows.user.User
import com.oblera.account.webflows.user.UserSession
import okhttp3.OkHttpClient
import java.util.UUID

class Client(
    context: Context,
    val configuration: ClientConfiguration,
    val httpClient: OkHttpClient,
    val sessionStorageConfig: SessionStorageConfig
) {
    private val storage = context.applicationContext.getSharedPreferences(SESSION_FILE, Context.MODE_PRIVATE)

    /** The intent that starts the sign-in flow. */
    fun getAuthenticationIntent(context: Context): Intent = Intent(context, AuthorizationManagementActivity::class.java)

    /** Gives the user of the stored session, or null when nobody is signed in. */
    fun resumeLastLoggedInUser(callback: (User?) -> Unit) {
        val userId = storage.getString(KEY_USER_ID, null)
        val token = storage.getString(KEY_TOKEN, null)
        callback(if (userId != null && token != null) User(this, UserSession(configuration.clientId, userId, token)) else null)
    }

    /** Checks the credentials against the local account; on success stores and gives a new session. */
    internal fun signIn(email: String, password: String): User? {
        if (!email.trim().equals(LOCAL_EMAIL, ignoreCase = true) || password != LOCAL_PASSWORD) return null
        val session = UserSession(configuration.clientId, LOCAL_USER_ID, UUID.randomUUID().toString())
        storage.edit().putString(KEY_USER_ID, session.userId).putString(KEY_TOKEN, session.idToken).apply()
        return User(this, session)
    }

    internal fun isCurrent(session: UserSession) = storage.getString(KEY_TOKEN, null) == session.idToken

    internal fun removeSession() {
        storage.edit().remove(KEY_USER_ID).remove(KEY_TOKEN).apply()
    }

    companion object {
        const val LOCAL_EMAIL = "reader@example.com"
        const val LOCAL_PASSWORD = "secret"
        const val LOCAL_USER_ID = "u-1"
        const val LOCAL_DISPLAY_NAME = "Local Reader"
        private const val SESSION_FILE = "webflows_session"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_TOKEN = "id_token"
    }
}
