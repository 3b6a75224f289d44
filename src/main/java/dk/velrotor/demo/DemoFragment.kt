/*
 * Shows a single demo publication card. The code inflates a layout and sets the toolbar title from
 * app resources. It then looks up a provisional item by a configured title on an IO coroutine,
 * through the kiosk repository's Single. The first returned item's cover is loaded with Glide on
 * the main thread, and tapping the card passes that item to the catalog helper. A volatile
 * destroyed flag, set in onDestroy, is read by the background callbacks so that late results skip
 * UI work and dispose their subscription; instances are built through newInstance so the
 * configuration arguments are present.
 */
package dk.velrotor.demo

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.MaterialToolbar
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.AspectImageView
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DemoFragment : BaseDemoFragment() {

    @Inject
    lateinit var openCatalogHelper: OpenCatalogHelper

    @Inject
    lateinit var kioskRepository: KioskRepository

    /**
     * Holds the subscription to the provisional lookup; it is assigned on an IO thread and
     * disposed either in onDestroy or right after subscribing if the fragment is already
     * destroyed.
     */
    private var disposable: Disposable? = null
    @Volatile
    private var destroyed = false
    /**
     * Assigned in onViewCreated before getDemoPublication reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appResources: AppResources

    /**
     * Captured in onCreateView; a view stays null if its id is absent from the layout, and the
     * safe calls below then skip it.
     */
    private var demoLayout: ConstraintLayout? = null
    private var bannerLayout: RelativeLayout? = null
    private var coverImageView: AspectImageView? = null
    /**
     * First item of the latest successful lookup, or null when the returned list was empty.
     */
    private var demoProvisional: ProvisionalItem? = null

    private val logTag = DemoModule::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(DemoLayouts.fragmentDemo, container, false)

        demoLayout = view?.findViewById(DemoViewIds.demoLayout)
        bannerLayout = view?.findViewById(DemoViewIds.bannerLayout)
        coverImageView = view?.findViewById(DemoViewIds.coverImage)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val toolbar = view.findViewById<MaterialToolbar>(DemoViewIds.toolbar)

        val context = view.context
        // Must run before getDemoPublication, which reads appResources.
        appResources = ContextHolder.instance.appResources

        val titleString = appResources.getString(DemoStrings.toolbarTitle)
        toolbar.setTitle(titleString)

        getDemoPublication(context)
    }

    private fun getDemoPublication(context: Context) {
        val demoTitle = appResources.getString(DemoStrings.demoTitle)
        val showBanner = appResources.getBoolean(DemoBools.showBanner)

        // An empty configured title means no demo is set up, so the whole card is hidden and no
        // request is made.
        if (demoTitle.isEmpty()) {
            Logging.debug(this, "$logTag failed to load demo title, check configuration")
            demoLayout?.visibility = View.GONE
            return
        }

        // The repository call runs off the main thread, and the Single's callbacks arrive on
        // whichever thread it emits on, so UI work is moved to Dispatchers.Main below.
        CoroutineScope(Dispatchers.IO).launch {
            val demoTitleSingle = kioskRepository.getDemoProvisional(demoTitle)
            disposable = demoTitleSingle.subscribe(
                { provisionals ->
                    demoProvisional = provisionals.provisionalItems.firstOrNull()
                    demoProvisional?.let {
                        CoroutineScope(Dispatchers.Main).launch {
                            // Skips Glide and listener setup when the fragment was destroyed while
                            // the lookup was pending.
                            if (destroyed) return@launch
                            // DATA caches the original downloaded bytes; coverError is shown if
                            // the load fails, and the image cross-fades in over 400 ms.
                            val glide = Glide
                                .with(context)
                                .load(demoProvisional!!.coverImageUrl)
                                .apply(
                                    RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .error(DemoDrawables.coverError)
                                        .priority(Priority.NORMAL)
                                )
                                .transition(
                                    DrawableTransitionOptions().crossFade(
                                        400
                                    )
                                )
                                .listener(GlideImageListener(this@DemoFragment, showBanner))
                            glide.into(coverImageView!!)
                            demoLayout?.setOnClickListener {
                                handleDemoCardClick(demoProvisional!!)
                            }
                        }
                    }
                },
                {
                    Logging.debug(this, "$logTag failed to load demo title")
                }
            )
            // Handles the case where onDestroy ran before disposable was assigned, when its
            // dispose call could not reach this subscription.
            if (destroyed) disposable?.dispose()
        }
    }

    /**
     * Runs the open-or-download call on an IO coroutine with the Other tracking source; the
     * remaining arguments are passed exactly as given.
     */
    private fun handleDemoCardClick(provisionalItem: ProvisionalItem) {
        CoroutineScope(Dispatchers.IO).launch {
            openCatalogHelper.openProvisionalOrDownload(
                PublicationTrackingSource.Other,
                provisionalItem,
                null,
                0,
                null,
                null
            )
        }
    }

    /**
     * Keeps a reference to the fragment for as long as the Glide request lives. Both callbacks
     * return false, so Glide still shows the error drawable on failure and the loaded image on
     * success.
     */
    private class GlideImageListener(
        private val fragment: DemoFragment,
        private val showBanner: Boolean
    ) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Logging.debug(this, "${fragment.logTag} failed to load publication image")
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // Banner visibility is set only after a cover loads; if the lookup or the image load
            // fails, the banner keeps its layout default.
            if (fragment.bannerLayout != null) {
                if (showBanner)
                    fragment.bannerLayout?.visibility = View.VISIBLE
                else
                    fragment.bannerLayout?.visibility = View.GONE
            }
            return false
        }
    }

    companion object {

        /**
         * Stores the possibly null module list and the parent tab configuration in the arguments
         * Bundle under fixed keys, so they survive when the system recreates the fragment.
         */
        fun newInstance(modulesConfiguration: List<ModuleItemConfiguration>?, parentConfiguration: TabbarItemConfiguration): DemoFragment {
            val demoFragment = DemoFragment()
            val args = bundleOf(
                "configuration.key" to modulesConfiguration,
                "parent.configuration.key" to parentConfiguration
            )
            demoFragment.arguments = args
            return demoFragment
        }
    }
}
