package com.velrotor.reader.base.model.config

data class Region(val id: Int, val selectedTime: Long) {
    var title: String = ""
        internal set
    var imageUrl: String = ""
        internal set

    constructor(id: Int, title: String, url: String): this(id, 0L) {
        this.title = title
        this.imageUrl = url
    }

    override fun equals(other: Any?): Boolean = other is Region && id == other.id
    // Equality is by id only, so the hash must depend on id only
    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String = title
}
