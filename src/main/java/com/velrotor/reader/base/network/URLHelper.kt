package com.velrotor.reader.base.network

import android.net.Uri
import android.util.Patterns
import android.webkit.URLUtil
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R
import com.velrotor.reader.base.exception.HttpException
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.Replace
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Fills the URL templates of the string resources. Every template may use the placeholders of the
 * app and its user ([APP_ID], [VERSION], [PLATFORM], [DEVICE_ID], [USERNAME], [PASSWORD],
 * [SUBSCRIPTION_NUMBER], [VOUCHER]); the callers set the rest on the [Replace] they get back.
 * A value a caller sets is never overwritten by a default.
 */
object URLHelper {

    private const val PLATFORM = "android"

    private val PASSWORD_PARAMETER = Regex("(?i)([?&][^=&]*password[^=&]*=)[^&#]*")
    private val URL_USER_INFO = Regex("(://[^/:@]+:)[^/@]*@")

    /** Puts the app and user values into [replace] and hands it back for the caller's values. */
    @JvmStatic
    fun enrichUrl(replace: Replace): Replace {
        val context = ContextHolder.getInstance().context
        val user = UserPreferences.instance()
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return replace
            .replaceIfAbsent("CONTENT_URL", context.getString(R.string.url_content_server))
            .replaceIfAbsent("APP_ID", context.packageName)
            .replaceIfAbsent("VERSION", version)
            .replaceIfAbsent("PLATFORM", PLATFORM)
            .replaceIfAbsent("DEVICE_ID", user.deviceId)
            .replaceIfAbsent("USERNAME", Uri.encode(user.username ?: ""))
            .replaceIfAbsent("PASSWORD", Uri.encode(user.password ?: ""))
            .replaceIfAbsent("SUBSCRIPTION_NUMBER", Uri.encode(user.subscriptionNumber ?: ""))
            .replaceIfAbsent("VOUCHER", Uri.encode(user.voucher ?: ""))
    }

    /** [url] with the app and user values filled in; null gives "". */
    @JvmStatic
    fun enrichUrl(url: String?): String = enrichUrl(Replace.of(url ?: "")).format().toString()

    @JvmStatic
    fun addDefaultReplacements(replace: Replace) {
        enrichUrl(replace)
    }

    @JvmStatic
    fun addCommonParameters(replace: Replace) {
        enrichUrl(replace)
    }

    @JvmStatic
    fun addStandardParameters(replace: Replace) {
        enrichUrl(replace)
    }

    @JvmStatic
    fun putDefaults(replace: Replace) {
        enrichUrl(replace)
    }

    @JvmStatic
    fun replaceDefaults(replace: Replace) {
        enrichUrl(replace)
    }

    @JvmStatic
    fun replaceParameters(url: String?): String = enrichUrl(url)

    @JvmStatic
    fun completeUrl(url: String?): String = enrichUrl(url)

    @JvmStatic
    fun isValidUrl(url: String?): Boolean = !url.isNullOrEmpty() && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()

    @JvmStatic
    fun isValidHttpUrl(url: String?): Boolean = isValidUrl(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))

    /** [url] filled in, with "http://" put before it when it names no scheme (a bare host or path). */
    @JvmStatic
    fun prepareUrl(url: String?): String {
        val filled = enrichUrl(url)
        return if (filled.isEmpty() || filled.contains("://") || filled.startsWith("mailto:") || filled.startsWith("tel:")) filled
        else "http://$filled"
    }

    /** [url] with the values of password parameters and of a user:password part masked, for logs. */
    @JvmStatic
    fun removePassword(url: String?): String =
        url?.replace(PASSWORD_PARAMETER, "$1***")?.replace(URL_USER_INFO, "$1***@") ?: ""

    /** GETs [url]; an answer other than 2xx is closed and thrown as an [HttpException]. */
    @JvmStatic
    @Throws(IOException::class)
    fun getHttpResponse(url: String): Response {
        val response = OkHttpFactory.getClient().newCall(Request.Builder().url(url).build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpException(response.code, "HTTP ${response.code} for ${removePassword(url)}")
        }
        return response
    }

    @JvmStatic
    @Throws(IOException::class)
    fun fetch(url: String): Response = getHttpResponse(url)

    @JvmStatic
    @Throws(IOException::class)
    fun get(url: String): Response = getHttpResponse(url)
}
