package com.velrotor.reader.base.modules

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Containing VLModules and handles loading/showing/setup them.
 * Only concrete Fragments can extend this.
 */
abstract class VLModuleContainer : BaseFragment() {

    companion object {
        const val CONFIGURATION_KEY = "configuration.key"
        const val REGION_ITEM_CONFIGURATION_KEY = "region_item.configuration.key"
        const val PARENT_CONFIGURATION_KEY = "parent.configuration.key"
    }

    internal val moduleContainerViewModel: VLModuleContainerViewModel by lazy {
        getUniqueViewModel(VLModuleContainerViewModel::class.java)
    }

    lateinit var moduleAdapter: VLModuleAdapter

    var modulesConfiguration: List<ModuleItemConfiguration>? = null
    var regionConfiguration: RegionItemConfiguration? = null
    var parentItemConfiguration: TabbarItemConfiguration? = null
    private var requiredContent = 0
    private val countedModules = HashSet<VLModule<ModuleViewHolder, ModuleItemConfiguration>>()

    // Blocks visibility updates until the modules requiring content have become visible.
    @Volatile
    private var blockVisibilityUpdates = true

    /**
     * Listen for the modules flow.
     * If module tell us its loading / not loading - we update our main loading indicator
     */
    private fun listenForModuleLoadingIndicator(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.loadingIndicatorFlow.onEach {
            toggleLoadingIndicator(it)
        }.launchIn(lifecycleScope)
    }

    /**
     * Listen for the modules flow.
     * If a module reports that it is refreshing, show the swipe refresh spinner.
     */
    private fun listenForRefreshingFromModule(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.refreshingIndicatorFlow
            .onEach {
                getSwipeRefreshLayout()?.isRefreshing = it
            }.launchIn(lifecycleScope)
    }

    /**
     * Listen for the modules flow.
     * If modules say we need to enable or disable swipeToRefresh, we will :)
     */
    private fun listenForRefreshLayoutEnabled(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        module.isRefreshingLayoutEnabledFlow
            .onEach {
                getSwipeRefreshLayout()?.isEnabled = it
            }.launchIn(lifecycleScope)
    }

    open fun getRecyclerView(): RecyclerView? {
        return null
    }

    open fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return null
    }

    /**
     * Called when a module changes its loading indicator; does nothing by default.
     */
    open fun toggleLoadingIndicator(show: Int) {
    }

    /**
     * Called when a module's visibility changes.
     * Unblocks visibility updates once all modules requiring content are visible.
     */
    @Synchronized
    fun onVisibilityChanged(module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
        // When a view has made itself visible on the screen:
        // 1. The module must have accumulated necessary content
        // 2. It must have received the message that it is visible
        // Then we can decrease the number of module the container needs before it can unblock the visibility-updates.

        if (module.requiredContent() && module.isVisible() && countedModules.add(module)) {
            requiredContent--
            if (requiredContent == 0) {
                blockVisibilityUpdates = false
            }
        }

        if (blockVisibilityUpdates)
            return

        lifecycleScope.launch(Dispatchers.Main, block = VLModuleContainerApplyModuleVisibility(module, this))
    }

    fun updateSwipeToRefresh() {
        val swipeRefresh = getSwipeRefreshLayout() ?: return
        for (module in moduleContainerViewModel.listOfModules) {
        }
        swipeRefresh.isEnabled = false
        swipeRefresh.setOnRefreshListener(null)
    }

    /**
     * Updates the visibility for all modules.
     */
    private fun updateAllVisibility() {
        if (blockVisibilityUpdates)
            return

        lifecycleScope.launch(Dispatchers.Default) {
            for (module in moduleContainerViewModel.listOfModules) {

                if (module.isVisible()) {
                    withContext(
                        Dispatchers.Main,
                        VLModuleContainerAddModuleToAdapter(this@VLModuleContainer, module)
                    )
                }
                else {
                    withContext(
                        Dispatchers.Main,
                        VLModuleContainerRemoveModuleFromAdapter(this@VLModuleContainer, module)
                    )
                }
            }
        }
    }

    /**
     * Create the viewAdapter and insert it in the recyclerview
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get configuration
        modulesConfiguration = arguments?.getSerializable(CONFIGURATION_KEY) as List<ModuleItemConfiguration>?
        if (arguments?.getSerializable(REGION_ITEM_CONFIGURATION_KEY) != null) {
            regionConfiguration = arguments?.getSerializable(REGION_ITEM_CONFIGURATION_KEY) as RegionItemConfiguration
        }

        if (arguments?.getSerializable(PARENT_CONFIGURATION_KEY) != null) {
            parentItemConfiguration = arguments?.getSerializable(PARENT_CONFIGURATION_KEY) as TabbarItemConfiguration
        }

        // Setup recycler view
        val recyclerView = getRecyclerView()
        val linearLayoutManager = LinearLayoutManager(context)
        moduleAdapter = VLModuleAdapter()

        if (modulesConfiguration?.size == 1) {
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            // If there is a only a single module in this container, we let this single module fill out the whole container.
            modulesConfiguration!![0].fillContainer = true
        } else {
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        }

        recyclerView?.layoutManager = linearLayoutManager

        recyclerView?.adapter = moduleAdapter

        // Create all the modules in the configuration
        moduleContainerViewModel.createListOfModule(
            modulesConfiguration!!,
            regionConfiguration,
            parentItemConfiguration!!,
            this
        )
        blockVisibilityUpdates = false
        countedModules.clear()

        for (module in moduleContainerViewModel.listOfModules) {
            module.moduleContainer = this
            listenForModuleLoadingIndicator(module)
            listenForRefreshingFromModule(module)
            listenForRefreshLayoutEnabled(module)

            // If a module requires some content - we like to wait for it.
            // Visibility updates stay blocked until these modules say they are visible.
            if (module.requiredContent()) {
                blockVisibilityUpdates = true
                requiredContent++
            }

            Logging.debug(this, "** module in list: {$module}")
        }

        lifecycleScope.launch(Dispatchers.Default) {

            for (module in moduleContainerViewModel.listOfModules) {
                module.initialize()
                delay(50)
            }
        }

        if (blockVisibilityUpdates) {
            lifecycleScope.launch(Dispatchers.Default) {
                delay(50)
                blockVisibilityUpdates = false
                updateAllVisibility()

                withContext(Dispatchers.Main, VLModuleContainerScrollToTop(recyclerView))
            }
        }

        val swipeRefreshLayout = getSwipeRefreshLayout()
        swipeRefreshLayout?.isEnabled = false
        swipeRefreshLayout?.setOnRefreshListener {
            for (module in moduleContainerViewModel.listOfModules) {
                if (NetworksUtility.isNetworkAvailable()) {
                    module.onSwipeToRefresh()
                }
                else {
                    module.stopRefreshing()
                }
            }
        }
    }
}
