/*
 * Serves as the base for content modules that render as RecyclerView items inside a container.
 * Subclasses create and bind their holders. The base tracks whether content is ready or has
 * changed, and asks the container to re-check visibility after each change. Loading, refreshing
 * and swipe-to-refresh state reach the UI through shared flows that are emitted on the fragment's
 * lifecycle scope. Assign moduleConfiguration and fragmentLifecycleScope before any visibility
 * check or indicator call.
 */
package com.velrotor.reader.base.modules

import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.view.TransformationUnitDisplay
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class VLModule<ViewHolder : ModuleViewHolder, ModuleConfiguration : ModuleItemConfiguration> {
    private var contentHasChanged = false
    /**
     * This flag is set only by contentReady and is never reset here.
     */
    private var contentReady = false
    var dialogHelper: DialogHelper? = null
    lateinit var fragmentLifecycleOwner: LifecycleOwner
    lateinit var fragmentLifecycleScope: LifecycleCoroutineScope
    var fragmentManager: FragmentManager? = null
    lateinit var moduleConfiguration: ModuleConfiguration
    var moduleContainer: VLModuleContainer? = null
    /**
     * AdapterModule copies this value when it is constructed, so later changes do not reach an
     * existing wrapper.
     */
    var modulePriority: Int = 0
    var parentConfiguration: TabbarItemConfiguration? = null
    var regionConfiguration: RegionItemConfiguration? = null

    /**
     * Emits View.VISIBLE or View.GONE. These shared flows have no replay, so a value emitted while
     * nothing is collecting is dropped.
     */
    private val loadingIndicatorEmitter = MutableSharedFlow<Int>()
    val loadingIndicatorFlow = loadingIndicatorEmitter.asSharedFlow()

    private val refreshingIndicatorEmitter = MutableSharedFlow<Boolean>()
    val refreshingIndicatorFlow = refreshingIndicatorEmitter.asSharedFlow()

    private val isRefreshLayoutEnabled = MutableSharedFlow<Boolean>()
    val isRefreshingLayoutEnabledFlow = isRefreshLayoutEnabled.asSharedFlow()

    /**
     * The receiver of run is the isBigScreen result. For example, hideOnPhone with a screen that
     * is not big gives true, and hideOnTablet with a big screen gives true. Every other
     * combination gives false.
     */
    open fun hideForDevice() = Screen.isBigScreen().run {
        if(moduleConfiguration.hideOnPhone && !this){
            true
        }else if (moduleConfiguration.hideOnTablet && this){
            true
        }else{
            false
        }
    }


    abstract var viewType: Int

    abstract fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder

    abstract fun bindViewHolder(holder: ViewHolder, position: Int)

    abstract fun onAttach(holder: ViewHolder)

    abstract fun onDeAttach(holder: ViewHolder)

    open fun onSwipeToRefresh() {}

    /**
     * The default marks content ready at once. An override must call contentReady at some point,
     * or isVisible stays false.
     */
    open suspend fun initialize() {
        contentReady()
    }

    open fun applyModuleHeight(moduleContainer: ViewGroup) {
        // A height of 0 means wrap content. Any other value is taken as dp, so 48 becomes 48 dp
        // converted to pixels.
        moduleContainer.layoutParams.height = if(moduleConfiguration.moduleHeight == 0) WRAP_CONTENT else TransformationUnitDisplay().dpToPx(moduleConfiguration.moduleHeight)
    }

    open fun applyRecyclerViewMargin(recyclerView: RecyclerView) {
        // Each call registers another decoration, and RecyclerView adds up the offsets of all
        // decorations, so call this once per RecyclerView.
        recyclerView.addItemDecoration(LeftMarginItemDecoration(moduleConfiguration))
    }

    /**
     * The flag stays set until contentUpdated clears it, however many changes happen in between.
     */
    fun contentChanged() {
        contentHasChanged = true
        visibilityChanged()
    }

    open fun contentReady() {
        contentReady = true
        visibilityChanged()
    }

    fun contentUpdated() {
        contentHasChanged = false
    }
    fun hasContentChanged() = contentHasChanged

    /**
     * Accessing the lateinit fragmentLifecycleScope throws if it has not been assigned yet.
     */
    protected fun hideLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingIndicatorEmitter.emit(View.GONE)
        }
    }

    /**
     * Device hiding takes precedence, so a hidden module reports false even after contentReady.
     */
    open fun isVisible() = if(hideForDevice()) false else contentReady

    open fun needsSwipeToRefresh(isEnabled: Boolean) {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            isRefreshLayoutEnabled.emit(isEnabled)
        }
    }

    open fun requiredContent() = false

    protected fun showLoading() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            loadingIndicatorEmitter.emit(View.VISIBLE)
        }
    }

    protected fun showRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingIndicatorEmitter.emit(true)
        }
    }

    fun stopRefreshing() {
        fragmentLifecycleScope.launch(Dispatchers.Main) {
            refreshingIndicatorEmitter.emit(false)
        }
    }

    protected fun trackingModuleAction(action: String?){
        // A null action is tracked as an empty string. Nothing is tracked when the module type is
        // null.
        val val_action = action ?: ""
        Log.d(TAG, "trackingModuleAction: ${moduleConfiguration.type}")
        moduleConfiguration.type?.let { TrackingUtilities.trackingModuleInteraction(val_action, it) }
    }

    open fun visibilityChanged() {
        // The unchecked cast lets the container accept any module whatever its type arguments.
        // Nothing happens while moduleContainer is null.
        moduleContainer?.onVisibilityChanged((this as VLModule<ModuleViewHolder, ModuleItemConfiguration>))
    }

    /**
     * Adds a left inset of the configured dp margin. It does nothing while the RecyclerView has no
     * adapter or while the margin is 0 or less.
     */
    class LeftMarginItemDecoration(val moduleConfiguration: ModuleItemConfiguration) : RecyclerView.ItemDecoration() {

        private val transformation = TransformationUnitDisplay()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            parent.adapter?.let { adapter ->
                if (moduleConfiguration.leftMargin > 0) {
                    val leftMargin = transformation.dpToPx(moduleConfiguration.leftMargin)

                    // GridLayoutManager extends LinearLayoutManager, so in a grid this check also
                    // passes and position 0 gets the margin here too.
                    if (parent.layoutManager is LinearLayoutManager && parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = leftMargin
                    }
                    // With a spanCount of 3, adapter positions 0, 1 and 2 get the margin below,
                    // but position 3 does not.
                    if (parent.layoutManager is GridLayoutManager) {
                        adapter.itemCount
                        // Only the items of the first row get the left margin
                        if (parent.getChildAdapterPosition(view) < (parent.layoutManager as GridLayoutManager).spanCount) {
                            outRect.left = leftMargin
                        }
                    }
                }
            }
        }
    }

    companion object{
        private val TAG = VLModule::class.java.simpleName
    }
}
