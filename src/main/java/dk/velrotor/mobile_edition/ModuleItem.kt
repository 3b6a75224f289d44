/*
 * A list row with a view type, an optional index and an expanded flag.
 */
package dk.velrotor.mobile_edition

import kotlin.properties.Delegates

open class ModuleItem(val type: Int) {
    /**
     * Reading this throws IllegalStateException if the type-only constructor was used.
     */
    var sIndex: Int by Delegates.notNull()
    var isExpanded = false
        private set

    constructor(type: Int, index: Int) : this(type) {
        this.sIndex = index
    }

    constructor(type: Int, index: Int, isExpanded: Boolean) : this(type, index) {
        this.isExpanded = isExpanded
    }
}
