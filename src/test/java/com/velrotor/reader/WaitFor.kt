package com.velrotor.reader

import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until [condition] holds, for up to about ten seconds of the app's background work. */
fun waitFor(condition: () -> Boolean) {
    repeat(400) {
        if (condition()) return
        ShadowLooper.idleMainLooper()
        Thread.sleep(25)
    }
    fail("timed out")
}
