/*
 * Holds login client settings picked once from resources by the spid_enviroment string. The object
 * is initialized on first access, which needs ContextHolder's resources to be available then. Each
 * branch of the init block assigns every property, which is what lets these non-null vars have no
 * initializers.
 */
package com.velrotor.reader.spid

import com.oblera.account.webflows.client.Environment
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder

object ClientConfig{
        /**
         * Only environment is marked JvmStatic, so Java callers reach the other properties through
         * INSTANCE.
         */
        @JvmStatic
        var environment: Environment
        var clientId: String
        var legasyClientId: String
        var loginRedirectUri: String
        var authenticatedCheckUrl: String
        var spid_jwt_generation: Boolean

        init {
            val appResources = ContextHolder.getInstance().appResources
            spid_jwt_generation = appResources.getBoolean(R.bool.spid_jwt_generation)
            val spidEnv = appResources.getString(R.string.spid_enviroment)

            // The comparisons are exact and case-sensitive, so "prod_no" falls through to the
            // pre-production branch.
            if (spidEnv == "PROD_NO") {
                environment = Environment.PRO_NO
                clientId = appResources.getString(R.string.spid_prod_no_clientid)
                legasyClientId = appResources.getString(R.string.spid_legasy_client_id)
                loginRedirectUri = appResources.getString(R.string.spid_prod_no_login_redirect_uri)
                authenticatedCheckUrl = appResources.getString(R.string.spid_prod_no_authenticated_check_url)
            } else if (spidEnv == "PROD_FI") {
                environment = Environment.PRO_FI
                clientId = appResources.getString(R.string.spid_prod_fi_clientid)
                legasyClientId = appResources.getString(R.string.spid_legasy_client_id)
                loginRedirectUri = appResources.getString(R.string.spid_prod_fi_login_redirect_uri)
                authenticatedCheckUrl = appResources.getString(R.string.spid_prod_fi_authenticated_check_url)
            } else if (spidEnv == "PROD_DK") {
                environment = Environment.PRO_FI
                clientId = appResources.getString(R.string.spid_prod_dk_clientid)
                legasyClientId = appResources.getString(R.string.spid_legasy_client_id)
                loginRedirectUri = appResources.getString(R.string.spid_prod_dk_login_redirect_uri)
                authenticatedCheckUrl = appResources.getString(R.string.spid_prod_dk_authenticated_check_url)
            } else if (spidEnv == "PROD_COM") {
                environment = Environment.PRO_FI
                clientId = appResources.getString(R.string.spid_prod_com_clientid)
                legasyClientId = appResources.getString(R.string.spid_legasy_client_id)
                loginRedirectUri = appResources.getString(R.string.spid_prod_com_login_redirect_uri)
                authenticatedCheckUrl = appResources.getString(R.string.spid_prod_com_authenticated_check_url)
            }else {
                environment = Environment.PRE
                clientId = appResources.getString(R.string.spid_pre_clientid)
                legasyClientId = appResources.getString(R.string.spid_stage_legasy_client_id)
                loginRedirectUri = appResources.getString(R.string.spid_pre_login_redirect_uri)
                authenticatedCheckUrl = appResources.getString(R.string.spid_pre_authenticated_check_url)
            }
        }
}
