package dk.velrotor.youtube

import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import dk.velrotor.youtube.kiosk.YoutubeModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.youtube.YoutubeServer

/** The YouTube module lists the videos of the configured playlist and opens one in the YouTube app. */
@RunWith(RobolectricTestRunner::class)
class YoutubeModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val holder = ContextHolder(app)
    private val owner = object : LifecycleOwner {
        // createUnsafe skips the main-thread checks, and RESUMED lets work launched in
        // lifecycleScope run at once.
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun moduleListsThePlaylistAndOpensAVideo() {
        YoutubeServer.start(holder.appResources.getString(R.string.url_youtube_playlist_items))
        val module = YoutubeModule().apply {
            moduleConfiguration = YoutubeModuleConfiguration()
            fragmentLifecycleOwner = owner
            fragmentLifecycleScope = owner.lifecycleScope
        }
        val viewHolder = module.createViewHolder(LayoutInflater.from(app), FrameLayout(app))
        module.bindViewHolder(viewHolder, 0)
        val list = viewHolder.recyclerView
        // This waits up to 100 rounds of 50 ms each, about five seconds. Each round runs posted
        // main-looper work from the load and stops as soon as the adapter is set.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter != null) break
            Thread.sleep(50)
        }
        // The raw sizes have no mode bits, so they act as UNSPECIFIED measure specs. The large
        // layout box lets the three rows be laid out as children.
        list.measure(4000, 2000)
        list.layout(0, 0, 4000, 2000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.youtube_video_title).text.toString() }
        assertEquals(listOf("Storm over the harbour", "Council votes on new bridge", "Derby highlights"), titles)

        list.getChildAt(1).performClick()
        // The second row opens its video through a vnd.youtube: URI built from the video id.
        assertEquals("vnd.youtube:vid-council", shadowOf(app).nextStartedActivity.dataString)
    }
}
