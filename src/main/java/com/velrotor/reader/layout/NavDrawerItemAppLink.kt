/*
 * Opens another installed application when this drawer item is chosen and records a tracking event
 * after each launch.
 */
package com.velrotor.reader.layout

import android.content.Context
import android.util.AttributeSet
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.utilities.ApplicationUtility

open class NavDrawerItemAppLink(context: Context, attrs: AttributeSet) :
    NavDrawerItemLayout(context, attrs) {

    var applicationId: String? = null
    var tracking: String? = null

    public override fun startItemActivity() {
        // When applicationId is null a tap does nothing: no launch and no tracking.
        applicationId?.let {
            ApplicationUtility.launchApplication(activity, it)
            trackOpen()
        }
    }

    // Tracks with the explicit tracking name, falling back to the item title
    fun trackOpen() {
        // The local copy lets the null check smart-cast the mutable property.
        val tracking = tracking
        if (tracking != null) {
            TrackingUtilities.instance.track(tracking)
        } else if (!title.isNullOrEmpty()) {
            TrackingUtilities.instance.track(title)
        }
    }
}
