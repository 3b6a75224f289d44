/*
 * Builds tracking requests for publication openings, page views and downloads, and sends each one
 * as an asynchronous HTTP GET. Each track method creates a Parameters object, which fills the
 * device, user and version fields when it is constructed. The method then sets the session flag,
 * event name, title or section and issue date, and sendRequest appends the query string to
 * endpoint. Session state is a timestamp kept in linkPulsePreferences: isNewSession reads and
 * rewrites it on every event, and the object's init clears it.
 */
package com.velrotor.areader.linkpulse

import androidx.annotation.Keep
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.linkpulse.R
import java.io.IOException
import java.math.BigInteger
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

@Keep
object LinkPulseTracker : AbstractTracker() {
    
    
    /**
     * Shared session-timestamp store, cleared in init and read and rewritten by isNewSession.
     */
    private val linkPulsePreferences = LinkPulsePref.instance()

    // Query parameters of a single LinkPulse tracking request
    class Parameters
    {
        val user: String
        val accountID: String

        // Property initializers and init blocks run in textual order, so user and accountID are
        // set here before the second init block hashes them. A missing username or id becomes an
        // empty string.
        init {
            this.user = UserPreferences.instance().username ?: ""
            this.accountID = UserPreferences.instance().userId ?: ""
        }
        var i: String
        var l: String
        var u: String
        var c: String
        var uid: String
        var ul: String
        var sbs: String
        var ns: String
        var sbid: String
        var psn: String
        var ptl: String
        var pw: String
        var _s: String
        var _h: String
        var issuenr: String = ""
        get() = field
        set(value) {
            field = value
        }


        init
        {
            i = LinkPulseTracker.installationID
            l = "p"
            u = LinkPulseTracker.urlIncode("https://eavis.$customDomain")
            c = LinkPulseTracker.urlIncode(deviceType)
            // uid and sbid hold a URL-encoded 32-character hex MD5 and are only sent when
            // credentials exist.
            uid = LinkPulseTracker.urlIncode(LinkPulseTracker.md5(user))
            ul = ""
            sbs = ""
            ns = ""
            sbid = LinkPulseTracker.urlIncode(LinkPulseTracker.md5(accountID))
            psn = ""
            ptl = ""
            pw = ""
            _s = LinkPulseTracker.urlIncode(LinkPulseTracker.appVersion)
            _h = ""
            issuenr = ""
        }


        // Values must already be URL-encoded where needed, because the getter joins them as they
        // are. psn, ptl and pw are skipped when empty. The credential fields depend on
        // hasCredentials at the moment of the call. Example: ns="1", ptl="Page+3", _h="Page" gives
        // "?i=…&l=p&u=…&c=…&ns=1&ptl=Page+3&_s=…&_h=Page&issuenr=…".
        val prameterString: String
            get() {
                var result = "?i=$i"
                result += "&l=$l"
                result += "&u=$u"
                result += "&c=$c"
                result += "&ns=$ns"
                if (psn.length > 0)          result += "&psn=$psn"
                if (ptl.length > 0)          result += "&ptl=$ptl"
                if (pw.length > 0)           result += "&pw=$pw"
                result += "&_s=" + _s
                result += "&_h=$_h"
                if (UserPreferences.instance().hasCredentials)
                {
                    result += "&sbid=$sbid"
                    result += "&uid=$uid"
                    result += "&ul=1"
                    result += "&sbs=1"
                }
                result += "&issuenr=$issuenr"
                return result
            }

        // Decodes the whole query and puts each '&' on its own line, for log output only.
        fun toDebugString(): String
        {
            val decoded = URLDecoder.decode(prameterString, "utf-8")
            return decoded.replace("&", "\n")
        }
    }

    /**
     * Turns "2024-01-05" into "240105". Text whose start doesn't match yyyy-MM-dd makes parse
     * throw ParseException, which reaches the calling track method.
     */
    private fun reFormatDate(dateString:String):String
    {
        // ****************** format change
        val inputFormatter = SimpleDateFormat("yyyy-MM-dd" )

        val outputFormatter = SimpleDateFormat("yyMMdd")
        val date = inputFormatter.parse(dateString)
        val outputString = outputFormatter.format(date)
        return outputString
    }

