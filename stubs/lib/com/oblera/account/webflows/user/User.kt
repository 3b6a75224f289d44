// Stand-in for the account-webflows SDK's user.User, UserSession and the profile answer (outside code no registry serves).
// Authenticated requests go out with the session token as bearer; the profile comes from the stand-in's local account.
package com.oblera.account.webflows.user

import android.os.Handler
import android.os.Looper
import com.oblera.account.webflows.client.Client
import com.oblera.account.webflows.util.Either
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.Serializable

data class UserSession(val clientId: String, val userId: String, val idToken: String) : Serializable

data class UserProfileResponse(val userId: String, val displayName: String, val email: String)

class User internal constructor(private val client: Client, val session: UserSession) {
    val userId: String get() = session.userId
    val idToken: String get() = session.idToken

    val isLoggedIn: Boolean get() = client.isCurrent(session)

    fun logout() = client.removeSession()

    fun makeAuthenticatedRequest(request: Request, callback: (Either<Throwable, Response>) -> Unit) {
        if (!isLoggedIn) {
            callback(Either.Left(IllegalStateException("User is logged out")))
            return
        }
        val authed = request.newBuilder().header("Authorization", "Bearer $idToken").build()
        client.httpClient.newCall(authed).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback(Either.Left(e))
            override fun onResponse(call: Call, response: Response) = callback(Either.Right(response))
        })
    }

    /** Answers later on the main thread, as the SDK's profile request does. */
    fun fetchProfileData(callback: (Either<Throwable, UserProfileResponse>) -> Unit) {
        val result = if (isLoggedIn) Either.Right(UserProfileResponse(userId, Client.LOCAL_DISPLAY_NAME, Client.LOCAL_EMAIL))
        else Either.Left(IllegalStateException("User is logged out"))
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}
