/*
 * A Dagger factory for the ConsentSharedViewModel key string. get and the static provide both
 * return KeyModule.provide after a not-null check. create hands out the single instance kept in
 * InstanceHolder, built on first use.
 */
package com.velrotor.reader.ui.tracking.consent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ConsentSharedViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConsentSharedViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
