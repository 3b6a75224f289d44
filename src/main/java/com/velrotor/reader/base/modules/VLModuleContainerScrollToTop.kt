package com.velrotor.reader.base.modules

import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope

/** Moves the module list back to its first position. */
internal class VLModuleContainerScrollToTop(
    private val moduleListRecyclerView: RecyclerView?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If moduleListRecyclerView is not provided, there is nothing to scroll to top
        moduleListRecyclerView?.scrollToPosition(0)
    }
}
