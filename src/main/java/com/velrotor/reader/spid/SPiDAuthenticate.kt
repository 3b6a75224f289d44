/*
 * Extends the standard authentication provider for SPiD. Authentication is delegated to the
 * parent, and a user-facing message built from the response is then stored in SpidPreferences. The
 * extra string the parent composes gets SPiD query parameters added to it. Login uses
 * SPiDLoginFragment. Buying uses a WebFragment pointed at a configured URL, or BuyFragment when
 * that URL is blank. User validation only checks whether a user id is stored locally. Constructing
 * an instance launches a GlobalScope coroutine that sends application foreground/background
 * lifecycle events to SPiDAuthenticateLifecycleCollector.
 */
package com.velrotor.reader.spid

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velrotor.reader.Application
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateApi
import com.velrotor.reader.base.authenticate.AuthenticateResponseKt
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.authenticate.ValidateUserResponse
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.fragments.WebFragment
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.ui.BuyFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SPiDAuthenticate : StandardAuthenticationProvider() {

    /**
     * Resolved on first use, so constructing the provider does not touch the preferences
     * singleton.
     */
    private val spidPrefs by lazy { SpidPreferences.instance() }

    init {
        // Runs on GlobalScope, so the collection is not tied to any screen, and each constructed
        // instance launches its own collector on the same flow.
        GlobalScope.launch {
            Application.getForegroundBackgroundWatcher().applicationForegroundFlow.collect(SPiDAuthenticateLifecycleCollector)
        }
    }

    override suspend fun authenticate(authenticateApi: AuthenticateApi?, customer: String?, catalog: Int?, email: String?, password: String?, subscriptionsNumber: String?, voucher: String?, alternativeInput: String?): AuthenticateResponseKt {
        val response = super.authenticate(authenticateApi, customer, catalog, email, password, subscriptionsNumber, voucher, alternativeInput)
        val resources = ContextHolder.getInstance().appResources

        // A message takes precedence over an error. A non-blank message is stored with the
        // sub-headline on a new line after it. An error alone stores just the sub-headline. When
        // both are blank, lastMessage keeps its previous value.
        when {
            !response.message.isNullOrBlank() -> {
                spidPrefs.lastMessage = "${response.message}\n${resources.getString(R.string.spid_sub_headline)}"
            }
            !response.error.isNullOrBlank() -> {
                spidPrefs.lastMessage = resources.getString(R.string.spid_sub_headline)
            }
        }

        val userData = response.userData
        if (userData != null) {
            var userDataText = ""
            for ((key, value) in userData) {
                userDataText = userDataText + key + " = " + value + " \n"
            }
        }

        return response
    }

    /**
     * Values are joined by plain string concatenation, so a null userJwt or userId is appended as
     * the literal text null.
     */
    override fun composeExtra(alternativeInput: String?): String {
        val resources = ContextHolder.getInstance().appResources
        val prefs = SpidPreferences.instance()
        return StringBuilder().apply {
            append(super.composeExtra(alternativeInput))
            if (resources.getBoolean(R.bool.spid_staging)) {
                append("&staging=1")
            }
            val generation = resources.getString(R.string.spid_generation)
            val customerPrefix = resources.getString(R.string.customer_prefix)
            append(String.format("&spid_generation=%s", generation))

            append("&id_jwt=" + prefs.userJwt)
            append("&spid_version=account_web")
            append("&user_id=" + prefs.userId)
            // The customer prefix vlqa1 is sent as main customer fvn, and any other prefix is sent
            // unchanged; for example, prefix abc gives &main_customer=abc.
            append(String.format("&main_customer=%s", if ("vlqa1" == customerPrefix) "fvn" else customerPrefix))
        }.toString()
    }

    override fun getLoginFragment(): Fragment = SPiDLoginFragment()

    /**
     * A blank spid_buy_webview_url falls back to the native BuyFragment. Otherwise the WebFragment
     * created up front is returned, carrying the buy URL and the fallback URL in its arguments.
     */
    override fun getBuyFragment(): Fragment {
        val webFragment = WebFragment()
        val buyUrl = Application.vR.getString(R.string.spid_buy_webview_url)
        return if (buyUrl.isBlank()) {
            BuyFragment()
        } else {
            val bundle = Bundle().apply {
                putString("extra_url", buyUrl)
                putString("extra_fallback_url", Application.vR.getString(R.string.spid_buy_webview_fallback_url))
            }
            webFragment.setArguments(bundle)
            webFragment
        }
    }

    override fun onLogout(activity: Activity) {
        // The SPiD user logout runs before the parent's shared logout steps.
        UserTools.logout()
        super.onLogout(activity)
    }

    /**
     * Answers from local state only and ignores the API and credential parameters. The response is
     * built from whether SpidPreferences holds a non-blank userId.
     */
    override suspend fun validateUser(authenticateApi: AuthenticateApi?, email: String?, password: String?, subscriptionNumber: String?, voucher: String?, alternativeInput: String?): ValidateUserResponse {
        val result = spidPrefs.run {
            ValidateUserResponse(!userId.isNullOrBlank())
        }

        L.d("logintest", "validateUser " + result.message + "  Userid" + result.userId)

        return result
    }

    override fun providerName(): AuthenticationProvider.ProviderName.SPID = AuthenticationProvider.ProviderName.SPID
}
