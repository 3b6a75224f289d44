/*
 * Holds two binding holders for the login view model: BindsModule maps it to the ViewModel type,
 * and KeyModule returns its fully qualified class name as a string key.
 */
package com.velrotor.reader.login;

import androidx.lifecycle.ViewModel;

public final class StandardLoginFragmentViewModel_HiltModules {
  private StandardLoginFragmentViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(StandardLoginFragmentViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.login.StandardLoginFragmentViewModel";
    }
  }
}
