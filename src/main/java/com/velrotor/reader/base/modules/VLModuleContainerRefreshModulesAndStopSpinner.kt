package com.velrotor.reader.base.modules

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Refreshes modules and then ends the loading animation. */
internal class VLModuleContainerRefreshModulesAndStopSpinner(
    private val container: VLModuleContainer,
    private val swipeRefreshLayout: SwipeRefreshLayout
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Notify all modules about onSwipeToRefresh.
        container.moduleContainerViewModel.listOfModules.forEach(VLModule<ModuleViewHolder, ModuleItemConfiguration>::onSwipeToRefresh)

        // Delay for one second
        delay(1000)

        swipeRefreshLayout.isRefreshing = false
    }
}
