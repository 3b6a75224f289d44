/*
 * Opens DebugSettingsActivity under Robolectric with ApplicationWrapper as the application and
 * finds its DebugSettingsFragment. It then drives the preferences through callChangeListener,
 * which runs their change listeners the way a user's pick would. The test checks that the
 * activity's authenticateManager, DebugPrefsUtil and UserPreferences show each change at once,
 * without restarting the screen.
 */
package com.velrotor.reader.fragments

import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.DebugPrefsUtil
import dk.ixleto.reader.ApplicationWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The debug settings screen as the debug tab opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationWrapper::class)
class DebugSettingsTest {

    @Test
    fun switchingTheSignInProviderLogsOutAndTakesEffectAtOnce() {
        val activity = Robolectric.buildActivity(DebugSettingsActivity::class.java).setup().get()
        // single() fails the test if the activity hosts no fragment or more than one.
        val fragment = activity.supportFragmentManager.fragments.single() as DebugSettingsFragment
        assertTrue("SPiD by default", activity.authenticateManager.isSpid)
        // Credentials are stored first so that switching providers has a signed-in user to log
        // out.
        UserPreferences.instance().apply { username = "reader@example.com"; password = "secret" }

        val provider = fragment.findPreference<ListPreference>("debug_auth_provider")!!
        // callChangeListener runs only the listener; the assertions below show that the listener
        // itself applies the provider and stores it.
        provider.callChangeListener("STANDARD")
        assertFalse(activity.authenticateManager.isSpid)
        assertEquals("STANDARD", DebugPrefsUtil.getAuthProvider())
        // After logout the password is the empty string, not null.
        assertEquals("the old provider's user is logged out", "", UserPreferences.instance().password)

        val debug = fragment.findPreference<SwitchPreferenceCompat>("debug_mode")!!
        debug.callChangeListener(true)
        assertTrue(DebugPrefsUtil.isDebugEnabled())
    }
}
