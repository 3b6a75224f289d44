package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.Logging

import javax.inject.Provider

/**
 * General factory pattern for VLModules
 */
class VLModuleFactory {

    /**
     * Map of VLModules to their type
     */
    private val mapOfModules: MutableMap<String, Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>> = mutableMapOf()

    /**
     * Method to inject a module to the map
     * @Param type of this module as given in the catalog data.
     * @Param module to map with the type field
     */
    fun insertModule(type: String, module: Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>) {
        mapOfModules[type] = module
    }

    /**
     * Method to retrieve the module from the factory map
     * @Param type field of a module retrieved from the catalog
     */
    fun getModule(type: String): VLModule<ModuleViewHolder, ModuleItemConfiguration>? = try {
        mapOfModules[type]?.get() ?: run {
            Logging.debug(this, "VLModuleFactory Couldn't find module for type $type")
            null
        }
    } catch (exception: Exception) {
        Logging.error(this, "VLModuleFactory couldn't create module for type $type", exception)
        null
    }
}
