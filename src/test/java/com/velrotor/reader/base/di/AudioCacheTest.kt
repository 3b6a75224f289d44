package com.velrotor.reader.base.di

import app.di.AppComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The older screens' graph and the Hilt graph both reach the audio cache, which one folder allows only once. */
@RunWith(RobolectricTestRunner::class)
class AudioCacheTest {

    @Test
    fun theOlderGraphGetsTheAudioPlayerOnceTheHiltGraphHasTheCache() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(((app as GeneratedComponentManager<*>).generatedComponent() as AppComponent).cache())
        assertNotNull(CoreComponentWrapper.getComponent(app).getAudioPlayerHelper())
    }
}
