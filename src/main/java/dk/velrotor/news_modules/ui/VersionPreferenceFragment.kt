/*
 * Shows the app's version screen: package name, version, device id and a hidden debug report built
 * from app resources, the database, trackers, Firebase and the app config. Touches on the overlay
 * go through a GestureDetector into SwipeGestureListener, which records swipe directions and
 * counts taps. The right eight-swipe sequence calls showDebugInfo, which builds htmlContent and
 * loads it into the WebView. Three confirmed taps call sendLogFiles. onCreateView must set
 * appResources before collectFeatures or showDebugInfo run, because both read that lateinit field.
 */
package dk.velrotor.news_modules.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannedString
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.google.firebase.FirebaseApp

import com.velrotor.reader.Application
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.log
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.providers.AdProviderFactory
import com.velrotor.reader.receivers.CloudMessagingUtilities
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.utilities.ActivityUtility
import com.velrotor.reader.utilities.AdUtility

import dk.velrotor.news_modules.BoolRes
import dk.velrotor.news_modules.IdRes
import dk.velrotor.news_modules.LayoutRes
import dk.velrotor.news_modules.SettingsStrings

import java.io.File
import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

import org.json.JSONObject

class VersionPreferenceFragment : VersionPreferenceBaseFragment() {

	companion object {
		/**
		 * Key under which onSaveInstanceState stores debugInfoShown, so a recreated fragment can
		 * return straight to the debug report.
		 */
		private const val EXTRA_SHOW_DEBUG_INFO = "com.velrotor.reader.debug_show_info"
	}

	private lateinit var webView: WebView
	private lateinit var button: Button

	private lateinit var htmlContent: String

	private lateinit var appResources: AppResources

	// Data
	private var configuration: String? = null


	private lateinit var internalOverlay: LinearLayout
	private lateinit var internalAppInfo: LinearLayout
	private lateinit var appId: TextView
	private lateinit var version: TextView
	private lateinit var deviceId: TextView
	private lateinit var contentFrame: FrameLayout

	/**
	 * Created on first use from the current context; NONE is used because touch events only arrive
	 * on the main thread.
	 */
	private val gestureDetector by lazy(LazyThreadSafetyMode.NONE) {
		GestureDetector(context, SwipeGestureListener())
	}

	/**
	 * Counts confirmed single taps on the overlay; reset to zero in onCreateView and after every
	 * third tap.
	 */
	private var clickCount: Int = 0

	/**
	 * Forwards every overlay touch to gestureDetector, whose listener returns true so the whole
	 * gesture keeps being delivered.
	 */
	private val gestureListener by lazy(LazyThreadSafetyMode.NONE) {
		View.OnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
	}

	/**
	 * Swipe history that checkKonamiCode inspects; it is only cleared when the full sequence
	 * matches.
	 */
	private val swipes = ArrayList<Direction>()

	/**
	 * Shared list: collectFeatures fills it and buildFeaturesHtml sorts it in place before
	 * printing it.
	 */
	private val features = ArrayList<String>()

	private enum class Direction {
		Up, Down, Left, Right
	}

	private var debugInfoShown = false


	/**
	 * Uses the resource entry name as a bold heading followed by the resource value; for example,
	 * "app_name" becomes "app name" before StringHelper.upperCaseFirstLetter is applied.
	 */
	private fun buildResourceSection(id: Int): String = buildString {
		val section = StringHelper.upperCaseFirstLetter(Regex("_").replace(appResources.getResourceEntryName(id), " "))
		append("<br/><b>").append(section).append(":</b><br/>")
		append(appResources.getString(id))
		append("<br/>")
	}

	/**
	 * Gives four lines per template package (customer/folder, hash, path, blank); with no packages
	 * the result is an empty string.
	 */
	private fun buildTemplatePackagesHtml(): String = buildString {
		val templatePackages = DatabaseHelper.getDatabaseHelper().templatePackages
		for (tp in templatePackages) {
			append(tp.customer).append("/").append(tp.folderID)
			append("<br/>").append(tp.hash)
			append("<br/>").append(tp.path)
			append("<br/>").append("<br/>")
		}
	}

	/**
	 * Joins each tracker's class information, one tracker per entry, in the order
	 * TrackingUtilities returns them.
	 */
	private fun buildTrackerInfoHtml(): String {
		var trackersInfo = ""
		val trackers = TrackingUtilities.getTrackers()
		for (t in trackers) {
			val info = t.trackerClassInformation
			trackersInfo += "$info</br>"
		}
		return trackersInfo
	}

