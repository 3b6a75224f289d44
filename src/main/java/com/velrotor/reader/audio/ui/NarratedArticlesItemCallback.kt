/*
 * Receives taps from narrated-article cards and their play-all button.
 */
package com.velrotor.reader.audio.ui

import com.velrotor.reader.base.model.NarratedArticle

interface NarratedArticlesItemCallback {
    fun onArticleSelected(narratedArticle: NarratedArticle)
    fun onPlayAllClicked()
}
