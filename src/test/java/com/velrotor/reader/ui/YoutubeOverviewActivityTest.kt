/*
 * Starts a local playlist server at the URL the app reads from its resources and opens the
 * overview screen. The test then waits for the list to get its adapter, checks the rendered titles
 * in order, and checks that tapping the second card starts the dialog player with that card's
 * video id as an extra.
 */
package com.velrotor.reader.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.youtube.YoutubeServer

/** The older YouTube overview screen lists the playlist's videos and opens the player on one. */
@RunWith(RobolectricTestRunner::class)
class YoutubeOverviewActivityTest {

    @Test
    fun listsThePlaylistAndOpensThePlayer() {
        YoutubeServer.start(ContextHolder.getInstance().appResources.getString(R.string.url_youtube_playlist_items))
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), YoutubeOverviewActivity::class.java.name)
        val activity = Robolectric.buildActivity(YoutubeOverviewActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.youtube_player_recycler_view)
        // The adapter is set asynchronously. Each pass idles the main looper and then sleeps 50
        // ms, giving up after 100 passes and falling through to the assertions either way.
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (list.adapter != null) break
            Thread.sleep(50)
        }
        // Nothing draws the RecyclerView in a test, so measuring and laying it out by hand is what
        // makes it create and bind child rows.
        list.measure(1000, 4000)
        list.layout(0, 0, 1000, 4000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.youtube_content_title).text.toString() }
        assertEquals(listOf("Storm over the harbour", "Council votes on new bridge", "Derby highlights"), titles)

        list.getChildAt(1).findViewById<android.view.View>(R.id.youtube_content_cardview).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(YoutubeDialogActivity::class.java.name, player.component!!.className)
        assertEquals("vid-council", player.getStringExtra("YOUTUBE_VIDEO_ID_DIALOG"))
    }
}
