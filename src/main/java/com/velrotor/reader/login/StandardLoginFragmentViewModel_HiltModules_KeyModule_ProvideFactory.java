/*
 * Supplies the String that StandardLoginFragmentViewModel_HiltModules.KeyModule.provide returns,
 * through one shared factory that the holder class creates lazily on the first create call.
 * Preconditions.checkNotNullFromProvides makes provide throw if that value is null.
 */
package com.velrotor.reader.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(StandardLoginFragmentViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StandardLoginFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
