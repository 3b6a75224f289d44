/*
 * Annotation for the SPiD scope, kept in metadata at runtime.
 */
package com.velrotor.reader.spid.di

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class SpidScope
