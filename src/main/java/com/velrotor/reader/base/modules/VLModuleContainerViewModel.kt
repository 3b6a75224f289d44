/*
 * Builds a container's module list from module configurations. The factory creates each module,
 * and the view model gives it a checked configuration, the region and parent settings, the
 * fragment's lifecycle scope, child fragment manager and view lifecycle owner, and its own dialog
 * helper. The modules then get priorities in steps of ten, in list order. appResources must be set
 * before createListOfModule runs, and listOfModules can only be read after that.
 */
package com.velrotor.reader.base.modules

import androidx.lifecycle.lifecycleScope

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import com.velrotor.reader.base.modules.types.DefaultModuleUtil
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel

class VLModuleContainerViewModel(
    private val moduleFactory: VLModuleFactory
) : BaseViewModel<Any>() {
    lateinit var appResources: AppResources
    lateinit var listOfModules: List<VLModule<ModuleViewHolder, ModuleItemConfiguration>>

    fun createListOfModule(
        modulesConfiguration: List<ModuleItemConfiguration>,
        configuration: RegionItemConfiguration? = null,
        parentItemConfiguration: TabbarItemConfiguration,
        fragment: VLModuleContainer
    ) {
        // A configuration with a null type fails at the !! instead of being skipped; only types
        // the factory does not know are dropped.
        listOfModules = modulesConfiguration.mapNotNull { moduleConfiguration ->
            // Unknown module types yield null and are skipped.
            moduleFactory.getModule(moduleConfiguration.type!!)?.apply {
                this.moduleConfiguration = DefaultModuleUtil(appResources).checkModule(moduleConfiguration)
                this.regionConfiguration = configuration
                this.parentConfiguration = parentItemConfiguration
                this.fragmentLifecycleScope = fragment.lifecycleScope
                this.fragmentManager = fragment.childFragmentManager
                this.fragmentLifecycleOwner = fragment.viewLifecycleOwner
                this.dialogHelper = this@VLModuleContainerViewModel.dialogHelper
            }
        }.toList() as List<VLModule<ModuleViewHolder, ModuleItemConfiguration>>

        // Priorities count only the modules that were kept: three kept modules get 0, 10 and 20.
        var priority = 0
        listOfModules.forEach {
            it.modulePriority = priority
            priority += 10
        }
    }
}
