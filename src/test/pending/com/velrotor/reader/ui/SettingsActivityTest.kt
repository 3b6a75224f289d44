package com.velrotor.reader.ui

import android.content.Intent
import androidx.preference.ListPreference
import androidx.preference.PreferenceDialogFragmentCompat
import dk.velrotor.news_modules.ui.DeeplinkFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The settings screen the main screen's auto delete suggestion opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun autoDeleteSuggestionOpensTheSettingsAtTheAutoDeleteChoice() {
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.velrotor.reader.ui.SettingsActivity")
            .putExtra("extra_open_auto_delete", true)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<DeeplinkFragment>().single()
        val dialog = settings.parentFragmentManager.fragments.filterIsInstance<PreferenceDialogFragmentCompat>().single()
        assertEquals("auto_delete", (dialog.preference as ListPreference).key)
    }
}
