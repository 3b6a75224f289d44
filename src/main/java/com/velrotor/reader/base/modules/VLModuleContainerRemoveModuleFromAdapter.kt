/*
 * Wraps removing one module from the container's adapter as a suspend block that takes a
 * CoroutineScope, which it ignores; it mirrors the add step.
 */
package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

import kotlinx.coroutines.CoroutineScope

/** Removes a module from the container's adapter. */
internal class VLModuleContainerRemoveModuleFromAdapter(
    private val container: VLModuleContainer,
    private val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        container.moduleAdapter.removeModule(module)
    }
}
