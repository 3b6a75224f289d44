/*
 * Contract for one authentication backend: it runs issue authentication and user validation as
 * suspend calls, supplies the login and purchase fragments, reacts to logout and names itself
 * through ProviderName. ProviderName is sealed with two singleton objects, so a when over it can
 * be exhaustive.
 */
package com.velrotor.reader.base.authenticate

import android.app.Activity
import androidx.fragment.app.Fragment

/** How users are authenticated for issues: the standard login or a sign-in provider (SPiD). */
interface AuthenticationProvider {

    sealed class ProviderName {
        object STANDARD : ProviderName()
        object SPID : ProviderName()
    }

    suspend fun authenticate(
        authenticateApi: AuthenticateApi?, customer: String?, catalog: Int?, email: String?, password: String?,
        subscriptionsNumber: String?, voucher: String?, alternativeInput: String?
    ): AuthenticateResponseKt

    suspend fun validateUser(
        authenticateApi: AuthenticateApi?, email: String?, password: String?, subscriptionNumber: String?,
        voucher: String?, alternativeInput: String?
    ): ValidateUserResponse

    fun composeExtra(alternativeInput: String?): String

    fun getLoginFragment(): Fragment

    fun getBuyFragment(): Fragment

    fun onLogout(activity: Activity)

    fun providerName(): ProviderName
}
