/*
 * Builds an ad source list by running a receiver lambda that adds entries to it.
 */
package com.velrotor.reader.providers

import com.velrotor.reader.base.model.AdSource

fun ads(block: ArrayList<AdSource>.() -> Unit): ArrayList<AdSource> {
    return ArrayList<AdSource>().apply(block)
}
