package com.velrotor.reader.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrotor.reader.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer
import stubs.pulse.PulseServer
import stubs.youtube.YoutubeServer
import java.net.URI

/**
 * The app's start as Android runs it: the stand-ins that the app's urls name on loopback (content, tracker, YouTube
 * data), the launcher the manifest names, then each screen the app opens in turn (the onboarding skipped) until a
 * screen opens no other. Tests that start the app call [stop] after, as the tracker's stand-in holds its port.
 */
object StartFlow {
    private var pulse: PulseServer? = null

    /** The screens shown, the last one in front; empty when the launcher is not in the build yet. */
    fun start(): List<Activity> {
        val app = RuntimeEnvironment.getApplication()
        ContentServer.start(app.getString(R.string.url_content_server))
        YoutubeServer.start(app.getString(R.string.url_youtube_playlist_items))
        if (pulse == null) pulse = PulseServer(URI(app.getString(R.string.pulse_configuration_url)).port).start()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo?.name
            ?: return emptyList()
        val shown = mutableListOf<Activity>()
        var next: Intent? = launch.setClassName(app, launcher)
        while (next != null && shown.size < MAX_SCREENS) {
            val activityClass = runCatching { Class.forName(next.component!!.className) }.getOrNull() ?: break
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(activityClass as Class<Activity>, next).setup().get()
            ShadowLooper.idleMainLooper()
            shown += activity
            activity.findViewById<View>(R.id.skipButton)?.performClick()
            next = shadowOf(activity).nextStartedActivity
        }
        return shown
    }

    fun stop() {
        pulse?.stop()
        pulse = null
    }

    fun tabTitles(activity: Activity): List<String> {
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.menu ?: return emptyList()
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    fun visibleTexts(view: View?): List<String> = when {
        view == null || !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private const val MAX_SCREENS = 5
}
