/*
 * Holds a module view and looks up its optional title TextView and its WebView by id once, when
 * the holder is created.
 */
package app.webmodule

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velrotor.reader.base.modules.ModuleViewHolder

class WebviewViewHolder(override val view: View) : ModuleViewHolder(view) {


    private var titleView: TextView? = view.findViewById(Ids.module_title)


    fun getTitleView(): TextView? {
        return titleView
    }

    private var webview: WebView

    init {
        webview = view.findViewById(Ids.webview)

    }

    fun getWebview(): WebView {
        return webview
    }



}
