package com.velrotor.reader.base.modules.managers

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.DownloadInfo
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.mvvm.core.DialogHelper
import dk.velrotor.modules.ModuleHost
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A downloaded issue of which the server announces a newer version asks, when opened, whether to download the new one. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class OpenCatalogHelperTest {

    @Test
    fun choosingToDownloadTheNewVersionDownloadsTheIssueAgain() {
        val host = ModuleHost()
        AppPrefs.instance().downloadOnMobileNetwork = true
        val issue = runBlocking { host.kiosk.getSingleProvisionalCoroutine("acme", 1001) }.provisionalItems.single()
        val downloads = DownloadManager()
        assertTrue(downloads.startDownload(issue))
        host.waitFor { downloads.getDownloadInfo("acme", 1001)?.mStatus == DownloadInfo.STATUS_SUCCESS }
        val stored = downloads.getDownloadInfo("acme", 1001)
        val newer = ProvisionalItem(
            customer = issue.customer, catalog = issue.catalog, folderId = issue.folderId, spreadVersion = issue.spreadVersion + 1,
            pages = issue.pages, publicationDate = issue.publicationDate, title = issue.title, images = issue.images
        )

        GlobalScope.launch { host.openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Other, newer, DialogHelper(host.activity)) }
        var prompt: AlertDialog? = null
        host.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { prompt = it } != null }
        prompt!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor {
            val again = downloads.getDownloadInfo("acme", 1001)
            again != null && again !== stored && again.mStatus == DownloadInfo.STATUS_SUCCESS
        }
        assertTrue(DatabaseHelper.getInstance().getCatalog("acme", 1001)!!.checkAllFilesExist())
    }
}
