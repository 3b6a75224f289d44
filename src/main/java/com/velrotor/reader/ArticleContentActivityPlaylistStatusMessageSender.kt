/*
 * Reads the playlist payload from a shared AtomicReference only when invoked, so the latest value
 * stored elsewhere is sent.
 */
package com.velrotor.reader

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

class ArticleContentActivityPlaylistStatusMessageSender(
    private val activity: ArticleContentActivity,
    private val playlistData: AtomicReference<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sendDataToWebView(
            playlistData.get()
                ?: throw UninitializedPropertyAccessException("lateinit property playlistData has not been initialized")
        )
    }
}
