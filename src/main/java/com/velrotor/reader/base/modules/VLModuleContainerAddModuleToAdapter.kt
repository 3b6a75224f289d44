/*
 * Wraps adding one module to the container's adapter as a suspend block that takes a
 * CoroutineScope, which it does not use.
 */
package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

import kotlinx.coroutines.CoroutineScope

/** Makes a module active in the container's adapter. */
internal class VLModuleContainerAddModuleToAdapter(
    private val container: VLModuleContainer,
    private val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This is the counterpart of the remove step that takes a module out of the adapter.
        container.moduleAdapter.addModule(module)
    }
}
