package com.velrotor.reader.base.model

import java.io.Serializable

/** A publication that a newer provisional replaces. */
class ProvisionalReplace(
    val customer: String = "",
    val catalog: Int = 0
) : Serializable {

    val id: Int
        get() = catalog
}
