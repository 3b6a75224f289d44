package com.velrotor.reader

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Configuration as WorkConfiguration
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationProvider
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.ApplicationTrackerHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.VolatileResources
import com.squareup.leakcanary.RefWatcher
import kotlinx.coroutines.launch
import work.AppWorkerFactory

/**
 * The application base: it keeps the context holder, the foreground watcher (whose events start and stop the
 * trackers' session) and the worker factory that its component injects, and gives static access to them for code
 * that has no context of its own.
 */
open class Application : android.app.Application(), WorkConfiguration.Provider {

    lateinit var nonStaticContextHolder: ContextHolder

    lateinit var daggerForegroundBackground: ForegroundBackgroundListener

    @JvmField
    var appResources: AppResources? = null

    @JvmField
    var workerFactory: AppWorkerFactory? = null

    lateinit var authenticateManager: AuthenticateManager

    /** LeakCanary's watcher; the heap-dump analysis is not shipped, so it is the library's disabled watcher. */
    @JvmField
    var refWatcher: RefWatcher = RefWatcher.DISABLED

    init {
        application = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // before the component's injection, which hands out the holder made here
        nonStaticContextHolder = ContextHolder(this)
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        if (appResources == null) {
            appResources = nonStaticContextHolder.appResources
        }
        if (!::daggerForegroundBackground.isInitialized) {
            daggerForegroundBackground = ForegroundBackgroundListener()
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(daggerForegroundBackground)
        // The app coming to the foreground or going to the background starts or stops the trackers' session.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            daggerForegroundBackground.applicationForegroundFlow.collect { event ->
                when (event) {
                    Lifecycle.Event.ON_START -> ApplicationTrackerHelper.getInstance().applicationStarted(AbstractTracker.StartingMethods.User)
                    Lifecycle.Event.ON_STOP -> ApplicationTrackerHelper.getInstance().applicationStopped()
                    else -> Unit
                }
            }
        }
        L.debugMode = isDebugBuild()
        setUpSpidAuthentication()
        registerAuthProvider()
    }

    /** Hook: registers the app's sign-in provider. */
    protected open fun registerAuthProvider() {
    }

    /** Hook of the older application classes: sets up the SPiD sign-in. */
    protected open fun setUpSpidAuthentication() {
    }

    override fun getWorkManagerConfiguration(): WorkConfiguration {
        val builder = WorkConfiguration.Builder()
        workerFactory?.let { builder.setWorkerFactory(it) }
        return builder.build()
    }

    fun getResourceString(id: Int): String = getString(id)

    fun getFormattedString(id: Int, vararg args: Any?): String = String.format(getString(id), *args)

    companion object {
        private var application: Application? = null

        @JvmStatic
        fun getInstance(): Application =
            application ?: throw IllegalStateException("The application is not created yet")

        @JvmStatic
        fun setAuthenticationProvider(provider: AuthenticationProvider) =
            getInstance().authenticateManager.setAuthProvider(provider)

        @JvmStatic
        fun getRefWatcher(context: Context?): RefWatcher = getInstance().refWatcher

        @JvmStatic
        fun getAppContext(): Context = ContextHolder.getInstance().context

        @JvmStatic
        fun getContext(): Context = getAppContext()

        @JvmStatic
        fun getAppResources(): AppResources = ContextHolder.getInstance().appResources

        @JvmStatic
        fun getVolatileResources(): VolatileResources = ContextHolder.getInstance().volatileResources

        @JvmStatic
        fun getVR(): VolatileResources = getVolatileResources()

        /** The same as [getVR], for the callers that read it as a property. */
        val vR: VolatileResources
            @JvmName("volatileResources") get() = getVolatileResources()

        @JvmStatic
        fun getForegroundBackgroundWatcher(): ForegroundBackgroundListener = getInstance().daggerForegroundBackground

        @JvmStatic
        fun getVersionName(): String = packageInfo()?.versionName ?: BuildConfig.VERSION_NAME

        @JvmStatic
        @Suppress("DEPRECATION")
        fun getVersionCode(): Int = packageInfo()?.versionCode ?: 0

        @JvmStatic
        fun isDebugBuild(): Boolean = BuildConfig.DEBUG || getAppResources().isDebug()

        @JvmStatic
        fun isPhone(): Boolean = !getAppResources().isTablet()

        @JvmStatic
        fun isLargeScreen(): Boolean {
            val layout = getAppContext().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }

        @JvmStatic
        fun isTopStoriesEnabled(): Boolean = getVolatileResources().getBoolean(R.bool.top_stories_enabled)

        @JvmStatic
        fun showEmbeddedMoreIssuesTab(): Boolean = getVolatileResources().getBoolean(R.bool.show_embedded_more_issues_tab)

        private fun packageInfo(): PackageInfo? = try {
            val context = getAppContext()
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
