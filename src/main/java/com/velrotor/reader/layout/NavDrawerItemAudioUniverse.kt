/*
 * Drawer item whose action asks a Navigator to open the audio universe.
 */
package com.velrotor.reader.layout

import android.content.Context
import android.util.AttributeSet
import com.velrotor.reader.base.navigator.Navigator

class NavDrawerItemAudioUniverse(context: Context, attrs: AttributeSet) : NavDrawerItemLayout(context, attrs) {

    var navigator: Navigator? = null

    /**
     * Nothing happens while navigator is unset.
     */
    override fun startItemActivity() {
        navigator?.openAudioUniverse()
    }
}
