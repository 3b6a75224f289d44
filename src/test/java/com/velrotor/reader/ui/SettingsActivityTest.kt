/*
 * Inserts as many full-content catalogs as the auto delete suggestion count, downloads one more,
 * and runs the start flow, whose last activity shows the suggestion dialog. That dialog's positive
 * button starts the settings screen, which opens with the auto delete dialog already showing. The
 * test picks the third choice and checks two summaries. It then toggles auto download through the
 * preference list, checks that a download job is pending, and opens the version screen from the
 * app summary entry.
 */
package com.velrotor.reader.ui

import android.app.AlertDialog
import android.app.job.JobScheduler
import android.content.Context
import android.content.DialogInterface
import android.widget.ListView
import android.widget.TextView
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.VersionActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.network.DownloadJobService
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.start.StartFlow
import com.velrotor.reader.ui.fragment.SettingsFragment
import com.velrotor.reader.view.AutoDeleteListPreference
import com.velrotor.reader.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** The settings screen that the main screen's auto delete suggestion, once many issues are downloaded, opens: its summaries, what is changed there the app reads; the version entry. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun autoDeleteSuggestionOpensTheSettingsWhoseChangesTheAppReads() {
        // As many issues downloaded as the suggestion names, then one more download completes, with automatic deletion off.
        val app = RuntimeEnvironment.getApplication()
        ContentServer.start(app.getString(R.string.url_content_server))
        // The range 1..count is inclusive, so exactly the resource's number of catalogs is
        // inserted, each with full content set and an empty article list.
        for (n in 1..app.resources.getInteger(R.integer.auto_delete_suggestion_message_catalog_count)) {
            DatabaseHelper.getInstance().insertCatalog(Catalog("acme", n, 11, null, null, null, 0, 0, null, 0, 0).apply { setFullContent(true) }, emptyList())
        }
        val downloads = DownloadManager()
        downloads.startDownload(Catalog("acme", 1001, 11, null, null, null, 0, 0, null, 0, 0), false, true)
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        // last() takes the final activity the start flow returns; the latest dialog is then the
        // suggestion, and its positive button starts the next screen.
        val main = StartFlow.start().last()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val settings = activity.fragmentManager.findFragmentById(R.id.container) as SettingsFragment

        val autoDelete = settings.findPreference("auto_delete") as AutoDeleteListPreference
        assertTrue("opened at the auto delete choice", autoDelete.dialog.isShowing)
        // Index 2 is the third choice; it must save "30", where "0" is only the default used when
        // nothing is stored.
        shadowOf(autoDelete.dialog as AlertDialog).clickOnItem(2)
        ShadowLooper.idleMainLooper()
        assertEquals("30", ReaderPreferenceUtilities.getString("auto_delete", "0"))

        assertEquals("Download new newspapers as soon as they are published", settings.findPreference("com.velrotor.reader.use_auto_download").summary)
        assertEquals("Get a notification when a new issue arrives", settings.findPreference("com.velrotor.reader.google_cloud_messaging_enabled").summary)

        val list = settings.view!!.findViewById<ListView>(android.R.id.list)
        fun click(key: String) {
            val preference = settings.findPreference(key)
            // Finds the preference's row by identity (===), since performItemClick needs a
            // position; first() throws if the preference is not in the list.
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it) === preference }
            // A null view is passed; the click goes through the list's item click listener with
            // that position and id.
            list.performItemClick(null, position, list.adapter.getItemId(position))
            ShadowLooper.idleMainLooper()
        }
        click("com.velrotor.reader.use_auto_download")
        assertTrue(ReaderPreferenceUtilities.getBoolean("com.velrotor.reader.use_auto_download", false))
        val jobs = RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Turning on auto download must leave a pending JobScheduler job whose service is
        // DownloadJobService.
        assertTrue("the auto download is scheduled", jobs.allPendingJobs.any { it.service.className == DownloadJobService::class.java.name })

        click("app_summary")
        // The version screen's intent is read from the application's shadow, not from the settings
        // activity's.
        val version = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VersionActivity::class.java.name, version.component!!.className)
        val versionScreen = Robolectric.buildActivity(VersionActivity::class.java, version).setup().get()
        // The version text must contain Application.getVersionName().
        assertTrue(versionScreen.findViewById<TextView>(R.id.version).text.contains(Application.getVersionName()))
    }
}
