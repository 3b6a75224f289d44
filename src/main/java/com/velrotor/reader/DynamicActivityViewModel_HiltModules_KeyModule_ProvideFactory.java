/*
 * Hands out the String that DynamicActivityViewModel_HiltModules.KeyModule.provide returns,
 * through one shared factory instance. get delegates to provide, which fails on a null result
 * through Preconditions.checkNotNullFromProvides.
 */
package com.velrotor.reader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DynamicActivityViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded, and its instance made, only when create first reads it.
   */
  private static final class InstanceHolder {
    private static final DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DynamicActivityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
