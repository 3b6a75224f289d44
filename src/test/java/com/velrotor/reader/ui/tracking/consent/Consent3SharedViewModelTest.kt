/*
 * Drives the consent view model's click listener with plain views that carry a button id. It
 * checks what each button writes into the consent preferences and what it emits on the event
 * stream. Each FinishedFlow event appends its allowTracking flag to a list, so an empty list means
 * no flow finished.
 */
package com.velrotor.reader.ui.tracking.consent

import android.view.View
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.exception.InvalidConfigurationException
import com.velrotor.reader.base.preferences.ConsentPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The consent choices the dialog's buttons store, and the configuration they need. */
@RunWith(RobolectricTestRunner::class)
class Consent3SharedViewModelTest {

    private lateinit var holder: ContextHolder
    private lateinit var viewModel: Consent3SharedViewModel
    private val finished = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        holder = ContextHolder(RuntimeEnvironment.getApplication())
        viewModel = Consent3SharedViewModel(holder.appResources)
        viewModel.eventStream.subscribe { finished += (it as Consent3SharedViewModel.ViewModelEvents.FinishedFlow).allowTracking }
    }

    /**
     * The listener branches on the clicked view's id, so a bare View given a button's id is enough
     * to trigger that button's handling.
     */
    private fun press(button: Int, groups: List<ConsentGroupItem>) =
        viewModel.getOnClickListener(groups).onClick(View(holder.context).apply { id = button })

    @Test
    fun onlyNecessaryUnchecksTheOptionalGroupsAndKeepsTheRequiredOne() {
        val consent = ConsentPreferences.instance()
        consent.setIsConsentGroupChecked("required", true)
        consent.setIsConsentGroupChecked("tracking", true)
        consent.setIsConsentGroupChecked("ads", true)
        // Only "required", the item whose last argument is false, stays checked. The two items
        // with true there are cleared, and the flow finishes with tracking disallowed.
        press(R.id.required_button, listOf(
            ConsentGroupItem("required", "Necessary", true, false),
            ConsentGroupItem("tracking", "Statistics", true, true),
            ConsentGroupItem("ads", "Ads", true, true)
        ))
        assertTrue(consent.isConsentGroupChecked("required"))
        assertFalse(consent.isConsentGroupChecked("tracking"))
        assertFalse(consent.isConsentGroupChecked("ads"))
        assertEquals(listOf(false), finished)
    }

    @Test
    fun allowSelectedWithoutATrackingGroupStoresTheGroupsThenFailsOnTheConfiguration() {
        try {
            // With no "tracking" group in the list, the ads choice is already stored when
            // InvalidConfigurationException is thrown, and no finish event has been emitted.
            press(R.id.selected_button, listOf(ConsentGroupItem("ads", "Ads", true, true)))
            fail("a configuration without the tracking group is accepted")
        } catch (e: InvalidConfigurationException) {
            assertTrue(ConsentPreferences.instance().isConsentGroupChecked("ads"))
            assertEquals(emptyList<Boolean>(), finished)
        }
    }
}
