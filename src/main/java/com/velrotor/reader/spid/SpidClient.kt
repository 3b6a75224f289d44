/*
 * Holds the process-wide SDK Client for SPiD and sets it up. initSpidClient builds the client from
 * ClientConfig values and a session storage config that uses the recovered client secret. It then
 * registers success and failure PendingIntents with AuthorizationManagementActivity, and finally
 * starts UserTools. The order matters because the authorization setup reads the lateinit client,
 * which initClient must assign first.
 */
package com.velrotor.reader.spid

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.oblera.account.webflows.activities.AuthorizationManagementActivity
import com.oblera.account.webflows.client.Client
import com.oblera.account.webflows.client.ClientConfiguration
import com.oblera.account.webflows.client.SessionStorageConfig
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.base.utils.L

object SpidClient {

    /**
     * Reading this before initSpidClient has run throws UninitializedPropertyAccessException.
     */
    lateinit var client: Client

    var LOGIN_FAILED_EXTRA = "com.oblera.account.LOGIN_FAILED"

    private val spidPrefs: SpidPreferences by lazy { SpidPreferences.instance() }

    private fun initAuthorizationManagement(context: Context) {
        val successIntent = Intent(context, SplashScreenActivity::class.java)
        // Both outcomes open SplashScreenActivity. Failure is marked by the LOGIN_FAILED_EXTRA
        // flag and clears any activities above an existing splash instance.
        val failureIntent = Intent(context, SplashScreenActivity::class.java).also {
            it.putExtra(LOGIN_FAILED_EXTRA, true)
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // The request codes 0 and 1 keep the two PendingIntents distinct. With the same code and
        // target activity, the system would match them as one intent, and the failure extras could
        // be lost.
        AuthorizationManagementActivity.setup(client, PendingIntent.getActivity(context, 0, successIntent, PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getActivity(context, 1, failureIntent, PendingIntent.FLAG_IMMUTABLE))
    }

    private fun initClient(context: Context) {
        val clientConfiguration = ClientConfiguration(ClientConfig.environment,
                ClientConfig.clientId, ClientConfig.loginRedirectUri)

        val sessionStorageConfig = SessionStorageConfig(ClientConfig.legasyClientId, SPiDUtilities.getClientSecret())
        L.d("upgradeApp", "${ClientConfig.legasyClientId}")

        client = Client(context, clientConfiguration, HttpClient.instance, sessionStorageConfig)
    }

    fun initSpidClient(context: Context) {
        initClient(context)
        initAuthorizationManagement(context)
        UserTools.start()
    }
}
