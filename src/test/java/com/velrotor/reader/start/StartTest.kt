package com.velrotor.reader.start

import androidx.work.WorkManager
import com.velrotor.reader.R
import dk.ixleto.reader.ApplicationWrapper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start, as the README's start command runs it: from the manifest's launcher through the
 * onboarding to the main screen, whose tab bar shows the first tab bar items of the shipped
 * configuration and the "more" tab for the rest; the started app has its daily audio file cleanup scheduled.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun stop() = StartFlow.stop()

    @Test
    fun launcherLeadsThroughTheOnboardingToTheMainScreenWithTheConfiguredTabs() {
        val app = RuntimeEnvironment.getApplication()
        val shown = StartFlow.start()
        val screens = shown.map { it.javaClass.name }
        assertEquals(
            listOf(
                "com.velrotor.reader.SplashScreenActivity",
                "com.velrotor.reader.onboarding.local.OnboardingActivity",
                "dk.velrotor.news_modules.UniverseActivity"
            ),
            screens
        )
        val config = JSONObject(app.assets.open("security.json").bufferedReader().readText())
        val items = config.getJSONObject("navigation").getJSONArray("items").getJSONObject(0).getJSONArray("tabbar")
        val expected = (0 until 4).map { items.getJSONObject(it).getString("tabbar_title") } + app.getString(R.string.more_tab_title)
        assertEquals(expected, StartFlow.tabTitles(shown.last()))
        val cleanup = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ApplicationWrapper.AUDIO_CLEANUP_WORK).get()
        assertEquals(listOf(false), cleanup.map { it.state.isFinished })
    }
}
