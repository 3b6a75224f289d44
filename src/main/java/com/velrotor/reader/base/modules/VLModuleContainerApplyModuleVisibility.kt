/*
 * Turns a module's visibility into an adapter change when run as a suspend block: a visible module
 * is added and a hidden one is removed.
 */
package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

import kotlinx.coroutines.CoroutineScope

/** Adds a module to the adapter or removes it, depending on its visibility. */
internal class VLModuleContainerApplyModuleVisibility(
    private val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>,
    private val container: VLModuleContainer
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(container) {
            // isVisible() is read each time the block runs, not when it is built, so a later run
            // follows any change in visibility.
            if (module.isVisible()) {
                moduleAdapter.addModule(module)
            } else {
                moduleAdapter.removeModule(module)
            }
        }
    }
}
