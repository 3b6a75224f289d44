/*
 * Holds the Hilt pieces for Consent3SharedViewModel: BindsModule binds it as a ViewModel, and
 * KeyModule supplies its qualified class name as the lookup key.
 */
package com.velrotor.reader.ui.tracking.consent;

import androidx.lifecycle.ViewModel;

public final class Consent3SharedViewModel_HiltModules {
  private Consent3SharedViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(Consent3SharedViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel";
    }
  }
}
