/*
 * Singleton-scoped root Dagger graph, built from CoreModule plus the Application bound at build
 * time. Its inject methods fill fields of the services, the receiver and the bottom sheet that
 * Android creates itself. Its getter methods are the only bindings that dependent components such
 * as AudioComponent can see from this graph.
 */
package com.velrotor.reader.base.di

import android.app.Application
import com.google.android.exoplayer2.upstream.cache.Cache
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService
import com.velrotor.reader.base.audio.download.AudioDownloadService
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.audio.utils.AudioStreamingService
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.AutoDownloadReceiver
import com.velrotor.reader.base.network.DownloadJobService
import com.velrotor.reader.base.network.DownloadService
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.VolatileResources
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Component(modules = [CoreModule::class])
@Singleton
interface CoreComponent {
    fun inject(target: AudioPlayerUIBottomSheet)
    fun inject(target: AudioStreamingService)

    fun inject(target: AudioDownloadService)
    fun inject(target: AudioDownloadQueueService)

    fun inject(target: DownloadJobService)
    fun inject(target: DownloadService)
    fun inject(target: AutoDownloadReceiver)

    /**
     * Provision methods: removing one hides that binding from every dependent component that needs
     * it, which then fails to compile.
     */
    fun getNavigator(): Navigator
    fun getAudioPlayerHelper(): AudioPlayerHelper
    fun getAppResources(): AppResources
    fun getPodcastDaoHelper(): PodcastDaoHelper
    fun getDatabaseHelper(): DatabaseHelper
    fun getContentApi(): ContentApi
    fun getCacheApi(): CacheApi
    fun getAuthenticateManager(): AuthenticateManager
    fun getCache(): Cache
    fun getAppPrefs(): AppPrefs
    fun getUserPreferences(): UserPreferences
    fun getAudioPreferences() : AudioPreferences
    fun getVolatileResources(): VolatileResources

    fun getAudioPlayerManager(): AudioPlayerManager


    /**
     * The builder takes no module instances, so the Application is the only runtime input the
     * graph receives.
     */
    @Component.Builder
    interface Builder {
        /**
         * Puts the Application into the graph so any binding can request it; build throws if this
         * was never called.
         */
        @BindsInstance
        fun setApplication(application: Application): Builder

        fun build(): CoreComponent
    }
}
