/*
 * Sends a fixed payload string to the activity's WebView, switching to the main dispatcher first
 * so the WebView call runs on the UI thread.
 */
package com.velrotor.reader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArticleContentActivityPlaybackStoppedMessageSender(
    private val activity: ArticleContentActivity,
    private val playData: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            activity.sendDataToWebView(playData)
        }
    }
}
