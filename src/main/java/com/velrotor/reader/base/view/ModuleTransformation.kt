/*
 * Applies a module height given in dp to a view, only on big screens, turning errors into a debug
 * log.
 */
package com.velrotor.reader.base.view

import android.view.View

import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen

class ModuleTransformation {
    companion object {
        private val TAG: String = ModuleTransformation::class.java.simpleName
        private val transformation = TransformationUnitDisplay()
        fun imposeCustomHeightModuleForTablet(view: View, customHeight: Int?) {
            try {
                // A null or negative height, or a smaller screen, leaves the layout height
                // untouched; 0 is accepted and collapses the view.
                if (customHeight != null && customHeight >= 0 && Screen.isBigScreen()) {
                    view.layoutParams.height = transformation.dpToPx(customHeight)
                }
            }
            catch (e: Exception) {
                Logging.debug(TAG, "Error impose a custom height for the module")
            }
        }
    }

}
