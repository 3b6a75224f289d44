/*
 * Marker annotation kept at runtime, so reflection can read it.
 */
package com.velrotor.reader.core.di.app

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
annotation class GenericScope
