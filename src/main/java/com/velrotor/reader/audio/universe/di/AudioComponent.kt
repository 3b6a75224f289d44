/*
 * Dagger component that field-injects the audio universe, podcast overview and audio queue
 * screens. Its only bindings come from the provision methods that CoreComponent exposes.
 */
package com.velrotor.reader.audio.universe.di

import com.velrotor.reader.audio.universe.AudioUniverseActivity
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment
import com.velrotor.reader.base.di.CoreComponent
import dagger.Component

@Component(dependencies = [CoreComponent::class])
interface AudioComponent {

    fun inject(target: AudioUniverseFragment)

    fun inject(target : AudioUniverseActivity)

    fun inject(target : PodcastOverviewActivity)

    fun inject(target : PodcastOverviewFragment)

    fun inject(target : AudioQueueActivity)

    fun inject(target : AudioQueueFragment)
}