	/**
	 * Emails current.log and previous.log from the app's external files directory; if that
	 * directory is unavailable, nothing happens.
	 */
	private fun sendLogFiles() {
		val ctx = Application.getAppContext()

		val baseDir = ctx.getExternalFilesDir(null)
		if (baseDir != null) { //and external directory is mounted
			val currentLog = File(baseDir.absolutePath + "/current.log")
			val previousLog = File(baseDir.absolutePath + "/previous.log")
			val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
			sendIntent.type = "text/plain"
			sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(appResources.getString(SettingsStrings.log_email_recipient)))
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, appResources.getString(SettingsStrings.app_name) + " logs")
			val attachments = ArrayList<Uri>()
			// Each file is attached only if it exists, is readable and the fragment still has a
			// context, because requireContext would throw otherwise. The authority is the package
			// name plus ".fileprovider".
			if (currentLog.exists() && currentLog.canRead() && context != null) {
				val packageName = activity?.applicationContext?.packageName
				val uri = FileProvider.getUriForFile(requireContext(), "$packageName.fileprovider", currentLog)
				attachments.add(uri)
			}
			if (previousLog.exists() && previousLog.canRead() && context != null) {
				val packageName = activity?.applicationContext?.packageName
				val uri = FileProvider.getUriForFile(requireContext(), "$packageName.fileprovider", previousLog)
				attachments.add(uri)
			}
			// The chooser opens even when neither file could be attached, so the list may be
			// empty.
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
			startActivity(Intent.createChooser(sendIntent, "Send log files..."))
		}
	}

	/**
	 * Cleared first so that calling it again on each onCreateView rebuilds the list instead of
	 * adding duplicates.
	 */
	private fun collectFeatures() {
		features.clear()
		if (appResources.getBoolean(BoolRes.archive)) {
			features.add("Archive")
		}
		if (appResources.isMobileEdition) {
			features.add("Mobile Edition")
		}
		if (appResources.getBoolean(BoolRes.archive_search)) {
			features.add("Archive search")
		}
		// This entry and the gallery entry below are added whatever the resources say.
		features.add("Pictures in article view")
		if (appResources.getBoolean(BoolRes.sharing)) {
			features.add("Email and Social Sharing")
		}
		features.add("Picture galleries in the article view")
		if (appResources.getBoolean(BoolRes.horizontal_page_overview)) {
			features.add("Horizontal Page Overview")
		}
		if (appResources.getBoolean(BoolRes.bookmarks)) {
			features.add("Bookmarks")
		}
		if (appResources.getBoolean(BoolRes.clickable_ads)) {
			features.add("Clickable Ads")
		}
		if (appResources.getBoolean(BoolRes.auto_delete)) {
			features.add("Auto delete")
		}
		if (appResources.getBoolean(BoolRes.automatic_download)) {
			features.add("Automatic download")
		}
		// Only one of the two is listed: newsticker takes precedence when live_feed is on, and
		// neither appears when live_feed is off.
		if (appResources.getBoolean(BoolRes.live_feed)) {
			if (appResources.getBoolean(BoolRes.newsticker)) {
				features.add("Newsticker")
			} else {
				features.add("Live feed")
			}
		}
		if (appResources.getBoolean(BoolRes.push_notifications)) {
			features.add("Push Notifications")
		}
		if (appResources.getBoolean(BoolRes.rate_app)) {
			features.add("Rate this app")
		}
		// An SDK counts as integrated only if its class can be loaded; a ClassNotFoundException
		// just leaves the feature out.
		try {
			AdProviderFactory.getCxenseClass()
			features.add("Cxense SDK integration")
		} catch (e: ClassNotFoundException) {
		}
		try {
			AdProviderFactory.getAdtechClass()
			features.add("Adtech SDK integration")
		} catch (e: ClassNotFoundException) {
		}
		// The Region Picker is listed when any kiosk navigation item is a JSON object with a
		// "regions" key.
		val kiosk = AppConfig.getConfig().navigation.getItems("kiosk")
		val kioskPage = kiosk.firstOrNull { (it as JSONObject).has("regions") }
		if (kioskPage != null) {
			features.add("Region Picker")
		}
	}

	/**
	 * Persists the debug-menu flag, swaps the app-info panel for the content frame and renders the
	 * full report into the WebView.
	 */
	private fun showDebugInfo() {
		DebugPrefsUtil.setShowDebugMenu(true)
		debugInfoShown = true
		contentFrame.visibility = View.VISIBLE
		internalAppInfo.visibility = View.GONE
		val host = "https://test.reader.example/clh/index.php?prefix=%s&packageId=%s"
		// Fills the two %s slots with the deep link prefix and the package name, in that order.
		val deepLinkUrl = host.format(appResources.getString(SettingsStrings.deep_link_prefix), Application.getAppContext().packageName)
		htmlContent = buildString {
			append("<!DOCTYPE HTML>")
			append("<html>")
			append("<body>")
			append(buildResourceSection(SettingsStrings.app_name))
			append("<br/><b>Push notification registration id:</b><br/>")
			append(CloudMessagingUtilities.getRegistrationId())
			append("<br/><br/><b>Features:</b><br/>")
			append(buildFeaturesHtml())
			append("<br/><br/><b>Tracker classes:</b><br/>")
			append(buildTrackerInfoHtml())
			val firebaseProjectID = FirebaseApp.getInstance().options.projectId
			if (firebaseProjectID != null) {
				append("<br/><b>FirebaseProject ID:</b><br/>")
				append("$firebaseProjectID <br/>")
			}
			append("<br/><b>Generic version tag:</b><br/>")
			append("cs_3.23.01.12.northstar")
			append("<br/><br/><b>Generic branch:</b><br/>")
			append("NST-751").append("<br/>")
			append("<br/><b>Configuration:</b><br/>").append(configuration)
			append("<br/><b>Deep link examples:</b><br/>")
			append("<a href=\"${deepLinkUrl}\">Open deep-linking test page</a>")
			append("<br/><br/><b>Ads URL:</b><br/>").append(AdUtility.getAdsUrl())
			append("<br/><br/><b>Available URL:</b><br/>").append(getString(SettingsStrings.url_available))
			// The password is removed from the URL before it goes into the report.
			append("<br/><br/><b>Authenticate URL:</b><br/>").append(URLHelper.removePassword(getAuthenticateUrl()))
			append("<br/><br/><b>Template packages:</b><br/>").append(buildTemplatePackagesHtml())
			// The config is pretty-printed with indent 2 and escaped through Html.toHtml, so its
			// text shows literally instead of being read as markup.
			append("<br/><b>App config JSON:</b><br/>").append(Html.toHtml(SpannedString(AppConfig.getConfig().toString(2))))
			append("</body>")
			append("</html>")
		}
		WebView.setWebContentsDebuggingEnabled(true)
		// Returning true stops the WebView from navigating itself; every link, including the
		// deep-link test page, opens in an external browser.
		webView.webViewClient = object : WebViewClient() {
			override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
				WebActivity.startExternalBrowser(requireContext(), url.orEmpty())
				return true
			}
		}
		webView.loadDataWithBaseURL(null, htmlContent, appResources.getString(SettingsStrings.mime_type_html), "UTF-8", null)
		// Runs after the HTML is loaded and sets the body text colour to white through JavaScript.
		webView.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");")
	}

	private fun setupToolbar(view: View) {
		view.findViewById<Toolbar>(IdRes.toolbar_actionbar).also {
			it.title = resources.getString(SettingsStrings.version_title)
			it.setNavigationIcon(com.velrotor.reader.R.drawable.ic_menu_up)
			it.setNavigationOnClickListener {
				activity?.onBackPressed()
			}
		}
	}

	/**
	 * Sorting mutates the shared features list, so the report always shows features
	 * alphabetically, whatever order collectFeatures added them in.
	 */
	private fun buildFeaturesHtml(): String = buildString {
		this@VersionPreferenceFragment.features.sort()
		for (feature in this@VersionPreferenceFragment.features) {
			append(feature).append("<br/>")
		}
	}

	/**
	 * Fills the CUSTOMER, CATALOG and EXTRAS placeholders of the authenticate URL with empty
	 * strings before formatting it.
	 */
	private fun getAuthenticateUrl(): String {
		val url = appResources.getString(SettingsStrings.url_authenticate)
		return URLHelper.enrichUrl(Replace.`in`(url))
				.replaceOptional("CUSTOMER", "")
				.replaceOptional("CATALOG", "")
				.replaceOptional("EXTRAS", "")
				.format()
				.toString()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		val root = inflater.inflate(LayoutRes.fragment_version, container, false)

		internalOverlay = root.findViewById(IdRes.internal_overlay)
		internalAppInfo = root.findViewById(IdRes.internal_app_info)

		appId = root.findViewById(IdRes.app_id)
		version = root.findViewById(IdRes.version)
		deviceId = root.findViewById(IdRes.device_id)
		contentFrame = root.findViewById(IdRes.content)
		webView = root.findViewById(IdRes.webview)
		button = root.findViewById(IdRes.button)

		// Must be assigned before collectFeatures and showDebugInfo below, since both read this
		// lateinit field.
		appResources = ContextHolder.getInstance().appResources

		button.setOnClickListener(DebugSendListener())

		val packageName = activity?.applicationContext?.packageName
		appId.text = packageName

		version.text = appResources.getString(SettingsStrings.version_format,
				Application.getVersionName(),
				Application.getVersionCode(),
				"cs_3.23.01.12.northstar"
		)

		deviceId.text = UserPreferences.instance().deviceId

		internalOverlay.setOnTouchListener(gestureListener)

		// Read before any call to showDebugInfo because the report prints it; the default
		// configuration string is used when no preference is stored.
		configuration = ReaderPreferenceUtilities.getPreferencesString("configuration", Application.getAppContext().getString(SettingsStrings.default_configuration))

		collectFeatures()

		// True when the fragment was started or restored in debug mode, in which case the report
		// is shown at once without the swipe sequence.
		val shouldShowDebugInfo = ActivityUtility.get(activity?.intent, savedInstanceState, EXTRA_SHOW_DEBUG_INFO, false)
		if (shouldShowDebugInfo) {
			showDebugInfo()
		}
		debugInfoShown = shouldShowDebugInfo
		clickCount = 0

		setupToolbar(root)

		// Tied to viewLifecycleOwner, so the callback is removed with the view. Back removes this
		// fragment in a back-stack transaction and turns on verbose logging in L.
		activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				val transaction = activity?.supportFragmentManager?.beginTransaction()
				transaction?.remove(this@VersionPreferenceFragment)
				transaction?.addToBackStack(null)
				transaction?.commit()
				L.isVerboseLogging = true
			}
		})

		return root
	}

	/**
	 * Saves whether the debug report is visible under the same key that onCreateView checks.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putBoolean(EXTRA_SHOW_DEBUG_INFO, debugInfoShown)
	}

	/**
	 * Shares the debug report as HTML text through a chooser, using the htmlContent built by
	 * showDebugInfo.
	 */
	private inner class DebugSendListener : View.OnClickListener {

		override fun onClick(v: View) {
			val intent = Intent(Intent.ACTION_SEND)
			intent.type = getString(SettingsStrings.mime_type_html)
			intent.putExtra(Intent.EXTRA_SUBJECT, "Debug data from " + appResources.getString(SettingsStrings.app_name))
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlContent))

			try {
				startActivity(Intent.createChooser(intent, "Send mail..."))
			} catch (ex: ActivityNotFoundException) {
				val ctx = activity
				if (ctx != null) {
					val toast = Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_SHORT)
					toast.show()
				}
			}

		}
	}

	/**
	 * Turns raw overlay gestures into swipe directions and tap counts, which unlock the debug
	 * report and send the logs.
	 */
	private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {

		/**
		 * Returning true on down is needed for GestureDetector to report later flings and taps.
		 */
		override fun onDown(e: MotionEvent): Boolean {
			return true
		}

		/**
		 * Compares the last eight swipes with Up Up Down Down Left Right Left Right. Fewer than
		 * eight swipes, or any mismatch, leaves the history unchanged.
		 */
		private fun checkKonamiCode() {
			L.d("KONAMI", "KONAMI - checkForCorrectSwipeOrder + swipes=" + swipes)
			if (swipes.size > 7) {
				if (!(swipes[swipes.size - 8] === Direction.Up &&
								swipes[swipes.size - 7] === Direction.Up &&
								swipes[swipes.size - 6] === Direction.Down &&
								swipes[swipes.size - 5] === Direction.Down &&
								swipes[swipes.size - 4] === Direction.Left &&
								swipes[swipes.size - 3] === Direction.Right &&
								swipes[swipes.size - 2] === Direction.Left &&
								swipes[swipes.size - 1] === Direction.Right)) {
					return
				}

				swipes.clear()
				showDebugInfo()
			}

		}

		/**
		 * The sequence is only checked after a Right swipe, because the required sequence ends
		 * with Right. Any exception is logged and the fling is still consumed.
		 */
		override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
			try {
				// The larger velocity axis decides the direction, and it must exceed 150. For
				// example, vx=-400 and vy=100 with e1.x=300 and e2.x=100 records Left; vx=120
				// records nothing.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (e1.x - e2.x > 0 && Math.abs(velocityX) > 150) {
						swipes.add(Direction.Left)
					} else if (e2.x - e1.x > 0 && Math.abs(velocityX) > 150) {
						swipes.add(Direction.Right)
						checkKonamiCode()
					}
				} else if (e1.y - e2.y > 0 && Math.abs(velocityY) > 150) {
					swipes.add(Direction.Up)
				} else if (e2.y - e1.y > 0 && Math.abs(velocityY) > 150) {
					swipes.add(Direction.Down)
				}
			} catch (e: Exception) {
				e.log(SwipeGestureListener::class.java)
			}
			return true
		}

		/**
		 * The tap count is only raised while an activity is attached; the third counted tap resets
		 * it and sends the log files.
		 */
		override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
			val ctx = activity
			if (ctx != null) {
				clickCount++;
				val toast = Toast.makeText(ctx, clickCount.toString() + " click(s)", Toast.LENGTH_SHORT)
				toast.show()
			}

			if (clickCount >= 3) {
				clickCount = 0
				sendLogFiles()
			}
			return true
		}
	}
}
