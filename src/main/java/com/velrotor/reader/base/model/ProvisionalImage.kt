package com.velrotor.reader.base.model

import java.io.Serializable

/** One rendition of a page image of a provisional. */
class ProvisionalImage(
    val url: String = "",
    val width: Int = 0,
    val height: Int = 0
) : Serializable
