package com.velrotor.reader.base.authenticate

import android.app.Activity
import android.content.Intent
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.login.StandardAuthenticationProvider

/**
 * Asks the content server whether the user may open an issue (authenticate) or is a known user (validateUser),
 * through the current [AuthenticationProvider], with the credentials saved in [UserPreferences].
 */
class AuthenticateManager(
    private val authenticateApi: AuthenticateApi,
    private val kioskRepository: KioskRepository,
    private val navigator: Navigator,
    private val userPrefs: UserPreferences,
    private val appResources: AppResources
) {
    private var authProvider: AuthenticationProvider = StandardAuthenticationProvider()

    /** The current provider: its login and buy screens fill the login/buy screen. */
    val authenticationProvider: AuthenticationProvider
        get() = authProvider

    /** The article to open once the issue is unlocked. */
    var articleRefID: String = ""

    val isSpid: Boolean
        get() = authProvider.providerName() == AuthenticationProvider.ProviderName.SPID

    fun setAuthProvider(provider: AuthenticationProvider) {
        authProvider = provider
    }

    /**
     * Authenticates the saved user for the issue; throws [AuthenticationException] with the server's message when
     * access is refused. [retryLine] is passed to the provider as extra url parameters.
     */
    suspend fun authenticate(customer: String = "", catalog: Int = 0, retryLine: String = "", isValid: Boolean = false): AuthenticateResponseKt {
        val response = authProvider.authenticate(
            authenticateApi, customer, catalog, userPrefs.username, userPrefs.password,
            userPrefs.subscriptionNumber, userPrefs.voucher, retryLine
        )
        if (!response.success) {
            Logging.debug(this, "Authentication of $customer/$catalog refused (valid user: $isValid): ${response.error}")
            throw AuthenticationException(response.message?.takeIf { it.isNotBlank() } ?: response.error)
        }
        return response
    }

    suspend fun authenticateWithSavedCredentials(customer: String, catalog: Int): AuthenticateResponseKt =
        authenticate(customer, catalog)

    /** As [authenticate]; when access is refused, the login screen opens for the issue before the exception goes on. */
    suspend fun authenticateOrOpenLoginScreen(customer: String, catalog: Int): AuthenticateResponseKt {
        try {
            return authenticate(customer, catalog)
        } catch (e: AuthenticationException) {
            val provisional = runCatching { kioskRepository.getSingleProvisionalCoroutine(customer, catalog) }
                .getOrNull()?.provisionalItems?.firstOrNull()
            openLoginScreen(provisional)
            throw e
        }
    }

    /** Validates the given credentials, or the saved ones when none are given, and saves the user's id and name. */
    suspend fun validateUser(username: String = "", password: String = "", alternativeInput: String = ""): ValidateUserResponse {
        val useSaved = username.isEmpty() && password.isEmpty()
        val response = authProvider.validateUser(
            authenticateApi,
            if (useSaved) userPrefs.username else username,
            if (useSaved) userPrefs.password else password,
            userPrefs.subscriptionNumber, userPrefs.voucher, alternativeInput
        )
        if (!response.valid) {
            throw AuthenticationException(response.message)
        }
        if (!useSaved) {
            userPrefs.username = username
            userPrefs.password = password
        }
        response.userId?.let { userPrefs.userId = it }
        response.displayName?.let { userPrefs.displayName = it }
        return response
    }

    /** As [validateUser] with the saved credentials and [source] as extra parameters; opens the login screen when refused. */
    suspend fun validateOrOpenLoginScreen(source: String): ValidateUserResponse {
        try {
            return validateUser(alternativeInput = source)
        } catch (e: AuthenticationException) {
            openLoginScreen(null)
            throw e
        }
    }

    fun logout(activity: Activity) {
        authProvider.onLogout(activity)
        userPrefs.clearCredentials()
    }

    private fun openLoginScreen(provisional: java.io.Serializable?) {
        val context = ContextHolder.getInstance().context
        val intent = Intent().setClassName(context, LOGIN_SCREEN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (provisional != null) intent.putExtra("loginbuy.provisional_key", provisional)
        context.startActivity(intent)
    }

    companion object {
        private const val LOGIN_SCREEN = "com.velrotor.reader.ui.LoginBuyActivity"
    }
}
