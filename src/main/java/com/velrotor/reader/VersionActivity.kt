/*
 * Shows an about screen with the package name, version and device id, and keeps a debug report
 * behind gestures on an overlay. One GestureDetector handles touches on that overlay. Confirmed
 * single taps count toward sharing the stored log files. Flings are appended to a direction
 * history, which is checked for an eight-step sequence on each rightward fling. A match, or a true
 * DEBUG_SHOW_INFO flag at creation, builds an HTML report from resources, feature flags, trackers,
 * template packages and app config, then shows it in a WebView in place of the normal info layout.
 * The report string is kept for the email button, and the visible flag is saved so a recreated
 * activity shows the report again.
 */
package com.velrotor.reader

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannedString
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.firebase.FirebaseApp
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.fragments.dialogs.EasterEggDialog
import com.velrotor.reader.providers.AdProviderFactory
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.utilities.AdUtility

import java.io.File
import java.util.ArrayList

import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

class VersionActivity : BaseActivity() {
    
    /**
     * Fling directions recorded by onFling; only their order matters to the sequence check.
     */
    private enum class Direction {
        Up, Down, Left, Right
    }

    /**
     * History of recognised flings in arrival order; it only grows until the full sequence matches
     * and it is cleared, and the check reads only its last eight entries.
     */
    private val directions = mutableListOf<Direction>()

    /**
     * Filled once by populateFeatureList in onCreate and sorted in place each time featureListHtml
     * is read.
     */
    private val featureList = ArrayList<String>()

    /**
     * Tracks whether the report is showing; written to the saved state and read back through
     * DEBUG_SHOW_INFO in onCreate.
     */
    private var debugInfoVisible = false

    /**
     * HTML last built by showDebugInfo; the email button converts whatever is here with
     * Html.fromHtml at click time.
     */
    private var debugInfo: String? = null

    /**
     * Confirmed single taps since the last log share; reset to zero in onCreate and after the
     * third tap.
     */
    private var tapCount: Int = 0

    /**
     * Read in onCreate from the "configuration" preference, with the configuration string resource
     * as the default, and printed in the report.
     */
    private var configuration: String? = null

    // Sorts the feature list in place and renders one feature per line
    private val featureListHtml: String
        get() {
            featureList.sort()
            // Example: features Bookmarks and Archive render as "Archive<br/>Bookmarks<br/>"; an
            // empty list gives an empty string.
            val builder = StringBuilder()
            for (feature in featureList) {
                builder.append(feature)
                builder.append("<br/>")
            }
            return builder.toString()
        }
    
    private val authenticateUrl: String
        get() {
            // Fills the authenticate URL template: URLHelper.replaceDefaults is applied first,
            // then the CUSTOMER, CATALOG and EXTRAS tokens are given empty values, so the report
            // shows the URL without those parts.
            val replace = Replace.`in`(appResources.getString(R.string.url_authenticate))
            URLHelper.replaceDefaults(replace)
            replace.replace("CUSTOMER", "")
            replace.replace("CATALOG", "")
            replace.replace("EXTRAS", "")
            return replace.output().toString()
        }

    /**
     * Each tracker's class information is followed by a line break; every tracker is cast to
     * AbstractTracker, and an empty tracker list yields an empty string.
     */
    private val trackerClassInfo: String
        get() = TrackingUtilities.instance.getTrackers().fold("") { acc, tracker -> acc + (tracker as AbstractTracker).trackerClassInformation + "</br>"}

    /**
     * One block per template package: customer/name, version and location on separate lines, then
     * a blank line; with no packages the result is empty.
     */
    private val templatePackagesInfo: String
        get() = DatabaseHelper.getDatabaseHelper().getTemplatePackages().toList().fold("") { acc, templatePackage -> acc + templatePackage.customer + "/" + templatePackage.getTemplateName() + "<br/>" + templatePackage.getTemplateVersion() + "<br/>" + templatePackage.getTemplateLocation() + "<br/><br/>"}

