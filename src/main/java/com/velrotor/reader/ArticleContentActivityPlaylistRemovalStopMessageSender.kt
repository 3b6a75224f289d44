package com.velrotor.reader

import kotlinx.coroutines.CoroutineScope

class ArticleContentActivityAddOrRemoveFromPlaylistClosure1x1(
    private val activity: ArticleContentActivity,
    private val playData: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sendDataToWebView(playData)
    }
}
