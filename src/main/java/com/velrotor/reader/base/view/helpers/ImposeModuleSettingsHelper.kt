/*
 * Applies optional font, size and colour settings to a TextView, each only when given; null or
 * empty values leave that property as it is.
 */
package com.velrotor.reader.base.view.helpers

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.velrotor.reader.base.view.fonts.LocalFonts

open class ImposeModuleSettingsHelper {

    open fun imposeTextSettings (context : Context, text : TextView, textSize : Int?, textFont : String?, textColor : String?) {

        when {
            !textFont.isNullOrEmpty() -> LocalFonts().obtain(context, textFont, text)
        }

        when {
            textSize != null -> {

                // The TextView.textSize setter takes the value in scaled pixels (sp).
                text.textSize = textSize.toFloat()

            }
        }

        when {
            !textColor.isNullOrEmpty() -> {

                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on anything else.
                text.setTextColor(Color.parseColor(textColor))

            }
        }
    }
}
