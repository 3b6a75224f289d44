/*
 * Shows the TextView with the title when one is given, and hides it with GONE for a null title.
 */
package com.velrotor.reader.base.view

import android.view.View
import android.widget.TextView

/** Checks module Title and update view*/
open class CheckModuleTitle {
    fun check(title: String?, textView: TextView?) {
        if (title != null) {
            textView?.visibility = View.VISIBLE
            // An empty title keeps the view visible but blank, so it still takes layout space.
            if (title.isNotEmpty()) textView?.text = title
            else textView?.text = ""
        }
        else {
            textView?.visibility = View.GONE
        }
    }
}
