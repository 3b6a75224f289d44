/*
 * Shows a single demo publication card in a module list. initialize caches the app resources and
 * reports the content ready. Each bind then resolves a title and subscribes, on the main
 * dispatcher, to the kiosk repository's demo provisional lookup. Results go to
 * DemoModulePublicationBinder and errors to DemoModuleLoadErrorLogger. Only the latest
 * subscription is kept in disposable, which is disposed when it is replaced and on detach. The
 * remaining methods apply the configured title styling and margins, and open the clicked
 * provisional through the catalog helper while a loading indicator is shown.
 */
package dk.velrotor.demo

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.base.view.fonts.LocalFonts
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DemoModule(
    private val openCatalogHelper: OpenCatalogHelper,
    internal val kioskRepository: KioskRepository
) : VLModule<DemoModuleViewHolder, DemoModuleConfiguration>() {

    /**
     * Assigned in initialize and read by getDemoPublication, so binding before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appResources: AppResources
    /**
     * Holds the subscription from the most recent bind, so it can be cancelled when it is replaced
     * or when the holder detaches.
     */
    internal var disposable: Disposable? = null
    private val transformationDisplay = TransformationUnitDisplay()
    /**
     * Read by DemoModuleCardClickAction, which ignores clicks while this is null.
     */
    internal var provisionalItem: ProvisionalKt.ProvisionalItem? = null
    internal val logTag: String = DemoModule::class.java.simpleName

    override var viewType: Int = 17

    override fun onAttach(holder: DemoModuleViewHolder) {}

    /**
     * Disposing here stops a pending lookup from delivering its result after the holder has been
     * detached.
     */
    override fun onDeAttach(holder: DemoModuleViewHolder) {
        disposable?.dispose()
    }

    override suspend fun initialize() {
        super.initialize()
        // Set before contentReady so the resources are already available when binding starts.
        appResources = ContextHolder.instance.appResources
        contentReady()
    }

    override fun bindViewHolder(holder: DemoModuleViewHolder, position: Int) {
        getDemoPublication(holder)
    }

    /**
     * Picks a title, then fetches the demo provisional for it. The fetched item is bound into the
     * holder's click and banner containers.
     */
    private fun getDemoPublication(holder: DemoModuleViewHolder) {
        val context = holder.view.context
        val defaultTitle = appResources.getString(R.string.demo_title)
        var title: String? = moduleConfiguration.demoTitle
        val showBanner = moduleConfiguration.showBanner
        val demoModuleContainer = holder.clickContainer
        val demoParentContainer = holder.bannerContainer
        // A configured demo title wins; otherwise fall back to the app's default title
        if (!title.isNullOrEmpty()) {
            Logging.debug(this, "$logTag getting global demo title: $title")
        } else if (defaultTitle.isNotEmpty()) {
            Logging.debug(this, "$logTag getting global demo title: $defaultTitle")
            title = defaultTitle
        } else {
            Logging.debug(this, "$logTag failed to setup demo titles")
            // With neither a configured nor a default title, the card is hidden and no request is
            // made.
            demoModuleContainer.visibility = View.GONE
            return
        }

        fragmentLifecycleScope.launch(Dispatchers.Main) {
            // title cannot be null here, because every branch that falls through to this point has
            // set it to a non-empty value.
            kioskRepository.getDemoProvisional(title!!).subscribe(
                DemoModulePublicationBinder(
                    this@DemoModule,
                    context,
                    holder,
                    demoModuleContainer,
                    demoParentContainer,
                    showBanner
                ),
                DemoModuleLoadErrorLogger(this, this@DemoModule)
            ).also {
                // The previous subscription is cancelled first, so a rebind leaves only one lookup
                // able to deliver into the holder.
                disposable?.dispose()
                disposable = it
            }
        }
    }

    /**
     * The title is set and shown only when a module title is configured. Size, font and margins
     * are then applied only if the view has text. Example: with a leftMargin of 16 and a
     * marginBelowTitle of 8, the left and bottom margins become those dp values in px, while the
     * top and right margins stay as they were.
     */
    internal fun applyModuleTitle(holder: DemoModuleViewHolder) {
        val moduleTitle = moduleConfiguration.moduleTitle
        val titleTextView = holder.titleView
        if (!moduleConfiguration.moduleTitle.isNullOrEmpty()) {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = moduleTitle
            try {
                // An unparsable colour string makes parseColor throw, so the title keeps its
                // existing colour.
                titleTextView.setTextColor(Color.parseColor(moduleConfiguration.moduleTitleColor))
            } catch (exception: Exception) {
                Logging.debug(this, "Parsing title color error $logTag")
            }
        }
        titleTextView?.apply {
            try {
                if (!text.isNullOrEmpty()) {
                    textSize = moduleConfiguration.moduleTitleSize.toFloat()
                    if (!moduleConfiguration.moduleTitleFont.isNullOrEmpty()) {
                        LocalFonts().obtain(context, moduleConfiguration.moduleTitleFont, this)
                    }
                    val originalTopmargin =
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val customBottomMargin =
                        transformationDisplay.dpToPx(moduleConfiguration.marginBelowTitle)
                    // If the params are not MarginLayoutParams, this cast throws and the outer
                    // catch logs it. In that case the size and font have already been applied, but
                    // the margins are left unchanged.
                    val newLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                    newLayoutParams.setMargins(
                        leftModuleMargin(this),
                        originalTopmargin,
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                        customBottomMargin
                    )
                    // Reassigning the params makes the view request a new layout, so the changed
                    // margins take effect.
                    layoutParams = newLayoutParams
                }
            } catch (exception: Exception) {
                Logging.debug(this@DemoModule, "Parsing custom title error $logTag")
            }
        }
    }

    /**
     * Replaces only the top margin with the configured marginAboveTitle, converted to px. The
     * left, right and bottom margins keep their current values.
     */
    internal fun imposeCustomTopMargin(view: View) {
        try {
            val customTopMargin = transformationDisplay.dpToPx(moduleConfiguration.marginAboveTitle)
            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                customTopMargin,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
            // Setting the same params object again triggers a relayout so the changed top margin
            // is applied.
            view.layoutParams = view.layoutParams
        } catch (exception: NumberFormatException) {
            Logging.debug(this, "Parsing itemMargin error $logTag")
        }
    }

    internal fun onModuleClicked(moduleTitle: String?) = trackingModuleAction(moduleTitle)

    private fun leftModuleMargin(view: View): Int {
        return transformationDisplay.dpToPx(moduleConfiguration.leftMargin)
    }

    /**
     * Loading is shown before the catalog helper call and hidden after it. A null demoProvisional
     * or dialogHelper throws before hideLoading runs.
     */
    internal suspend fun handleDemoCardClick(demoProvisional: ProvisionalKt.ProvisionalItem?) {
        showLoading()
        openCatalogHelper.openProvisionalOrDownload(
            PublicationTrackingSource.Other,
            demoProvisional!!,
            dialogHelper!!,
            0,
            null,
            null
        )
        hideLoading()
    }

    override fun createViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): DemoModuleViewHolder {
        // Passing parent supplies the layout params, while attachToRoot false leaves attaching the
        // view to the caller.
        val view = layoutInflater.inflate(R.layout.demo_module, parent, false)
        return DemoModuleViewHolder(view)
    }

    companion object
}
