/*
 * Downloads catalog 1001 through the app's download manager, takes article 1001-2 from the
 * database and shares it from a bare activity. The first half taps the share action's two-item
 * dialog and unwraps the intent each item starts. The second half installs three fake share apps
 * in the shadow package manager. It then checks that the app's own share dialog lists them with
 * the clipboard entry in sorted order, and that it sends the link to the one tapped.
 */
package com.velrotor.reader.ui.share

import com.velrotor.reader.waitFor
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.network.DownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/**
 * An article is shared as e-mail text or as a link the content server makes for it; the app's own chooser
 * (the article reader's) lists the share apps on the device and sends the link to the one picked.
 */
@RunWith(RobolectricTestRunner::class)
class ShareActionTest {

    @Test
    fun anArticleIsSharedByMailTextAndByLink() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        val downloads = DownloadManager()
        downloads.startDownload(Catalog("acme", 1001, 11, null, null, null, 0, 0, null, 0, 0), false, true)
        // Waits until the download of catalog 1001 reports STATUS_SUCCESS, because the catalog and
        // its articles are read from the database right after.
        waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        val catalog = DatabaseHelper.getInstance().getCatalog("acme", 1001)!!
        val article = DatabaseHelper.getInstance().getArticles(catalog, null).first { it.refID == "1001-2" }
        article.setCatalog(catalog)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // Each call shows a fresh share dialog, taps item 0 or 1 and waits for an activity start.
        // It returns the intent wrapped in EXTRA_INTENT, which is where a chooser intent carries
        // the actual send intent.
        fun share(item: Int): Intent {
            ShareAction().shareArticle(activity, article, ProgressBar(activity))
            ShadowLooper.idleMainLooper()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.listView.performItemClick(null, item, item.toLong())
            var started: Intent? = null
            waitFor { started = shadowOf(activity).nextStartedActivity; started != null }
            return started!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
        }
        // Item 0 sends the article as text, so the headline is in the body. Item 1 sends a link
        // whose path contains /share/.
        assertTrue(share(0).getStringExtra(Intent.EXTRA_TEXT)!!.contains("Rowers win the cup"))
        assertTrue(share(1).getStringExtra(Intent.EXTRA_TEXT)!!.contains("/share/"))

        val packages = shadowOf(activity.packageManager)
        for ((name, filter) in listOf(
            "Mail" to IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") },
            "Messages" to IntentFilter(Intent.ACTION_SEND, "text/plain"),
            "Notes" to IntentFilter(Intent.ACTION_SEND, "text/plain")
        )) {
            // Each fake app gets a package, a label, a grey icon and a Share activity answering
            // its filter. Mail answers mailto SENDTO, while Messages and Notes answer plain-text
            // SEND.
            val app = "com.example." + name.lowercase()
            packages.installPackage(PackageInfo().apply {
                packageName = app
                applicationInfo = ApplicationInfo().apply { packageName = app; nonLocalizedLabel = name }
            })
            packages.setApplicationIcon(app, ColorDrawable(Color.GRAY))
            packages.addActivityIfNotPresent(ComponentName(app, "$app.Share"))
            packages.addIntentFilterForActivity(ComponentName(app, "$app.Share"), filter)
        }
        // The current latest dialog is remembered so the wait below can tell when the chooser has
        // replaced it.
        val shown = ShadowDialog.getLatestDialog()
        ShareDialog().showArticleSharingDialog(activity, article)
        waitFor { ShadowDialog.getLatestDialog() !== shown }
        val chooser = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val apps = (0 until chooser.adapter.count).map { (chooser.adapter.getItem(it) as ShareDialog.ShareProvider).getmAppName() }
        // The expected names are sorted, so the clipboard entry is expected wherever its localized
        // label falls alphabetically.
        assertEquals(listOf(activity.getString(R.string.copy_to_clipboard), "Mail", "Messages", "Notes").sorted(), apps)
        chooser.performItemClick(null, apps.indexOf("Notes"), 0)
        val sent = shadowOf(activity).nextStartedActivity
        // The sent intent names the tapped app's package directly, so the target is picked by the
        // app's own dialog and not by a system chooser.
        assertEquals("com.example.notes", sent.`package`)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/share/"))
    }
}
