package com.velrotor.reader.start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start: launches the launcher activity that the manifest names with the manifest's
 * application, follows the app to its main screen and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        println("application: ${RuntimeEnvironment.getApplication().javaClass.name}")
        val screens = StartFlow.start()
        if (screens.isEmpty()) println("launcher: none in the build yet")
        for (activity in screens) {
            println("activity: ${activity.javaClass.name}")
            println("  texts: ${StartFlow.visibleTexts(activity.window.decorView)}")
            StartFlow.tabTitles(activity).takeIf { it.isNotEmpty() }?.let { println("  tabs: $it") }
        }
    }
}
