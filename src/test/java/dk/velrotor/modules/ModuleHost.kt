package dk.velrotor.modules

import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreModule
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.AppConfig
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.content.ContentServer
import java.time.LocalDate

/**
 * Test host of the issue modules: the content stand-in with "today" pinned to 2026-12-17, the repositories the app
 * builds on it, an activity whose lifecycle the modules run in, and the module configurations of the shipped
 * app configuration (src/main/assets/security.json).
 */
class ModuleHost {
    val app = RuntimeEnvironment.getApplication()
    val holder = ContextHolder(app)
    val server: ContentServer = ContentServer.start(app.getString(R.string.url_content_server)).also {
        it.today = LocalDate.parse("2026-12-17")
    }
    private val network = CoreNetworkModule()
    private val retrofit = network.provideRetrofitBase(
        network.provideOkHttpClient(), holder.appResources, CoreModule().provideMoshiBuilder(), AppPrefs.instance()
    )
    val contentApi = network.provideContentApi(retrofit, holder.appResources)
    val teasers = TeaserRepository(contentApi, holder.appResources, DatabaseHelper.getInstance())
    val kiosk = KioskRepository(contentApi, DatabaseHelper.getInstance(), teasers, holder.appResources)
    val navigator = Navigator(app)
    val openCatalogHelper = OpenCatalogHelper(
        holder.appResources, navigator, AppPrefs.instance(), contentApi,
        AuthenticateManager(network.provideAuthenticateApi(retrofit, holder.appResources), kiosk, navigator,
            UserPreferences.instance(), holder.appResources)
    )
    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()

    /** The tab (by its type) whose modules or pages hold the module of [type]. */
    private fun tabOf(type: String): TabbarItemConfiguration =
        AppConfig.getConfig().tabbarConfiguration.tabbarItems.first { tab ->
            (tab.modules.orEmpty() + tab.pages.orEmpty().flatMap { it.modules.orEmpty() }).any { it.type == type }
        }

    fun configuration(type: String): ModuleItemConfiguration {
        val tab = tabOf(type)
        return (tab.modules.orEmpty() + tab.pages.orEmpty().flatMap { it.modules.orEmpty() }).first { it.type == type }
    }

    /** Sets [module] up as a module container does (with the shipped [settings] unless given), initializes it, then creates and binds its view. */
    @Suppress("UNCHECKED_CAST")
    fun <VH : ModuleViewHolder> show(
        module: VLModule<VH, *>, type: String, waitVisible: Boolean = true, settings: ModuleItemConfiguration = configuration(type),
        until: (VH) -> Boolean = { true }
    ): VH {
        val tab = tabOf(type)
        (module as VLModule<VH, ModuleItemConfiguration>).moduleConfiguration = settings
        module.parentConfiguration = tab
        module.regionConfiguration = tab.region?.firstOrNull()
        module.fragmentLifecycleOwner = activity
        module.fragmentLifecycleScope = activity.lifecycleScope
        module.fragmentManager = activity.supportFragmentManager
        runBlocking { module.initialize() }
        // A module container shows a module once it is visible, i.e. once its content has arrived.
        if (waitVisible) waitFor { module.isVisible() }
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val viewHolder = module.createViewHolder(LayoutInflater.from(activity), parent)
        parent.addView(viewHolder.view)
        module.bindViewHolder(viewHolder, 0)
        waitFor { until(viewHolder) }
        return viewHolder
    }

    /** Runs the main looper until [done] holds (background work such as the stand-in's answers may take a moment). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("condition not met in time")
    }

}
