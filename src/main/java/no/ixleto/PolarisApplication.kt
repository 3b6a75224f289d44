/*
 * Registers SPiDAuthenticate as the authentication provider, and on creation installs the
 * LinkPulse tracker.
 */
package no.ixleto

import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.Application
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.spid.SPiDAuthenticate

class PolarisApplication : Application() {
    override fun setUpSpidAuthentication() {
        Application.setAuthenticationProvider(SPiDAuthenticate())
    }

    override fun onCreate() {
        super.onCreate()

        // The tracking preference is read once at startup; when it is disabled, no tracker is set
        // here.
        if (AppPrefs.getInstance().trackingEnabled) {
            TrackingUtilities.setTracker(LinkPulseTracker.instance)
        }
    }
}
