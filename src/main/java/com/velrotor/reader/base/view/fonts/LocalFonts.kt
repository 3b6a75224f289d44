/*
 * Sets a font bundled under res/font on a TextView, found by its resource name; any exception is
 * only logged and leaves the typeface unchanged.
 */
package com.velrotor.reader.base.view.fonts

import android.content.Context
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.utils.Logging

open class LocalFonts {

    open fun obtain(context: Context, localFontName: String, title: TextView) {

        try {

            val resources = ContextHolder.getInstance().appResources
            val packageName: String = context.packageName
            // getIdentifier yields 0 when the name matches no font resource in this package.
            val tracker = resources.getIdentifier(localFontName, "font", packageName)
            title.typeface = ResourcesCompat.getFont(context, tracker)

        } catch (error: Exception) {
            Logging.debug(this, "Parsing local font error in LocalFonts class: ${error.message}")
        }
    }
}
