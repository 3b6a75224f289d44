/*
 * Passes a fixed payload string to the activity's WebView on the caller's dispatcher, without
 * switching threads.
 */
package com.velrotor.reader

import kotlinx.coroutines.CoroutineScope

class ArticleContentActivityPlaylistRemovalStopMessageSender(
    private val activity: ArticleContentActivity,
    private val playData: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sendDataToWebView(playData)
    }
}
