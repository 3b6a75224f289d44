package com.velrotor.reader.core.di.app

import dagger.Module

/**
 * The screens' module of [GenericComponent]: everything it serves comes from CoreComponent, and
 * DaggerGenericComponent builds the view-model map itself.
 */
@Module
object GenericModule