    /**
     * Sends the current debugInfo as the HTML body of an ACTION_SEND intent through a chooser; if
     * no activity can take it, a toast is shown instead of letting the exception escape.
     */
    private inner class SecretEmailOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                type = getString(R.string.text_html)
                putExtra(Intent.EXTRA_SUBJECT, "Debug data from ${appResources.getString(R.string.app_name)}")
                putExtra(Intent.EXTRA_TEXT, Html.fromHtml(debugInfo))
            }

            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."))
            } catch (ex: android.content.ActivityNotFoundException) {
                Toast.makeText(this@VersionActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_version)

        findViewById<Button>(R.id.button).setOnClickListener(SecretEmailOnClickListener())

        findViewById<TextView>(R.id.app_id).apply {
            text = packageName
        }

        findViewById<TextView>(R.id.version).apply {
            text = appResources.getFormattedString(R.string.preference_app_version_summary, Application.getVersionName(), Application.getVersionCode(), "2.20.04d")
        }

        findViewById<TextView>(R.id.device_id).apply {
            text = User.getDeviceId()
        }

        // Any dialog already shown under the same tag is removed in the same transaction, so
        // repeated logo taps show one dialog rather than stacking copies.
        findViewById<ImageView>(R.id.velrotor_logo).setOnClickListener {
            val ft = fragmentManager.beginTransaction()
            val prev = fragmentManager.findFragmentByTag("dialog_velrotor")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)

            EasterEggDialog().show(ft, "dialog_velrotor")
        }

        // Reading touchListener creates it here; the gesture detector it forwards to is created on
        // the first touch.
        findViewById<LinearLayout>(R.id.internal_overlay).setOnTouchListener(touchListener)
        configuration = ReaderPreferenceUtilities.getString("configuration", Application.getAppContext().getString(R.string.configuration))

        // Must run before showDebugInfo, because the report includes featureListHtml.
        populateFeatureList()

        // The flag comes from the saved state or the launching intent under DEBUG_SHOW_INFO,
        // defaulting to false, so a rotation keeps the report on screen.
        val showDebugInfo = ActivityUtility.getBooleanExtra(intent, savedInstanceState, DEBUG_SHOW_INFO, false)

        if (showDebugInfo) {
            showDebugInfo()
        }

        debugInfoVisible = showDebugInfo

        tapCount = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(DEBUG_SHOW_INFO, debugInfoVisible)
    }

    override fun inject() {
        GenericComponentWrapper.getComponent(application)
                .inject(this)
    }

    /**
     * Lazy without locking, since it is built and used only from touch callbacks on the main
     * thread.
     */
    private val gestureDetector: GestureDetector by lazy(LazyThreadSafetyMode.NONE) {
        GestureDetector(this, MyGestureDetector())
    }

    private val touchListener: View.OnTouchListener by lazy(LazyThreadSafetyMode.NONE) {
        object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)
        }
    }

    /**
     * Builds a bold label and value from one string resource: the entry name has its underscores
     * turned into spaces before StringHelper.capitalize, e.g. app_name becomes "app name" and is
     * then capitalised, followed by the resource's text.
     */
    private fun formatInfoRow(res: Int) = "<br/><b>${StringHelper.capitalize(appResources.getResourceEntryName(res).replace("_".toRegex(), " "))}:</b><br/>${appResources.getString(res)}<br/>"

    private inner class MyGestureDetector : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true on the down event lets the detector keep following the gesture, so it can
         * later report flings and confirmed taps.
         */
        override fun onDown(event: MotionEvent) = true

        // Three confirmed taps send the log files
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            // The counter is incremented before the toast, so the third tap shows "3 click(s)" and
            // then shares the logs.
            Toast.makeText(this@VersionActivity, "${++tapCount} click(s)", Toast.LENGTH_SHORT).show()

            if (tapCount >= 3) {
                tapCount = 0
                sendLogFiles()
            }

            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Without the starting event no movement can be measured, so the fling is ignored.
            if (e1 == null) return false

            try {
                // The faster axis decides the direction, and that speed must exceed 150; e.g.
                // velocityX -400, velocityY 100 with e1.x greater than e2.x records Left. Only
                // Right runs the check, because the sequence ends with Right.
                if (abs(velocityX) > abs(velocityY)) {
                    if (e1.x - e2.x > 0 && abs(velocityX) > 150) {
                        directions.add(Direction.Left)
                    } else if (e2.x - e1.x > 0 && abs(velocityX) > 150) {
                        directions.add(Direction.Right)
                        checkSecretSequence()
                    }
                } else {
                    if (e1.y - e2.y > 0 && abs(velocityY) > 150) {
                        directions.add(Direction.Up)
                    } else if (e2.y - e1.y > 0 && abs(velocityY) > 150) {
                        directions.add(Direction.Down)
                    }
                }
            } catch (e: Exception) {
                Logging.logException(e, MyGestureDetector::class.java)
            }

            return true
        }

        // Up, Up, Down, Down, Left, Right, Left, Right as the last flings shows the debug info
        private fun checkSecretSequence() {
            // size > 7 guarantees eight entries to index. Example: Left, Up, Up, Down, Down, Left,
            // Right, Left, Right matches on its last eight, and the leading Left is ignored.
            if (directions.size > 7 &&
                    directions[directions.size - 8] == Direction.Up &&
                    directions[directions.size - 7] == Direction.Up &&
                    directions[directions.size - 6] == Direction.Down &&
                    directions[directions.size - 5] == Direction.Down &&
                    directions[directions.size - 4] == Direction.Left &&
                    directions[directions.size - 3] == Direction.Right &&
                    directions[directions.size - 2] == Direction.Left &&
                    directions[directions.size - 1] == Direction.Right) {

                // Clearing means the whole sequence has to be repeated before it can match again.
                directions.clear()
                showDebugInfo()
            }
        }
    }

    /**
     * Attaches current.log and previous.log from the app's external files directory, each only if
     * it exists and is readable; nothing happens when that directory is unavailable. The chooser
     * still opens when neither file qualifies.
     */
    private fun sendLogFiles() {
        val dir = Application.getAppContext().getExternalFilesDir(null)
        if (dir != null) {
            val currentLogFile = File("${dir.absolutePath}/current.log")
            val previousLogFile = File("${dir.absolutePath}/previous.log")
            val sharingIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "text/plain"

                putExtra(Intent.EXTRA_EMAIL, arrayOf(appResources.getString(R.string.supportEmail)))
                putExtra(Intent.EXTRA_SUBJECT, "${appResources.getString(R.string.app_name)} logs")

                val attachments = ArrayList<Uri>()

                if (currentLogFile.exists() && currentLogFile.canRead()) {
                    // FileProvider.getUriForFile throws IllegalArgumentException unless the
                    // authority, package name plus ".fileprovider", belongs to a provider covering
                    // this path.
                    attachments.add(FileProvider.getUriForFile(applicationContext, "${applicationContext.packageName}.fileprovider", currentLogFile))
                }

                if (previousLogFile.exists() && previousLogFile.canRead()) {
                    attachments.add(FileProvider.getUriForFile(applicationContext, "${applicationContext.packageName}.fileprovider", previousLogFile))
                }

                putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            }

            startActivity(Intent.createChooser(sharingIntent, "Send log files..."))
        }
    }

    private fun populateFeatureList() {
        // Insertion order does not matter, since featureListHtml sorts the list before rendering.
        if (appResources.getBoolean(R.bool.archive)) {
            featureList.add("Archive")
        }

        if (appResources.isMobileEdition()) {
            featureList.add("Mobile Edition")
        }

        if (appResources.getBoolean(R.bool.archive_search)) {
            featureList.add("Archive search")
        }

        featureList.add("Pictures in article view")

        if (appResources.getBoolean(R.bool.enable_article_sharing)) {
            featureList.add("Email and Social Sharing")
        }

        featureList.add("Picture galleries in the article view")

        if (appResources.getBoolean(R.bool.use_page_bar)) {
            featureList.add("Horizontal Page Overview")
        }

        if (appResources.getBoolean(R.bool.use_bookmarks)) {
            featureList.add("Bookmarks")
        }

        if (appResources.getBoolean(R.bool.show_enrichment_blinks)) {
            featureList.add("Clickable Ads")
        }

        if (appResources.getBoolean(R.bool.auto_delete_enable)) {
            featureList.add("Auto delete")
        }

        if (appResources.getBoolean(R.bool.auto_download_enable)) {
            featureList.add("Automatic download")
        }

        if (appResources.getBoolean(R.bool.rss_enabled)) {
            // With RSS enabled exactly one of the two labels is added, chosen by the
            // rss_cards_in_kiosk_opens_link flag.
            if (appResources.getBoolean(R.bool.rss_cards_in_kiosk_opens_link)) {
                featureList.add("Newsticker")
            } else {
                featureList.add("Live feed")
            }
        }

        if (appResources.getBoolean(R.bool.use_cloud_messaging)) {
            featureList.add("Push Notifications")
        }

        if (appResources.getBoolean(R.bool.rate_this_app_enabled)) {
            featureList.add("Rate this app")
        }

        // The feature is listed only if the provider lookup does not throw ClassNotFoundException;
        // the returned provider is not used.
        try {
            AdProviderFactory.getCxenseProvider()
            featureList.add("Cxense SDK integration")
        } catch (e: ClassNotFoundException) {
        }

        try {
            AdProviderFactory.getAdtechProvider()
            featureList.add("Adtech SDK integration")
        } catch (e: ClassNotFoundException) {
        }

        // Region Picker is added once if at least one kiosk JSON object has a "regions" key; the
        // first match is enough.
        AppConfig.getInstance().getConfig().getJsonObjects("kiosk").find {
            it.has("regions")
        }?.let {
            featureList.add("Region Picker")
        }
    }

    private fun showDebugInfo() {
        // Turns debug mode on through DebugPrefsUtil before switching the layout to the report.
        DebugPrefsUtil.setDebugEnabled(true)

        debugInfoVisible = true

        findViewById<FrameLayout>(R.id.content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.internal_app_info).visibility = View.GONE

        val scheme = Application.getAppResources().getStringValue(R.string.scheme)
        // The test page link carries the app's scheme and package name as query parameters.
        val deepLinkTestPageUrl = "http://test.newsreader.example/clh/index.php?prefix=${scheme}&packageId=${Application.getAppContext().packageName}"


        debugInfo = buildString {
            append( "<!DOCTYPE HTML>")
            append("<html>")
            append("<body>")
            append(formatInfoRow(R.string.app_name))
            append("<br/><b>Push notification registration id:</b><br/>")
            append(CloudMessagingUtilities.getRegistrationId())
            append("<br/><br/><b>Features:</b><br/>")
            append(featureListHtml)
            append("<br/><br/><b>Tracker classes:</b><br/>")
            append(trackerClassInfo)

            // The Firebase section is skipped when the default app has no project id.
            val projectId = FirebaseApp.getInstance().options.projectId
            if (projectId != null) {
                append("<br/><b>FirebaseProject ID:</b><br/>")
                append("$projectId ")
                append("<br/>")
            }

            append("<br/><b>Generic version tag:</b><br/>")
            append("2.20.04d")
            append("<br/><br/><b>Generic branch:</b><br/>")
            append("smartads_integration")
            append("<br/>")

            append("<br/><b>Configuration:</b><br/>")
            append(configuration)

            append("<br/><b>Deep link examples:</b><br/>")
            append("<a href=\"$deepLinkTestPageUrl\">Open deep-linking test page</a>")

            append("<br/><br/><b>Ads URL:</b><br/>")
            append(AdUtility.getAdsUrl())

            append("<br/><br/><b>Available URL:</b><br/>")
            append(getString(R.string.url_kiosk))

            append("<br/><br/><b>Authenticate URL:</b><br/>")
            append(URLHelper.completeUrl(authenticateUrl))

            append("<br/><br/><b>Template packages:</b><br/>")
            append(templatePackagesInfo)

            append("<br/><b>App config JSON:</b><br/>")
            // Html.toHtml of a SpannedString escapes the indented JSON text, so the config appears
            // as plain text in the page.
            append(Html.toHtml(SpannedString(AppConfig.getInstance().toJsonString(2))))

            append("</body>")
            append("</html>")


        }

        // WebView.setWebContentsDebuggingEnabled exists only from KitKat on, hence the version
        // check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // A fully transparent background lets the layout behind the WebView show through.
        findViewById<WebView>(R.id.webview).setBackgroundColor(0x00000000)
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // Every link tapped in the report opens in WebActivity instead of inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                WebActivity.open(this@VersionActivity, url)
                return true
            }
        }

        // No base URL is given; the MIME type comes from the text_html string resource and the
        // data is read as UTF-8.
        findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, debugInfo, appResources.getString(R.string.text_html), "UTF-8", null)
    }
    
    companion object {

        /**
         * Used both as the intent extra that opens the report directly and as the saved-state key
         * for debugInfoVisible.
         */
        private const val DEBUG_SHOW_INFO = "com.velrotor.reader.debug_show_info"
    }
}
