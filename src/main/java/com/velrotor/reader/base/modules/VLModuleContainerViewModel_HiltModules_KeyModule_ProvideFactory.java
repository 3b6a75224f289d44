/*
 * Supplies the String from KeyModule.provide() to Dagger. get() and provide() both call it each
 * time, and a null result throws in checkNotNullFromProvides. create() returns one shared
 * instance, built when InstanceHolder is first loaded.
 */
package com.velrotor.reader.base.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VLModuleContainerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VLModuleContainerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
