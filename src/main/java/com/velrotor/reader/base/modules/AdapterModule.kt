/*
 * Wraps a module and copies its priority once, when the wrapper is constructed.
 */
package com.velrotor.reader.base.modules

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class AdapterModule(val module: VLModule<ModuleViewHolder, ModuleItemConfiguration>) {
    val priority = module.modulePriority
}
