package com.velrotor.reader.base.authenticate

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.login.StandardAuthenticationProvider
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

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

    /** As [authenticate]; when access is refused, the login screen opens for the issue, and after a login there it is asked again. */
    suspend fun authenticateOrOpenLoginScreen(customer: String, catalog: Int): AuthenticateResponseKt {
        try {
            return authenticate(customer, catalog)
        } catch (e: AuthenticationException) {
            val provisional = runCatching { kioskRepository.getSingleProvisionalCoroutine(customer, catalog) }
                .getOrNull()?.provisionalItems?.firstOrNull()
            if (!openLoginScreen(provisional)) throw e
            return authenticate(customer, catalog)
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

    /** As [validateUser] with the saved credentials and [source] as extra parameters; when refused, the login screen opens, and after a login there it validates again. */
    suspend fun validateOrOpenLoginScreen(source: String): ValidateUserResponse {
        try {
            return validateUser(alternativeInput = source)
        } catch (e: AuthenticationException) {
            if (!openLoginScreen(null)) throw e
            return validateUser(alternativeInput = source)
        }
    }

    fun logout(activity: Activity) {
        authProvider.onLogout(activity)
        userPrefs.clearCredentials()
    }

    /**
     * Opens the login screen for the issue from the activity in front and waits for its result: true once the user
     * has logged in there (the screen ends with RESULT_OK). With no activity in front it opens in a new task: false.
     */
    private suspend fun openLoginScreen(provisional: java.io.Serializable?): Boolean = withContext(Dispatchers.Main) {
        val context = ContextHolder.getInstance().context
        val intent = Intent().setClassName(context, LOGIN_SCREEN)
        if (provisional != null) intent.putExtra("loginbuy.provisional_key", provisional)
        val activity = resumedActivity?.get()
        if (activity == null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return@withContext false
        }
        suspendCancellableCoroutine { done ->
            lateinit var launcher: ActivityResultLauncher<Intent>
            launcher = activity.activityResultRegistry.register("$LOGIN_SCREEN#${System.nanoTime()}", StartActivityForResult()) {
                launcher.unregister()
                done.resume(it.resultCode == Activity.RESULT_OK)
            }
            launcher.launch(intent)
        }
    }

    /** The activity in front, which opens the login screen for its result. */
    private var resumedActivity: WeakReference<ComponentActivity>? = null

    init {
        (ContextHolder.getInstance().context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    if (activity is ComponentActivity) resumedActivity = WeakReference(activity)
                }
                override fun onActivityPaused(activity: Activity) {
                    if (resumedActivity?.get() === activity) resumedActivity = null
                }
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
                override fun onActivityStarted(activity: Activity) = Unit
                override fun onActivityStopped(activity: Activity) = Unit
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
                override fun onActivityDestroyed(activity: Activity) = Unit
            })
    }

    companion object {
        private const val LOGIN_SCREEN = "com.velrotor.reader.ui.LoginBuyActivity"
    }
}
