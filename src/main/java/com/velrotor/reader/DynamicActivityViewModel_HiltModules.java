/*
 * Pairs an abstract binding of DynamicActivityViewModel as a ViewModel with a string key equal to
 * its fully qualified class name.
 */
package com.velrotor.reader;

import androidx.lifecycle.ViewModel;

public final class DynamicActivityViewModel_HiltModules {
  private DynamicActivityViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(DynamicActivityViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.DynamicActivityViewModel";
    }
  }
}
