/*
 * Hosts one podcast's overview: it reads the podcast id from the intent extra under
 * PodcastOverviewFragment.PODCAST_ID_KEY, closes at once if the id is missing, and otherwise adds
 * a PodcastOverviewFragment for that id. The back button finishes the activity, and a second
 * button opens the play queue through the navigator.
 */
package com.velrotor.reader.audio.universe.overview

import android.os.Bundle
import android.view.View
import com.velrotor.reader.audio.universe.R

/** Shows one podcast ([PodcastOverviewFragment]); opened with the extra "podcast_id" by the navigator. */
class PodcastOverviewActivity : Hilt_PodcastOverviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.podcast_overview_activity)
        findViewById<View>(R.id.podcast_overview_back_button)?.setOnClickListener { finish() }
        findViewById<View>(R.id.podcast_overview_go_to_play_queue)?.setOnClickListener { navigator.openPlayQueue() }
        val podcastId = intent.getStringExtra(PodcastOverviewFragment.PODCAST_ID_KEY)
        if (podcastId == null) {
            finish()
            return
        }
        // After a recreation the FragmentManager restores the earlier fragment into the container,
        // so a second one is added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.podcast_overview_fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.podcast_overview_fragment_container, PodcastOverviewFragment.newInstance(podcastId))
                .commit()
        }
    }
}
