/*
 * Checks AppSwitchModule under Robolectric. module() builds one whose configuration sets only the
 * application id, then runs its suspend initialize() to the end before anything is checked. The
 * first test reads visibility for a null id and for a set id. It then inflates and binds the
 * holder inside a plain activity, clicks the image, and reads the intent that activity started.
 * The second test drives UniverseActivity directly with the flag extra and reads the store intent
 * it starts.
 */
package app.switchmodule

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import dk.velrotor.news_modules.UniverseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app switch button opens the configured app through the main screen; with no app it stays hidden. */
@RunWith(RobolectricTestRunner::class)
class AppSwitchModuleTest {
    /**
     * The ContextHolder built from the application is not kept. Only its construction, done when
     * the test instance is created, happens before module() runs.
     */
    private val app = RuntimeEnvironment.getApplication().also { ContextHolder(it) }

    private fun module(applicationId: String?) = AppSwitchModule().apply {
        moduleConfiguration = AppSwitchModuleConfiguration(applicationId, null, null, null, null, null, null)
        // runBlocking waits for the suspend initialize(), so isVisible() is read only after
        // initialization has finished.
        runBlocking { initialize() }
    }

    @Test
    fun buttonOpensTheConfiguredAppAndIsHiddenWithoutOne() {
        assertFalse(module(null).isVisible())

        val module = module("com.velrotor.reader.other")
        assertTrue(module.isVisible())
        // The click goes through this activity, so shadowOf(activity) is where the started intent
        // is recorded.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = module.createViewHolder(LayoutInflater.from(activity), FrameLayout(activity))
        module.bindViewHolder(holder, 0)
        holder.imageView.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UniverseActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("openExternalApplication", false))
        assertEquals("com.velrotor.reader.other", intent.getStringExtra("externalApplicationId"))
    }

    @Test
    fun otherAppsFromTheMenuOpensTheConfiguredOtherAppInTheStore() {
        val controller = Robolectric.buildActivity(UniverseActivity::class.java).setup()
        // newIntent hands the flag to the activity that is already set up. This intent carries no
        // application id, so the id in the expected store link comes from what UniverseActivity
        // reads on its own.
        controller.newIntent(Intent(app, UniverseActivity::class.java).putExtra("openExternalApplication", true))
        assertEquals("market://details?id=com.velrotor.reader.other", shadowOf(controller.get()).nextStartedActivity.dataString)
    }
}
