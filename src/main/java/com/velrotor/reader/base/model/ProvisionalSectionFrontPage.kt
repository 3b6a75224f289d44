package com.velrotor.reader.base.model

import java.io.Serializable

/** The front page of a section of a provisional, in several resolutions. */
class ProvisionalSectionFrontPage(
    val pageNumber: Int = 0,
    val images: List<ProvisionalImage>? = null
) : Serializable {

    fun findImageWithHighestResolution(): ProvisionalImage? =
        images?.maxByOrNull { it.width.toLong() * it.height }
}
