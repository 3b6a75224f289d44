/*
 * These Robolectric tests open the main activity and switch it to its settings tab through a
 * deeplink. They find the preference fragment in the fragment tree, act on its preferences and
 * then check what was written to the reader preference file. Every settings test goes through
 * openSettings, and tests that need a starting state write it to prefs before opening the screen.
 * The tests share one preference file, so each reads back its own keys with a default that makes
 * an unwritten key fail.
 */
package dk.velrotor.news_modules.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.preferences.AppPrefs
import dk.velrotor.news_modules.UniverseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The settings tab of the main screen: its groups over the reader preferences. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the file the settings screen reads and writes, so a test can seed values before
     * opening the screen and read back what a click stored.
     */
    private val prefs = app.getSharedPreferences(AppPrefs.READER_PREFERENCES, Context.MODE_PRIVATE)

    private fun openSettings(): DeeplinkFragment {
        val activity = Robolectric.buildActivity(UniverseActivity::class.java).setup().get()
        activity.deeplinkNavigateToTabbarItem("settings", emptyMap())
        // The tab switch runs as posted main-looper work, so find would see no settings fragment
        // until the looper has been idled.
        ShadowLooper.idleMainLooper()
        return find(activity) ?: error("no settings shown")
    }

    private fun find(activity: FragmentActivity): DeeplinkFragment? {
        // The search is depth first through child fragment managers, because the settings fragment
        // can sit inside another fragment. The first match in list order is returned.
        fun search(fragments: List<Fragment>): DeeplinkFragment? = fragments.firstNotNullOfOrNull {
            it as? DeeplinkFragment ?: search(it.childFragmentManager.fragments)
        }
        return search(activity.supportFragmentManager.fragments)
    }

    /**
     * The !! makes a missing key fail the test at once instead of failing later on null.
     */
    private fun DeeplinkFragment.box(key: String) = findPreference<CheckBoxPreference>(key)!!

    @Test
    fun groupsShowTheirPreferencesAndStoreWhatIsToggled() {
        val settings = openSettings()
        // The consent dialog of the tab bar holds the tracking choice, so its group is left out.
        assertNull(settings.findPreference("tracking_category"))
        // The auto-delete list must offer exactly these three values, in this order.
        assertEquals(arrayOf("0", "7", "30").toList(), settings.findPreference<ListPreference>("auto_delete")!!.entryValues.map { it.toString() })

        val mobile = settings.box("download_on_mobile_network")
        val ask = settings.box("see_mobile_network_dialog")
        val before = mobile.isChecked
        mobile.performClick()
        // The default is the old value, so a key that was never written fails here. For example,
        // with before = false the click must store true.
        assertEquals(!before, prefs.getBoolean("download_on_mobile_network", before))
        // The ask-dialog key must also be written, with the value the mobile box had before the
        // click. The default !before makes an unwritten key fail.
        assertEquals(before, prefs.getBoolean("see_mobile_network_dialog", !before))
        assertEquals(!before, mobile.isChecked)
        assertEquals(before, ask.isChecked)
    }

    @Test
    fun theMainScreenStartedWithDebugShowInfoShowsTheDebugInfo() {
        val intent = Intent(app, UniverseActivity::class.java).putExtra("com.velrotor.reader.debug_show_info", true)
        val activity = Robolectric.buildActivity(UniverseActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertTrue(web.isShown)
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("FirebaseProject ID:</b><br/>" + app.getString(R.string.project_id)))
        assertTrue(activity.findViewById<View>(R.id.button).isShown)
    }

    @Test
    fun mobileDownloadCannotBeSwitchedOffWhileAutoDownloadIsOn() {
        // Both switches start on, so the click below is an attempt to switch mobile download off
        // while auto download is on.
        prefs.edit().putBoolean("com.velrotor.reader.use_auto_download", true).putBoolean("download_on_mobile_network", true).commit()
        val settings = openSettings()
        settings.box("download_on_mobile_network").performClick()
        assertTrue(settings.box("download_on_mobile_network").isChecked)
        assertTrue(prefs.getBoolean("download_on_mobile_network", false))
        // The refusal shows a dialog and leaves both the box and the stored value on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun pushStaysOffWhileTheDeviceBlocksNotificationsAndOnceTurnedOff() {
        // Notifications are blocked before the screen is built, so the push box is created under
        // that condition.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val settings = openSettings()
        val push = settings.box("com.velrotor.reader.google_cloud_messaging_enabled")
        assertFalse(push.isChecked)
        push.performClick()
        assertFalse(push.isChecked)
        // The box's key and the stored key differ. The default true makes a missing write fail.
        assertFalse(prefs.getBoolean("com.velrotor.reader.google_push_messaging", true))
        assertEquals(app.getString(R.string.allow_notifications_device_setting), ShadowToast.getTextOfLatestToast())

        // Once the device allows notifications, the stored choice still holds.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // A new activity reads the stored false, so the box stays off even though the device now
        // allows notifications.
        assertFalse(openSettings().box("com.velrotor.reader.google_cloud_messaging_enabled").isChecked)
        assertFalse(prefs.getBoolean("com.velrotor.reader.google_push_messaging", true))
    }

    @Test
    fun choosingNeverLiftsTheProtectionOfDownloadedIssues() {
        val db = DatabaseHelper.getInstance()
        // The catalog is looked up again below by the pair "acme", 300.
        val issue = Catalog("acme", 300, 7L, "Daily", "Acme Daily", "2026-12-01", 2, 1, 3, 800, 1200)
        db.insertCatalog(issue, emptyList())
        issue.setFullContent(true)
        issue.autoDeletePrevention = true
        db.updateCatalog(issue)
        // The prevention flag is written through its own update call as well as the general
        // catalog update.
        db.updateCatalogPreventAutoDeleteState(issue)
        val autoDelete = openSettings().findPreference<ListPreference>("auto_delete")!!
        // What the list dialog does with a picked entry.
        if (autoDelete.callChangeListener("0")) autoDelete.value = "0"
        // The database may be updated off the main thread, so this polls for up to five seconds.
        // Every 20 ms it runs posted main-looper work and stops once the flag clears. If time runs
        // out, the assert below fails.
        val deadline = System.currentTimeMillis() + 5000
        while (db.getCatalog("acme", 300).autoDeletePrevention && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertFalse(db.getCatalog("acme", 300).autoDeletePrevention)
        assertEquals("0", prefs.getString("auto_delete", null))
    }
}
