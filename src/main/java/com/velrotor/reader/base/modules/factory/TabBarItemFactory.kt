package com.velrotor.reader.base.modules.factory

import com.velrotor.reader.base.modules.TabbarItem

import javax.inject.Provider

class TabBarItemFactory {

    /**
     * Map of tabbar items to their type
     */
    private val mapOfTabbarItems: MutableMap<String, Provider<TabbarItem>> = mutableMapOf()

    /**
     * Method to inject a tabbar item to the map
     * @Param type of this tabbar item
     * @Param tabbarItem to map with the type field
     */
    fun insertTabBarItem(type: String, tabbarItem: Provider<TabbarItem>) {
        mapOfTabbarItems[type] = tabbarItem
    }

    /**
     * Method to retrieve the tabbar item from the factory map
     * @Param type field of the tabbar item
     */
    fun getTabBarItem(type: String): TabbarItem {
        try {
            return mapOfTabbarItems[type]!!.get()
        } catch (exception: Exception){
            throw NullPointerException("Couldn't find tabbar item for type $type")
        }
    }
}
