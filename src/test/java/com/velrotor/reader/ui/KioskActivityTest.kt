package com.velrotor.reader.ui

import com.velrotor.reader.waitFor
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrotor.reader.OpenOrStartDownloadTask
import com.velrotor.reader.R
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.navigator.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** Job 37: the older kiosk screen shows the server's issues, opens one in the page reader, and its drawer leads on. */
@RunWith(RobolectricTestRunner::class)
class KioskActivityTest {

    @Test
    fun theKioskShowsTheIssuesOpensOneInThePageReaderAndItsDrawerOpensItsScreens() {
        ContentServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_content_server))
        // The Play services version that a device build's merged manifest declares, which the kiosk's credentials client checks.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putInt("com.google.android.gms.version", app.resources.getInteger(com.google.android.gms.common.R.integer.google_play_services_version))
        }
        // Play services reads it once a process (play-services-basement 18.2.0 keeps it in zzah): read it again for this app.
        com.google.android.gms.common.internal.zzah::class.java.getDeclaredField("zzb").apply { isAccessible = true }.setBoolean(null, false)
        val kiosk = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
        waitFor { kiosk.provisionalItems.isNotEmpty() && cover(kiosk) != null }
        val shown = texts(kiosk.findViewById(R.id.kiosk_view_pager))
        assertTrue("the region picker and the newest issue's card: $shown",
            shown.containsAll(listOf("North", "South", kiosk.provisionalItems[0].title)))

        OpenOrStartDownloadTask.setCurrentJob(null) // an open that an earlier test's screen left waiting
        cover(kiosk)!!.performClick()
        waitFor { shadowOf(kiosk).peekNextStartedActivity()?.component?.className == SpreadActivity::class.java.name }
        shadowOf(kiosk).clearNextStartedActivities()

        fun open(item: Int): String? {
            kiosk.findViewById<View>(item).performClick()
            ShadowLooper.idleMainLooper()
            return shadowOf(kiosk).nextStartedActivity?.component?.className
        }
        assertEquals(CrosswordsWebActivity::class.java.name, open(R.id.nav_drawer_item_help))
        assertEquals(CrosswordsWebActivity::class.java.name, open(R.id.nav_drawer_item_crosswords))
        assertEquals(LibraryActivity::class.java.name, open(R.id.nav_drawer_item_library))
        assertEquals(SettingsActivity::class.java.name, open(R.id.nav_drawer_item_settings))
        assertEquals(KioskActivity::class.java.name, open(R.id.nav_drawer_item_start))
        assertEquals(Navigator.AUDIO_UNIVERSE_ACTIVITY, open(R.id.nav_drawer_item_audio))
    }

    private fun cover(kiosk: KioskActivity): View? = kiosk.findViewById<ViewGroup>(R.id.kiosk_view_pager)
        .let { find(it) { v -> v.id == R.id.front_page_card_view_placeholder && v.isShown } }

    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