    private fun sendRequest(parameters:Parameters)
    {
        val client = OkHttpClient()

        val request = Request.Builder()
                .url(endpoint + parameters.prameterString)
                .build()

        // enqueue returns at once, and the callbacks run later on an OkHttp thread, so the track
        // methods never wait for or see the result.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                L.e("linkpulse", "get request failed: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after reading the code. Only 204 is logged as success.
                val responseCode = response.use { it.code }
                if ( responseCode == 204 ) {
                    L.i("linkpulse", "Linkpulse tracking send successful. " + request.url )
                } else {
                    L.e("linkpulse", "Linkpulse tracking NOT send successful. responseCode:" + responseCode)
                }
            }
        })
    }

    /**
     * The window slides: each call stores now, so a session stays open while events come less than
     * 30 minutes apart. Stored 10:00, now 10:20 gives false and stores 10:20. A following call at
     * 10:50 is not before 10:50, so it gives true. Malformed stored text makes Instant.parse
     * throw.
     */
    fun isNewSession(): Boolean {
        val nowDateTime = Instant.now()

        val sessionDateTimeAsString = linkPulsePreferences.getSessionTimeStamp()
        val sessionDateTime: Instant? = if (sessionDateTimeAsString != null && sessionDateTimeAsString.isNotBlank() ) Instant.parse(sessionDateTimeAsString) else null

        val isSessionStillValid = sessionDateTime != null && nowDateTime.isBefore(sessionDateTime.plus(30, ChronoUnit.MINUTES))

        val newSession = !isSessionStillValid
        linkPulsePreferences.setSessionTimeStamp(nowDateTime.toString())
        return newSession
    }



    /**
     * Form encoding, so a space becomes "+", as in "Page+3".
     */
    fun urlIncode(par:String):String
    {
        return URLEncoder.encode(par, "utf-8");
    }

    /**
     * Signum 1 keeps the digest positive. toString(16) drops leading zeros, which padStart
     * restores to 32 characters.
     */
    fun md5(input:String):String {
        val md = MessageDigest.getInstance("MD5")
        return BigInteger(1, md.digest(input.toByteArray())).toString(16).padStart(32, '0')
    }

    /**
     * Read once at object init. The query string starting with "?i=" is appended directly to it.
     */
    public val endpoint = ContextHolder.instance.appResources.getString(R.string.linkpulse_endpoint)
    public val installationID = "YOUR_INSTALLATION_ID"
    /**
     * Chosen once at object init from the screen type.
     */
    private val deviceType = if (Screen.getScreenDeviceType() == Screen.DeviceTypes.TABLET) "eavis_tablet_android" else "eavis_mobile_android"
    private val packageName: String?
    private val customDomain: String?
    public var appVersion = ""
    /**
     * Returns the object itself, exposed as a static getter for Java callers.
     */
    @JvmStatic
    val instance: LinkPulseTracker by lazy { LinkPulseTracker }

    /**
     * Runs after the property initializers above it. Clearing the timestamp makes the first event
     * in each process a new session.
     */
    init
    {
        val resources = ContextHolder.instance.appResources
        packageName = resources.packageName()
        customDomain = resources.getString(R.string.linkpulse_domain)
        appVersion = resources.versionName() + "-cs_3.23.01.12.polaris"
        linkPulsePreferences.setSessionTimeStamp(null)
    }



    /**
     * A null catalog leaves ptl and issuenr empty, so the request still goes out with only the
     * session and event fields.
     */
    override fun trackPublicationOpening(catalog: Catalog?, trackingSource: String) {
        val parameters = LinkPulseTracker.Parameters()
        var newSession = isNewSession()
        parameters.ns = if (newSession) "1" else "0"
        parameters._h ="PublicationOpening"

        if (catalog != null) {
            parameters.ptl = urlIncode(catalog.title)
            parameters.issuenr = reFormatDate(catalog.published)
        }

        L.d("linkpulse", "TrackPublicationOpening: " + endpoint + parameters.prameterString + " \n" + parameters.toDebugString())

        this@LinkPulseTracker.sendRequest(parameters)
    }

    /**
     * ptl carries the page number rather than a title. Section name and issue date are added only
     * when their objects are present.
     */
    override fun trackPage(catalog: Catalog?, section: Section?, page: Int) {

        val parameters = LinkPulseTracker.Parameters()
        var newSession = isNewSession()
        parameters.ns = if (newSession) "1" else "0"
        parameters._h ="Page"
        parameters.ptl = urlIncode("Page $page")
        if (section != null) {
            parameters.psn = urlIncode(section.name)
        }

        if (catalog != null) {
            parameters.issuenr = reFormatDate(catalog.published)
        }

        L.d("linkpulse", "trackPage: " + endpoint + parameters.prameterString + " \n" + parameters.toDebugString())

        this@LinkPulseTracker.sendRequest(parameters)
    }

    /**
     * Catalog is non-null here, so title and issue date are always set.
     */
    override fun trackDownload(catalog: Catalog, reason: String, isFreePublication: Boolean) {
        val parameters = LinkPulseTracker.Parameters()
        var newSession = isNewSession()
        parameters.ns = if (newSession) "1" else "0"
        parameters._h ="PublicationDownload"
        parameters.ptl = urlIncode(catalog.title)
        parameters.issuenr = reFormatDate(catalog.published)

        L.d("linkpulse", "PublicationDownload: " + endpoint + parameters.prameterString + " \n" + parameters.toDebugString())

        this@LinkPulseTracker.sendRequest(parameters)
    }


}
