/*
 * Opens the main screen, sends it a new intent asking for the consent dialog, and finds the dialog
 * fragment by its tag. The tests press buttons and switches on whichever child page is in the
 * consent holder at that moment. The computation scheduler is swapped for a TestScheduler before
 * each test and the Rx plugins are reset after it, so the delayed hand-off runs only when the
 * clock is moved by hand.
 */
package com.velrotor.reader.ui.tracking.consent

import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.ConsentPreferences
import dk.velrotor.news_modules.UniverseActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The consent dialog the tab bar's consent item opens on the main screen. */
@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {
    /** The main screen hands the dialog's outcome on after an Rx delay on the computation scheduler: the test's clock. */
    private val rxClock = TestScheduler()

    @Before
    fun clock() = RxJavaPlugins.setComputationSchedulerHandler { rxClock }

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun openDialog(): Pair<UniverseActivity, GDPR3ConsentDialog> {
        val controller = Robolectric.buildActivity(UniverseActivity::class.java).setup()
        // The request arrives through newIntent on an already created activity. Idling the looper
        // lets the dialog's fragment transaction commit before the lookup by tag.
        controller.newIntent(Intent().putExtra("showConsentDialog", true))
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        val dialog = activity.supportFragmentManager.findFragmentByTag("GDPR3ConsentDialog") as GDPR3ConsentDialog
        return activity to dialog
    }

    /**
     * The dialog swaps pages in the consent holder, so this always returns the page shown at the
     * moment of the call.
     */
    private fun GDPR3ConsentDialog.page(): View = childFragmentManager.findFragmentById(R.id.fragment_consent_holder)!!.requireView()

    private fun trackingSwitch(dialog: GDPR3ConsentDialog): Switch {
        val groups = dialog.page().findViewById<RecyclerView>(R.id.consent_groups_recycler_view)
        // Measuring and laying out by hand makes the groups list bind its rows. Row 1 is the
        // second group, the one the test expects to be labelled Statistics.
        groups.measure(0, 0)
        groups.layout(0, 0, 1000, 1000)
        return groups.getChildAt(1).findViewById(R.id.consent_group_switch)
    }

    private fun finish(dialog: GDPR3ConsentDialog, button: Int) {
        dialog.page().findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        // Advancing the test clock by 100 ms releases the delayed hand-off; without it, that
        // delayed work never runs.
        rxClock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
    }

    @Test
    fun allowAllStoresEveryGroupAndTurnsTrackingOn() {
        val (_, dialog) = openDialog()
        // Tracking is switched off first so the assertion below shows that Allow all turned it
        // back on.
        AppPrefs.instance().trackingEnabled = false
        finish(dialog, R.id.all_button)
        val consent = ConsentPreferences.instance()
        assertTrue(consent.isConsentGroupChecked("required"))
        assertTrue(consent.isConsentGroupChecked("tracking"))
        assertTrue(AppPrefs.instance().haveSeenGDPRDialog)
        assertTrue(AppPrefs.instance().trackingEnabled)
        assertTrue(consent.consentGroupData!!.contains("tracking"))
        assertFalse(dialog.isAdded)
    }

    @Test
    fun allowSelectedStoresEachSwitchAndTheTrackingGroupDecides() {
        val (_, dialog) = openDialog()
        val trackingSwitch = trackingSwitch(dialog)
        assertEquals("Statistics", trackingSwitch.text.toString())
        trackingSwitch.performClick()
        finish(dialog, R.id.selected_button)
        val consent = ConsentPreferences.instance()
        assertTrue(consent.isConsentGroupChecked("required"))
        assertFalse(consent.isConsentGroupChecked("tracking"))
        assertTrue(AppPrefs.instance().haveSeenGDPRDialog)
    }

    @Test
    fun theInfoPageListsTheGroupsAndLeadsBackToTheSwitchesAsSet() {
        val (_, dialog) = openDialog()
        trackingSwitch(dialog).performClick()
        dialog.page().findViewById<View>(R.id.consent_info_button).performClick()
        ShadowLooper.idleMainLooper()
        val info = dialog.page()
        assertTrue(info.findViewById<TextView>(R.id.consent_info_body_text).text.contains("Anonymous usage statistics"))
        info.findViewById<View>(R.id.Consent_info_back_button).performClick()
        ShadowLooper.idleMainLooper()
        // The switch is looked up again on the page shown after coming back, and it still reads
        // unchecked, so the choice survives the trip through the info page.
        assertFalse(trackingSwitch(dialog).isChecked)
    }
}
