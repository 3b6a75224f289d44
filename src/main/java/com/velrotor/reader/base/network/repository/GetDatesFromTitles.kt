/*
 * Fetches the earliest and latest dates for a set of titles from a remote endpoint. getDates
 * builds the URL from a string resource, runs a blocking OkHttp call on the IO dispatcher, and
 * reads min_date and max_date from the reply's aggregates object. Network and parse errors are
 * logged rather than thrown.
 */
package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.network.OkHttpFactory
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

class GetDatesFromTitles {

    /**
     * Get dates interval from titles
     *
     * @param listOfTitles Group of titles to query
     * @return min/max date
     */

    suspend fun getDates(listOfTitles: List<String>, appResources: AppResources): Pair<String, String> {
        return withContext(Dispatchers.IO) {
            // Titles are joined with commas, so ["a","b"] becomes "a,b", which Uri.encode below
            // turns into "a%2Cb" before it replaces the TITLES placeholder.
            val onlyTitles = listOfTitles.joinToString(separator = ",")
            val urlDatesInTitlesString = appResources.getString(R.string.url_date_interval)
            val datesIntervalFromTitlesUrl = Replace.`in`(urlDatesInTitlesString)

            val url = URLHelper.enrichUrl(datesIntervalFromTitlesUrl)
                .replace("TITLES", Uri.encode(onlyTitles)).format().toString()

            val httpClient = OkHttpFactory.getClient()

            // maxStale lets a cached reply up to one hour past expiry be used, while minFresh asks
            // that any reply stay fresh for at least another hour.
            val request = Request.Builder()
                .cacheControl(
                    CacheControl.Builder()
                        .maxStale(1, TimeUnit.HOURS)
                        .minFresh(1, TimeUnit.HOURS)
                        .build()
                )
                .url(url)
                .build()

            var response: Response? = null
            // These start empty, so any caught failure still returns a pair of empty strings.
            var dateInIntervalString = ""
            var minDate = ""
            var maxDate = ""
            try {
                response = httpClient.newCall(request).execute()

                if (!response.isSuccessful) throw IOException("Unexpected code $response")

                dateInIntervalString = response.body!!.string()

                val json: JSONObject = JSONObject(dateInIntervalString)
                // A missing aggregates object throws JSONException, whereas optString returns an
                // empty string for a missing date key.
                val jsonAggregates = json.getJSONObject(AGGREGATES)
                minDate = jsonAggregates.optString("min_date")
                maxDate = jsonAggregates.optString("max_date")

                Logging.debug(this,"Min date is $minDate")
                Logging.debug(this,"Max date is $maxDate")

            } catch (e: IOException) {
                Logging.error(this, "IOException: ${e.message}", e)
            } catch (e: JSONException) {
                Logging.error(this, "JSONException: ${e.message} $dateInIntervalString", e)
            } finally {
                // Closing in finally releases the response even when a status or parse error was
                // thrown.
                Utils.closeResponse(response)
            }
            Pair(minDate, maxDate)
        }
    }

    companion object {
        private const val  AGGREGATES = "aggregates"
    }
}
