/*
 * Builds the authentication and user-validation request urls from url templates in the app
 * resources and hands them to the given AuthenticateApi. Both requests go through fillCredentials,
 * which percent-encodes the four credentials and fills their placeholders; authenticate also fills
 * customer and catalog, and both append composeExtra's text after formatting. The provider also
 * supplies the login and buy fragments by class name and clears the saved credentials on logout.
 */
package com.velrotor.reader.login

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponseKt
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.authenticate.ValidateUserResponse
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.Replace

/** Authenticates against the content server with the user's name and password, subscription number or voucher. */
open class StandardAuthenticationProvider : AuthenticationProvider {

    override suspend fun authenticate(
        authenticateApi: AuthenticateApi?, customer: String?, catalog: Int?, email: String?, password: String?,
        subscriptionsNumber: String?, voucher: String?, alternativeInput: String?
    ): AuthenticateResponseKt {
        // A null customer fills CUSTOMER with an empty string and a null catalog fills CATALOG
        // with 0; composeExtra's text is appended after format(), so it is neither encoded nor
        // filled.
        val url = fillCredentials(R.string.url_authenticate, email, password, subscriptionsNumber, voucher)
            .replaceOptional("CUSTOMER", customer ?: "")
            .replaceOptional("CATALOG", catalog ?: 0)
            .format().toString() + composeExtra(alternativeInput)
        // authenticateApi must be non-null here; the !! throws a NullPointerException otherwise.
        return authenticateApi!!.authenticate(url)
    }

    override suspend fun validateUser(
        authenticateApi: AuthenticateApi?, email: String?, password: String?, subscriptionNumber: String?,
        voucher: String?, alternativeInput: String?
    ): ValidateUserResponse {
        // Same url building as authenticate, without the CUSTOMER and CATALOG placeholders.
        val url = fillCredentials(R.string.url_validate_user, email, password, subscriptionNumber, voucher)
            .format().toString() + composeExtra(alternativeInput)
        return authenticateApi!!.validateUser(url)
    }

    private fun fillCredentials(urlId: Int, email: String?, password: String?, subscriptionNumber: String?, voucher: String?) =
        URLHelper.enrichUrl(Replace.`in`(ContextHolder.getInstance().appResources.getString(urlId)))
            .replaceOptional("USERNAME", Uri.encode(email ?: ""))
            .replaceOptional("PASSWORD", Uri.encode(password ?: ""))
            .replaceOptional("SUBSCRIPTION_NUMBER", Uri.encode(subscriptionNumber ?: ""))
            .replaceOptional("VOUCHER", Uri.encode(voucher ?: ""))

    /** Extra query parameters appended to the server urls (a retry line or a validation source). */
    override fun composeExtra(alternativeInput: String?): String = alternativeInput ?: ""

    override fun getLoginFragment(): Fragment = fragment("com.velrotor.reader.login.StandardLoginFragment")

    override fun getBuyFragment(): Fragment = fragment("com.velrotor.reader.ui.BuyFragment")

    /**
     * Creates the fragment by name through a fresh FragmentFactory and this class's class loader,
     * so a build without the named class fails here at runtime, not at compile time.
     */
    private fun fragment(className: String): Fragment =
        FragmentFactory().instantiate(javaClass.classLoader!!, className)

    /**
     * Only the saved credentials are cleared; the activity argument is not used.
     */
    override fun onLogout(activity: Activity) {
        UserPreferences.instance().clearCredentials()
    }

    override fun providerName(): AuthenticationProvider.ProviderName = AuthenticationProvider.ProviderName.STANDARD
}
