package com.velrotor.reader.base.model

import java.io.Serializable

/** A title ("customer/folderId") with its newest provisional, if it has one. */
class TitleItem(
    val title: String = "",
    val provisionalItem: ProvisionalKt.ProvisionalItem? = null
) : Serializable {
    /** The titles of a title picker, in the order asked for. */
    class Titles(val items: List<TitleItem>)
}
