/*
 * Each subclass offers one click handler that turns a tabbar configuration into what should open:
 * a Fragment built with a deeplink map, a Class, or an Intent.
 */
package com.velrotor.reader.base.modules

import android.content.Intent
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * This file contains a class hierarchy, which is used to have type discrimination for the three
 * different tabbar types.
 */

sealed class TabbarItem {
    open class ModuleContainer: TabbarItem(){
        open fun handleUniverseClick(tabbarItemConfiguration: TabbarItemConfiguration, deeplinkMap: Map<String, String>): Fragment {
            TODO("You're using a Universe type tabbar item, which doesn't override handleUniverseClick")
        }
    }
    open class FullScreen: TabbarItem(){
        open fun handleFullScreenClick(tabbarItemConfiguration: TabbarItemConfiguration): Class<*> {
            TODO("You're using a FullScreen type tabbar item, which doesn't override handleFullScreenClick")
        }
    }
    open class External: TabbarItem(){
        open fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent {
            TODO("You're using a External type tabbar item, which doesn't override handleExternalClick")
        }
    }
}
