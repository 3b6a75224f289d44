/*
 * Logs each JavaScript console message from the WebView page at debug level, with its text, line
 * and source.
 */
package com.velrotor.reader

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import com.velrotor.reader.base.utils.L

class ArticleContentActivityConsoleLoggingChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        L.d(
            "Article view",
            "Article view - consoleMessage ${consoleMessage.message()} (line ${consoleMessage.lineNumber()}) of ${consoleMessage.sourceId()}"
        )

        // The return value is left to the default handling.
        return super.onConsoleMessage(consoleMessage)
    }
}
