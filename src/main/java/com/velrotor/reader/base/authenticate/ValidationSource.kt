/*
 * Each case carries a fixed query-string fragment that begins with an ampersand.
 */
package com.velrotor.reader.base.authenticate

sealed class ValidationSource(val source: String) {
    object Podcast : ValidationSource("&vl_validation_source=podcast")
    object LiveNews : ValidationSource("&vl_validation_source=livenews")
}
