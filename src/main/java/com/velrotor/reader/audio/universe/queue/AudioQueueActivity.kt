/*
 * Hosts the play queue: it sets the layout, makes the back button finish the activity and adds an
 * AudioQueueFragment to the container.
 */
package com.velrotor.reader.audio.universe.queue

import android.os.Bundle
import android.view.View
import com.velrotor.reader.audio.universe.R

/** The play queue screen ([AudioQueueFragment]), opened by the navigator. */
class AudioQueueActivity : Hilt_AudioQueueActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_queue_activity)
        findViewById<View>(R.id.audio_queue_back_button)?.setOnClickListener { finish() }
        // After a recreation the FragmentManager restores the earlier fragment, so a new one is
        // added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.audio_queue_fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.audio_queue_fragment_container, AudioQueueFragment())
                .commit()
        }
    }
}
