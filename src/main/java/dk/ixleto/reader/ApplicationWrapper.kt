package dk.ixleto.reader

import app.BaseApplication
import com.velrotor.areader.linkpulse.LinkPulseTracker
import com.velrotor.reader.Application
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.DebugPrefsUtil
import com.velrotor.reader.spid.SPiDAuthenticate
import com.velrotor.reader.spid.SpidClient

open class ApplicationWrapper : BaseApplication() {
    lateinit var moduleFactory: VLModuleFactory
    lateinit var tabBarItemFactory: TabBarItemFactory

    override fun onCreate() {
        super.onCreate()
        SpidClient.initSpidClient(Application.getAppContext())
        if (AppPrefs.instance().trackingEnabled) {
            TrackingUtilities.addTracker(LinkPulseTracker.instance)
            TrackingUtilities.addTracker(PulseAnalyticsTracker.create())
        }
    }

    override fun registerAuthProvider() {
        when (DebugPrefsUtil.getAuthProvider()) {
            "DEFAULT",
            "VELROTOR" -> authenticateManager.setAuthProvider(SPiDAuthenticate())
            else -> Unit
        }
    }
}
