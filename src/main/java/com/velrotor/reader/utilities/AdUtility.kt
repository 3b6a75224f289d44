/*
 * Builds the ads URL by filling the ads string resource with the content-server URL. download
 * fetches a URL's body into ads.json, first creating the folder and then replacing any earlier
 * file. downloadAds fetches the default URL into a given folder. fetchAds fetches a given URL into
 * the ads folder under the app's files directory.
 */
package com.velrotor.reader.utilities

import com.velrotor.reader.Application
import com.velrotor.reader.base.R
import com.velrotor.reader.base.network.URLHelper
import java.io.File
import java.io.IOException

/** Fetches the ads file that the ads url (a setting on the content server) publishes into the app's ads folder. */
object AdUtility {

    private const val ADS_FILE = "ads.json"

    val adsUrl: String
        @JvmName("adsUrl") get() = getAdsUrl()

    @JvmStatic
    fun getAdsUrl(): String {
        val resources = Application.getAppResources()
        return resources.getString(R.string.url_ads, resources.getString(R.string.url_content_server))
    }

    @JvmStatic
    fun getAdsFolder(): File = File(Application.getAppContext().filesDir, "ads")

    @JvmStatic
    @Throws(IOException::class)
    fun downloadAds(folder: File) = download(getAdsUrl(), folder)

    @JvmStatic
    @Throws(IOException::class)
    fun fetchAds(url: String) = download(url, getAdsFolder())

    private fun download(url: String, folder: File) {
        folder.mkdirs()
        val bytes = URLHelper.getHttpResponse(url).use { it.body!!.bytes() }
        File(folder, ADS_FILE).writeBytes(bytes)
    }
}
