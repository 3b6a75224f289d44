package com.velrotor.reader.spid

import com.oblera.account.webflows.user.User
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Request
import org.json.JSONObject

internal object UserTools {
    var user: User? = null
    val products: MutableList<String> = ArrayList()
    var userPreferences = UserPreferences.instance()
    var spidPreferences = SpidPreferences.instance()

    fun clearUserData() {
        L.d("account", "clearUserData")
        spidPreferences.userTokens = ""
        spidPreferences.userJwt = ""
        spidPreferences.userId = ""
        spidPreferences.clear()

        userPreferences.displayName = ""
        userPreferences.userId = ""
        userPreferences.username = ""
        userPreferences.clearCredentials()
    }


    /*
    * Called from the login fragment and when a session is resumed.
    * If no JWT is stored and JWT generation is enabled in the client config, fetch a JWT
    * and store it in the SPiD preferences. */
    fun getJwt(user: User, ref: SPiDLoginFragment?) {
        if (spidPreferences.userJwt.isNullOrBlank()) {
            if (ClientConfig.spid_jwt_generation) {
                val request = Request.Builder()
                        .url(ClientConfig.authenticatedCheckUrl)
                        .build()
                user.makeAuthenticatedRequest(request) { result ->
                    result.foreach { response ->
                        L.d("JWT" ,"JWT OK  message: " + response.message)
                        response.body?.let {
                            val json = JSONObject(it.string())
                            val newJwt = json.get("id_jwt") as String
                            spidPreferences.userJwt = newJwt
                            spidPreferences.userJwtCreated = Date().time
                            L.d("JWT", "JWT OK")
                            persistUserData(user)
                            ref?.doHandleSDKLoginSuccess(user)
                        }
                    }
                }
                return
            }
        }
        L.d("JWT", " GET JWT allready exist")
    }


    fun getProfileDate(it: User?) {
        if (it != null) {
            it.fetchProfileData { result ->
                result.foreach { profile ->
                    userPreferences.displayName = profile.displayName
                    userPreferences.username = profile.displayName
                    userPreferences.userId = profile.userId
                    L.d("account", "App start- Display name " + profile.displayName)
                }.left().foreach { profileError ->
                    L.d("account", "Failed to fetch profile data " + profileError)
                }
            }
        } else {
            L.d("account", " App start- User vas null ")
        }
    }


    fun handleAuthorizationCanceled() {
        TrackingUtilities.trackLogin(null, AbstractTracker.LoginMethod.SPID, false)
        L.d("account", "handleAuthorizationCanceled")
    }

    fun handleAuthorizationComplete() {
        L.d("account", "handleAuthorizationComplete")
    }

    fun isLogin(): Boolean {
        return user?.isLoggedIn ?: false
    }


    fun logout() {
        user?.let {
            it.logout()
            user = null
            L.d("account", "Userlogout")
        }
        clearUserData()
    }

    /*
    * On first use, try to resume the last logged-in user from the SPiD SDK*/
    init {
        tryToResumeSession()
        user?.let { getProfileDate(it) }
    }


    fun persistUserData(logInUser: User) {
        L.d("account", "persistUserData")
        spidPreferences.userId = logInUser.userId
        spidPreferences.userTokens = logInUser.idToken
        getProfileDate(logInUser)
    }


    /*
    *  Create new JWT by setting current JWT null and calling getJwt*/
    fun reNewJWT() {
        L.d("logintest", "JWT renew ")
        if (user != null) {
            spidPreferences.userJwt=  null
            user?.let { getJwt(it, null) }
        }
    }

    /*
    * Renew a stored JWT when it is older than 30 days.*/
    fun reNewJwtIfOutdated() {
        if (spidPreferences.userJwt.isNullOrBlank()) {
            return
        }
        if (Date().time > spidPreferences.userJwtCreated + TimeUnit.DAYS.toMillis(30)) {
            reNewJWT()
        }

    }

    /*
    * This is called from the SPiD login fragment.
    * Persist spid data an load user profiledata from the SPid API.*/
    fun setLoginUser(logInUser: User, ref: SPiDLoginFragment) {

        // Make sure we do not use a old JWT and try to calculate new later.
        spidPreferences.userJwt = ""
        this.user = logInUser

        // Get a JWT token if the app is configured to use JWT
        getJwt(logInUser, ref)


        persistUserData(logInUser)
        userPreferences.displayName = logInUser.userId
        userPreferences.username = logInUser.userId
        userPreferences.userId = logInUser.userId
        userPreferences.password =logInUser.userId


    }


    fun start() {
        L.d("account", "UserTool started")
    }


    /*
    * Try to resume the last logged-in user from the SPiD SDK. */
    fun tryToResumeSession() {
        SpidClient.client.resumeLastLoggedInUser { databox ->
            if (databox != null) {
                if (databox.isLoggedIn) {
                    user = databox
                    this.getJwt(databox, null)
                    persistUserData(databox)
                    L.d("account", "App start- User could " + " be resumed and logginr")

                } else {
                    L.d("account", "App start- User could " + " be resumed and NOT logginr")
                    clearUserData() // If the user has an exprired token in SPiId it could get lgged out. So clear all userspeciific data
                }
            } else {
                L.d("account", "App start- User could not " + " be resumed")
                clearUserData() // i we  have user specific data in UserPreference clear them when we have no user.
            }
        }
    }


    var count = 0;
}
