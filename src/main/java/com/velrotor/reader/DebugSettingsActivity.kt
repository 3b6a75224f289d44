/*
 * Shows the debug settings by inflating the screen's layout, setting its title and putting a new
 * DebugSettingsFragment into the layout's container.
 */
package com.velrotor.reader

import android.os.Bundle
import com.velrotor.reader.fragments.DebugSettingsFragment
import dagger.hilt.android.AndroidEntryPoint

/** The debug settings screen (a tab bar item): hosts the [DebugSettingsFragment]. */
@AndroidEntryPoint
class DebugSettingsActivity : Hilt_DebugSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_settings)
        setTitle(R.string.debug_settings)
        // Only on a first start: after recreation the fragment manager restores the fragment
        // itself, and replacing it would throw away its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.debug_settings_container, DebugSettingsFragment())
                .commit()
        }
    }
}
