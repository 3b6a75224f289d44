/*
 * Reads SPiD client settings from app resources, choosing staging or production values by the
 * spid_staging flag. The client secret is recovered in three steps. First, the upper and lower
 * resource halves are concatenated. Next, the result is Base64-decoded as UTF-8. Last, each
 * character is XORed with the URL-reserved character string, cycling through it. The object also
 * reports whether a credential sum from the earlier SDK is stored in reader preferences.
 */
package com.velrotor.reader.spid

import android.util.Base64
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import java.nio.charset.Charset
import kotlin.experimental.xor

object SPiDUtilities {

    const val SPID_CREDENTIAL_SUM = "com.reader.spid.user.credential.sum"

    private const val charactersToUrlEncode = "!*'();:@&=+\$,/?%#[]"

    /**
     * Captured once when the object initialises, so ContextHolder must be ready before
     * SPiDUtilities is first used.
     */
    private val appResources = ContextHolder.getInstance().appResources

    fun setupClient() {
    }

    private fun getEnvironment(): String = ""

    private fun getServerUrl(): String = if (appResources.getBoolean(R.bool.spid_staging))
        appResources.getString(R.string.spid_staging_server_url)
    else
        appResources.getString(R.string.spid_server_url)

    private fun getClientId(): String = if (appResources.getBoolean(R.bool.spid_staging))
        appResources.getString(R.string.spid_staging_client_id)
    else
        appResources.getString(R.string.spid_client_id)

    fun getClientSecret(): String = mangleWithKey(base64Decode(concatenatedClientSecret), charactersToUrlEncode)

    private val concatenatedClientSecret: String
        get() {
            return if (appResources.getBoolean(R.bool.spid_staging))
                appResources.getString(R.string.spid_staging_client_secret_upper) +
                        appResources.getString(R.string.spid_staging_client_secret_lower)
            else
                appResources.getString(R.string.spid_client_secret_upper) +
                        appResources.getString(R.string.spid_client_secret_lower)
        }

    // Self-made method for unmangleing the clientSecret.
    private fun mangleWithKey(input: String, key: String): String {
        val result = StringBuilder()

        input.indices.forEach { i ->

            val stringChar = input[i].toInt().toByte()
            // The key repeats by index modulo its length; with this 19-character key, input index
            // 20 uses key index 1. Each character is narrowed to a byte before the XOR.
            val keyChar = key[i % key.length].toInt().toByte()
            val decrypted = stringChar.xor(keyChar)
            result.append(decrypted.toChar())
        }

        return result.toString()
    }

    fun getComingFromOldSdk(): Boolean {
        // True when any non-blank value is stored under SPID_CREDENTIAL_SUM; null or blank gives
        // false.
        val sdkUser = ReaderPreferenceUtilities.getPreferencesString(SPID_CREDENTIAL_SUM)
        return !sdkUser.isNullOrBlank()
    }

    /**
     * On input that is not valid Base64, the exception is printed and the input is returned
     * undecoded, so the XOR step then runs on the raw text.
     */
    private fun base64Decode(base64EncodedString: String): String {
        try {
            val data = Base64.decode(base64EncodedString, Base64.DEFAULT)
            return String(data, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return base64EncodedString
    }
}
