package com.velrotor.reader.base.model

import java.io.Serializable
import java.util.concurrent.TimeUnit

/** The read-aloud recording of an article. */
class NarratedArticle(
    val articleId: String? = null,
    val mediaId: String = "",
    val title: String? = null,
    val author: String? = null,
    val category: String? = null,
    /** Page of the article in its issue; -1 when it has none. */
    val page: Int = -1,
    val audioUrl: String = "",
    val duration: Long = 0,
    val durationUnit: TimeUnit = TimeUnit.SECONDS,
    val imageUrl: String? = null,
    val imageSignature: String? = null
) : Serializable
