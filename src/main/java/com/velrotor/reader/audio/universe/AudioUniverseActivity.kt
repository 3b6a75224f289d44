/*
 * Hosts the audio universe fragment and adds a back button that finishes the screen, a button that
 * opens the play queue through the injected navigator, and a title taken from the app texts. On
 * first creation it shows the podcast version of the fragment when the intent carries a non-blank
 * podcast filename, and the default version otherwise. The fragment is added under a fixed tag,
 * and a lookup by that tag stops a recreated activity from adding a second copy next to the one
 * the fragment manager restores. Dependencies come from a Dagger component built on the core
 * component.
 */
package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrotor.reader.audio.universe.di.DaggerAudioComponent
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.di.CoreComponentWrapper
import com.velrotor.reader.base.navigator.Navigator
import javax.inject.Inject

class AudioUniverseActivity : BaseKtActivity() {

    private val fragmentTag = AudioUniverseFragment::class.java.simpleName

    /**
     * This is filled by injectDependencies and is used when the queue button is tapped.
     */
    @Inject
    override lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_universe_activity)

        val backButton = findViewById<View>(R.id.back_button_audio) as? ImageView
        backButton?.setOnClickListener { finish() }

        val goToQueueButton = findViewById<View>(R.id.iv_audio_go_to_play_queue) as? ImageView
        goToQueueButton?.setOnClickListener {
            navigator.openPlayQueue()
        }

        val titleView = findViewById<View>(R.id.title_of_audio_universe) as? TextView
        titleView?.text = getTexts().getString(R.string.audio_universe_title)

        if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            val podcastFileName = intent.extras?.getString("podcast_filename_key")
            // The directory key may be null and is passed on unchanged.
            val podcastKeyString = intent.extras?.getString("podcast_directory_key")
            val fragment =
                if (!podcastFileName.isNullOrBlank())
                    AudioUniverseFragment.newInstanceForPodcast(podcastKeyString, podcastFileName)
                else
                    AudioUniverseFragment.newInstance(true)
            // commit schedules the add, so the fragment is not attached yet when onCreate returns.
            supportFragmentManager.beginTransaction().apply {
                this.add(R.id.audio_universe_fragment_container, fragment, fragmentTag)
            }.commit()
        }
    }

    override fun injectDependencies()
            = DaggerAudioComponent.builder()
            .setCoreComponent(CoreComponentWrapper.getComponent(application))
            .build()
            .inject(this)
}
